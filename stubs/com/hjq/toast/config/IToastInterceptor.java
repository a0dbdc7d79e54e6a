// Stand-in for Toaster (com.github.getActivity:Toaster): true stops the toast.
package com.hjq.toast.config;

import com.hjq.toast.ToastParams;

public interface IToastInterceptor {
    boolean intercept(ToastParams params);
}
