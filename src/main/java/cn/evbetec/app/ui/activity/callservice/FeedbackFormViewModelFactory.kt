/*
 * Builds a FeedbackFormViewModel for a ViewModelProvider, and throws IllegalArgumentException for
 * any class that is neither FeedbackFormViewModel nor a supertype of it.
 */
package cn.evbetec.app.ui.activity.callservice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FeedbackFormViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FeedbackFormViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FeedbackFormViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
