/*
 * Builds AboutViewModel with the held Context for a ViewModelProvider; any other requested class
 * throws.
 */
package cn.evbetec.app.ui.activity.setting

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AboutViewModelFactory  (
    private val context: Context
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of AboutViewModel, so the unchecked cast holds
        // for them too.
        if (modelClass.isAssignableFrom(AboutViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AboutViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
