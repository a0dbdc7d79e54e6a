// Stand-in for Toaster (com.hjq.toast, not served): shows text through android.widget.Toast.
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
    private static Application application;
    private static IToastStyle<?> style;
    private static IToastInterceptor interceptor;
    private static Integer gravity;
    private static boolean debugMode;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Toaster() {}

    public static void init(Application app, IToastStyle<?> toastStyle) { application = app; style = toastStyle; }

    public static void setDebugMode(boolean debug) { debugMode = debug; }

    public static boolean isDebugMode() { return debugMode; }

    public static void setInterceptor(IToastInterceptor toastInterceptor) { interceptor = toastInterceptor; }

    public static void setGravity(int g) { gravity = g; }

    public static void show(int id) { show(application.getString(id)); }

    public static void show(CharSequence text) { show(text, text != null && text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT); }

    public static void showShort(CharSequence text) { show(text, Toast.LENGTH_SHORT); }

    public static void showLong(CharSequence text) { show(text, Toast.LENGTH_LONG); }

    private static void show(CharSequence text, int duration) {
        if (application == null || text == null || text.length() == 0) return;
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = duration;
        if (interceptor != null && interceptor.intercept(params)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(() -> show(text, duration));
            return;
        }
        // Each call makes a new Toast without cancelling the one on screen, which the library
        // cancels before showing the next.
        Toast toast = Toast.makeText(application, params.text, params.duration);
        if (style != null) {
            View view = style.createView(application);
            if (view instanceof TextView) ((TextView) view).setText(params.text);
            toast.setView(view);
        }
        if (gravity != null) toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
