package cn.evbetec.app.ui.activity.user

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.BizLogger.logDebug
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.event.UserUpdateHeadUrlEvent
import cn.evbetec.app.event.UserUpdateInfoEvent
import cn.evbetec.app.event.UserUpdateType
import cn.evbetec.app.http.ImageUploader
import cn.evbetec.app.http.api.IMUser_ChangeHeadUrl
import cn.evbetec.app.http.api.IMUser_ChangeNickName
import cn.evbetec.app.http.glide.GlideApp
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.ui.activity.auth.PhoneResetActivity
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.gson.Gson
import com.hjq.base.BaseDialog
import com.hjq.base.funs.Toasts
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.dialog.InputDialog
import com.hjq.widget.layout.SettingBar
import com.luck.picture.lib.entity.LocalMedia

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserDataActivity : BasicActivity(), View.OnClickListener {
    private val viewModel: UserProfileViewModel by viewModels { createViewModelFactory() }
    /**
     * Returning true registers this activity with EventBus so onUserUpdateInfoEvent receives
     * events.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    private companion object {
        @JvmStatic
        fun createViewModelFactory(): ViewModelProvider.Factory {
            return UserViewModelFactory(0);
        }

    }

    /**
     * Nullable. Every use goes through a safe call, so a layout without this view simply skips it.
     */
    private val avatarLayout: ViewGroup? by lazy { findViewById(R.id.fl_person_data_avatar) }
    private val avatarView: ImageView by lazy { findViewById(R.id.iv_person_data_avatar) }
    private val sbIdView: SettingBar by lazy { findViewById(R.id.sb_person_data_id) }
    private val sbNameView: SettingBar by lazy { findViewById(R.id.sb_person_data_name) }
    private val sbPhoneView: SettingBar by lazy { findViewById(R.id.sb_person_data_phone) }
    private val sbRealname: SettingBar by lazy { findViewById(R.id.sb_verification_realname) }
    /**
     * Nullable like avatarLayout, with the click listener attached only when the view exists.
     */
    private val sbRemoveAccount: SettingBar? by lazy { findViewById(R.id.sb_setting_remove_account) }

    override fun getLayoutId(): Int = R.layout.personal_data_activity

    @SuppressLint("CheckResult")
    override fun handleSingleImageUpload(result: List<LocalMedia?>) {
        // Only the first selected item is uploaded. An empty list or a null first entry does
        // nothing and shows no dialog.
        val media = result.firstOrNull()
        if (media != null) {
            showDialog()
            ImageUploader.uploadLocalMedia(
                media,                 // 本地媒体对象
                AppConfig.hostUrl + IMUser_ChangeHeadUrl().api, // 服务端接口
                onSuccess = { responseBody ->
                    // 上传成功回调
                    fd("responseBody: " + responseBody)
                    val response =
                        Gson().fromJson(responseBody, HttpData::class.java)
                    if (response.status) {

                        // Data that is not a String becomes null here. The value is treated as a
                        // path relative to the host URL, which is prefixed to it when loading.
                        val headUrl: String? = response.getData() as? String
                        logDebug("图片上传成功: ", headUrl)
                        viewModel.updateHeadUrl(headUrl)
                        // The avatar load is posted to the main thread because it writes into
                        // avatarView.
                        runOnUiThread {
                            GlideApp.with(this)
                                .load(AppConfig.hostUrl + headUrl)
                                .placeholder(R.drawable.ic_avatar_placeholder)
                                .error(R.drawable.ic_avatar_placeholder)
                                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                                .into(avatarView)
                        }
                        // Posted after the view model holds the new head URL, so other screens can
                        // react to the change.
                        EventBus.getDefault().post(UserUpdateHeadUrlEvent())
                    } else {
                        Toasts.show("更新头像失败，请稍后再试")

                    }

                    hideDialog()
                },
                onError = { error ->
                    // 上传失败回调
                    fe("图片上传失败: " + error)
                    Toasts.show("图片发送失败，请稍后再试")
                    hideDialog()
                },
            )
        }
    }

    override fun initData() {
        // Null and empty values both show the bind prompt.
        viewModel.mobile.observe(this, Observer<String?> { phone ->
            if (phone == null || phone.length == 0) {
                sbPhoneView.setRightText("去绑定")

            } else {
                sbPhoneView.setRightText(phone)
            }
        })
        // Anything other than true, including null, is shown as verified.
        viewModel.needAuth.observe(this, Observer<Boolean?> { needAuth ->
            if (needAuth == true) {
                sbRealname.setRightText("未认证")
            } else {
                sbRealname.setRightText("已认证")
            }
        })
    }

    override fun initView() {
        avatarLayout?.setOnClickListener(this)
        avatarView.setOnClickListener(this)
        sbNameView.setOnClickListener(this)
        sbPhoneView.setOnClickListener(this)
        sbRealname.setOnClickListener(this)
        sbRemoveAccount?.setOnClickListener(this)

    }

    /**
     * Clicks are dispatched by view identity. One listener serves every clickable row.
     */
    override fun onClick(view: View) {
        if (view == avatarLayout) {
            clickAlbum()
        } else if (view == avatarView) {
            val user = viewModel.getCurrentUser()
            if (user != null) {
                ImagePreviewActivity.start(
                    this,
                    user.avatarUrl(),
                    user.nickName
                )
            } else {
                // With no current user there is nothing to preview, so tapping the avatar falls
                // back to picking from the album, just like tapping the avatar layout.
                avatarLayout?.let {
                    onClick(it)
                }
            }
        } else if (view == sbNameView) {
            InputDialog.Builder(this).setTitle(getString(R.string.personal_data_name_hint))
                .setContent(sbNameView.getRightText())
                .setListener(object : InputDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                        super.onCancel(dialog)
                    }

                    override fun onConfirm(dialog: BaseDialog?, content: String) {
                        //请求修改nickname
                        EasyHttp.post(this@UserDataActivity)
                            .api(
                                IMUser_ChangeNickName().apply {
                                    nickName = content
                                }
                            )
                            .request(object :
                                HttpCallbackProxy<HttpData<String?>>(this@UserDataActivity) {
                                override fun onHttpFail(throwable: Throwable) {
                                    super.onHttpFail(throwable)
                                    Toasts.show("设置失败")
                                }

                                override fun onHttpSuccess(result: HttpData<String?>) {
                                    if (result.status) {
                                        toast("设置成功")
                                        // The text is only rewritten when it differs from the
                                        // confirmed name.
                                        if (sbNameView.getRightText() != content) {
                                            sbNameView.setRightText(content)
                                        }
                                        // Updates the cached user as well as the label, so the
                                        // next onResume shows the new name rather than the old
                                        // one.
                                        viewModel.getCurrentUser()?.nickName = content
                                    } else {
                                        toast(result.message)
                                    }
                                }

                            })
                    }
                }).show()
        } else if (view == sbPhoneView) {
            PhoneResetActivity.start(this, null)
        } else if (view == sbRealname) {
            startActivity(Intent(this, UserRealNameActivity::class.java))
        } else if (view == sbRemoveAccount) {
            startActivity(Intent(this, RemoveAccountActivity::class.java))
        }
    }

    /**
     * Every field is reloaded from the current user on each resume. This picks up changes made in
     * the phone reset or real-name screens after returning.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getCurrentUser()?.let { user ->
            GlideApp.with(this)
                .load(user.avatarUrl())
                .placeholder(R.drawable.ic_avatar_placeholder)
                .error(R.drawable.ic_avatar_placeholder)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(avatarView)
            sbIdView.setRightText(user.id.toString())
            sbNameView.setRightText(user.nickName)
            // An empty mobile shows the bind prompt instead of a number. The mobile observer in
            // initData follows the same rule.
            if (user.mobile.length == 0) {
                sbPhoneView.setRightText("去绑定")

            } else {
                sbPhoneView.setRightText(user.mobile)
            }

            if (user.needAuth()) {
                sbRealname.setRightText("未认证")
            } else {
                sbRealname.setRightText("已认证")
            }
        }
    }

    /**
     * MAIN delivery lets the handler set view text directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateInfoEvent(event: UserUpdateInfoEvent) {
        if (event.type == UserUpdateType.MOBILE) {
            // Reacts only to MOBILE events whose non-null String data differs from the text
            // already shown.
            if (sbPhoneView.getRightText() != event.data && event.data != null) {
                if (event.data is String) {

                    sbPhoneView.setRightText(event.data as? CharSequence?)
                }
            }

        }
    }

}
