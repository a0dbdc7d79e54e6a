/*
 * Supplies a fragment, hosted by CopyActivity, that shows the copy_fragment layout; create()
 * returns a fresh instance and both init hooks do nothing.
 */
package cn.evbetec.app.ui.fragment

import cn.evbetec.app.R
import cn.evbetec.app.core.AppFragment
import cn.evbetec.app.ui.activity.CopyActivity

/**
 * 复制页面
 */
class CopyFragment : AppFragment<CopyActivity>() {

    companion object {
        fun create(): CopyFragment = CopyFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.copy_fragment
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
