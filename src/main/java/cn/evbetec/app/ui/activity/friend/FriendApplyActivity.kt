/*
 * Builds a friend request screen for one user whose id and name arrive as intent extras. The
 * spinner lists the view model's stored group names. The button passes the chosen position and the
 * trimmed reason to the view model. A failed send shows a toast at once. Success is handled only
 * when a FriendApplyEvent for this user arrives over EventBus, which shows a toast and closes the
 * screen.
 */
package cn.evbetec.app.ui.activity.friend

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.repository.IMUserGroupRepo
import cn.evbetec.app.event.FriendApplyEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendApplyActivity : AppActivity() {
    val tvUserApply by lazy { findViewById<TextView>(R.id.tv_user_apply)!! }
    val etReason by lazy { findViewById<EditText>(R.id.et_reason)!! }
    val spGroup by lazy { findViewById<Spinner>(R.id.spinner_group)!! }
    val btnApplyFriend by lazy { findViewById<Button>(R.id.btn_add_friend)!! }
    
    val viewModel by viewModels<FriendApplyViewModel> { FriendApplyViewModelFactory(IMUserGroupRepo.getInstance()) }
    @get:JvmName("getFriendUserId") var userId: Int = 0
    /**
     * Opts this screen into EventBus delivery, which onFriendApplyEvent needs.
     */
    override fun isRegisterEventBus(): Boolean = true

    var groups = emptyArray<String>()
    var username = ""

    companion object {
        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_USERNAME = "extra_username"

        fun start(context: Context, userId: Int, username: String) {
            val intent = Intent(context, FriendApplyActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            intent.putExtra(EXTRA_USERNAME, username)
            context.startActivity(intent)
        }
    }

    private fun initSpinnerAdapter() {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, groups)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spGroup.adapter = adapter
        spGroup.setSelection(0)
    }

    override fun getLayoutId(): Int = R.layout.activity_friend_apply


    override fun initData() {
        val data = viewModel.getGroupNames()
        // With no stored groups, one fallback label keeps the spinner usable; its position 0 then
        // becomes group id 0 in applyFriend.
        groups = if (data.isNotEmpty()) {
            data.toTypedArray()
        } else {
            arrayOf("我的好友")
        }
        initSpinnerAdapter()
    }

    override fun initView() {
        userId = intent.getIntExtra(EXTRA_USER_ID, 0)
        username = intent.getStringExtra(EXTRA_USERNAME) ?: ""
        tvUserApply.text = "申请添加好友：${username}"
        btnApplyFriend.setOnClickListener {
            // Only the position is sent, and the view model indexes its own group list with it, so
            // both lists must keep the same order.
            val position = spGroup.selectedItemPosition
            val reason = etReason.text.toString().trim()
            lifecycleScope.launch {
                // The remark is always empty here, and true only means the send raised no
                // exception.
                if (!viewModel.applyFriend(userId, position,"",reason)) {
                    toast("申请好友失败,请稍后重试")
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendApplyEvent(event: FriendApplyEvent) {
        // Events for other users are ignored and leave this screen open.
        if (event.friendId == this.userId){
            lifecycleScope.launch {
                toast("申请好友成功")
                // The pause gives the toast time to appear before the screen closes.
                delay(500)
                finish()
            }
        }
    }

}
