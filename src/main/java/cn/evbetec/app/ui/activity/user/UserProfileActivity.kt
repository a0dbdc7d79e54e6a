/*
 * Shows another user's profile (avatar, remark name and a pin-to-top switch for the private
 * conversation) and lets the viewer edit the remark, pin the chat, file a complaint, open a chat
 * or delete the friend. initData reads the "userId" extra, then loads the user and the pin state
 * through repositories held by the view model, filling the views and choosing the buttons by
 * friendship; an unknown user closes the screen. initView makes this activity the listener of
 * every control, and onClick dispatches by view identity. Server-side changes go through EasyHttp,
 * and the local copy is changed through the view model only after the request succeeds.
 */
package cn.evbetec.app.ui.activity.user

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import cn.evbetec.app.R
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.http.api.IMUserFriend_ChangeNickName
import cn.evbetec.app.http.api.IMUserFriend_RemoveFriend
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.other.loadAvatar
import cn.evbetec.app.ui.activity.callservice.CallServiceActivity
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity
import com.google.android.material.imageview.ShapeableImageView
import com.hjq.base.BaseDialog
import com.hjq.base.funs.Toasts
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.dialog.InputDialog
import com.hjq.widget.dialog.MessageDialog
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.view.SwitchButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import util.AvatarUrlBuilder

class UserProfileActivity : BasicActivity(), View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    /**
     * Built through createViewModelFactory so the view model receives the two repository
     * singletons that initData and the click handlers later reach through it.
     */
    private val userProfileViewModel: UserFriendViewModel by viewModels() { createViewModelFactory() }

    private val mIvAvatar: ShapeableImageView by lazy { findViewById(R.id.iv_avatar) }
    private val tvUserBookmark: SettingBar by lazy { findViewById(R.id.tvUserBookmark) }
    private val tvGroupCallService: SettingBar by lazy { findViewById(R.id.sbGroupCallService) }
    private val btnAdd: Button by lazy { findViewById(R.id.btnAdd) }
    private val btnDelete: Button by lazy { findViewById(R.id.btnDelete) }
    private val btnChat: Button by lazy { findViewById(R.id.btnChat) }
    private val topSwitchView: SwitchButton by lazy { findViewById(R.id.sb_setting_top_switch) }

    /**
     * Filled from the intent in initData and read by every handler; -1 is the value used when no
     * id was passed, and the chat button checks for it.
     */
    private var userId:Int=-1

    private fun createViewModelFactory(): UserFriendViewModelFactory {
        return UserFriendViewModelFactory(
            IMUserFriendRepo.getInstance(),
            IMChatConversationRepo.getInstance()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.user_profile_activity
    }

    override fun initData() {
        userId=intent.getIntExtra("userId", -1)
        // The repository lookups run first, then all view updates happen on the main thread that
        // viewModelScope uses.
        userProfileViewModel.viewModelScope.launch {
            val friendWithDetail=userProfileViewModel.imUserFriendRepo.getUserById(userId)
            // Conversation keys for private chats are "f-" plus the user id, so user 42 is looked
            // up as "f-42"; a null answer is shown as not pinned.
            val isTop=userProfileViewModel.isConversationTop("f-${userId}")
            topSwitchView.isChecked=isTop?:false

            if (friendWithDetail!=null){
                mIvAvatar.loadAvatar(friendWithDetail.avatar)
                tvUserBookmark.setRightText(friendWithDetail.nickname)
                // Friends get Chat and Delete with Add hidden; anyone else sees only Add.
                if (userProfileViewModel.imUserFriendRepo.isFriend(friendWithDetail.id)){
                    btnChat.visibility=View.VISIBLE
                    btnAdd.visibility=View.GONE
                    btnDelete.visibility=View.VISIBLE
                }else{
                    btnChat.visibility=View.GONE
                    btnAdd.visibility=View.VISIBLE
                    btnDelete.visibility=View.GONE
                }
            }else{
                Toasts.show("会话出错：未找到用户")
                finish()
            }

        }
    }

    override fun initView() {
        topSwitchView.setOnCheckedChangeListener(this)
        mIvAvatar.setOnClickListener(this)
        tvGroupCallService.setOnClickListener(this)
        btnAdd.setOnClickListener(this)
        btnDelete.setOnClickListener(this)
        btnChat.setOnClickListener(this)
        tvUserBookmark.setOnClickListener(this)
    }

    /**
     * Passes the switch's new state straight to updateConversationTop for the current user; if the
     * user can't be found, the change is not saved.
     */
    override fun onCheckedChanged(button: SwitchButton, checked: Boolean) {
        val mViewModel=userProfileViewModel
        val userFriendWithDetail=mViewModel.imUserFriendRepo.getUserById(userId)
        if (userFriendWithDetail!=null){
            if (checked){
                mViewModel.updateConversationTop(userFriendWithDetail,true)
            }else{
                mViewModel.updateConversationTop(userFriendWithDetail,false)
            }
        }
    }

    /**
     * Each branch compares the clicked view by reference against the lazily found views, so only
     * those exact instances trigger an action.
     */
    override fun onClick(view: View) {
        if (view===topSwitchView){
            topSwitchView.isChecked = !topSwitchView.isChecked
            return
        }

        if (view === mIvAvatar){
            val mViewModel=userProfileViewModel
            // Looks the user up again on click, then joins the configured host with the stored
            // avatar path to get the full preview URL; if the user is gone, both avatar and
            // nickname are passed as null.
            lifecycleScope.launch {
                val userFriendWithDetail=mViewModel.imUserFriendRepo.getUserById(userId)
                val host = AppConfig.hostUrl
                val avatarUrl = AvatarUrlBuilder.build(host, userFriendWithDetail?.avatar)
                ImagePreviewActivity.start(
                    this@UserProfileActivity,
                    avatarUrl,
                    userFriendWithDetail?.nickname
                )
            }
        }else if (view===tvGroupCallService){

            // Opens the complaint form with its type fixed, and the info text pre-filled with the
            // private-chat type and the user id on separate lines, leaving the content line for
            // the viewer to complete.
            val intent = Intent(this, CallServiceActivity::class.java)
            intent.putExtra(CallServiceActivity.EXTRA_SERVICE_TYPE, "投诉")
            intent.putExtra(CallServiceActivity.EXTRA_SERVICE_TYPE_FIX, true)
            intent.putExtra(CallServiceActivity.EXTRA_SERVICE_INFO, "投诉类型:私聊\n"+"用户ID:$userId\n"+"投诉内容:")
            startActivity(intent)

        }else if (view === tvUserBookmark) {
            fd("设置好友备注")
            // The input starts with the remark currently shown, so confirming without editing is
            // treated as no change.
            InputDialog.Builder(this)
                    .setTitle(getString(R.string.personal_data_user_bookmark_hint))
                    .setContent(tvUserBookmark.rightText)
                    .setListener(object : InputDialog.OnListener {
                        override fun onCancel(dialog: BaseDialog?) {
                            super.onCancel(dialog)
                        }

                        override fun onConfirm(dialog: BaseDialog?, content: String) {
                            // The label is updated before the request is sent, so it shows the new
                            // remark while the server call is pending.
                            if (tvUserBookmark.rightText != content) {
                                tvUserBookmark.setRightText(content)
                                EasyHttp.post(this@UserProfileActivity)
                                    .api(IMUserFriend_ChangeNickName().apply {
                                        friendId = userId
                                        nickName = content
                                    })
                                    .request(object : HttpCallbackProxy<HttpData<String?>>(this@UserProfileActivity) {
                                        override fun onHttpFail(throwable: Throwable) {
                                            super.onHttpFail(throwable)
                                            Toasts.show("设置失败")
                                        }

                                        // The locally stored nickname is changed only after the
                                        // server accepts the new remark.
                                        override fun onHttpSuccess(result: HttpData<String?>) {
                                            Toasts.show("设置成功")
                                            val mViewModel = userProfileViewModel
                                            mViewModel.viewModelScope.launch {
                                                mViewModel.updateFriendNickname(userId,content)
                                            }
                                        }
                                    })
                            }
                        }
                    }).show()
        }else if (view === btnAdd) {
            fd("点击了添加好友")
        }else if (view === btnDelete) {
            fd("点击了删除好友")
            // Deletion needs an explicit confirm; cancelling does nothing.
            MessageDialog.Builder(this)
                .setTitle("删除好友")
                .setMessage("是否删除好友？")
                .setConfirm(getString(R.string.widget_common_confirm)) // 确定按钮文本
                .setCancel(getString(R.string.widget_common_cancel))
                .setListener(object : MessageDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        // Sends the current userId as the friend to remove; the result is checked
                        // in the callback before anything local changes.
                        EasyHttp.post(this@UserProfileActivity)
                            .api(IMUserFriend_RemoveFriend().apply { friendId = this@UserProfileActivity.userId })
                            .request(object : HttpCallbackProxy<HttpData<String>>(this@UserProfileActivity) {
                                override fun onHttpFail(throwable: Throwable) {
                                    super.onHttpFail(throwable)
                                    Toasts.show("删除失败，请稍后再试")
                                }

                                override fun onHttpSuccess(result: HttpData<String>) {
                                    // A delivered response can still report failure through
                                    // status, in which case the server's message is shown and the
                                    // screen stays open.
                                    if (result.status) {
                                        Toasts.show("成功删除好友")
                                        // Removes the friend from local storage through the view
                                        // model after the server has confirmed the deletion.
                                        lifecycleScope.launch {
                                            userProfileViewModel.deleteFriend(userId)
                                        }

                                        // Returns to home with NEW_TASK and CLEAR_TOP, rebuilding
                                        // its parent stack through TaskStackBuilder, so the stack
                                        // above home, including this profile, is cleared.
                                        val intent = getHomeIntent()
                                        // 清空主页之上的所有 Activity
                                        intent.flags =Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        TaskStackBuilder.create(this@UserProfileActivity) // 需要传入 Context
                                            .addNextIntentWithParentStack(intent) // 添加意图及其父栈
                                            .startActivities() // 启动新任务栈

                                        // Closes this screen after the home stack is started,
                                        // since the profile belongs to a removed friend.
                                        finish()
                                    } else {
                                        Toasts.show("删除失败，" + result.message)
                                    }
                                }
                            })

                    }
                }).show()
        }else if (view === btnChat) {
            fd("点击了聊天")
            // The conversation lookup runs on the IO dispatcher; only starting the chat screen and
            // closing this one are switched back to the main thread.
            GlobalScope.launch(Dispatchers.IO){
                // If no id was passed, no lookup is tried and only an error toast is shown.
                if (this@UserProfileActivity.userId==-1){
                    Toasts.show("会话出错：用户ID不存在")
                }else{
                    val conversation= ChatConversationManager.getConversationByUserId(this@UserProfileActivity.userId)
                    launch(Dispatchers.Main){
                        // A found conversation opens the chat detail screen and closes this
                        // profile; a null result only shows an error toast.
                        if (conversation!=null){
                            ChatDetailActivity.start(view.context,conversation)
                            finish()
                        }else{
                            Toasts.show("会话出错")
                        }
                    }
                }
            }
        }


    }

}
