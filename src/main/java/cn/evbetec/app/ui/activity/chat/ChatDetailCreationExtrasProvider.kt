/*
 * Supplies CreationExtras for view model creation; a null producer, or a null result from it,
 * falls back to the activity's default extras.
 */
package cn.evbetec.app.ui.activity.chat

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ChatDetailCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
