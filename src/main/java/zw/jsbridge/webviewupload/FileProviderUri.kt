package zw.jsbridge.webviewupload

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** A content URI for a local file, served by the app's FileProvider (authority: package name + ".provider"). */
fun getUriFromFileProvider(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, context.packageName + ".provider", file)
