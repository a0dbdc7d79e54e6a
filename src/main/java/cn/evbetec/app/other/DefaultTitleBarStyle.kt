package cn.evbetec.app.other

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import cn.evbetec.app.R
import com.hjq.bar.ITitleBarStyle

/** The app's title bar look: white bar, back arrow, dark title. */
class DefaultTitleBarStyle : ITitleBarStyle {

    override fun getTitleBarBackground(context: Context): Drawable = ColorDrawable(0xFFFFFFFF.toInt())

    override fun getBackButtonDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_24)
}
