/*
 * Bridges a web page's scan request to a native QR scanner and sends the result back into the
 * page. A CallScanQRcodeEvent on the main thread stores the JavaScript callback path and starts
 * the scanner activity. Its result is routed to onScanSuccess or onScanFailed, which subclasses
 * override. A subclass can then call sendResultToJs to invoke the stored callback with JSON data.
 * The launcher exists only after onViewCreated, so scanning cannot start before the view is
 * created.
 */
package cn.evbetec.app.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import cn.evbetec.app.biz.fd
import cn.evbetec.app.ui.activity.QRCodeScanMultiFormatActivity
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.BridgeLogger
import zw.jsbridge.event.CallScanQRcodeEvent
import zw.jsbridge.x5.X5WebView

abstract class BasicScanQRcodeFragment<A : AppActivity> : BasicFragment<A>() {
    /**
     * Assigned in onViewCreated; launching before then throws because the lateinit property is
     * uninitialised.
     */
    private lateinit var scanQrCodeLauncher: ActivityResultLauncher<Intent>
    /**
     * Dotted path of the JavaScript function to call. Each new scan event overwrites it, so only
     * the latest request's callback is used.
     */
    var callJSBack: String? = null

    val callBack:String?
        get() = callJSBack

    override fun isRegisterEventBus(): Boolean = true

    fun launchQrCodeScanner() {
        val intent = Intent(requireActivity(), QRCodeScanMultiFormatActivity::class.java)
        scanQrCodeLauncher.launch(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallScanQRcodeEvent(event: CallScanQRcodeEvent){
        val cb = event.scanQRCodeCB
        BridgeLogger.i("调用二维码扫描回调函数：$cb")
        setCallBack(cb)
        launchQrCodeScanner()
    }

    /**
     * 扫描成功回调
     * @param scanResult 扫描结果内容
     */
    open fun onScanSuccess(scanResult: String) {
        // 子类可以重写此方法以处理扫码成功的逻辑
        fd("二维码扫描成功，结果: $scanResult")
    }

    /**
     * 扫描失败回调
     * @param errorMessage 错误或取消信息
     */
    open fun onScanFailed(errorMessage: String) {
        // 子类可以重写此方法以处理扫描失败的情况
        fd("二维码扫描失败: $errorMessage")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scanQrCodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Success needs RESULT_OK plus a non-empty SCAN_RESULT extra; a missing intent or
                // an empty string is reported as a failure.
                val scannedContent = result.data?.getStringExtra("SCAN_RESULT")
                if (!scannedContent.isNullOrEmpty()) {
                    onScanSuccess(scannedContent)
                } else {
                    onScanFailed("未获取到扫描结果")
                }
            } else {
                onScanFailed("扫描已取消或失败")
            }
        }
    }

    /**
     * 向JavaScript执行回调函数并传递参数
     *
     * @param webView        WebView实例
     * @param resultData     要传递给JavaScript的数据
     */
    fun sendResultToJs(webView: X5WebView?, resultData: Map<String, Any>) {
        val gson = Gson()
        val jsonResult = gson.toJson(resultData)

        // Serialising through Gson produces a quoted, escaped JavaScript string literal. A null
        // callback becomes "", and window[""] is not a function, so nothing is called.
        val callbackPath = gson.toJson(callBack ?: "")

        // Walks the path from window, for example "app.onScan" gives window.app.onScan called with
        // this set to window.app; a missing segment stops the loop silently.
        val javascriptCommand = "javascript:(function(){var o=window,f=window,p=$callbackPath.split('.');" +
                "for(var i=0;i<p.length&&f!=null;i++){o=f;f=f[p[i]];}" +
                "if(typeof f==='function'){f.call(o,$jsonResult);}})()"
        fd("Executing JS: $javascriptCommand")

        // JavaScript is evaluated on the UI thread; if the fragment is detached, activity is null
        // and the call is dropped.
        activity?.runOnUiThread {
            webView?.evaluateJavascript(javascriptCommand, null)
        }
    }

    // 设置回调函数名称
    fun setCallBack(callBack: String) {
        callJSBack = callBack
    }
}
