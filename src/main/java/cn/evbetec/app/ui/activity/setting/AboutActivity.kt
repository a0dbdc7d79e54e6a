/*
 * Shows the about screen with the app name, the icon, the version text collected from the view
 * model, and rows that open web pages through WebHandler. initView attaches six views to onClick,
 * which finds the clicked view by comparing it with each lazily bound field. initData reads the
 * push client id on an IO coroutine, then switches to Main to show it and draw it as a QR bitmap
 * with generateQrcode. Three quick taps on the version row reveal build config info. A main-looper
 * handler runs resetRunnable to clear the tap counter, and onDestroy removes any pending resets.
 */
package cn.evbetec.app.ui.activity.setting

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope

import app.config.AppBuildConfig
import cn.evbetec.app.R
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.other.ClipboardHelper

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.hjq.shape.view.ShapeTextView
import com.hjq.toast.Toaster
import com.hjq.widget.layout.SettingBar
import com.igexin.sdk.PushManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import zw.jsbridge.Bridger

import com.google.zxing.qrcode.QRCodeWriter

/**
 *    desc   : 关于界面
 */
class AboutActivity : AppActivity(), View.OnClickListener {

    private val viewModel: AboutViewModel by viewModels { AboutViewModelFactory(this) }
    /**
     * Counts taps on the version row. It goes back to 0 when it reaches 3, or when resetRunnable
     * fires.
     */
    private var versionClickCount = 0
    /**
     * Bound to the main looper, so resetRunnable changes versionClickCount on the same thread as
     * onClick.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val resetRunnable = Runnable {
        versionClickCount = 0
    }

    /**
     * Each view is looked up on first access, so it must be read only after the layout is set. The
     * !! throws if the id is missing from the layout.
     */
    private val tvAboutUs: TextView by lazy { findViewById<TextView>(R.id.tv_about_us)!! }
    private val sbVersion: SettingBar by lazy { findViewById<SettingBar>(R.id.sb_version)!! }
    private val sbVersionUpdate: SettingBar by lazy { findViewById<SettingBar>(R.id.sb_version_update)!! }
    private val sbUserAgreement: SettingBar by lazy { findViewById<SettingBar>(R.id.sb_user_agreement)!! }
    private val sbPrivacyPolicy: SettingBar by lazy { findViewById<SettingBar>(R.id.sb_privacy_policy)!! }
    private val llCopyright: ViewGroup by lazy { findViewById<ViewGroup>(R.id.ll_copyright)!! }
    private val ossInfo: TextView by lazy { findViewById<TextView>(R.id.tv_oss_info)!! }
    private val aboutUsLogo: ImageView by lazy { findViewById<ImageView>(R.id.image_about_us)!! }
    private val llGetuiCid: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_getui_cid)!! }
    private val tvGetuiCid: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_getui_cid)!! }
    private val btnCopyCid: ShapeTextView by lazy { findViewById<ShapeTextView>(R.id.btn_copy_cid)!! }
    private val ivCidQrcode: ImageView by lazy { findViewById<ImageView>(R.id.iv_cid_qrcode)!! }

    override fun getLayoutId(): Int {
        return R.layout.about_activity
    }

    override fun initData() {
        // 获取个推CID并生成二维码
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val clientId = PushManager.getInstance().getClientid(this@AboutActivity.application)
                // A null or empty id skips every view update. Any exception from the push SDK is
                // only logged.
                if (!clientId.isNullOrEmpty()) {
                    // Views must be touched on the UI thread, so the text, the copy button and the
                    // QR bitmap are all handled on Main.
                    withContext(Dispatchers.Main) {
                        tvGetuiCid.apply {
                            text = "个推CID: $clientId"
                            visibility = View.VISIBLE
                        }
                        btnCopyCid.visibility = View.VISIBLE
                        // 生成二维码
                        generateQrcode(clientId)
                    }
                }
            } catch (e: Exception) {
                BizLogger.logDebug("获取CID失败: ", e.message)
            }
        }
        tvAboutUs.text = "${AppConfig.appName}"
        viewModel.getVersionName()
        lifecycleScope.launch {
            // collect suspends for as long as lifecycleScope lives, which is why it runs in its
            // own launch. Each emitted value replaces the right-hand text.
            viewModel.versionName.collect {
                sbVersion.setRightText(it)
            }
        }
        // With a null type, the name is resolved as written. getIdentifier returns 0 when nothing
        // matches.
        val resourceId = resources.getIdentifier(
            AppBuildConfig.APPICON, null, packageName
        )
        aboutUsLogo.setImageResource(resourceId)
    }

    override fun initView() {
        sbVersion.setOnClickListener(this)
        sbVersionUpdate.setOnClickListener(this)
        sbUserAgreement.setOnClickListener(this)
        sbPrivacyPolicy.setOnClickListener(this)
        llCopyright.setOnClickListener(this)
        btnCopyCid.setOnClickListener(this)
        //测试环境的时候才显示二维码
        if (AppConfig.isDev) {
            llGetuiCid.visibility = View.VISIBLE
            ivCidQrcode.visibility = View.VISIBLE
        } else {
            llGetuiCid.visibility = View.VISIBLE
            // 隐藏二维码
            ivCidQrcode.visibility = View.GONE
        }
    }


    override fun onClick(view: View) {
        if (view == sbVersion) {
            versionClickCount++
            if (versionClickCount == 3) {
                val channelProvider =Bridger.getPackageChannel()
                fd("channelProvider,channelNumber = " + channelProvider.name + "," + channelProvider.num)
                fd("App.appConfig = " + App.versionConfig)
                toast(App.versionConfig.toString())
                versionClickCount = 0
                ossInfo.visibility = View.VISIBLE
                ossInfo.text = "ossInfo = "+App.versionConfig.toString()
            } else {
                // Each tap below 3 posts another reset, and earlier resets are never removed.
                // Example: taps at 0 ms and 400 ms schedule resets at 1000 ms and 1400 ms. A third
                // tap at 900 ms reaches 3, but a third tap at 1100 ms finds the count already
                // cleared.
                handler.postDelayed(resetRunnable, 1000)
            }
            return
        }

        // A tap on the update row does nothing.
        if (view == sbVersionUpdate) {
            return
        }

        if (view == sbUserAgreement) {
            WebHandler.goWebPage(this,AppConfig.appPrivacyUrl)
            return
        }

        if (view == sbPrivacyPolicy) {
            WebHandler.goWebPage(this, AppConfig.appPrivacyUrl)
            return
        }

        if (view == llCopyright) {
            WebHandler.goWebPage(this, "https://beian.miit.gov.cn/")
            return
        }

        if (view == btnCopyCid) {
            // Gets the id back by removing the prefix that initData wrote. If initData never set
            // the text, the layout's initial text is copied instead.
            val cid = tvGetuiCid.text.toString().replace("个推CID: ", "")
            // 复制到剪贴板
            ClipboardHelper.copyToClipboard(this, cid)
            Toaster.show("CID已复制")
        }
    }

    private fun generateQrcode(content: String) {
        try {
            // The same dimension is used for both sides, so the code is square.
            val width = resources.getDimensionPixelSize(com.hjq.base.R.dimen.dp_100)
            val height = resources.getDimensionPixelSize(com.hjq.base.R.dimen.dp_100)
            
            val hints = mutableMapOf<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            // Level H can recover about 30% of damaged codewords, at the cost of more modules.
            // MARGIN sets the quiet zone width in modules.
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hints[EncodeHintType.MARGIN] = 1
            
            val qrCodeWriter = QRCodeWriter()
            // encode scales the matrix to the requested size, so get(x, y) matches each bitmap
            // pixel one to one.
            val bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    // Makes one setPixel call per pixel, width times height calls in all.
                    bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            ivCidQrcode.setImageBitmap(bitmap)
        } catch (e: Exception) {
            // On failure the image view keeps whatever it showed before.
            BizLogger.logDebug("生成二维码失败: ", e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理可能存在的定时任务
        handler.removeCallbacks(resetRunnable)
    }
}
