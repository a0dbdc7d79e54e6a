// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): turns a picked file into the one to use (copy, compress).
package com.luck.picture.lib.engine

import android.content.Context
import com.luck.picture.lib.entity.LocalMedia

interface MediaConverterEngine {
    suspend fun converter(context: Context, media: LocalMedia): LocalMedia?
}
