package cn.evbetec.app.ui.activity.auth;

import android.widget.CompoundButton;

/**
 * Forwards each checked-state change of a compound button, with the button and its new state, to
 * AuthBasicActivity.onPrivacyCheckChanged.
 */
public final class AuthBasicCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public AuthBasicCheckedChangeListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        AuthBasicActivity.onPrivacyCheckChanged(compoundButton, z);
    }

    public AuthBasicCheckedChangeListener(int i) {
    }
}
