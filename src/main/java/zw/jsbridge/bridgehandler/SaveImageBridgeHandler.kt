/*
 * Saves an image named in a web page's JSON request to the device photo gallery and reports
 * success or failure through the bridge callback. handling first makes sure write-storage
 * permission is held: it asks through XXPermissions when the context unwraps to an Activity, and
 * otherwise posts a RequestPermissionEvent. It then passes the request to handleSaveImage, which
 * reads the url out of the JSON. A data:image/ URL is base64-decoded, turned into a Bitmap and
 * written through MediaStore, and any other value goes to saveImgToLocalPhoto. A progress dialog,
 * held in one field, is shown before either save and hidden when that save completes.
 */
package zw.jsbridge.bridgehandler

import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.hjq.base.BaseDialog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.hjq.widget.dialog.MessageDialog
import java.io.OutputStream
import java.util.Base64
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.event.RequestPermissionEvent
import zw.jsbridge.util.saveImgToLocalPhoto

class SaveImageBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "saveImage"
        /**
         * Sent inside RequestPermissionEvent so that whoever handles the event can tell this
         * permission request apart from others.
         */
        const val REQUEST_CODE_SAVE_IMAGE = 1001;
    }
    /**
     * Holds only the dialog from the latest showLoading call; hideLoading dismisses whatever is
     * held here and then clears it.
     */
    private var progressDialog: ProgressDialog? = null

    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {
        // With no context there is nothing to check permissions against, so an error result is
        // returned at once.
        if(context == null) {
            emptyErrorResult(context,function)
            return
        }

        // An Activity is needed for the XXPermissions prompt and the settings dialog; other
        // contexts take the EventBus route in the else branch.
        val activity =  findActivity(context)
        if(null != activity) {
            XXPermissions.with(context)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {

                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            // When only part of the request is granted, the save is not started.
                            if (!allGranted) {
                                Toaster.showShort("获取部分权限成功，但部分权限未正常授予")
                                return
                            }
                            handleSaveImage(context, data, function)
                        }

                        override fun onDenied(permissions: MutableList<String>, allGranted: Boolean) {
                            Toaster.showShort("权限被拒绝，无法保存图片")
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            if (XXPermissions.isDoNotAskAgainPermissions(activity, Permission.WRITE_EXTERNAL_STORAGE)) {
                                // The dialog appears only when the permission is marked "do not
                                // ask again". setAutoDismiss(false) means each button dismisses
                                // the dialog itself.
                                MessageDialog.Builder(context)
                                        .setTitle("请先授予存储权限")
                                        .setMessage("请先授予存储权限，否则无法保存图片")
                                        .setConfirm("确定")
                                        .setCancel("取消")
                                        .setAutoDismiss(false)
                                        .setListener(object : MessageDialog.OnListener {
                                            override fun onCancel(dialog: BaseDialog ?) {
                                                dialog?.dismiss()
                                            }
                                            override fun onConfirm(dialog: BaseDialog ?) {
                                                // Opens the system permission page for this app; its
                                                // outcome is not awaited, so the page must call
                                                // saveImage again after granting.
                                                XXPermissions.startPermissionActivity(context,
                                                        Permission.WRITE_EXTERNAL_STORAGE)
                                                dialog?.dismiss()
                                            }
                                        }).show()
                            }
                            // The error result is sent whether or not the settings dialog was
                            // shown.
                            emptyErrorResult(context,function)
                        }
                    })
        }
        else {
            // 检查存储权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 已经有权限，直接保存图片
                handleSaveImage(context, data, function)
            } else {
                // With no Activity the user cannot be prompted here, so this call fails now. The
                // posted event asks a subscriber to request the permission with
                // REQUEST_CODE_SAVE_IMAGE, after which a later call can succeed.
                emptyErrorResult(context,function)
                Toaster.showShort("需要存储权限以保存图片")
                EventBus.getDefault().post(RequestPermissionEvent(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE_SAVE_IMAGE
                ))
            }
        }

    }

    private fun handleSaveImage(context: Context,data: String? , function: CallBackFunction?) {
        try {
            if (data == null) {
                errorParam(context,data,function)
                return
            }
            // data需要处理 {"url":"data:image\/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAK\/\/\/\/\/wCIDuqGAAAAUklEQVRIie3QMREAIAgFwYMzCRwKcSRAATV9WBDbfvb9KSyiuBIlQUOgujIJACEUAAU0BGAASwAOsAXgAQpo\/\/MA0n2aP5B0GwC\/3u0dApiVEFkdEGoSflThH5wAAAAASUVORK5CYII="}
            val matchResult = Regex("\"url\":\"(.*?)\"").find(data)
            // The lazy group takes the text after "url":" up to the next quote, so the key must
            // have no spaces around its colon or the match fails and a parameter error follows.
            // Dropping every backslash undoes JSON's escaped slashes, so
            // "data:image\/png;base64,..." becomes "data:image/png;base64,...".
            val url: String? = matchResult?.groupValues?.getOrNull(1)?.replace("\\", "")

            if (!TextUtils.isEmpty(url)) {
                //判断url是否是base64格式的图片
                if (url!!.startsWith("data:image/")) {
                    // The dialog is shown only when an Activity exists; the onFinish lambda hides
                    // it once the base64 save ends, on success or failure alike.
                    val activity = findActivity(context)
                    if(null != activity) showLoading(activity)
                    handleBase64Image(context, url, function) {
                        if(null != activity) hideLoading(activity)
                    }
                } else {
                    val activity = findActivity(context)
                    if(null != activity) showLoading(activity)
                    // Non-data URLs are read again through JSONObject, which gives the
                    // JSON-decoded string rather than the regex text; malformed JSON raises
                    // JSONException and is answered as a parameter error.
                    val jsonObject = JSONObject(data)
                    val url = jsonObject.getString("url")
                    // The first lambda runs on success and the second on failure; each hides the
                    // dialog before answering the callback.
                    saveImgToLocalPhoto(context,url, {
                        if (activity != null) {
                            hideLoading(activity)
                        }
                        emptyOKResult(context,function)
                    }, {
                        if (activity != null) {
                            hideLoading(activity)
                        }
                        emptyErrorResult(context,function)
                    })

                }
            } else {
                // A missing or empty url is answered as a parameter error.
                errorParam(context,data,function)
            }
        }  catch (e: JSONException) {
            errorParam(context,data,function)
            e.printStackTrace()
        }  catch (e: NullPointerException) {
            errorParam(context,data,function)
            e.printStackTrace()
        }
    }

    private fun handleBase64Image(context: Context,dataUrl: String, function: CallBackFunction?,onFinish: (Context) -> Unit) {
        // substringAfter returns the whole string when "base64," is absent, so such input goes
        // straight to the decoder. The basic java.util.Base64 decoder throws
        // IllegalArgumentException on characters outside its alphabet, such as line breaks, and
        // that lands in the catch below.
        try {
            // 移除数据URI前缀，例如 "data:image/png;base64,"
            val base64Image = dataUrl.substringAfter("base64,")

            // 解码Base64字符串
            val decodedBytes = Base64.getDecoder().decode(base64Image)

            // 保存图片到本地
            saveBase64ImageToLocal(context, decodedBytes, function) {
                onFinish(context)
            }
        } catch (e: Exception) {
            // A decoding failure reports the error here and still calls onFinish, so the loading
            // dialog is hidden on this path too.
            emptyErrorResult(context,function)
            e.printStackTrace()
            onFinish(context)
        }
    }

    /**
     * Every path answers the callback before the finally block runs onFinish, so the dialog is
     * hidden only after the result has been sent.
     */
    private fun saveBase64ImageToLocal(context: Context, imageData: ByteArray  ,function: CallBackFunction?,onFinish: () -> Unit) {
        try {
            // 将字节数组转换成Bitmap对象
            val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
            // decodeByteArray yields null when the bytes are not an image format Android can read;
            // that case is reported as a failed save.
            if (bitmap != null) {
                // A null Uri means the MediaStore insert gave nothing back or threw.
                val uri = saveBitmapToGallery(context,bitmap)
                if (uri != null) {
                    // 保存成功
                    emptyOKResult(context,function)
                    Toaster.showShort("保存成功")
                } else {
                    // 保存失败
                    emptyErrorResult(context,function)
                    Toaster.showShort("保存失败")
                }
            } else {
                // 解码失败
                emptyErrorResult(context,function)
                Toaster.showShort("保存失败")
            }
        } catch (e: Exception) {
            // 保存过程中出现异常
            emptyErrorResult(context,function)
            Toaster.showShort("保存失败")
            e.printStackTrace()
        } finally {
            // 回调执行结束
            onFinish()
        }
    }


    // 保存Bitmap到相册
    private fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Uri? {
        // The millisecond timestamp keeps names of separate saves apart.
        val filename = "saved_image_${System.currentTimeMillis()}.png"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH exists only from Android 10 (Q); there it places the file under DCIM,
            // and on older versions no folder is given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            }
        }
        val contentResolver = context.contentResolver
        var uri: Uri? = null

        return try {
            // The gallery entry is created first, and the PNG bytes are then written into the
            // stream opened on its Uri.
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            uri?.let {
                val outputStream: OutputStream? = contentResolver.openOutputStream(it)
                outputStream?.let { stream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    stream.close()
                }
            }
            uri
        } catch (e: Exception) {
            // If writing throws, the entry already inserted is deleted so that no empty item stays
            // in the gallery, and null signals failure.
            uri?.let { contentResolver.delete(it, null, null) }
            null
        }
    }

    private fun showLoading(activity: Activity) {
        val dialog = ProgressDialog(activity)
        dialog.setTitle("提示")
        dialog.setMessage("正在保存图片...")
        // Being cancelable, the dialog can be closed with the back key while the save keeps
        // running.
        dialog.setCancelable(true)
        dialog.show()
        progressDialog = dialog
    }

    private fun hideLoading(activity: Activity) {
        if(progressDialog != null && progressDialog?.isShowing == true) {
            // Dismissal is skipped for a finishing or destroyed Activity so its window is not
            // touched; the field is cleared in every case.
            if(!activity.isFinishing && !activity.isDestroyed) {
                progressDialog?.dismiss()
            }
        }
        progressDialog = null
    }


    private fun findActivity(context: Context): Activity? {
        var ctx: Context? = context
        // Walks down the baseContext chain of wrappers and stops at the first Activity. A chain
        // that ends without one, such as an application context, yields null.
        while (ctx is android.content.ContextWrapper) {
            if (ctx is Activity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }
}
