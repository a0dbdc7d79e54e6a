/*
 * Keeps a process-wide pool of ready X5WebView instances, so callers can take a view without
 * building one. getInstance lazily creates the single manager. getWebView hands out a pooled or
 * new view. recycleWebView resets a view and pools it, or destroys it when the pool is full.
 * preloadWebViews fills free slots, and clearPool destroys everything pooled. Only getInstance is
 * synchronized; the pool methods take no lock.
 */
package zw.jsbridge.x5;

import android.content.Context;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class X5WebViewManager {
    /**
     * The cap limits preload and recycle only; getWebView can still create views beyond it.
     */
    private static final int MAX_POOL_SIZE = 4;

    private static final String TAG = "X5WebViewManager";

    private static volatile X5WebViewManager instance;
    private final Context applicationContext;
    private final Queue<X5WebView> webViewPool = new LinkedList<>();

    private X5WebViewManager(Context context) {
        // Every view built here uses the application context, so pooled views hold no Activity.
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls ignore it.
     */
    public static X5WebViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (X5WebViewManager.class) {
                if (instance == null) {
                    instance = new X5WebViewManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 清空WebView池
     */
    public void clearPool() {
        for (X5WebView webView : webViewPool) {
            webView.destroy();
        }
        webViewPool.clear();
        Log.d(TAG, "WebView pool cleared");
    }

    /**
     * 获取WebView实例（优先从池中获取）
     */
    public X5WebView getWebView() {
        if (!webViewPool.isEmpty()) {
            // A view recycled into the pool was paused and comes back without being resumed.
            X5WebView webView = webViewPool.poll();
            Log.d(TAG, "Using pooled WebView, remaining: " + webViewPool.size());
            return webView;
        }
        Log.d(TAG, "Creating new WebView instance");
        return new X5WebView(applicationContext, null);
    }

    /**
     * 预加载number个WebView实例到池中（不超过池容量）
     */
    public void preloadWebViews(int number) {
        // With 3 pooled and number 5, toCreate is min(5, 4 - 3) = 1; a zero or negative number
        // creates none.
        int toCreate = Math.min(number, MAX_POOL_SIZE - webViewPool.size());
        for (int i = 0; i < toCreate; i++) {
            X5WebView webView = new X5WebView(applicationContext, null);
            // 预加载空白页初始化
            webView.loadUrl("about:blank");
            webViewPool.add(webView);
            Log.d(TAG, "WebView preloaded, pool size: " + webViewPool.size());
        }
    }

    /**
     * 回收WebView到池中
     */
    public void recycleWebView(X5WebView webView) {
        // A null view is ignored; with the pool full the view is destroyed instead.
        if (webView != null && webViewPool.size() < MAX_POOL_SIZE) {
            // 清理WebView状态
            webView.loadUrl("about:blank");
            webView.onPause();
            // 清理绘制缓存
            webView.destroyDrawingCache();
            webViewPool.offer(webView);
            Log.d(TAG, "WebView recycled, pool size: " + webViewPool.size());
        } else {
            // 池已满，直接销毁
            if (webView != null) {
                webView.destroy();
            }
        }
    }
}
