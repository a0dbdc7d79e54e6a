/*
 * Inflates copy_activity with no view or data setup; the companion start launches it from any
 * Context through an explicit Intent.
 */
package cn.evbetec.app.ui.activity

import android.content.Context
import android.content.Intent

import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity

class CopyActivity : AppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.copy_activity
    }

    override fun initView() {}
    override fun initData() {}

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CopyActivity::class.java)
            context.startActivity(intent)
        }
    }
}
