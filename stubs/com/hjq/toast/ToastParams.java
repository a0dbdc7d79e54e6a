// Stand-in for Toaster (com.github.getActivity:Toaster): what one toast shows.
package com.hjq.toast;

public final class ToastParams {
    public CharSequence text;
    public int duration;
}
