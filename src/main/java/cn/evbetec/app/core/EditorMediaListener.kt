/*
 * Fills the picture library's editor hook with an empty body, so an edit request for picked media
 * does nothing.
 */
package cn.evbetec.app.core

import androidx.fragment.app.Fragment
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnEditorMediaListener

/**
 * 图片编辑：不提供编辑，选中的图片原样使用。
 */
class EditorMediaListener : OnEditorMediaListener {
    override fun onEditorMedia(fragment: Fragment, media: LocalMedia, requestCode: Int) {
    }
}
