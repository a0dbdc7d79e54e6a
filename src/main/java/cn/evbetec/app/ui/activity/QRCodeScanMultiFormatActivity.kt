/*
 * Reads barcodes either live from the camera through a multi-format ZXing analyzer or from a
 * gallery image through ML Kit. Both paths hand the decoded text back to the caller under the
 * "SCAN_RESULT" extra with RESULT_OK and then finish. initUI binds the close, my-QR-code and album
 * buttons. The album button starts an image pick, and onActivityResult passes its result to
 * decodeImageFromIntent, which then waits for ML Kit's asynchronous success or failure callback.
 * Errors surface through showToast, and a denied camera permission opens a dialog that points to
 * the permission settings.
 */
package cn.evbetec.app.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.biz.fd

import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.Result
import com.hjq.base.BaseDialog
import com.hjq.permissions.XXPermissions
import com.hjq.widget.dialog.MessageDialog
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.camera.scan.util.PermissionUtils
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.analyze.MultiFormatAnalyzer

import java.util.concurrent.Executors

/**
 * 扫码页面
 */
class QRCodeScanMultiFormatActivity : BarcodeCameraScanActivity() {

    /**
     * These are bound in initUI and are null before then, so listeners are attached with safe
     * calls.
     */
    private var closeButton: ImageView? = null
    private var myQRCodeLayout: LinearLayout? = null
    private var albumLayout: LinearLayout? = null

    // 使用单例Toast避免重复显示
    private var currentToast: Toast? = null
    /**
     * A single background thread, so tasks given to postToExecutor run one at a time in the order
     * they were posted.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * onActivityResult matches this code to recognise the result of the gallery pick.
     */
    val albumRequestCode = 2

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode_scan
    }

    /**
     * Runs the base initUI first, then binds each button by id to its click handler.
     */
    override fun initUI() {
        super.initUI()

        closeButton = findViewById(R.id.ivClose)
        closeButton?.setOnClickListener { onCloseClick(it) }

        myQRCodeLayout = findViewById(R.id.llMyQRCode)
        myQRCodeLayout?.setOnClickListener { onMyQRCodeClick(it) }

        albumLayout = findViewById(R.id.llAlbum)
        albumLayout?.setOnClickListener { onAlbumClick(it) }
    }

    fun onCloseClick(view: View?) {
        finish() // 执行关闭操作 - 关闭当前页面
    }

    fun onAlbumClick(view: View?) {
        // 执行相册点击操作 - 从系统相册选择
        val intent = Intent(Intent.ACTION_PICK)
        // Limits the picker to images, because the chosen URI is later loaded as an image by ML
        // Kit.
        intent.type = "image/*"
        startActivityForResult(intent, albumRequestCode)
    }

    fun onMyQRCodeClick(view: View?) {
        // 执行我的二维码点击操作 - 跳转到个人二维码页面
        val user = AppUserManager.user
        // The card can only be opened for a logged-in user; with no user the click does nothing.
        if (user != null) {
            WebHandler.goUserCard(this, user.id)
        }
    }

    // 创建支持多种格式的分析器
    override fun createAnalyzer(): Analyzer<Result>? {
        // 配置解码参数
        val config = DecodeConfig().apply {
            setSupportVerticalCode(true)  // 支持竖形二维码
            setSupportLuminanceInvert(true)  // 支持反色识别
        }

        return MultiFormatAnalyzer(config)
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // 根据需要选择是否使用自动缩放
        cameraScan.setNeedAutoZoom(true)
    }

    /**
     * Image analysis is switched off before finishing, so later frames cannot deliver a second
     * result while the page closes.
     */
    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // 停止分析
        cameraScan.setAnalyzeImage(false)
        val scanResult = result.result.text
        val intent = Intent()
        // The gallery path uses the same key, so the caller reads one extra whichever way the code
        // was scanned.
        intent.putExtra("SCAN_RESULT", scanResult)
        setResult(RESULT_OK, intent)
        finish()
    }

    fun postToExecutor(runnable: Runnable) {
        // 在后台线程执行
        executor.execute(runnable)
    }

    private fun decodeImageFromIntent(data: Intent) {
        try {

            // If the result carries no URI, this throws, and the catch below reports it as an
            // image load failure.
            val imageUri = data.data!!


            // Loading the file can throw if the image cannot be read; that case also ends in the
            // catch below.
            val image = InputImage.fromFilePath(this, imageUri)
            val scanner = BarcodeScanning.getClient()

            // process is asynchronous, so the listeners run after this method returns and are
            // outside this try block.
            scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    handleBarcodeResults(barcodes)
                }
                .addOnFailureListener { e ->
                    handleScanFailure(e)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("图片加载失败")
        }
    }

    private fun handleBarcodeResults(barcodes: List<Barcode>) {
        if (barcodes.isNotEmpty()) {
            // 获取第一个识别到的二维码
            val barcode = barcodes.first()
            // Only the first barcode is used. rawValue may be null, and then the extra carries
            // null.
            val scanResult = barcode.rawValue

            // 在这里获取到扫描结果
            fd("ML Kit Scan Result: $scanResult")

            // 提供结果给外部调用者
            val resultIntent = Intent().apply {
                putExtra("SCAN_RESULT", scanResult)
            }
            // The result is set before finish so that the caller receives it.
            setResult(RESULT_OK, resultIntent)

            finish() // 结束当前Activity

        } else {
            // 未识别到二维码
            fd("ML Kit: No barcode found.")
            // With no barcode the page stays open, so the user can scan or pick another image.
            showToast("未识别到二维码")
        }
    }

    private fun handleScanFailure(exception: Exception) {
        // 处理识别失败
        exception.printStackTrace()
        fd("ML Kit Scan Failed: ${exception.message}")
        showToast("图片解析失败")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without data is ignored without any message.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                albumRequestCode -> {
                    decodeImageFromIntent(data)
                }
            }
        }
    }

    /**
     * Only a granted CAMERA permission is passed on to the base implementation; a denial shows the
     * settings dialog instead.
     */
    override fun requestCameraPermissionResult(permissions: Array<String>, grantResults: IntArray) {
        if (PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA, permissions, grantResults)) {
            // 重新调用父类方法继续初始化
            fd("相机权限已授予")
            super.requestCameraPermissionResult(permissions, grantResults)
        } else {
            // 权限被拒绝，显示提示
            fd("相机权限已被拒绝")
            showCameraPermissionDialog()
        }
    }

    private fun showCameraPermissionDialog() {
        // setCancelable(false) keeps back presses and outside touches from dismissing the dialog.
        MessageDialog.Builder(this)
            .setTitle(R.string.common_permission_alert)
            .setMessage("扫描二维码需要相机权限，请在应用设置中开启。")
            .setConfirm(R.string.common_permission_goto)
            .setCancel(null)
            .setCancelable(false)
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    // Opens the system settings page where the CAMERA permission can be granted.
                    XXPermissions.startPermissionActivity(this@QRCodeScanMultiFormatActivity, Manifest.permission.CAMERA)
                }

                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }
            })
            .show()
    }

    private fun showToast(message: String) {
        // Cancelling the previous toast first means that repeated failures replace the message on
        // screen instead of stacking toasts.
        currentToast?.cancel()
        currentToast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
            show()
        }
    }
}
