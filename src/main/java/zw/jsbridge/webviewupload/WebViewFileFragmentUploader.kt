/*
 * Turns a WebView file chooser request made from a Fragment into either a single image pick
 * through PictureSelector or a generic ACTION_GET_CONTENT chooser. The constructor launches the
 * picker at once, so the host must later forward results here: code 188 for images and code 100
 * for other files. Each path hands the WebView's ValueCallback either a one-element Uri array or
 * null, then clears the callback so it answers only once. The generic chooser is started on the
 * fragment's activity, while the image picker is created from the fragment.
 */
package zw.jsbridge.webviewupload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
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
class WebViewFileFragmentUploader {

    constructor(fragment: Fragment, fileUploadCallback: ValueCallback<Array<Uri>>?, mimeType: String?) {
        this.fragment = fragment
        this.fileUploadCallback = fileUploadCallback
        when {
            mimeType?.toLowerCase(Locale.getDefault())?.startsWith("image/*") == true -> {
                // 选择图片
                pickPicture()

            }
            else -> {
                println("TODO：其他文件类型")
                val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.type = "*/*"
        // Because this runs on the activity, the result arrives in the activity's
        // onActivityResult, which must pass code 100 on to this object.
        getActivity().startActivityForResult(intent, 100)
            }
        }


    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> {
                // 其它文件选择
                val uploadUri = data?.data
                // A Uri is sent only when the result is RESULT_OK and carries data; otherwise null
                // resolves the WebView's pending request.
                fileUploadCallback?.onReceiveValue(if (resultCode == Activity.RESULT_OK && uploadUri != null) arrayOf(uploadUri) else null)
                fileUploadCallback = null
            }
            188 -> {
                // 图片选择
                if (resultCode == Activity.RESULT_OK) {
                    // Single-selection mode is used, so only the first item counts, and its
                    // compressed path takes precedence over the original path.
                    val selectedImages: ArrayList<LocalMedia> = PictureSelector.obtainSelectResults(data)
                    val selectedImage:LocalMedia? = selectedImages.firstOrNull()
                    val uploadPath = selectedImages.firstOrNull()?.let { it.compressPath ?: it.path }
                    if (!uploadPath.isNullOrEmpty()) {
                        // A plain file path, or a cropped or compressed result, is exposed through
                        // the FileProvider helper; an uncropped content path is parsed as a Uri
                        // directly. The !! is evaluated only when uploadPath came from
                        // selectedImage, so it is non-null there.
                        if (!MediaUtils.isContent(uploadPath) || (selectedImage!!.isCrop || selectedImage.isCompress)) {
                            val file = File(uploadPath.toString())
                            // If the file is missing, the code falls through to the null reply
                            // below.
                            if (file.exists()) {
                                val uploadUri = getUriFromFileProvider(getActivity(), file)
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
                // This is reached on cancel, on an empty selection or on a missing file; sending
                // null still settles the WebView request.
                fileUploadCallback?.onReceiveValue(null)
                fileUploadCallback = null
            }
            else -> {
            }
        }
    }

    private val fragment: Fragment
    /**
     * requireActivity throws when the fragment is not attached, so results must be handled while
     * it is attached.
     */
    private fun getActivity(): FragmentActivity {
        return fragment.requireActivity()
    }
    private var fileUploadCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Opens a single-image gallery with four columns, a camera tile and GIFs allowed, with Chinese
     * text, and returns under code 188.
     */
    private fun pickPicture() {
        PictureSelector.create(fragment)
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
