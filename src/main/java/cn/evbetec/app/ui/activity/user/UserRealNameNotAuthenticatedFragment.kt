/*
 * Collects a real name and an ID card number and submits them for verification over HTTP with
 * EasyHttp. Text watchers on both fields keep the submit button enabled only while both are
 * non-empty. A click checks again for empty input and checks the ID format with Checker before it
 * posts PlayerUser_Authentication. A true result status closes the hosting activity, and any other
 * outcome shows a failure toast.
 */
package cn.evbetec.app.ui.activity.user

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import cn.evbetec.app.R
import cn.evbetec.app.core.AppFragment
import cn.evbetec.app.http.api.PlayerUser_Authentication
import cn.evbetec.app.http.model.HttpData
import com.hjq.base.funs.Checker
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class UserRealNameNotAuthenticatedFragment : AppFragment<UserRealNameActivity>() {
    /**
     * Lazy because the views exist only after the layout is inflated; the !! throws if an id is
     * missing from the layout.
     */
    private val etRealName by lazy { findViewById<EditText>(R.id.et_real_name)!! }
    private val etIdCard by lazy { findViewById<EditText>(R.id.et_id_card)!! }
    private val btnDialogAuth by lazy { findViewById<Button>(R.id.btn_dialog_auth)!! }

    override fun getLayoutId(): Int = R.layout.fragment_user_realname_not_authenticated

    override fun initView() {
        // Both watchers call the same check after each edit, so the button follows every keystroke
        // in either field.
        etRealName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkInputAndEnableButton()
            }
        })

        etIdCard.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkInputAndEnableButton()
            }
        })

        btnDialogAuth.setOnClickListener {
            performAuthentication(etRealName.text.toString(), etIdCard.text.toString())
        }
    }

    override fun initData() {
    }

    /**
     * For example, a name with an empty ID field disables the button, and filling the ID field
     * enables it again.
     */
    private fun checkInputAndEnableButton() {
        val realName = etRealName.text.toString()
        val idCard = etIdCard.text.toString()
        btnDialogAuth.isEnabled = realName.isNotEmpty() && idCard.isNotEmpty()
    }

    private fun performAuthentication(realName: String, idCard: String) {
        // The ID number is printed as one asterisk per character, so the log shows only its
        // length.
        println("姓名: $realName, 身份证号: ${"*".repeat(idCard.length)}")

        if (realName.isEmpty()) {
            toast("请输入姓名")
            return
        }

        if (idCard.isEmpty()) {
            toast("请输入身份证号")
            return
        }

        // The format check runs only after both empty checks, so Checker never receives an empty
        // string.
        if (!Checker.isValidIdCard(idCard)) {
            toast("身份证号格式不正确")
            return
        }

        EasyHttp.post(this).api(PlayerUser_Authentication().apply {
            this.realName = realName
            this.idCard = idCard
        }).request(object : HttpCallbackProxy<HttpData<String>>(this) {
            override fun onHttpSuccess(result: HttpData<String>) {
                // An HTTP success with a false status still counts as a failure, and the server's
                // message is added to the toast.
                if (result.status) {
                    toast("提交认证成功，请等待审核")
                    // activity is null once the fragment is detached, and then nothing is
                    // finished.
                    activity?.finish()
                } else {
                    toast("提交认证失败，" + result.message)
                }
            }

            override fun onHttpFail(throwable: Throwable) {
                // The base handler runs first, then a generic try-later toast is shown.
                super.onHttpFail(throwable)
                toast("提交认证失败，请稍后再试")
            }
        })
    }}
