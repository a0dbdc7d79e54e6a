/*
 * Base activity that gives subclasses image picking, startup data loading and navigation helpers.
 * clickAlbum and clickCamera open PictureSelector with shared permission, description, filter and
 * result listeners, and results are routed by count to two hooks that subclasses override.
 * fetchAllData first loads and validates the current user, then loads friends and groups in
 * parallel, and each list is fed into the shared appViewModel. The jump methods start the next
 * screen and then finish this one.
 */
package cn.evbetec.app.core

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.media.SoundPool
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.R
import cn.evbetec.app.data.model.ContactFriendGroup
import cn.evbetec.app.data.model.ContactGroup
import cn.evbetec.app.data.model.User
import cn.evbetec.app.http.api.IMUser_GetFriend
import cn.evbetec.app.http.api.IMUser_GetGroup
import cn.evbetec.app.http.api.PlayerUser_GetUserInfo
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fe
import cn.evbetec.app.other.MediaConverter
import cn.evbetec.app.other.CropEngine
import cn.evbetec.app.other.GlideImageEngine
import cn.evbetec.app.ui.activity.auth.AuthAccountActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import cn.evbetec.app.ui.activity.home.EvbetecActivity
import cn.evbetec.app.ui.activity.home.EvbetecNativeActivity
import cn.evbetec.app.ui.activity.xhome.conversation.ConversationFragment
import cn.evbetec.app.ui.activity.image.CustomCameraActivity

import com.hjq.base.funs.Toasts
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.permissions.XXPermissions
import com.hjq.widget.util.ActivityManager
import com.luck.picture.lib.config.MediaType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnEditorMediaListener
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener
import com.luck.picture.lib.interfaces.OnPermissionsApplyListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.interfaces.OnSelectFilterListener
import com.luck.picture.lib.language.Language
import com.luck.picture.lib.model.PictureSelector
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.SelectorLogUtils
import com.luck.picture.lib.utils.ToastUtils
import com.luck.picture.lib.widget.MediumBoldTextView

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BasicAppActivity : AppActivity() {
    /**
     * Created lazily on first access through a factory holding four repository singletons.
     * fetchFriendsList and fetchGroupsList push their results into it.
     */
    val appViewModel: AppViewModel by viewModels { AppViewModelFactory(cn.evbetec.app.data.repository.IMUserFriendRepo.getInstance(), cn.evbetec.app.data.repository.IMUserGroupRepo.getInstance(), cn.evbetec.app.data.repository.IMGroupRepo.getInstance(), cn.evbetec.app.data.repository.IMChatConversationRepo.getInstance()) }

    /**
     * Shared tag that links the two halves of permissionDescriptionListener: onDescription tags
     * the banner it adds, and onDismiss finds and removes the view by this tag.
     */
    private val TAG_DESCRIPTION_VIEW = "TAG_DESCRIPTION_VIEW"

    /**
     * Defaults let the user pick between 1 and 25 images; the result arrives in
     * resultCallbackListener.
     */
    fun clickAlbum(maxNum: Int = 25, minNum: Int = 1) {
        // Gallery mode hides the in-grid camera. Every picked file first passes
        // selectFilterListener, and the final list goes to resultCallbackListener, which chooses
        // the single or multiple upload hook.
        PictureSelector.create(this)
            .openGallery(MediaType.IMAGE)
            .isDisplayCamera(false)
            .setLanguage(Language.CHINESE)
            .setImageEngine(GlideImageEngine.instance)
            .setMediaConverterEngine(MediaConverter.getInstance())
            .setMaxSelectNum(maxNum)
            .setMinSelectNum(minNum)
            .setOnEditorMediaListener(editorMediaListener)
            .setOnPermissionDescriptionListener(permissionDescriptionListener)
            .setOnPermissionsApplyListener(permissionsInterceptListener)
            .setOnSelectFilterListener(selectFilterListener)
            .forResult(resultCallbackListener)
    }

    fun clickCamera() {
        // Opens the registered CustomCameraActivity in image-only mode with a crop engine. It
        // sends results to the same resultCallbackListener as the album, so a capture normally
        // reaches handleSingleImageUpload.
        PictureSelector.create(this)
            .openCamera(MediaType.IMAGE)
            .registry(CustomCameraActivity::class.java)
            .setAllOfCameraMode(MediaType.IMAGE)
            .setLanguage(Language.CHINESE)
            .setMediaConverterEngine(MediaConverter.getInstance())
            .setOnPermissionDescriptionListener(permissionDescriptionListener)
            .setOnPermissionsApplyListener(permissionsInterceptListener)
            .setCropEngine(CropEngine())
            .forResult(resultCallbackListener)
    }

    /**
     * 上传单个图片，由子类实现
     */
    open fun handleSingleImageUpload(result: List<LocalMedia>) {

    }


    /**
     * 上传多个图片，由子类实现
     */
    open fun handleMultipleImagesUpload(result: List<LocalMedia>) {

    }


    /**
     * Central dispatch for both album and camera results, chosen by list size: 0 shows a toast, 1
     * calls handleSingleImageUpload, and 3 calls handleMultipleImagesUpload. Cancelling only logs,
     * so neither hook runs.
     */
    private val resultCallbackListener = object : OnResultCallbackListener<LocalMedia> {
            override fun onCancel() {
                SelectorLogUtils.info("onCancel")
            }

            override fun onResult(result: List<LocalMedia>) {
                when {
                    result.isEmpty() -> Toasts.show("未选择图片")
                    result.size == 1 -> handleSingleImageUpload(result)
                    else -> handleMultipleImagesUpload(result)
                }
            }
    }

    private val editorMediaListener = object : OnEditorMediaListener {
        override fun onEditorMedia(fragment: Fragment, media: LocalMedia, requestCode: Int) {
        }
    }

    /**
     * Replaces the picker's own permission flow with XXPermissions, so the picker only learns the
     * outcome.
     */
    private val permissionsInterceptListener = object : OnPermissionsApplyListener {
        override fun requestPermission(
            fragment: Fragment,
            permissionArray: Array<String>,
            call: OnRequestPermissionListener
        ) {
            // 自己申请权限，结果回传给选择器
            XXPermissions.with(fragment)
                .permission(*permissionArray)
                .request { _, all -> call.onCall(permissionArray, all) }
        }

        // Lets the picker skip the request and description banner when every permission in the
        // array is already granted.
        override fun hasPermissions(fragment: Fragment, permissionArray: Array<String>): Boolean {
            return XXPermissions.isGranted(fragment.requireContext(), *permissionArray)
        }
    }

    /**
     * Shows an explanatory banner at the top of the picker fragment while a permission request is
     * pending, and removes it on dismissal.
     */
    private val permissionDescriptionListener = object :  OnPermissionDescriptionListener{
        override fun onDescription(fragment: Fragment, permissionArray: Array<String>) {
            // The cast assumes the fragment's root view is a ViewGroup. The banner uses
            // ConstraintLayout params, so it is meant to sit inside a ConstraintLayout root.
            val content = fragment.requireView() as ViewGroup

            val margin = DensityUtil.dip2px(content.context, 10f)
            val padding = DensityUtil.dip2px(content.context, 15f)
            val descriptionTextView: MediumBoldTextView =
                MediumBoldTextView(content.context)
            descriptionTextView.setTag(TAG_DESCRIPTION_VIEW)
            descriptionTextView.setTextSize(14f)
            descriptionTextView.setTextColor(Color.parseColor("#333333"))
            descriptionTextView.setPadding(margin, padding, margin, padding)

            val title: String
            val description: String
            // Only the first requested permission picks the text. Any permission other than CAMERA
            // or RECORD_AUDIO, including an unrelated one, falls into the storage branch.
            val permission = permissionArray[0]
            if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                title = "相机权限使用说明"
                description =
                    "相机权限使用说明" + "\n" + "用户app用于拍照/录视频"
            } else if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                title = "录音权限使用说明"
                description =
                    "录音权限使用说明" + "\n" + "用户app用于采集声音"
            } else {
                title = "存储权限使用说明"
                description =
                    "存储权限使用说明" + "\n" + "用户app写入/下载/保存/读取/修改/删除图片、视频、文件等信息"
            }
            // Each description starts with its title, so spans over 0 until title.length style
            // exactly the first line. For the camera case that is the first 8 characters, before
            // the newline.
            val length = title.length
            val spannableString = SpannableStringBuilder(description)
            val titleSizePx = DensityUtil.dip2px(content.context, 16f)
            // INCLUSIVE_EXCLUSIVE means text inserted at position 0 would take the title style,
            // but text inserted at the end of the title would not.
            spannableString.setSpan(
                AbsoluteSizeSpan(titleSizePx),
                0,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(-0xcccccd),
                0,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            descriptionTextView.setText(spannableString)
            descriptionTextView.setBackground(ContextCompat.getDrawable(content.context, R.drawable.ps_demo_permission_desc_bg))
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // Pins the banner to the parent's top edge. Horizontal margins equal the 10dp used for
            // side padding.
            lp.topToTop = ConstraintSet.PARENT_ID
            lp.leftMargin = margin
            lp.rightMargin = margin
            content.addView(descriptionTextView, lp)
        }

        override fun onDismiss(fragment: Fragment) {
            val content = fragment.requireView() as ViewGroup
            // Relies on the tag set in onDescription. Only the first matching view found is
            // removed per call.
            content.removeView(content.findViewWithTag(TAG_DESCRIPTION_VIEW))
        }

    }

    /**
     * Returning true rejects the item from selection, and false accepts it.
     */
    private val selectFilterListener = object : OnSelectFilterListener {
        override fun onSelectFilter(
            context: Context,
            media: LocalMedia
        ): Boolean {
            // The limit is 10 * 1024 * 1024 = 10485760 bytes. A 12 MB file (12582912 bytes) is
            // rejected with a toast, while a file of exactly 10485760 bytes passes.
            if (media.size > 10 * 1024 * 1024) {
                ToastUtils.showMsg(context, "文件大于10M")
                return true
            }
            soundPool.play(soundID, 0.1f, 0.5f, 0, 1, 1f)
            return false
        }
    }
    private var soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
    private var soundID = 0

    /**
     * Both callbacks are invoked on the main thread. Only one of them runs per call.
     */
    fun fetchAllData(
        completion: () -> Unit,
        error: () -> Unit
    ) {
        // 先获取用户信息，有效后再并行获取好友和群列表
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The user request must finish before the list requests start, because an invalid
                // user aborts the rest.
                val userJob = async {
                    fetchUserInfo()
                }
                val user = userJob.await()
                if (user == null) {
                    // Thrown inside the try, so the catch below handles it and error() is called
                    // rather than completion().
                    throw CancellationException("User info is invalid, cancel other jobs.")
                }
                // Started together, so the friend and group requests run concurrently. Both are
                // awaited before completion, so completion() means both view-model updates have
                // run.
                val friendsJob = async {
                    fetchFriendsList()
                }
                val groupsJob = async {
                    fetchGroupsList()
                }

                // fetchFriendsList and fetchGroupsList turn network failures into empty lists
                // instead of throwing. A list failure therefore still ends in completion(), and
                // only the user check or an unexpected exception reaches error().
                friendsJob.await()
                groupsJob.await()

                withContext(Dispatchers.Main) {
                    completion()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                fe("Error in Coroutine error: ${e.message}")
                withContext(Dispatchers.Main) {
                    error()
                }
            }
        }
    }

    /**
     * Bridges EasyHttp's callback API into a suspend function: the listener completes the deferred
     * and the coroutine suspends on await until then.
     */
    suspend fun fetchUserInfo(): User? = withContext(Dispatchers.IO) {
        val deferred = CompletableDeferred<User?>()
        EasyHttp.post(this@BasicAppActivity)
            .api(PlayerUser_GetUserInfo())
            .request(object : OnHttpListener<HttpData<User>> {
                override fun onSucceed(result: HttpData<User>?) {
                    deferred.complete(result?.data)
                }

                override fun onFail(e: Exception?) {
                    // A failed request is treated like an invalid user, so a network error also
                    // clears AppUserManager through removeAll below.
                    deferred.complete(null)
                }
            })
        val user = deferred.await()
        // A user counts as valid only with id > 0 and a non-empty userName. Only then is it passed
        // to AppUserManager.user. Otherwise AppUserManager.removeAll() runs and null is returned.
        if (user != null && user.id > 0 && user.userName.isNotEmpty()) {
            AppUserManager.user = user
            user
        } else {
            AppUserManager.removeAll()
            null
        }
    }


    /**
     * Follows the same callback-to-deferred pattern as fetchUserInfo. A null body and a failure
     * both become an empty list, so callers never see null.
     */
    suspend fun fetchFriendsList(): List<ContactFriendGroup> = withContext(Dispatchers.IO) {
        val deferred = CompletableDeferred<List<ContactFriendGroup>>()
        EasyHttp.post(this@BasicAppActivity)
            .api(IMUser_GetFriend())  // 好友列表API调用
            .request(object : OnHttpListener<HttpData<List<ContactFriendGroup>>> {
                override fun onSucceed(result: HttpData<List<ContactFriendGroup>>?) {
                    deferred.complete(result?.data ?: emptyList())
                }

                override fun onFail(e: Exception?) {
                    deferred.complete(emptyList())
                }
            })
        val list = deferred.await()
        // An empty result leaves the view model's friend data as it was rather than clearing it.
        if (list.isNotEmpty()) {
            appViewModel.processFriendGroups(list)
        }
        list
    }

    /**
     * Mirrors fetchFriendsList for group chats, with the same empty-list fallback on a null body
     * or a failure.
     */
    suspend fun fetchGroupsList(): List<ContactGroup> = withContext(Dispatchers.IO) {
        val deferred = CompletableDeferred<List<ContactGroup>>()
        EasyHttp.post(this@BasicAppActivity)
        .api(IMUser_GetGroup())  // 群列表API调用
            .request(object : OnHttpListener<HttpData<List<ContactGroup>>> {
                    override fun onSucceed(result: HttpData<List<ContactGroup>>?) {
                        deferred.complete(result?.data ?: emptyList())
                    }

                    override fun onFail(e: Exception?) {
                        deferred.complete(emptyList())
                    }
                })
        val list = deferred.await()
        // As with friends, an empty list skips processGroupChats, so earlier group data in the
        // view model is kept.
        if (list.isNotEmpty()) {
            appViewModel.processGroupChats(list)
        }
        list
    }

    /**
     * 跳转主页
     */
    fun jumpToHome(page: Int = 0) {
        when (page) {
            // Page 0 opens home on ConversationFragment. Every other value goes through
            // HomeActivity.start. Both branches finish this activity.
            0 -> {
                HomeActivity.start(this, ConversationFragment::class.java)
                finish()
            }
            else -> {
                HomeActivity.start(this)
                finish()
            }
        }

    }

    /**
     * 跳转登录
     */
    fun jumpToLogin() {
        // The login screen is started before the others are finished, and this activity is
        // finished explicitly as the last step.
        startActivity(AuthAccountActivity::class.java)
        ActivityManager.getInstance().finishAllActivities(AuthAccountActivity::class.java)
        finish()
    }

    /**
     * 跳转Xuelm页面，并关闭当前页面
     */
    fun jumpToEvbetec() {
        // App.versionConfig.isNative decides between EvbetecNativeActivity and EvbetecActivity. This activity is closed
        // either way.
        if (App.versionConfig.isNative) EvbetecNativeActivity.start(this) else EvbetecActivity.start(this)
        // Called after the start call in either branch, so the new screen is launched before this
        // one closes.
        finish()
    }

}
