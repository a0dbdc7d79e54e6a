/*
 * Shows the signed-in user's profile page inside HomeActivity, with avatar, nickname, account id
 * and real-name status, and rows that open other pages. Views are found lazily by id once the
 * layout from getLayoutId exists. initView sets up insets and click listeners, and initData
 * observes the view model's auth status. onResume refills the profile fields from
 * viewModel.getCurrentUser() each time the page comes back to the foreground. Both the observer
 * and onResume write the real-name label, so whichever runs last decides what it shows.
 */
package cn.evbetec.app.ui.activity.xhome.me

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels

import cn.evbetec.app.R
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.BasicFragment
import cn.evbetec.app.other.loadAvatar
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity
import cn.evbetec.app.ui.activity.setting.AboutActivity
import cn.evbetec.app.ui.activity.setting.SettingActivity
import cn.evbetec.app.ui.activity.user.UserDataActivity
import cn.evbetec.app.ui.activity.user.UserRealNameActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity

import com.google.android.material.imageview.ShapeableImageView
import com.hjq.bar.TitleBar
import com.hjq.widget.layout.SettingBar

import org.greenrobot.eventbus.EventBus
import zw.jsbridge.event.NavigationBarHideEvent

class MeFragment : BasicFragment<HomeActivity>() {


    companion object {

        fun create(): MeFragment {
            return MeFragment()
        }

    }

    /**
     * Obtained through viewModels(), so it is scoped to this fragment rather than to HomeActivity.
     */
    private val viewModel: MeViewModel by viewModels()

    /**
     * Only titleBar is nullable. The others use !!, so they throw on first access if the layout
     * lacks their id.
     */
    private val titleBar: TitleBar? by lazy { findViewById(R.id.title_bar) }
    private val mTvId: TextView by lazy { findViewById(R.id.tv_xid)!! }
    private val mIvAvatar: ShapeableImageView by lazy { findViewById(R.id.iv_avatar)!! }
    private val mTvNickname: TextView by lazy { findViewById(R.id.tv_nickname)!! }
    private val rlName: RelativeLayout by lazy { findViewById(R.id.rl_name)!! }
    private val rlQrCode: RelativeLayout by lazy { findViewById(R.id.rl_qrcode)!! }
    private val sbRealname: SettingBar by lazy { findViewById(R.id.sb_verification_realname)!! }
    private val sbAboutUs: SettingBar by lazy { findViewById(R.id.sb_about_us)!! }
    private val sbContact: SettingBar by lazy { findViewById(R.id.sb_contact_customer_service)!! }
    private val sbSetting: SettingBar by lazy { findViewById(R.id.sb_setting)!! }

    override fun getLayoutId(): Int {
        return R.layout.me_h5_fragment
    }

    override fun initView() {
        // Throws if the layout has no main_main view.
        val mainView = requireView().findViewById<View>(R.id.main_main)!!
        ViewCompat.setOnApplyWindowInsetsListener(
            mainView
        ) { v: View, insets: WindowInsetsCompat ->
            // pad the root view by the window insets
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right,
                systemBarsInsets.bottom)
            // Returned unconsumed, so child views still receive the same insets.
            insets
        }
        // Clears both title bar icons. Nothing happens if the layout has no title_bar.
        titleBar?.setLeftIcon(null)
        titleBar?.setRightIcon(null)

        // These three register this fragment directly. The four SettingBars below go through the
        // base class's varargs helper.
        rlName.setOnClickListener(this)
        rlQrCode.setOnClickListener(this)
        mIvAvatar.setOnClickListener(this)

        setOnClickListener(
            sbRealname,
            sbAboutUs,
            sbContact,
            sbSetting
        )
    }

    override fun initData() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. A true value
        // shows 未认证, and both false and null fall through to 已认证.
        viewModel.authStatus.observe(viewLifecycleOwner) {
            if (it == true) {
                sbRealname.setRightText("未认证")
            } else {
                sbRealname.setRightText("已认证")
            }
        }
    }

    override fun onClick(view: View) {
        when {
            view == rlName -> {
                //打开用户数据页面
                startActivity(Intent(requireContext(), UserDataActivity::class.java))
            }

            view == rlQrCode -> {
                val user = viewModel.getCurrentUser()
                // Does nothing when there is no current user or its id is null.
                user?.id?.let {
                    //打开用户名片二维码页面
                    WebHandler.goUserCard(requireContext(), it)
                }
            }

            view == mIvAvatar -> {
                // Leaves onClick without action when no user is signed in.
                val user = viewModel.getCurrentUser() ?: return
                // Plain concatenation with no separator added. For example, host "H/" plus headUrl
                // "p.png" gives "H/p.png", so the slash must come from one of the parts.
                val avatarUrl = AppConfig.hostUrl + user.headUrl
                ImagePreviewActivity.open(requireContext(), avatarUrl, user.nickName)
            }

            view == sbRealname -> {
                //打开用户实名认证页面
                startActivity(Intent(requireContext(), UserRealNameActivity::class.java))
            }

            view == sbAboutUs -> {
                startActivity(Intent(requireContext(), AboutActivity::class.java))
            }

            view == sbContact -> {
                WebHandler.goCustomerService(requireContext())
            }

            view == sbSetting -> {
                startActivity(Intent(requireContext(), SettingActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val user = viewModel.getCurrentUser()
        // With no user, the fields keep their previous text, but the status bar reset and the
        // event below still run.
        if (user != null) {

            mIvAvatar.loadAvatar(user.headUrl)
            mTvNickname.text = user.nickName
            mTvId.text = "账号:${user.id}"
            // A true needAuth() result shows 未认证, the same label as the observer's true branch.
            if (user.needAuth()) {
                sbRealname.setRightText("未认证")
            } else {
                sbRealname.setRightText("已认证")
            }
        }

        resetStatusBarColor()
        // Posted on the default EventBus with false each time this page resumes.
        EventBus.getDefault().post(NavigationBarHideEvent(false))

    }

}
