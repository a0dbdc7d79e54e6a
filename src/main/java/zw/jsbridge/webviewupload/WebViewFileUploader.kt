package zw.jsbridge.webviewupload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.luck.picture.lib.config.MediaType
import com.luck.picture.lib.config.SelectionMode
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.Language
import com.luck.picture.lib.model.PictureSelector
import com.luck.picture.lib.utils.MediaUtils
import java.io.File
import java.util.Locale

/**
 * WebView调用文件上传
 * @param fileUploadCallback Web上传回调
 * @param mimeType 文件类型
 */
class WebViewFileUploader(private val activity: Activity, private var fileUploadCallback: ValueCallback<Array<Uri>>?, mimeType: String?) {

    init {
        when {
            mimeType?.toLowerCase(Locale.getDefault())?.startsWith("image/*") == true -> {
                pickPicture()
            }
            else -> {
                println("TODO：其他文件类型")
                val intent = Intent()
                intent.action = Intent.ACTION_GET_CONTENT
                intent.type = "*/*"
                activity.startActivityForResult(intent, 100)
            }
        }
    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> {
                // 其它文件选择
                fileUploadCallback?.onReceiveValue(data?.data?.let { arrayOf(it) })
                fileUploadCallback = null
            }
            188 -> {
                // 图片选择
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first selected item matters, and its compressed path is preferred
                    // over its original path.
                    val selectedImages: ArrayList<LocalMedia> = PictureSelector.obtainSelectResults(data)
                    val selectedImage: LocalMedia? = selectedImages.firstOrNull()
                    val uploadPath = selectedImages.firstOrNull()?.let { it.compressPath ?: it.path }
                    if (!uploadPath.isNullOrEmpty()) {
                        // A file path, or a cropped or compressed image, goes through the
                        // FileProvider helper; an untouched content path is parsed directly. The
                        // !! runs only when selectedImage produced a non-empty path.
                        if (!MediaUtils.isContent(uploadPath) || (selectedImage!!.isCrop || selectedImage.isCompress)) {
                            val file = File(uploadPath.toString())
                            if (file.exists()) {
                                val uploadUri = getUriFromFileProvider(activity, file)
                                fileUploadCallback?.onReceiveValue(arrayOf(uploadUri))
                                fileUploadCallback = null
                                return
                            }
                        } else {
                            fileUploadCallback?.onReceiveValue(arrayOf(Uri.parse(uploadPath)))
                            fileUploadCallback = null
                            return
                        }
                    }
                }
                // This covers cancel, an empty selection and a missing file, so the pending
                // WebView request is always answered.
                fileUploadCallback?.onReceiveValue(null)
                fileUploadCallback = null
            }
            else -> {
            }
        }
    }

    /**
     * Uses the same picker settings as the fragment version, but opens it from the activity, so
     * the result comes back through the activity under code 188.
     */
    private fun pickPicture() {
        PictureSelector.create(activity)
                .openGallery(MediaType.IMAGE)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setLanguage(Language.CHINESE)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(SelectionMode.SINGLE)
                .isPreviewImage(true)
                .isDisplayCamera(true)
                .isGif(true)
                .forResult(188)
    }
}
