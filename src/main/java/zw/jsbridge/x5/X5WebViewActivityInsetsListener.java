/*
 * Forwards each window-insets dispatch to X5WebViewActivity.applyInsetsPadding and returns the
 * insets it gives back; the int constructor ignores its argument.
 */
package zw.jsbridge.x5;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class X5WebViewActivityInsetsListener implements OnApplyWindowInsetsListener {
    public X5WebViewActivityInsetsListener() {}

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return X5WebViewActivity.applyInsetsPadding(view, insets);
    }

    public X5WebViewActivityInsetsListener(int i) {}
}
