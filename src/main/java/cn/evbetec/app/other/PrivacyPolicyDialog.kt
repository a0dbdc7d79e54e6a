package cn.evbetec.app.other

import android.app.Activity

/** Holds the screen that listens for the privacy-policy answer of an activity. */
class PrivacyPolicyDialog private constructor(val activity: Activity) {

    /** Implemented by the login screens that show the privacy-policy dialog. */
    interface PrivacyPolicyListener

    var listener: PrivacyPolicyListener? = null

    companion object {
        fun create(activity: Activity) = PrivacyPolicyDialog(activity)
    }
}
