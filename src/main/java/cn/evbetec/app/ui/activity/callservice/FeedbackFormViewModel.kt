/*
 * Holds the feedback form's chosen type, text and phone number in LiveData so the UI can observe
 * them. Each setter assigns value, so it must run on the main thread.
 */
package cn.evbetec.app.ui.activity.callservice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FeedbackFormViewModel : ViewModel() {
    /**
     * These public mutable holders are the same objects the getters below return as read-only
     * LiveData.
     */
    val typeLiveData = MutableLiveData<FeedbackType>()
    val textLiveData = MutableLiveData<String>()
    val phoneLiveData = MutableLiveData<String>()

    fun getTypeLiveData(): LiveData<FeedbackType> {
        return typeLiveData
    }

    fun getTextLiveData(): LiveData<String> {
        return textLiveData
    }

    fun getPhoneLiveData(): LiveData<String> {
        return phoneLiveData
    }

    fun setType(type: FeedbackType) {
        typeLiveData.value = type
    }

    fun setText(text: String) {
        textLiveData.value = text
    }

    fun setPhone(phone: String) {
        phoneLiveData.value = phone
    }
}
