/*
 * Keeps the selected feedback type in LiveData for observers, and setType assigns value, so it
 * belongs on the main thread.
 */
package cn.evbetec.app.ui.activity.callservice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FeedbackTypeViewModel : ViewModel() {
    val typeLiveData = MutableLiveData<FeedbackType>()

    fun getTypeLiveData(): LiveData<FeedbackType> {
        return typeLiveData
    }

    fun setType(type: FeedbackType) {
        typeLiveData.value = type
    }
}
