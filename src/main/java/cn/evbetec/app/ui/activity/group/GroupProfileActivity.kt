/*
 * Shows and edits one chat group's profile, identified by the group id passed in the Intent.
 * initData loads the group and its member list; every member list the view model publishes re-runs
 * one observer, which fills the nickname and member count, shows or hides controls by the current
 * user's role, and rebuilds the member grid. Edits to the name, nickname, avatar, join type,
 * mute-all switch and notice go to the server first, and only a success is copied into the view
 * model, the caches, the UI and EventBus events. EventBus subscribers refetch members when
 * membership or roles change, and return to the home screen when the user's own quit is confirmed.
 */
package cn.evbetec.app.ui.activity.group

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatGroupManager
import cn.evbetec.app.biz.chat.MessageSender
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.event.GroupChatHistoryClearedEvent
import cn.evbetec.app.event.GroupEventType
import cn.evbetec.app.event.GroupMemberListUpdateEvent
import cn.evbetec.app.event.GroupNameUpdatedEvent
import cn.evbetec.app.event.GroupNickNameUpdatedEvent
import cn.evbetec.app.event.GroupSubType
import cn.evbetec.app.event.GroupSysEventEvent
import cn.evbetec.app.event.GroupUserAuthorityChangedEvent
import cn.evbetec.app.http.api.IMGroup_ChangeName
import cn.evbetec.app.http.api.IMGroup_ChangeSpeak
import cn.evbetec.app.http.api.IMGroup_ChangeType
import cn.evbetec.app.http.api.IMUserGroup_ChangeNickName
import cn.evbetec.app.http.api.IMUserGroup_GetUserList
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.other.loadAvatar
import cn.evbetec.app.signalr.request.RemoveGroupAsyncRequest
import cn.evbetec.app.ui.activity.callservice.CallServiceActivity
import cn.evbetec.app.ui.activity.callservice.CallServiceLog
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsEditActivity
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsKickoutMemberActivity
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsRevokeActivity
import com.google.android.material.imageview.ShapeableImageView
import com.hjq.base.BaseDialog
import com.hjq.base.funs.Toasts
import com.hjq.base.funs.jsonKtSerialization
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.request.PostRequest
import com.hjq.widget.dialog.InputDialog
import com.hjq.widget.dialog.MessageDialog
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.view.SwitchButton
import com.luck.picture.lib.entity.LocalMedia
import cn.evbetec.app.data.converter.ChatAddTypeConverter
import dialog.ListDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.signalr.enums.ChatAddType
import java.io.File
import java.io.IOException

/**
 * One onClick handles every clickable row by comparing the clicked view's identity, and one
 * onCheckedChanged serves both the pin switch and the mute-all switch.
 */
class GroupProfileActivity : BasicActivity(), View.OnClickListener,
    SwitchButton.OnCheckedChangeListener {


    /**
     * Holds the Intent key that this screen and the screens it opens use for the group id, plus
     * the view model factory.
     */
    companion object {
        // Intent 中传递群 ID 的键
        const val EXTRA_GROUP_ID: String = "groupId"

        /**
         * Builds the factory from the group, conversation and chat-log repository singletons, so
         * the view model reads and writes through the same shared repositories.
         */
        private fun viewModelFactory(): GroupProfileViewModelFactory {
            return GroupProfileViewModelFactory(
                IMGroupRepo.getInstance(),
                IMChatConversationRepo.getInstance(),
                IMChatLogRepo.getInstance()
            )
        }
    }

    /**
     * Set by the coroutine in initData and null until it finishes; the add-member check, the
     * notice editor, the complaint text and the join-type update all read it.
     */
    var group:IMGroup? = null;

    override fun getLayoutId(): Int {
        return R.layout.group_profile_activity
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    //获取viewmodel
    internal val viewModel: GroupProfileViewModel by viewModels { viewModelFactory() }

    //专门用于显示近期群聊成员
    private val recentUserRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recentUserRecyclerView)!! } //群成员列表
    /**
     * Shows the member count from the observer and opens the member selector when tapped.
     */
    private val tvAllMembers: TextView by lazy { findViewById<TextView>(R.id.tvAllMembers)!! } //所有群成员
    private val sbGroupID: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupID)!! } //群ID
    internal val sbGroupName: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupName)!! } //群聊名称
    private val sbGroupNotice: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupNotice)!! } //群聊公告
    /**
     * The whole management panel; it is shown for owners and admins only.
     */
    private val llGroupControl: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llGroupControl)!! } //群管理面板
    private val tvNotice: TextView by lazy { findViewById<TextView>(R.id.tvNotice)!! } //群聊公告，内容
    internal val sbGroupNickname: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupNickname)!! } //群聊昵称
    internal val sbGroupEnterWay: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupEnterWay)!! } //群聊加入方式
    private val btnQuitGroup: Button by lazy { findViewById<Button>(R.id.btnQuitGroup)!! } //退出群聊
    private val flGroupAvatar: SettingBar by lazy { findViewById<SettingBar>(R.id.flGroupAvatar)!! } // 群聊头像
    private val mIvAvatar: ShapeableImageView by lazy { findViewById<ShapeableImageView>(R.id.iv_avatar)!! } //群聊头像ImageView
    private val sbGroupEnterMsgs: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupEnterMsgs)!! } //进群消息
    private val sbGroupRevokeMsgs: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupRevokeMsgs)!! } //撤回消息
    private val sbGroupRemoveMemberMsgs: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupRemoveMemberMsgs)!! } //踢人消息
    private val sbGroupChangeAuthority: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupChangeAuthority)!! } //修改群成员权限
    private val sbGroupCallService: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupCallService)!! } //投诉群聊
    private val sbGroupInvitePoster: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupInvitePoster)!! } //邀请海报
    private val sbGroupClearChatHistory: SettingBar by lazy { findViewById<SettingBar>(R.id.sbGroupClearChatHistory)!! } //清空聊天记录
    private val topSwitchView: SwitchButton by lazy { findViewById<SwitchButton>(R.id.sb_setting_top_switch)!! } //置顶开关
    /**
     * Row that holds the mute-all switch; it is visible only to owners and admins.
     */
    private val sbNoSpeak: SettingBar by lazy { findViewById<SettingBar>(R.id.sb_setting_nospeak)!! } //确定禁言群成员的权限
    /**
     * Its checked state comes from viewModel.isNoSpeak, and each toggle sends a server request
     * through onCheckedChanged.
     */
    private val noSpeakSwitchView: SwitchButton by lazy { findViewById<SwitchButton>(R.id.sb_setting_nospeak_switch)!! } //禁言开关


    //要操作的群聊
    var groupId: Int = -1;


    /**
     * Uploads the picked image as the new group avatar. It posts multipart form data to
     * ChangeHeadUrl, decodes the JSON reply into ChangeHeadUrlResult, and on success stores the
     * returned URL in the view model and reloads the avatar view. The progress dialog opened here
     * is closed on every path: on failure, on an early return, or at the end of onResponse.
     */
    override fun handleSingleImageUpload(result: List<LocalMedia>) {
        // Only the first item of the result list is used, and only when its path is non-null.
        if (result[0].path != null) {
            val width = result[0].width
            val height = result[0].height
            val fileName = result[0].displayName
            val compressPath = result[0].compressPath
            val path = result[0].path

            val mimeType = result[0].mimeType

            fd("Image width: $width, height: $height ,compressPath: $compressPath,path: $path ,mimeType: $mimeType")

            showDialog()

            // The file sent is the compressed copy, not the original at path.
            val file = File(compressPath)

            // The form has two fields: "id", the group id as text, and "file", the image under its
            // display name, sent with the image/jpeg media type whatever mimeType reports.
            val requestBodyMessage = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", groupId.toString())
                .addFormDataPart(
                    "file", fileName, RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
                ).build();
            // The AppToken header carries the logged-in user's token, and the !! throws if no user
            // is logged in.
            val requestMessage = Request.Builder()
                .url("${AppConfig.hostUrl}/IMGroup/ChangeHeadUrl")
                .addHeader("AppToken", AppUserManager.token!!)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(requestBodyMessage)
                .build()

            // Each upload creates its own OkHttpClient, so this request does not share settings or
            // interceptors with the EasyHttp calls in this class.
            val client = OkHttpClient()

            // enqueue returns at once, and OkHttp calls the callback later on one of its worker
            // threads, not the main thread.
            client.newCall(requestMessage).enqueue(object : Callback {
                // This fires for network-level errors such as no connection or a timeout; an HTTP
                // error status goes to onResponse instead.
                override fun onFailure(call: Call, e: IOException) {
                    // API 调用失败
                    println("请求失败: ${e.message}")
                    Toasts.show("图片发送失败，请稍后再试")
                    hideDialog()
                }

                // The reply must pass three checks: a 2xx HTTP code, a non-null body, and a
                // decoded Status of true. If any check fails, the avatar is left as it is.
                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val responseBody = response.body?.string()
                        println("请求成功: $responseBody")
                        if (responseBody != null) {
                            try {
                                val result = jsonKtSerialization.decodeFromString<ChangeHeadUrlResult>(responseBody)
                                println("解析成功: $result")
                                // A Status of false hides the dialog and returns right away, so it
                                // does not reach the hideDialog at the end.
                                if (!result.Status) {
                                    Toasts.show("更新头像失败，请稍后再试")
                                    hideDialog()
                                    return
                                }

                                val newImageUrl = result.Data

                                fd("更新后群的头像地址: $newImageUrl")

                                // Saves the new URL as the group's avatar through the view model.
                                viewModel.updateGroupAvatar(groupId, newImageUrl)

                                // Views may only be touched on the main thread, and this callback
                                // runs on an OkHttp thread.
                                runOnUiThread {
                                    mIvAvatar.loadAvatar(newImageUrl)

                                }
                            } catch (e: Exception) {
                                println("解析失败: ${e.message}")
                                Toasts.show("更新头像失败，请稍后再试")
                            }
                        } else {
                            Toasts.show("更新头像失败，请稍后再试")
                        }
                    } else {
                        println("请求失败: ${response.code} ${response.message}")
                        Toasts.show("图片发送失败，请稍后再试")
                    }

                    // Reached after success, a decode error, an empty body or an HTTP error
                    // status; only a false Status returns earlier.
                    hideDialog()
                }
            })

        }
    }

    /**
     * Reads the group id, loads the group into the views inside a coroutine, and registers the
     * switch listeners. It then takes the members from GroupMemberManager's cache or fetches them,
     * and attaches the observer that drives the role-based layout.
     */
    override fun initData() {
        // -1 is the fallback when the Intent has no id; findGroup(-1) is then expected to return
        // null, which closes the screen.
        groupId = intent.getIntExtra(EXTRA_GROUP_ID, -1);

        // lifecycleScope cancels this block if the activity is destroyed before loading finishes.
        lifecycleScope.launch {
            group = viewModel.findGroup(groupId)
            if (group != null) {
                // 初始化会话置顶按钮
                val groupChatId = "g-${group!!.id}"
                topSwitchView.isChecked = viewModel.isConversationTop(groupChatId) ?: false

                //初始化禁言开关
                noSpeakSwitchView.isChecked = viewModel.isNoSpeak(group!!.id) == true

                sbGroupID.setRightText(group!!.id.toString())
                sbGroupName.setRightText(group!!.groupname)
                // A null or empty notice shows the placeholder text instead of a blank row.
                if (group!!.notice.isNullOrEmpty()) {
                    tvNotice.text = "暂无公告"
                } else {
                    tvNotice.text = group!!.notice
                }


                mIvAvatar.loadAvatar(group!!.avatar)

                val chatAddType = viewModel.getChatAddType(group!!)

                // If getChatAddType returns null, the screen closes with the load-failure toast;
                // otherwise the join-type row shows the type's display name.
                if (chatAddType == null || chatAddType.let {
                        sbGroupEnterWay.setRightText(ChatAddTypeConverter.toDisplayName(it))
                    } == null) {
                    Toasts.show("群组信息加载失败")
                    finish()
                }
            } else {
                Toasts.show("群组信息加载失败")
                finish()
            }
        }

        // Both switches share this activity as their listener, and onCheckedChanged tells them
        // apart by identity.
        topSwitchView.setOnCheckedChangeListener(this)
        noSpeakSwitchView.setOnCheckedChangeListener(this)

        //获取群组成员
        val userList = GroupMemberManager.getGroupMembers(groupId)
        // A cached member list is published to the view model at once; only when the cache has no
        // entry for this group is the list fetched from the server.
        if (userList != null) {
            fd("GroupProfileActivity -> groupId: $groupId, userList: $userList")
            viewModel.publishUsers(userList)
        } else {
            loadGroupUserList()
        }


        // Runs on every groupUsers emission, including each refetch after an EventBus change, so
        // the role-based visibility and the grid are rebuilt each time.
        viewModel.groupUsers.observe(this) {
            CallServiceLog.logWithList("群成员列表更新：", it)
            var currentUserName = viewModel.getCurrentUserName(groupId)
            sbGroupNickname.setRightText(currentUserName)
            tvAllMembers.text = it.size.toString()

            // Owner: every management row is visible, and the notice row gets an arrow and a click
            // listener.
            if (viewModel.isCurrentUserOwner()) {
                flGroupAvatar.visibility = View.VISIBLE
                sbGroupName.visibility = View.VISIBLE
                llGroupControl.visibility = View.VISIBLE
                sbGroupEnterWay.visibility = View.VISIBLE
                sbGroupEnterMsgs.visibility = View.VISIBLE
                sbGroupRevokeMsgs.visibility = View.VISIBLE
                sbGroupRemoveMemberMsgs.visibility = View.VISIBLE
                sbGroupChangeAuthority.visibility = View.VISIBLE
                sbGroupNotice.setRightDrawable(R.drawable.ec_next)

                sbGroupNotice.setOnClickListener(this)
                sbNoSpeak.visibility = View.VISIBLE
            } else if (viewModel.isCurrentUserAdmin()) {
                flGroupAvatar.visibility = View.VISIBLE
                sbGroupName.visibility = View.VISIBLE

                llGroupControl.visibility = View.VISIBLE
                sbGroupEnterWay.visibility = View.VISIBLE // 超管也可以修改加入方式
                sbGroupEnterMsgs.visibility = View.GONE
                sbGroupRevokeMsgs.visibility = View.VISIBLE
                sbGroupRemoveMemberMsgs.visibility = View.VISIBLE
                sbGroupChangeAuthority.visibility = View.GONE
                sbGroupNotice.setRightDrawable(R.drawable.ec_next)

                sbGroupNotice.setOnClickListener(this)
                sbNoSpeak.visibility = View.VISIBLE
            } else {
                flGroupAvatar.visibility = View.GONE
                sbGroupName.visibility = View.GONE

                llGroupControl.visibility = View.GONE
                sbGroupEnterWay.visibility = View.GONE
                sbGroupEnterMsgs.visibility = View.GONE
                sbGroupRevokeMsgs.visibility = View.GONE
                sbGroupRemoveMemberMsgs.visibility = View.GONE
                sbGroupChangeAuthority.visibility = View.GONE
                sbNoSpeak.visibility = View.GONE


            }

            // Create adapter
            val isOwner = viewModel.isCurrentUserOwner()
            val isAdmin = viewModel.isCurrentUserAdmin()
            // Ordinary members see a toast instead of the add screen when addDisable() is true;
            // owners and admins, and any user while group is still null, always go through.
            val onAddMemberClick: () -> Unit = {
                // Launch GroupChatAddRemoveActivity for adding
                if (!isOwner && !isAdmin && group != null && group!!.addDisable()) {
                    toast("群主禁止邀请新成员")
                } else {
                    val intent = Intent(this, GroupChatAddRemoveActivity::class.java)
                    intent.putExtra(EXTRA_GROUP_ID, groupId)
                    intent.putExtra(GroupChatAddRemoveActivity.EXTRA_USER_EDIT_TYPE, 1)
                    startActivityForResult(intent, 101)
                }
            }
            // Opens the same add/remove screen with edit type -1 for removing, where adding passes
            // 1.
            val onRemoveMemberClick: () -> Unit = {
                // Launch GroupChatAddRemoveActivity for removing
                val intent = Intent(this, GroupChatAddRemoveActivity::class.java)
                intent.putExtra(EXTRA_GROUP_ID, groupId)
                intent.putExtra(GroupChatAddRemoveActivity.EXTRA_USER_EDIT_TYPE, -1)
                startActivityForResult(intent, 102)
            }

            // The owner and admin flags are read again for each emission, so a role change shows
            // up in the next adapter.
            val adapter = GroupProfileMembersAdapter(
                isOwner,
                isAdmin,
                it, onAddMemberClick, onRemoveMemberClick
            )

            // Set adapter and layout manager
            recentUserRecyclerView.layoutManager = GridLayoutManager(this, 5) // 5 columns
            // A new adapter is set for each emission, so the grid always shows the latest list.
            recentUserRecyclerView.adapter = adapter
        }

    }


    /**
     * Asks the server for this group's members and passes the raw response string to
     * viewModel.loadGroupUsers. That should feed groupUsers and re-run the observer in initData.
     */
    private fun loadGroupUserList() {
        EasyHttp.post(this)
            .api(IMUserGroup_GetUserList().apply {
                setGroupId(this@GroupProfileActivity.groupId)
            })
            .request(object : HttpCallbackProxy<String>(this) {
                override fun onHttpSuccess(result: String) {
                    super.onHttpSuccess(result)
                    BizLogger.logDebug("获取群成员列表成功：", result)
                    viewModel.loadGroupUsers(groupId, result)
                }
            })
    }

    /**
     * sbGroupNotice is not wired here; only the observer adds its listener, and only for owners
     * and admins.
     */
    override fun initView() {
        tvAllMembers.setOnClickListener(this)
        sbGroupName.setOnClickListener(this)
        mIvAvatar.setOnClickListener(this)
        sbGroupNickname.setOnClickListener(this)
        sbGroupEnterWay.setOnClickListener(this)
        sbGroupEnterMsgs.setOnClickListener(this)
        sbGroupRevokeMsgs.setOnClickListener(this)
        sbGroupRemoveMemberMsgs.setOnClickListener(this)
        sbGroupChangeAuthority.setOnClickListener(this)
        sbGroupCallService.setOnClickListener(this)
        sbGroupClearChatHistory.setOnClickListener(this)
        sbGroupInvitePoster.setOnClickListener(this)
        btnQuitGroup.setOnClickListener(this)
    }

    /**
     * 点击事件
     */
    override fun onClick(view: View) {
        // The branches are tested in order by reference equality against the lazily found views; a
        // view that matches no branch does nothing.
        if (view === sbGroupName) {
            fd("点击了修改群聊名称")
            InputDialog.Builder(this)
                .setTitle("修改群聊名称")
                .setContent(sbGroupName.rightText)
                .setHint("修改群聊名称")
                .setConfirm(getString(R.string.widget_common_confirm))
                .setCancel(getString(R.string.widget_common_cancel))
                .setListener(object : InputDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                    }

                    override fun onConfirm(dialog: BaseDialog?, content: String) {

                        // The equality check runs first, so if the old name is empty and the input
                        // is empty, the user sees the same-name toast, not the empty-name one.
                        if (content == sbGroupName.rightText) {
                            toast("新名称不与旧名称相同")
                            return
                        }

                        if (content.isEmpty()) {
                            toast("新名称不能为空")
                            return
                        }
                        // The local copy changes only in onHttpSuccess, so a failed request leaves
                        // the row and the view model as they were.
                        EasyHttp.post(this@GroupProfileActivity)
                            .api(IMGroup_ChangeName().apply {
                                id = groupId;
                                groupName = content;
                            }).request(object :
                                HttpCallbackProxy<HttpData<String>>(this@GroupProfileActivity) {
                                override fun onHttpFail(throwable: Throwable) {
                                    super.onHttpFail(throwable)
                                    CoreLogger.logError("修改群聊名称失败：", throwable.message)
                                    toast("修改群聊名称失败")

                                }

                                // Saves the name in the view model, updates the row and posts
                                // GroupNameUpdatedEvent so that subscribed screens can show the
                                // new name.
                                override fun onHttpSuccess(data: HttpData<String>) {
                                    viewModel.updateGroupName(groupId, content)
                                    toast("已修改群聊名称")
                                    sbGroupName.setRightText(content)

                                    EventBus.getDefault()
                                        .post(
                                            GroupNameUpdatedEvent(
                                                groupId,
                                                content
                                            )
                                        )
                                }


                            })
                    }
                })
                .show()


        } else if (view === tvAllMembers) {
            // Uses request code 100, the same code as the notice editor; onActivityResult treats
            // any OK result with code 100 and a "result" string as a new notice.
            val intent = Intent(this, GroupMemberSelectorActivity::class.java)
            intent.putExtra(
                EXTRA_GROUP_ID,
                groupId,
            )
            startActivityForResult(intent, 100)
        } else if (view === mIvAvatar) {
            clickAlbum();

        } else if (view === sbGroupNotice) {

            // The notice row has a listener only for owners and admins anyway; this check repeats
            // the role test at click time.
            if (viewModel.isCurrentUserOwner() || viewModel.isCurrentUserAdmin()) {
                val intent = Intent(this, GroupProfileNoticeEditActivity::class.java)
                intent.putExtra(
                    EXTRA_GROUP_ID,
                    groupId,
                )
                intent.putExtra(GroupProfileNoticeEditActivity.EXTRA_GROUP_NOTICE, group?.notice)
                startActivityForResult(intent, 100)
            } else {
                // 普通成员不允许编辑
            }
        } else if (view === sbGroupNickname) {
            fd("点击了修改群聊昵称")
            InputDialog.Builder(this)
                .setTitle("修改群聊昵称")
                .setContent(sbGroupNickname.rightText)
                .setHint("修改群聊昵称")
                .setConfirm(getString(R.string.widget_common_confirm))
                .setCancel(getString(R.string.widget_common_cancel))
                .setListener(object : InputDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                    }

                    override fun onConfirm(dialog: BaseDialog?, content: String) {

                        // The same checks, in the same order, as the group-name dialog.
                        if (content == sbGroupNickname.rightText) {
                            toast("新昵称不与旧昵称相同")
                            return
                        }

                        if (content.isEmpty()) {
                            toast("新昵称不能为空")
                            return
                        }
                        // Changes only the current user's nickname within this group; the group id
                        // is taken from the activity, because the API object has its own groupId
                        // property.
                        EasyHttp.post(this@GroupProfileActivity)
                            .api(IMUserGroup_ChangeNickName().apply {
                                groupId = this@GroupProfileActivity.groupId;
                                nickName = content;
                            }).request(object :
                                HttpCallbackProxy<HttpData<String>>(this@GroupProfileActivity) {
                                override fun onHttpFail(throwable: Throwable) {
                                    super.onHttpFail(throwable)
                                    CoreLogger.logError("修改群聊昵称失败：", throwable.message)
                                    toast("修改群聊昵称失败")

                                }

                                // The nickname row and event update first; the view model's copy
                                // of the current user's name and the member cache are updated last.
                                override fun onHttpSuccess(data: HttpData<String>) {
                                    toast("已修改群聊昵称")
                                    sbGroupNickname.setRightText(content)

                                    EventBus.getDefault()
                                        .post(
                                            GroupNickNameUpdatedEvent(
                                                groupId,
                                                content
                                            )
                                        )

                                    // The view model update and the member cache update use
                                    // AppUserManager.user!!, so they need a logged-in user.
                                    viewModel.updateCurrentUserName(groupId, content)
                                    GroupMemberManager.updateMemberNickname(groupId, AppUserManager.user!!.id, content)
                                }
                            })
                    }
                })
                .show()
        } else if (view === sbGroupEnterWay) {
            //创建ListBuilder对话框
            var types = ChatAddType.values()
            // Display names are built in the same order as ChatAddType.values(), so a list
            // position maps straight back to the enum; position 0 is types[0].
            var dialogList =
                types.map { ChatAddTypeConverter.toDisplayName(it) }.toMutableList()

            val listDialog = ListDialog.Builder(this)
            listDialog.setList(dialogList)
            listDialog.setListener(object : ListDialog.OnListener<String> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                    // 获取选中的枚举值
                    val selectedType = types[position]
                    val addTypeValue = ChatAddTypeConverter.toValue(selectedType)

                    EasyHttp.post(this@GroupProfileActivity)
                        .api(IMGroup_ChangeType().apply {
                            id = this@GroupProfileActivity.groupId;
                            addType = addTypeValue
                        }).request(object :
                            HttpCallbackProxy<HttpData<String>>(this@GroupProfileActivity) {
                            override fun onHttpFail(throwable: Throwable) {
                                super.onHttpFail(throwable)
                                CoreLogger.logError("修改进群方式失败：", throwable.message)
                                toast("修改进群方式失败")
                            }

                            override fun onHttpSuccess(data: HttpData<String>) {
                                // A successful HTTP call can still carry status false; in that
                                // case nothing local changes and the failure toast is shown.
                                if (data.status) {
                                    toast("已修改进群方式:${ChatAddTypeConverter.toDisplayName(selectedType)}")
                                    sbGroupEnterWay.setRightText(
                                        ChatAddTypeConverter.toDisplayName(
                                            selectedType
                                        )
                                    )

                                    // Saves the new join type against the loaded group, which must
                                    // not be null by this point.
                                    viewModel.updateChatAddType(group!!, selectedType)
                                } else {
                                    toast("修改进群方式失败")
                                }
                            }
                        })
                }

                override fun onCancel(dialog: BaseDialog?) {
                    // 空实现
                }
            })

            listDialog.show()
        } else if (view === sbGroupEnterMsgs) {
            // The join-message, revoke-message, kick-message and authority screens receive only
            // the group id and return no result.
            val intent = Intent(this, GroupProfileMsgsEditActivity::class.java)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            startActivity(intent)

        } else if (view === sbGroupRevokeMsgs) {
            val intent = Intent(this, GroupProfileMsgsRevokeActivity::class.java)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            startActivity(intent)

        } else if (view === sbGroupRemoveMemberMsgs) {
            val intent = Intent(this, GroupProfileMsgsKickoutMemberActivity::class.java)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            startActivity(intent)
        } else if (view === sbGroupChangeAuthority) {
            val intent = Intent(this, GroupChatChangeAuthorityActivity::class.java)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            startActivity(intent)

        } else if (view === sbGroupCallService) {
            val intent = Intent(this, CallServiceActivity::class.java)
            // Opens the service screen with the complaint type fixed and a prefilled text holding
            // the group name and id; the text ends with an empty complaint field for the user to
            // fill in.
            intent.putExtra(CallServiceActivity.EXTRA_SERVICE_TYPE, "投诉")
            intent.putExtra(CallServiceActivity.EXTRA_SERVICE_TYPE_FIX, true)


            intent.putExtra(
                CallServiceActivity.EXTRA_SERVICE_INFO,
                "投诉类型:群聊\n群聊名称:${group?.groupname}\n群聊ID:${groupId}\n投诉内容:"
            )
            startActivity(intent)
        } else if (view === sbGroupInvitePoster) {
            // Does nothing when no user is logged in.
            val user = AppUserManager.user ?: return
            WebHandler.goInvitePoster(this, user, groupId)

        } else if (view === sbGroupClearChatHistory) {

            MessageDialog.Builder(this).setTitle("清空本地聊天记录")
                .setMessage("确定要清空这个群聊的本地聊天记录？")
                .setConfirm("确定")
                .setCancel("取消")
                .setListener(object : MessageDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        // Deletes only the chat logs stored on this device, then tells other
                        // screens through GroupChatHistoryClearedEvent.
                        viewModel.deleteGroupChatLogs(groupId)
                        toast("已清空这个群聊的本地聊天记录")
                        //发送聊天记录已清空的事件
                        EventBus.getDefault().post(GroupChatHistoryClearedEvent(groupId))
                    }
                })
                .show()

        } else if (view === btnQuitGroup) {
            //退出群聊
            fd("点击了退出群聊")
            MessageDialog.Builder(this)
                .setTitle("退出群聊")
                .setMessage("确定要退出这个群聊吗？")
                .setConfirm("确定")
                .setCancel("取消")
                .setListener(object : MessageDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        try {
                            // Only sends the quit request. This screen is left later, when
                            // onGroupSysEvent receives the user's own USER_QUIT_GROUP event. The
                            // catch covers only exceptions thrown while sending.
                            RemoveGroupAsyncRequest.INSTANCE.send(groupId)
                        } catch (e: Exception) {
                            CoreLogger.logError("退出群聊失败：", e.message)
                            toast("退出群聊失败，请稍后再试")
                        }

                    }
                })
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with RESULT_OK and an Intent is handled; the add and remove
        // screens, started with 101 and 102, are not handled here.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            val result = data.getStringExtra("result");

            if (result != null) {
                tvNotice.text = result
                viewModel.updateGroupNotice(groupId, result)
                //发送公告消息
                lifecycleScope.launch {
                    // The notice is shown and saved first; the bulletin message is then sent into
                    // the group's conversation in the background.
                    val conv: IMChatConversation? = ChatConversationManager.getConversationByGroupId(groupId);
                    // Skipped if no conversation exists for this group.
                    if (conv != null) {
                        MessageSender.sendPulletinMessage(conv, result)
                    }
                }

            }


        }
    }

    override fun onCheckedChanged(button: SwitchButton, checked: Boolean) {
        // Pinning is a local conversation setting, so it calls no server; if findGroup returns
        // null, the toggle is ignored.
        if (button === topSwitchView) {
            //获取当前群
            val groupId = this@GroupProfileActivity.groupId
            val group = viewModel.findGroup(groupId)
            if (group != null) {
                if (checked) {
                    viewModel.updateConversationIsTop(group, true)
                } else {
                    // 取消置顶
                    viewModel.updateConversationIsTop(group, false)
                }
            }
        } else if (button === noSpeakSwitchView) {
            // Mute-all is set on the server first; the switch already shows the new state, and it
            // is reverted if the request fails or returns status false.
            EasyHttp.post(this)
                .api(IMGroup_ChangeSpeak().apply {
                    setId(groupId);
                    setNoSpeak(checked);
                })
                .request(object :
                    HttpCallbackProxy<HttpData<Void>>(this@GroupProfileActivity) {
                    override fun onHttpFail(throwable: Throwable) {
                        super.onHttpFail(throwable)
                        CoreLogger.logError("禁言群成员失败: ", throwable.message)
                        Toasts.show("禁言失败，请稍后重试")
                        // 回滚开关状态
                        noSpeakSwitchView.setOnCheckedChangeListener(null as SwitchButton.OnCheckedChangeListener?)
                        noSpeakSwitchView.isChecked = !checked
                        noSpeakSwitchView.setOnCheckedChangeListener(this@GroupProfileActivity)
                    }

                    override fun onHttpSuccess(result: HttpData<Void>) {
                        // Only when the server confirms is the mute state copied into
                        // ChatGroupManager.
                        if (result.status) {
                            Toasts.show(if (checked) "禁言群成员成功" else "所有群成员可发言")
                            ChatGroupManager.updateGroupNospeakStatus(groupId, checked)
                        } else {
                            Toasts.show("禁言失败：${result.message}")
                            // 回滚开关状态
                            noSpeakSwitchView.setOnCheckedChangeListener(null as SwitchButton.OnCheckedChangeListener?)
                            noSpeakSwitchView.isChecked = !checked
                            noSpeakSwitchView.setOnCheckedChangeListener(this@GroupProfileActivity)
                        }
                    }
                })
        }

    }

    /**
     * Subscription starts in onStart and ends here, so events still arrive while the activity is
     * stopped but not yet destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupMemberListUpdate(event: GroupMemberListUpdateEvent) {
        // Ignores updates for other groups; the 500 ms delay comes before the refetch, which then
        // re-runs the observer.
        if (event.groupId == groupId) {
            // 群成员变化时，延迟500ms后刷新群成员列表
            CoroutineScope(Dispatchers.Main).launch {
                // The delay runs in a standalone Main-thread CoroutineScope, so it is not tied to
                // lifecycleScope.
                delay(500L)
                loadGroupUserList()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupSysEvent(event: GroupSysEventEvent) {
        fd("接收到群系统事件：${event.msg}")
        // Only the current user's own quit (USER_QUIT_GROUP with subtype MINE) is acted on here:
        // it deletes the local group on the IO dispatcher, clears the cached members, goes home
        // and finishes.
        if (event.eventType == GroupEventType.USER_QUIT_GROUP) {
            // 普通成员退群的通知
            if (event.subType == GroupSubType.MINE) {
                // 自己退群了
                toast("已退出群聊")

                // 在IO线程中删除数据库记录
                lifecycleScope.launch(Dispatchers.IO) {
                    // 删除本地群聊
                    viewModel.deleteGroup(groupId)

                }

                // 释放内存
                GroupMemberManager.clearGroupMembers(groupId)

                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above the home activity if it is
                // already in the task; finish() then closes this screen either way.
                val intent = this.getHomeIntent()
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this.startActivity(intent)
                finish()
            }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUserAuthorityChanged(event: GroupUserAuthorityChangedEvent) {
        // A role change can change what this user may see, so the members are refetched at once,
        // which re-runs the observer and its visibility rules.
        if (event.groupId == groupId) {
            // 权限变化时，重新获取用户列表
            loadGroupUserList()
        }

    }

    override fun onStart() {
        super.onStart();
        // Registers for EventBus each time the activity starts, pairing with the unregister call
        // in onDestroy.
        registerEventBus();
    }

    /**
     * The reply from ChangeHeadUrl; the capitalised property names are used as the JSON keys, and
     * the defaults fill in any missing key, so Status defaults to false and counts as failure.
     */
    @Serializable
    data class ChangeHeadUrlResult(
        var Status: Boolean = false,  // 状态（true 或 false）
        var Message: String = "",    // 消息
        var Data: String = ""          // 数据（头像 URL）
    )


}
