/*
 * Shows another user's profile and lets the viewer send a friend request when the user is neither
 * a friend nor themselves. The flow is start, then initView, then initData. start puts the user id
 * in the intent, and initView reads it into userId and sets up the add button. initData posts the
 * user-info request, whose success callback fills the views. fetchUserDetail reads userId, so it
 * relies on initView having run first. Clicking the add button opens FriendApplyActivity with the
 * id and the nickname currently on screen.
 */
package cn.evbetec.app.ui.activity.friend

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.data.model.UserDetail
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.http.api.IMUser_GetUserInfo
import cn.evbetec.app.other.loadAvatar
import com.hjq.base.funs.Toasts
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy

class FriendDetailActivity : AppActivity() {

    /**
     * The repo singleton is passed into the factory, and initView checks friendship through
     * viewModel.isFriend.
     */
    private val viewModel: FriendUserViewModel by viewModels { FriendUserViewModelFactory(IMUserFriendRepo.getInstance()) }

    private val ivAvatar: ImageView by lazy { findViewById<ImageView>(R.id.iv_avatar) }

    private val tvNickname: TextView by lazy { findViewById<TextView>(R.id.tv_nickname) }

    private val tvUserId: TextView by lazy { findViewById<TextView>(R.id.tv_user_id) }

    private val tvFansCount: TextView by lazy { findViewById<TextView>(R.id.tv_fans_count) }

    private val tvFollowCount: TextView by lazy { findViewById<TextView>(R.id.tv_follow_count) }

    private val tvArticleCount: TextView by lazy { findViewById<TextView>(R.id.tv_article_count) }

    private val tvGoodCount: TextView by lazy { findViewById<TextView>(R.id.tv_good_count) }

    private val btnAddFriend: Button by lazy { findViewById<Button>(R.id.btn_add_friend) }

    companion object {
        /**
         * Extra key for the target user id; initView reads it with a default of 0.
         */
        const val INTENT_KEY_IN_USER_ID = "user_id"

        fun start(context: Context, userId: Int) {
            val intent = Intent(context, FriendDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_USER_ID, userId)
            context.startActivity(intent)
        }
    }

    /**
     * On the JVM the getter is named getFriendUserId instead of getUserId; the value stays 0 until
     * initView reads the intent extra.
     */
    @get:JvmName("getFriendUserId") var userId: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_friend_detail
    }

    override fun initView() {
        // A missing extra gives 0, which is then passed unchanged to isFriend, isCurrentUser and
        // the user-info request.
        userId = intent.getIntExtra(INTENT_KEY_IN_USER_ID, 0)
        // Friends and the current user both get the button hidden. Only the remaining case shows
        // it and attaches the click listener, so onClick can only react to a visible button.
        if (viewModel.isFriend(userId)) {
            btnAddFriend.visibility = View.GONE
        } else {
            if (viewModel.isCurrentUser(this.userId)) {
                btnAddFriend.visibility = View.GONE
            } else {
                btnAddFriend.visibility = View.VISIBLE
                btnAddFriend.setOnClickListener(this)
                btnAddFriend.text = "添加好友"
            }
        }
    }

    override fun initData() {
        fetchUserDetail()
    }

    override fun onClick(view: View) {
        if (view == btnAddFriend) {
            fd("点击了添加好友")
            // The nickname comes from the TextView, so if the request has not succeeded yet this
            // passes whatever text the layout started with.
            FriendApplyActivity.start(this, userId, tvNickname.text.toString())
        }
    }

    // 请求用户资料
    private fun fetchUserDetail() {
        val userDetailApi = IMUser_GetUserInfo()
        userDetailApi.setId(userId)
        // The request and its callback proxy both take this activity; on success the views are
        // filled, and on failure they are left unchanged.
        EasyHttp.post(this)
            .api(userDetailApi)
            .request(object : HttpCallbackProxy<UserDetail>(this) {
                override fun onHttpSuccess(result: UserDetail) {
                    fd("获取用户详情成功: $result")
                    updateUserInfoUI(result)
                }

                override fun onHttpFail(throwable: Throwable) {
                    // The super call runs the proxy's own failure handling before the log entry
                    // and toast are added.
                    super.onHttpFail(throwable)
                    CoreLogger.logError("获取用户详情失败: ", throwable.message)
                    Toasts.show("加载用户信息失败，请重试")
                }
            })
    }

    // 更新UI
    private fun updateUserInfoUI(detail: UserDetail) {
        // Each count is put after its label, so a FansCount of 12 shows the fans label followed by
        // 12.
        ivAvatar.loadAvatar(detail.HeadUrl)
        tvNickname.text = detail.NickName
        tvUserId.text = "用户ID: ${detail.Id}"
        tvFansCount.text = "粉丝: ${detail.FansCount}"
        tvFollowCount.text = "关注: ${detail.FollowCount}"
        tvArticleCount.text = "文章: ${detail.ArticleCount}"
        tvGoodCount.text = "获赞: ${detail.GoodCount}"
    }
}
