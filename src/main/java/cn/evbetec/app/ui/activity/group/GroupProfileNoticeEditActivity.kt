/*
 * Edits a group's notice text. The editor is prefilled from an intent extra and shows a live
 * character counter. The right title-bar button posts the text and the group id through EasyHttp.
 * Only a response whose status is true returns the new notice to the caller and closes the screen.
 * groupId is read from the intent in initView and used only when the right button is tapped.
 */
package cn.evbetec.app.ui.activity.group

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.http.api.IMGroup_ChangeNotice
import cn.evbetec.app.http.model.HttpData

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class GroupProfileNoticeEditActivity : AppActivity() {

    companion object {
        /**
         * Intent key for the current notice; when it is absent or empty, the editor starts blank.
         */
        const val EXTRA_GROUP_NOTICE = "groupNotice"
    }

    /**
     * Views are looked up lazily on first access instead of at construction time.
     */
    private val editText by lazy { findViewById<EditText>(R.id.editText)!! }
    private val wordCount by lazy { findViewById<TextView>(R.id.wordCount)!! }
    private var groupId = -1

    override fun getLayoutId(): Int = R.layout.activity_group_profile_text_editor

    override fun initData() {
        val notice = intent.getStringExtra(EXTRA_GROUP_NOTICE).orEmpty()
        if (notice.isNotEmpty()) {
            editText.setText(notice)
            // Places the cursor after the prefilled text.
            editText.setSelection(notice.length)
        }
        getTitleBar()?.setOnTitleBarListener(object : OnTitleBarListener {
            // Leaving this way sets no result, so the caller receives no notice data.
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
            override fun onTitleClick(titleBar: TitleBar) {}
            override fun onRightClick(titleBar: TitleBar) {
                // The text is sent untrimmed, so only a completely empty field is rejected here.
                val notice = editText.text.toString()
                if (notice.isEmpty()) {
                    toast("请输入公告内容")
                    return
                }
                EasyHttp.post(this@GroupProfileNoticeEditActivity)
                    .api(IMGroup_ChangeNotice().apply {
                        setId(groupId)
                        setNotice(notice)
                    })
                    .request(object : HttpCallbackProxy<HttpData<String>>(
                        this@GroupProfileNoticeEditActivity
                    ) {
                        // On a network failure the error is logged and the screen stays open, so
                        // the user can try again.
                        override fun onHttpFail(throwable: Throwable) {
                            super.onHttpFail(throwable)
                            CoreLogger.logError("修改群公告失败：", throwable.message)
                            toast("修改群聊公告失败")
                        }

                        override fun onHttpSuccess(data: HttpData<String>) {
                            // A successful HTTP call is not enough; the response body's status
                            // flag must also be true.
                            if (data.status) {
                                toast("已修改群公告")
                                val intent = Intent()
                                // The caller reads the new notice from the "result" extra.
                                intent.putExtra("result", notice)
                                setResult(RESULT_OK, intent)
                                finish()
                            } else{
                                toast("修改群聊公告失败")
                            }
                        }
                    })
            }
        })
    }

    override fun initView() {
        // Falls back to -1 if the intent has no group id extra.
        groupId = intent.getIntExtra(GroupProfileActivity.EXTRA_GROUP_ID, -1)
        editText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Shows the current length against 255; for example, 12 characters display
                // "12/255". It updates only when the text changes.
                wordCount.text = "${s?.length ?: 0}/255"
            }
        })
    }
}
