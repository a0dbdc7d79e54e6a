/*
 * Base fragment that links HTTP callbacks to the host activity's loading dialog and to toasts:
 * onHttpStart shows the dialog, onHttpEnd hides it, and success or failure in between toasts a
 * message.
 */
package cn.evbetec.app.core

import cn.evbetec.app.http.model.HttpData
import com.hjq.base.BaseFragment
import com.hjq.base.action.ToastAction
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnHttpListener

/**
 * desc   : app fragment
 */
abstract class AppFragment<A : AppActivity?> : BaseFragment<A?>(),
    ToastAction, OnHttpListener<Any?> {

    /**
     * 显示 dialog
     */
    open fun showDialog() {
        (getAttachActivity() as? AppActivity)?.showDialog()
    }

    /**
     * 隐藏 dialog
     */
    open fun hideDialog() {
        (getAttachActivity() as? AppActivity)?.hideDialog()
    }

    /**
     * 是否在show Dialog状态
     */
    open fun isShowDialog(): Boolean {
        // Returns false when no activity is attached; the show and hide calls above do nothing
        // when the attached activity is missing or is not an AppActivity.
        return getAttachActivity()?.isShowDialog() ?: false
    }

    override fun onHttpStart(api: IRequestApi) {
        showDialog()
    }

    override fun onHttpSuccess(result: Any?) {
        if (result is HttpData<*>) { toast(result.getMessage()) }
    }

    override fun onHttpFail(throwable: Throwable) {
        toast(throwable.message ?: "未知错误")
    }

    override fun onHttpEnd(api: IRequestApi) {
        hideDialog()
    }
}
