/*
 * Turns youth mode on or off through a password dialog and shows the current state on one button.
 * initView sets the button label and click handler through updateButtonState. Each click plays a
 * short scale pulse and opens YouthPasswordDialog, whose onCompleted callback reads and writes
 * AppUserManager.isYouthMode and youthPassword and then relabels the button. Turning the mode on
 * stores whatever password was typed. Turning it off needs a matching password, unless the stored
 * one is null or empty.
 */
package cn.evbetec.app.ui.activity.youth

import androidx.appcompat.widget.AppCompatButton
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.ui.activity.youth.dialog.YouthPasswordDialog
import cn.evbetec.app.ui.activity.youth.dialog.YouthPasswordListener
import com.hjq.base.BaseDialog

/**
 *    desc   : 青少年模式设置界面
 */

class YouthSettingActivity :AppActivity() {



    /**
     * The view is looked up lazily on first use, which happens after the layout from getLayoutId
     * is set; the !! throws if the id is missing from that layout.
     */
    private val btnYouthAccount by lazy { findViewById<AppCompatButton>(R.id.btn_youth_mode_on)!! }

    //弹出密码输入框
    private fun showYouthPasswordDialog(){
        val dialog = YouthPasswordDialog(this)
        // Hint and title are fixed from the mode at the moment the dialog is built.
        dialog.setHint(if (AppUserManager.isYouthMode) "请输入密码" else "请输入新密码")
        dialog.setTitle(if(AppUserManager.isYouthMode) "关闭青少年模式" else "开启青少年模式")
        // With cancelable false, the dialog closes only through the dismiss calls in the listener.
        dialog.cancelable = false
        dialog.listener = object : YouthPasswordListener {
            //点击取消后
            override fun onCancel(dialog: BaseDialog?) {
                dialog?.dismiss()
            }

            /**
             * 设置密码后
             * @param dialog   对话框
             * @param password 输入的密码
             */
            override fun onCompleted(dialog: BaseDialog?, password: String) {
                //已经有青少年模式
                if(AppUserManager.isYouthMode){
                    val youthPassword = AppUserManager.youthPassword
                    // A null or empty stored password turns the mode off without checking the
                    // typed text.
                    if(youthPassword == null || youthPassword.isEmpty()){
                        //用户没设密码，直接关闭
                        toast("已关闭青少年模式")
                        btnYouthAccount.text = "开启青少年模式"
                        AppUserManager.isYouthMode = false
                        AppUserManager.youthPassword = ""
                    }else{
                        //密码错误
                        if (youthPassword != password){
                            toast("密码错误")
                            // Returning here skips the final dismiss, so the dialog stays open for
                            // another try.
                            return
                        }
                        //密码正确，设置青少年模式为false，取消密码
                        toast("已关闭青少年模式")
                        btnYouthAccount.text = "开启青少年模式"
                        AppUserManager.isYouthMode = false
                        AppUserManager.youthPassword = ""
                    }
                }else{
                    // This branch runs only when the mode is off, so youthMode is false here: the
                    // mode becomes true and the labels read as enabled.
                    val youthMode = AppUserManager.isYouthMode
                    AppUserManager.isYouthMode = !youthMode
                    btnYouthAccount.text = if(!youthMode) "关闭青少年模式" else "开启青少年模式"
                    toast(if(!youthMode) "已开启青少年模式" else "已关闭青少年模式")
                    //保存开启时设置的密码
                    AppUserManager.youthPassword = password

                }
                dialog?.dismiss()
            }
        }
        dialog.show()
    }


    /**
     *    desc   : 用于刷新按钮状态
     */

    private fun updateButtonState(){
        btnYouthAccount.text = if (AppUserManager.isYouthMode) "关闭青少年模式" else "开启青少年模式"
        btnYouthAccount.setOnClickListener {
            // The pulse grows the button to 1.05 over 100 ms and shrinks it back over 100 ms,
            // while the dialog opens at the same time.
            btnYouthAccount.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100)
                .withEndAction {
                        btnYouthAccount.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                    }
            showYouthPasswordDialog()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.youth_setting_activity
    }

    override fun initView() {
        updateButtonState()
    }

    override fun initData() {

    }

}
