// Stand-in for Toaster (com.github.getActivity:Toaster): shows android.widget.Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.hjq.toast.config.IToastInterceptor;
import com.hjq.toast.config.IToastStyle;

public final class Toaster {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application sApplication;
    private static IToastStyle<?> sStyle;
    private static IToastInterceptor sInterceptor;
    private static boolean sDebugMode;
    private static int sGravity = -1;

    private Toaster() {}

    public static void init(Application application, IToastStyle<?> style) {
        sApplication = application;
        sStyle = style;
    }

    public static void setDebugMode(boolean debug) { sDebugMode = debug; }
    public static boolean isDebugMode() { return sDebugMode; }
    public static void setInterceptor(IToastInterceptor interceptor) { sInterceptor = interceptor; }
    public static void setGravity(int gravity) { sGravity = gravity; }

    public static void show(int id) { show(text(id)); }
    public static void show(Object object) { show(object == null ? "null" : object.toString()); }
    public static void show(CharSequence text) { show(text, Toast.LENGTH_SHORT); }
    public static void showShort(CharSequence text) { show(text, Toast.LENGTH_SHORT); }
    public static void showShort(int id) { show(text(id), Toast.LENGTH_SHORT); }
    public static void showLong(CharSequence text) { show(text, Toast.LENGTH_LONG); }
    public static void showLong(int id) { show(text(id), Toast.LENGTH_LONG); }

    private static CharSequence text(int id) {
        try {
            return sApplication.getResources().getText(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    private static void show(CharSequence text, int duration) {
        if (sApplication == null) throw new IllegalStateException("Toaster has not been initialised");
        if (text == null || text.length() == 0) return;
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = duration;
        if (sInterceptor != null && sInterceptor.intercept(params)) return;
        MAIN.post(() -> {
            Toast toast = new Toast(sApplication);
            if (sStyle != null) {
                View view = sStyle.createView(sApplication);
                if (view instanceof TextView) ((TextView) view).setText(params.text);
                toast.setView(view);
            } else {
                toast = Toast.makeText(sApplication, params.text, duration);
            }
            toast.setDuration(params.duration);
            if (sGravity != -1) toast.setGravity(sGravity, 0, 0);
            toast.show();
        });
    }
}
