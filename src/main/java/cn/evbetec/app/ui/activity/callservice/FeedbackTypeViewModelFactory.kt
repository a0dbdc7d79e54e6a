/*
 * Builds a FeedbackTypeViewModel for a ViewModelProvider, and throws IllegalArgumentException for
 * any class that is neither FeedbackTypeViewModel nor a supertype of it.
 */
package cn.evbetec.app.ui.activity.callservice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FeedbackTypeViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FeedbackTypeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FeedbackTypeViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
