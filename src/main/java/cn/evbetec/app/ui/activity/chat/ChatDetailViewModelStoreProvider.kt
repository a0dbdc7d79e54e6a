/*
 * Returns the activity's ViewModelStore on each call, so view models built with it live in that
 * activity's store.
 */
package cn.evbetec.app.ui.activity.chat

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ChatDetailViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
