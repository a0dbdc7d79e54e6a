/*
 * Serves PictureSelector as a crop engine without showing a crop screen. It loads the chosen image
 * as a bitmap through Glide, takes the centred square, writes it as a JPEG into the cache
 * directory, updates the media's size, and reports the media back through the callback.
 */
package cn.evbetec.app.other

import android.content.Context
import android.graphics.Bitmap
import cn.evbetec.app.core.LoadImageTarget
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.yalantis.ucrop.UCropImageEngine
import java.io.File

/**
 * 裁剪引擎：拍照后裁成居中的正方形，结果写入 cutPath。
 */
class CropEngine : com.luck.picture.lib.engine.CropEngine {
    override fun onStartCrop(context: Context, media: LocalMedia, call: UCropImageEngine.OnCallbackListener<LocalMedia>) {
        // Captured by the callback, so a later report for the same load is ignored.
        var done = false
        Glide.with(context).asBitmap().load(media.availablePath).into(LoadImageTarget { bitmap ->
            // LoadImageTarget also reports null when cleared, so only the first answer counts.
            if (done) return@LoadImageTarget
            done = true
            if (bitmap == null) {
                // A failed load reports null to the caller, and media is left unchanged.
                call.onCall(null)
                return@LoadImageTarget
            }
            val side = minOf(bitmap.width, bitmap.height)
            // For a 4000x3000 bitmap side is 3000, so the crop starts at x 500, y 0.
            val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
            // The millisecond timestamp keeps each crop's file name distinct.
            val file = File(context.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
            // JPEG at quality 90; the stream is closed even if compressing throws.
            file.outputStream().use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            media.cutPath = file.absolutePath
            media.width = side
            media.height = side
            call.onCall(media)
        })
    }
}
