/*
 * Builds a popup window whose content is the copy_popup layout, set when the builder is created.
 */
package ui.popup

import android.content.Context
import cn.evbetec.app.R
import com.hjq.base.BasePopupWindow

class CopyPopups {
    class CopyPopupBuilder(context: Context) : BasePopupWindow.Builder<CopyPopupBuilder>(context) {

        init {
            setContentView(R.layout.copy_popup)
        }
    }
}
