/*
 * Shows a group reached through a QR invite and lets the user join it. initData reads the group
 * id, invite code and inviter from the intent. It closes the screen if the id is not numeric, and
 * otherwise fetches the group to fill the name, id and avatar. The join button is enabled only
 * when the group's add type equals the converted Enable value. Joining posts the invite code, and
 * on success asks the view model to send a message. The final result comes back as an EventBus
 * event, which is matched against the stored groupInfo and closes the screen on success.
 */
package cn.evbetec.app.ui.activity.group

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.model.GroupInfo
import cn.evbetec.app.event.GroupScanQrcodeJoinEvent
import cn.evbetec.app.http.api.IMGroup_Find
import cn.evbetec.app.http.api.IMGroup_JoinGroup
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.other.loadAvatar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import cn.evbetec.app.data.converter.ChatAddTypeConverter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.signalr.enums.ChatAddType

class GroupInviteScanActivity : AppActivity() {

    /**
     * Assigned only when the join button is clicked; until then the event handler ignores every
     * join event.
     */
    private lateinit var groupInfo: GroupInfo
    private lateinit var viewModel: GroupInfoViewModel
    /**
     * Registers this activity with EventBus so onGroupScanQrcodeJoinEvent receives events.
     */
    override fun isRegisterEventBus(): Boolean = true

    private val ivGroupIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_group_icon)!! }
    private val tvGroupName: TextView by lazy { findViewById<TextView>(R.id.tv_group_name)!! }
    private val tvGroupId: TextView by lazy { findViewById<TextView>(R.id.tv_group_id)!! }
    private val btnGroupJoin: Button by lazy { findViewById<Button>(R.id.btn_group_join)!! }
    override fun getLayoutId(): Int {
        return R.layout.activity_group_invite_scan
    }

    override fun initData() {
        // 获取传递的群聊参数
        val groupId = intent.getStringExtra("groupId") ?: ""
        val groupCode = intent.getStringExtra("groupCode") ?: ""
        // An absent inviterId becomes 0 and is passed on unchanged to sendTempMessage.
        val inviterId = intent.getIntExtra("inviterId", 0)
        
        // 记录群聊参数
        fd("扫码进群参数 - groupId: $groupId, groupCode: $groupCode, inviterId: $inviterId, ")
        // For example, "123" gives 123, while "12a" gives null.
        val id = groupId.toIntOrNull()
        if (id == null) {
            toast("群聊信息无效")
            finish()
            return
        }
        EasyHttp.post(this)
        .api(IMGroup_Find().apply {
            // groupId must be a numeric string; anything else, including the empty default used
            // when the extra is absent, closes the screen above.
            setId(id)
        })
        .request(object : HttpCallbackProxy<IMGroup_Find.Bean>(this) {
            override fun onHttpSuccess(result: IMGroup_Find.Bean) {
                tvGroupName.setText(result.groupName ?: "")
                // A null id still shows the label, followed by nothing.
                tvGroupId.setText("群ID: ${result.id?.toString() ?: ""}")
                var headUrl = result.headUrl ?: ""
                if (headUrl.isNotEmpty()) {
                    ivGroupIcon.loadAvatar(headUrl)
                }
                // A missing addGroupType is compared as an empty string.
                var isAllowAddGroup: Boolean = (result.addGroupType ?: "") == ChatAddTypeConverter.toValue(ChatAddType.Enable)
                if (isAllowAddGroup) {
                    btnGroupJoin.isEnabled = true
                    btnGroupJoin.setOnClickListener {
                        // Stored here so a later join event can be matched against this group's
                        // id.
                        groupInfo = result.toGroupInfo()
                        processGroupInvite(groupInfo, groupCode, inviterId)
                    }
                } else {
                    btnGroupJoin.isEnabled = false
                    btnGroupJoin.setOnClickListener { toast("群聊已设置禁止加入") }
                }
            }

            override fun onHttpFail(throwable: Throwable) {
                super.onHttpFail(throwable)
            }
        })
    }

    override fun initView() {
        // Created here because processGroupInvite calls sendTempMessage on it, so a join click
        // needs initView to have run.
        viewModel = ViewModelProvider(this)[GroupInfoViewModel::class.java]
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupScanQrcodeJoinEvent(event: GroupScanQrcodeJoinEvent) {
        // Events for other groups, or events that arrive before any join click, are dropped.
        if (::groupInfo.isInitialized && event.groupId == groupInfo.id) {
            if (event.isSuccess) {
                toast("加入群聊成功")
                finish()
            } else {
                toast("加入群聊失败，请稍后再试")
            }
        }
    }

    /**
     * The request sends only the invite code; groupInfo and inviterId are used after the server
     * accepts.
     */
    fun processGroupInvite(groupInfo: GroupInfo, groupCode: String,inviterId:Int) {
        val callback = object : HttpCallbackProxy<HttpData<Void>>(this) {
            override fun onHttpSuccess(result: HttpData<Void>) {
                // A transport-level success can still carry a server rejection, whose message is
                // shown to the user.
                if (result.isRequestSucceed) {
                    viewModel.sendTempMessage(groupInfo,inviterId)
                } else {
                    toast("加入群聊失败: ${result.message}")
                }
            }

            // Calls super first so the proxy's default failure handling runs before the extra
            // toast.
            override fun onHttpFail(throwable: Throwable) {
                super.onHttpFail(throwable)
                toast("加入群聊失败, 请稍后重试")
            }
        }
        val api = IMGroup_JoinGroup().apply {
            this.setCode(groupCode)
        }
        EasyHttp.post(this)
            .api(api)
            .request(callback)
    }

    companion object {
        /**
         * These extra keys must match those read in initData, and groupId travels as a string that
         * initData parses back to an Int.
         */
        fun start(context: Context, groupId: String, groupCode: String, inviterId:Int) {
            val intent = Intent(context, GroupInviteScanActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("groupCode", groupCode)
            intent.putExtra("inviterId", inviterId)
            context.startActivity(intent)
        }
    }

}
