/*
 * Uses TakePicturePreview, which returns a preview Bitmap rather than writing a full-size file.
 * The bitmap is written as JPEG at quality 90 into cacheDir, named after the current time in
 * milliseconds, and the activity finishes with that file's Uri. A null bitmap, for example when
 * the user cancels, finishes with RESULT_CANCELED.
 */
package cn.evbetec.app.ui.activity.image

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * 拍照页：交给系统相机拍一张，存到缓存目录，以文件 Uri 作为结果返回。
 */
class CustomCameraActivity : AppCompatActivity() {

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap == null) {
            setResult(RESULT_CANCELED)
        } else {
            val file = File(cacheDir, "camera_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start asks for a photo; after a recreation the pending result still arrives.
        if (savedInstanceState == null) takePicture.launch(null)
    }
}
