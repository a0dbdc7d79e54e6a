/*
 * Shows the signed-in user's profile tab, with avatar, nickname, account id, real-name status and
 * youth mode, and sends taps on its rows to other screens. Each view is looked up lazily by id on
 * first use, so it can only be touched after the layout is inflated. Status labels are set in two
 * ways: by LiveData observers registered in initData, and by a direct read of the cached current
 * user in onResume, which then calls refreshUser. One onClick serves all eight registered views by
 * comparing the tapped view against the lazily bound fields.
 */
package cn.evbetec.app.ui.activity.home.me

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.viewModels

import cn.evbetec.app.R
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.biz.fd
import cn.evbetec.app.other.loadAvatar
import cn.evbetec.app.ui.activity.callservice.CallServiceActivity
import cn.evbetec.app.ui.activity.home.EvbetecHomeFragment
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity
import cn.evbetec.app.ui.activity.setting.AboutActivity
import cn.evbetec.app.ui.activity.setting.SettingActivity
import cn.evbetec.app.ui.activity.user.UserDataActivity
import cn.evbetec.app.ui.activity.user.UserRealNameActivity
import cn.evbetec.app.ui.activity.youth.YouthSettingActivity

import com.google.android.material.imageview.ShapeableImageView
import com.hjq.widget.layout.SettingBar

class EvbetecMeFragment : EvbetecHomeFragment() {

    companion object {
        fun newInstance(): EvbetecMeFragment = EvbetecMeFragment()
    }

    /**
     * Because the factory is passed to viewModels, the instance is scoped to this fragment and
     * kept across configuration changes.
     */
    private val viewModel : MeViewModel by viewModels { MeViewModelFactory() }

    /**
     * Each lookup asserts non-null with !!, so an id missing from me_fragment throws on first
     * access, not when the layout is inflated.
     */
    private val mIvAvatar: ShapeableImageView by lazy {
        findViewById<ShapeableImageView>(R.id.mIvAvatar)!!
    }

    private val mTvNickname : TextView by lazy {
        findViewById<TextView>(R.id.mIvNickName)!!
    }

    private val rlQrCode: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.rl_qr_code)!!
    }

    private val mTvId : TextView by lazy {
        findViewById<TextView>(R.id.mTvId)!!
    }

    private val sbPersonalData : SettingBar by lazy {
        findViewById<SettingBar>(R.id.sb_personal_data)!!
    }

    private val sbRealname : SettingBar by lazy {
        findViewById<SettingBar>(R.id.sb_verification_realname)!!
    }

    private val sbContactCustomer: SettingBar by lazy {
        findViewById<SettingBar>(R.id.sb_contact_customer_service)!!
    }

    private val sbAboutUs: SettingBar by lazy {
        findViewById<SettingBar>(R.id.sb_about_us)!!
    }

    private val sbSetting: SettingBar by lazy {
        findViewById<SettingBar>(R.id.sb_setting)!!
    }

    private val sbYouth: SettingBar by lazy {
        findViewById<SettingBar>(R.id.sb_youth_mode)!!
    }

    override fun getLayoutId(): Int = R.layout.me_fragment

    override fun initData() {
        // The check needAuth == true treats null like false, so the row shows 已认证 unless the flag
        // is exactly true.
        viewModel.needAuthLive.observe(viewLifecycleOwner) { needAuth ->
            if (needAuth == true) {
                sbRealname.setRightText("未认证")
            } else {
                sbRealname.setRightText("已认证")
            }
        }
        viewModel.youthModeLive.observe(viewLifecycleOwner) { isOn ->
            sbYouth.setRightText(if (isOn!!) "已开启" else "未开启")
        }
    }

    override fun initView() {
        fd("EvbetecMeFragment initView")
        // This fragment is the listener for every row, so onClick must tell sources apart by
        // identity against these same lazy fields.
        rlQrCode.setOnClickListener(this)
        mIvAvatar.setOnClickListener(this)
        sbPersonalData.setOnClickListener(this)
        sbRealname.setOnClickListener(this)
        sbAboutUs.setOnClickListener(this)
        sbContactCustomer.setOnClickListener(this)
        sbSetting.setOnClickListener(this)
        sbYouth.setOnClickListener(this)
        // titleBar is nullable, so the title is set only when a bar exists.
        titleBar?.setTitle("我的")
    }

    override fun onClick(view: View) {
        when {
            view == rlQrCode -> {
                // Nothing happens when there is no current user or its id is null.
                viewModel.currentUser()?.id?.let {
                    WebHandler.goUserCard(requireContext(), it)
                }
            }

            view == mIvAvatar -> {
                (viewModel.currentUser())?.let {
                    // headUrl is appended directly to a fixed host prefix, so it is expected to be
                    // a path beginning where that prefix ends.
                    val url = "https://media.example" + it.headUrl
                    ImagePreviewActivity.start(requireContext(), url, it.nickName)
                }
            }

            view == sbPersonalData -> {

                val intent = Intent(requireContext(), UserDataActivity::class.java)
                startActivity(intent)
            }
            view == sbRealname -> {
                val intent = Intent(requireContext(), UserRealNameActivity::class.java)
                startActivity(intent)
            }
            view==sbAboutUs->{
                val intent=Intent(requireContext(), AboutActivity::class.java)
                startActivity(intent)
            }
            view==sbContactCustomer->{
                val intent=Intent(requireContext(), CallServiceActivity::class.java)
                // Opens customer service preset to the 账号 category, with false passed under
                // EXTRA_SERVICE_TYPE_FIX.
                intent.putExtra(CallServiceActivity.EXTRA_SERVICE_TYPE,"账号")
                intent.putExtra(CallServiceActivity.EXTRA_SERVICE_TYPE_FIX,false)
                startActivity(intent)
            }
            view==sbSetting->{
                val intent=Intent(requireContext(), SettingActivity::class.java)
                startActivity(intent)
            }
            view==sbYouth->{
                val intent=Intent(requireContext(), YouthSettingActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-marks index 2 of the bottom tabs on every resume, so the bar matches this page when
        // the user returns to it.
        selectBottomTab(2)
        val user = viewModel.currentUser()
        // Header fields are filled from the cached user straight away. With no user, they keep
        // whatever they showed before.
        if (user != null) {
            mIvAvatar
                .apply {
                    user?.let {
                        val avatarUrl = it.headUrl
                        loadAvatar(avatarUrl)
                    }
                }

            mTvNickname
                .apply {
                    user?.let {
                        this.text = it.nickName
                    }
                }

            mTvId
                .apply {
                    user?.let {
                        // For an id of 42 the label reads 账号:42.
                        this.text = "账号:${it.id}"
                    }
                }
            user?.let { u ->
                if (u.needAuth()) {
                    sbRealname.setRightText("未认证")
                } else {
                    sbRealname.setRightText("已认证")
                }
            }
        }
        // Runs on every resume, even when no user is cached, so each return to this tab asks for
        // fresh user data.
        viewModel.refreshUser()
    }
}
