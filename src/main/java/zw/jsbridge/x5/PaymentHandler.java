/*
 * Sends navigation URLs with a payment-app scheme to the matching installed app. handlePayment
 * picks a handler by URL prefix. Each handler builds an ACTION_VIEW intent pinned to one package,
 * starts it, and reports whether the launch happened. Launch failures are logged and toasted
 * rather than thrown.
 */
package zw.jsbridge.x5;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hjq.toast.Toaster;

import zw.jsbridge.BridgeLogger;

public class PaymentHandler {
    /**
     * Returns true only when an activity was started; a null or empty URL or any other scheme
     * gives false, so the caller goes on loading normally.
     */
    public static boolean handlePayment(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("weixin://")) {
            return handleWeChatPayment(context, url);
        }
        if (url.startsWith("alipays://")) {
            return handleAlipayPayment(context, url);
        }
        return false;
    }

    private static boolean handleWeChatPayment(Context context, String url) {
        BridgeLogger.d("X5WebView", String.format("微信支付，url：", url));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Pinning the package limits resolution to that one app, so if it is not installed
        // startActivity throws ActivityNotFoundException instead of offering a chooser.
        intent.setPackage("com.tencent.mm");
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            BridgeLogger.d("X5WebView", String.format("没有微信支付，url：", url));
            Toaster.show("没有找到微信支付");
            return false;
        } catch (Exception e) {
            BridgeLogger.d("X5WebView", String.format("调用微信支付失败，url：", url));
            Toaster.show("调用微信支付失败");
            return false;
        }
    }

    private static boolean handleAlipayPayment(Context context, String url) {
        BridgeLogger.d("X5WebView", String.format("支付宝支付，url：", url));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage("com.eg.android.AlipayGphone");
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            BridgeLogger.d("X5WebView", String.format("没有支付宝支付，url：", url));
            Toaster.show("没有找到支付宝");
            return false;
        } catch (Exception e) {
            BridgeLogger.d("X5WebView", String.format("调用支付宝支付失败，url：", url));
            Toaster.show("调用支付宝失败");
            return false;
        }
    }
}
