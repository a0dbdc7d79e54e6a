/*
 * A horizontal, centred row that inflates an agreement layout holding a checkbox and its text, and
 * makes tapping the text flip the checkbox just as tapping the box does; isChecked and setChecked
 * read and write the checkbox state directly.
 */
package cn.evbetec.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import cn.evbetec.app.R

class AgreementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val checkBox: AppCompatCheckBox
    val textView: AppCompatTextView

    init {
        // Inflation must come before the findViewById calls below, because with attachToRoot true
        // the children join this view only here.
        LayoutInflater.from(context).inflate(R.layout.layout_agreement_view, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        checkBox = findViewById(R.id.cb_agreement)
        textView = findViewById(R.id.tv_login_info)
        // 点击协议文字时同时切换勾选状态
        textView.setOnClickListener { toggleChecked() }
    }

    private fun toggleChecked() {
        checkBox.isChecked = !checkBox.isChecked
    }

    fun isChecked(): Boolean {
        return checkBox.isChecked
    }

    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

}
