/*
 * Shows toasts through Toaster; the Object overload converts with String.valueOf, so a null object
 * shows as the text null.
 */
package com.hjq.base.action;

import androidx.annotation.StringRes;
import com.hjq.toast.Toaster;

/**
 *    desc   : 吐司意图
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        Toaster.show(text);
    }

    default void toast(@StringRes int id) {
        Toaster.show(id);
    }

    default void toast(Object object) {
        Toaster.show(String.valueOf(object));
    }
}
