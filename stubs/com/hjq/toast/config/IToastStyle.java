// Stand-in for Toaster (com.github.getActivity:Toaster): makes the toast's view.
package com.hjq.toast.config;

import android.content.Context;
import android.view.View;

public interface IToastStyle<V extends View> {
    V createView(Context context);
}
