/*
 * Prepares a picked LocalMedia on the IO dispatcher by copying content-URI media into an
 * app-specific external folder chosen by MIME type and compressing images with Compressor into a
 * new timestamped JPEG. Results are written back onto the same LocalMedia as sandboxPath and
 * compressPath, and that same object is returned. One shared instance is reached through
 * getInstance.
 */
package cn.evbetec.app.other

import android.content.Context
import android.os.Environment
import com.luck.picture.lib.engine.MediaConverterEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.FileUtils
import com.luck.picture.lib.utils.MediaUtils
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 自动合并内容/文件地址，开放复制，压缩方法。
 */
class MediaConverter: MediaConverterEngine {
    companion object{
        fun getInstance():MediaConverter{
            // The holder object is initialised on first access, so the shared converter is created
            // lazily and only once.
            return ConverterHolder.DEFAULT_CONVERTER
        }
    }
    object ConverterHolder{
        val DEFAULT_CONVERTER = MediaConverter()
    }
    override suspend fun converter(context: Context, media: LocalMedia):LocalMedia? {
        withContext(Dispatchers.IO){
            val path = media.availablePath
            val mimeType = media.mimeType
            // A missing path or MIME type leaves the media untouched, but it is still returned
            // below.
            if (path.isNullOrEmpty()) return@withContext
            if (mimeType.isNullOrEmpty()) return@withContext
            if (MediaUtils.hasMimeTypeOfImage(mimeType)) {            //  拷贝沙盒，压缩图片
                if (MediaUtils.isContent(path)) {
                    // A content URI cannot be opened as a File, so the image is first copied into
                    // the sandbox and compression then runs on that copy; "jpg" is the fallback
                    // extension.
                    val sandboxPath = copyToSandbox(context, path, mimeType, MediaUtils.getPostfix(context, path, "jpg"))
                    media.sandboxPath = sandboxPath
                    // If the copy fails and returns null, compressPath is set to null as well.
                    media.compressPath = sandboxPath?.run {
                        compressPath(context, this)
                    }
                } else {
                    // Plain file paths are compressed straight from the source file, and
                    // sandboxPath is left unset.
                    media.compressPath = compressPath(context, path)
                }
            } else if(MediaUtils.hasMimeTypeOfVideo(mimeType)){
                // Video and audio are copied but never compressed, and non-content paths are left
                // as they are.
                if (MediaUtils.isContent(path)) {
                    media.sandboxPath = copyToSandbox(context, path, mimeType, MediaUtils.getPostfix(context, path, "mp4"))
                }
            } else if(MediaUtils.hasMimeTypeOfAudio(mimeType)){
                if (MediaUtils.isContent(path)) {
                    media.sandboxPath = copyToSandbox(context, path, mimeType, MediaUtils.getPostfix(context, path, "amr"))
                }
            }
        }
        return media
    }

    /**
     * 压缩路径
     * @param context Context
     * @param path String
     * @return String
     */
    private suspend fun compressPath(context: Context, path: String):String {
        // GIF paths are returned unchanged, so compressPath then equals the source path.
        if (MediaUtils.isUrlHasGif(path)) {
            return path
        } else {
            return Compressor.compress(
                context = context,
                imageFile = File(path)
            ) { configure(context) }.absolutePath
        }
    }

    private fun copyToSandbox(
        context: Context, path: String, mimeType: String, postfix: String
    ): String? {
        val directoryPath = getMediaDirectory(context, mimeType)
        // The copy is named by the current time in milliseconds plus the postfix.
        val nowTime = System.currentTimeMillis()
        return FileUtils.copyFile(
            context, path, "${directoryPath}/${nowTime}.$postfix"
        )
    }
    /**
     * 配置压缩
     * @param context Context
     * @receiver Compression
     * @return Unit
     */
    private fun Compression.configure(context: Context) {
        // default() applies Compressor's standard constraints, then destination redirects the
        // output.
        default()
        destination(newCompressedFile(context))
    }
    private fun newCompressedFile(context: Context):File{
        val path = context.getExternalFilesDir("")
        // Each compressed image goes into a compressor subfolder of the app's external files root.
        return File(path, "/compressor/${System.currentTimeMillis()}.jpg")
    }
    /**
     * 按媒体类型选择沙盒目录
     * @param context Context
     * @param mimeType String
     * @return File
     */
    private fun getMediaDirectory(context: Context, mimeType: String):File?{
        if (MediaUtils.hasMimeTypeOfImage(mimeType)) {
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        } else if (MediaUtils.hasMimeTypeOfVideo(mimeType)) {
            return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        } else if (MediaUtils.hasMimeTypeOfAudio(mimeType)){
            return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        }
        // Other MIME types get no directory; converter only copies the three handled types.
        return null
    }
}
