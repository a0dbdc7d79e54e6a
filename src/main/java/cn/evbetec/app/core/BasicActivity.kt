/*
 * Shared base activity that loads the signed-in user's profile, friend groups and group chats over
 * HTTP, picks a home or login screen from app flags, and drives an image picker and camera with a
 * permission note overlay. fetchAllData and fetchAllDataSequentially first await fetchUserInfo,
 * which stores a valid user in AppUserManager or clears it. Only then do they request the friend
 * and group lists, whose non-empty results go to appViewModel, and they run completion or error on
 * the main thread. Each fetch wraps a callback-style EasyHttp call in a CompletableDeferred so it
 * can be awaited. clickAlbum and clickCamera share one result listener that hands picks to
 * overridable upload hooks.
 */
package cn.evbetec.app.core

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.SoundPool
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.DatabaseProcesser
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.model.ContactFriendGroup
import cn.evbetec.app.data.model.ContactGroup
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.data.repository.IMUserGroupRepo
import cn.evbetec.app.http.api.IMUser_GetFriend
import cn.evbetec.app.http.api.IMUser_GetGroup
import cn.evbetec.app.http.api.PlayerUser_GetUserInfo
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.other.GlideImageEngine
import cn.evbetec.app.other.CropEngine
import cn.evbetec.app.other.MediaConverter
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.image.CustomCameraActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import cn.evbetec.app.ui.activity.evbetec.EvbetecTabActivity
import cn.evbetec.app.ui.activity.evbetec.chath5.EvbetecH5ChatActivity
import cn.evbetec.app.ui.activity.evbetec.chatnative.EvbetecNativeChatActivity
import cn.evbetec.app.ui.activity.evbetec.homehost.HomeHostActivity

import androidx.core.content.ContextCompat
import cn.evbetec.app.R

import com.hjq.base.funs.Toasts
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.util.ActivityManager
import com.luck.picture.lib.config.MediaType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.interfaces.OnSelectFilterListener
import com.luck.picture.lib.language.Language
import com.luck.picture.lib.model.PictureSelector
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.SelectorLogUtils
import com.luck.picture.lib.utils.ToastUtils
import com.luck.picture.lib.widget.MediumBoldTextView

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.concurrent.CancellationException

// 基础 Activity 类，提供常用功能
abstract class BasicActivity : AppActivity() {

    /**
     * Created lazily, on first access, by a factory built from the four repository singletons, and
     * scoped to this activity; fetchFriendsList and fetchGroupsList hand their non-empty results
     * to it for storage.
     */
    val appViewModel: AppViewModel by viewModels {
        AppViewModelFactory(
            IMUserFriendRepo.getInstance(),
            IMUserGroupRepo.getInstance(),
            IMGroupRepo.getInstance(),
            IMChatConversationRepo.getInstance()
        )
    }

    /**
     * 快速拉取用户数据
     * @param completion 数据完成回调
     * @param error 错误回调
     */
    fun fetchAllData(completion: () -> Unit, error: () -> Unit) {
        // The scope is built fresh for each call on the IO dispatcher, so the network awaits stay
        // off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The user request must finish before the list requests start, because an invalid
                // user stops the whole load.
                val userInfoDeferred = async {
                    fetchUserInfo()
                }


                // 使用await()并处理空结果的情况
                val userResult = userInfoDeferred.await()
                val userId = userResult?.id
                val name = userResult?.nickName
                fd("获取用户信息: $userId - $name")

                // 如果用户信息获取失败，则取消其他任务
                if (userResult == null) {
                    fd("获取用户信息失败，取消其他任务")
                    // This is the java.util.concurrent exception, which is an Exception subclass,
                    // so the catch below takes it and the caller gets error() instead of
                    // completion().
                    throw CancellationException("User info is invalid, cancel other jobs.")
                }

                // 创建异步任务
                val friendsListDeferred = async {
                    fetchFriendsList()
                }

                val groupsListDeferred = async {
                    fetchGroupsList()
                }

                // 使用await确保异常会被捕获
                friendsListDeferred.await()
                groupsListDeferred.await()

                // 在主线程上执行UI更新
                withContext(Dispatchers.Main) {
                    completion()
                }

            } catch (e: Exception) {
                // Every failure path switches to the main thread before calling error(), so
                // callers may touch views in both callbacks.
                e.printStackTrace()
                fe("Error in Coroutine error: ${e.message}")
                withContext(Dispatchers.Main) {
                    error()
                }

            }
        }
    }

    /**
     * 顺序执行网络请求
     */
    fun fetchAllDataSequentially(completion: () -> Unit, error: () -> Unit) {
        // 使用App全局作用域
        App.appScope.launch(Dispatchers.IO) {
            // Same checks and callbacks as fetchAllData, but it runs in App.appScope rather than a
            // scope built per call.
            try {
                // 1. 获取用户信息
                val userInfoDeferred = async {
                    fetchUserInfo()
                }

                // 2. 等待并验证用户信息
                val userResult = userInfoDeferred.await()
                val userId = userResult?.id
                val name = userResult?.nickName
                fd("顺序执行 - 获取用户信息: $userId - $name")

                if (userResult == null) {
                    fd("顺序执行 - 获取用户信息失败，取消其他任务")
                    throw CancellationException("User info is invalid, cancel sequential jobs.")
                }

                // 3. 依次执行好友列表请求
                fetchFriendsList()
                fd("顺序执行 - 好友列表获取成功")
                
                // 4. 依次执行群聊列表请求
                fetchGroupsList()
                fd("顺序执行 - 群聊列表获取成功")

                // 5. 切回主线程完成回调
                withContext(Dispatchers.Main) {
                    completion()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                fe("顺序执行 - Coroutine异常: ${e.message}")
                withContext(Dispatchers.Main) {
                    error()
                }
            }
        }
    }

    /**
     * 获取所有好友列表
     */
    suspend fun fetchFriendsList(): List<ContactFriendGroup>? {
        // Never returns null despite the nullable type: a failed request or a null payload both
        // produce an empty list.
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<List<ContactFriendGroup>>()
            EasyHttp.post(this@BasicActivity)
                .api(IMUser_GetFriend())
                .tag("NO_LOG")
                .request(object : HttpCallbackProxy<HttpData<List<ContactFriendGroup>>>(this@BasicActivity) {
                    override fun onHttpSuccess(result: HttpData<List<ContactFriendGroup>>) {
                        // A successful response whose data is null is treated like an empty list.
                        deferred.complete(result.getData() ?: emptyList())
                    }

                    override fun onHttpFail(throwable: Throwable) {
                        deferred.complete(emptyList())
                    }
                })
            
            val friendGroups = deferred.await()
            // Empty results skip the ViewModel, so whatever it stored from an earlier load is left
            // alone.
            if (friendGroups.isNotEmpty()) {
                // 让 ViewModel 处理数据存储
                appViewModel.processFriendGroups(friendGroups)
            }
            
            friendGroups
        }
    }

    /**
     * 获取所有群聊列表
     */
    suspend fun fetchGroupsList(): List<ContactGroup>? {
        // Mirrors fetchFriendsList: failures and null data become an empty list, and only a
        // non-empty list reaches appViewModel.processGroupChats.
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<List<ContactGroup>>()
            EasyHttp.post(this@BasicActivity)
                .api(IMUser_GetGroup())
                .request(object : HttpCallbackProxy<HttpData<List<ContactGroup>>>(this@BasicActivity) {
                    override fun onHttpSuccess(result: HttpData<List<ContactGroup>>) {
                        deferred.complete(result.getData() ?: emptyList())
                    }

                    override fun onHttpFail(throwable: Throwable) {
                        deferred.complete(emptyList())
                    }
                })

            val groups = deferred.await()
            if (groups.isNotEmpty()) {
                // 让 ViewModel 处理数据存储
                appViewModel.processGroupChats(groups)
            }

            groups
        }
    }

    /**
     * 获取当前在线用户信息
     */
    suspend fun fetchUserInfo(): User? {
        return withContext(Dispatchers.IO) {
            // Completed exactly once by whichever callback fires, which turns the callback API
            // into a suspending result.
            val deferred = CompletableDeferred<User?>()
            EasyHttp.post(this@BasicActivity)
                .api(PlayerUser_GetUserInfo())
                .request(object : HttpCallbackProxy<HttpData<User>>(this@BasicActivity) {
                    override fun onHttpSuccess(result: HttpData<User>) {
                        deferred.complete(result.getData())
                    }

                    override fun onHttpFail(throwable: Throwable) {
                        deferred.complete(null)
                    }
                })

            val user = deferred.await()
            // A user counts as valid only with a positive id and a non-empty userName; for
            // example, a response with id 0 is rejected even though the request succeeded.
            if (user != null && user.id > 0 && user.userName.isNotEmpty()) {
                // 获得 user 判定为请求成功
                AppUserManager.user = user
                return@withContext user
            }
            
            // 如果user为空或不完整，则清除所有现有用户信息
            AppUserManager.removeAll()
            null
        }
    }

    /**
     * 获取当前用户对象
     */
    fun getCurrentUser(): User? {
        // Reflects the last successful fetchUserInfo, or whatever AppUserManager holds otherwise.
        return AppUserManager.user
    }

    /**
     * 打开当前用户的数据库
     * @param userId 用户ID，如果为null则使用当前登录的用户ID
     */
    fun openUserDatabase(userId: Int?) {
        // An explicit id takes precedence; null falls back to the stored user's id.
        val targetUserId = userId ?: getCurrentUser()?.id
        
        // With neither an argument nor a stored user, the method returns without opening anything.
        if (targetUserId == null) {
            fe("打开数据库失败：用户ID为空，且当前用户为空")
            return
        }
        
        DatabaseProcesser.simulateDatabaseOpen(targetUserId)
    }

    /**
     * Builds the intent without starting it. Non-Evbetec builds go to HomeActivity; otherwise the
     * H5 check on App.versionConfig wins over the native check on AppConfigVersion, and
     * HomeHostActivity is the fallback.
     */
    fun getHomeIntent(): Intent {
        val intent = if (App.isEvbetec) {
            if (App.versionConfig.isH5Chat()) {
                Intent(this, EvbetecH5ChatActivity::class.java)
            } else if (AppConfigVersion.INSTANCE.isNativeChat) {
                Intent(this, EvbetecNativeChatActivity::class.java)
            } else {
                Intent(this, HomeHostActivity::class.java)
            }
        } else {
            Intent(this, HomeActivity::class.java)
        }
        return intent
    }


    // 跳转到首页
    fun jumpToHome() {
        // With the block flag set, Evbetec builds delegate to jumpToEvbetec and the rest open
        // HomeActivity and finish. Without it, the single-host flag chooses between
        // HomeHostActivity and the H5 chat, and this activity is not finished.
        if (AppConfig.isBlockReview) {
            if(App.isEvbetec) {
                fd("跳转到自适应页面")
                jumpToEvbetec()
            } else {
                fd("跳转到固定主页")
                HomeActivity.start(this)
                finish()
            }
        } else {
            if(AppConfig.isSingleHost) {
                HomeHostActivity.start(this)
            } else {
                EvbetecH5ChatActivity.start(this)
            }
        }
    }

    // 跳转到登录页
    fun jumpToLogin() {
        // The login screen is started first so that it survives the following call, which finishes
        // the other activities the ActivityManager tracks while keeping the AuthPhoneActivity
        // class.
        startActivity(AuthPhoneActivity::class.java)
        ActivityManager.getInstance().finishAllActivities(AuthPhoneActivity::class.java)
        finish()
    }

    fun jumpToEvbetec() {
        if(App.isEvbetec) {
            // An empty tab list always leads to the single host page, even when the chat flags are
            // set.
            if(App.versionConfig.appTabs.isEmpty()) {
                fd("配置底部 tab 栏空列表，跳单主页")
                // 跳转到单主页
                HomeHostActivity.start(this)
            } else {
                // With tabs configured, the single-host flag wins, then H5 chat, then native chat,
                // and the tab activity is the fallback.
                if(AppConfig.isSingleHost) {
                    HomeHostActivity.start(this)
                } else {
                    if(AppConfigVersion.INSTANCE.isH5Chat) {
                        EvbetecH5ChatActivity.start(this)
                    } else if(AppConfigVersion.INSTANCE.isNativeChat) {
                        EvbetecNativeChatActivity.start(this)
                    } else {
                        EvbetecTabActivity.start(this)
                    }
                }
            }
            // This activity is finished only when isEvbetec is true. Otherwise the method does
            // nothing.
            finish()
        }
    }

    /**
     * Links the note view added in onDescription to its removal in onDismiss.
     */
    private val TAG_DESCRIPTION_VIEW = "TAG_DESCRIPTION_VIEW"

    /**
     * Shared by clickAlbum and clickCamera: an empty result shows a toast, exactly one item goes
     * to handleSingleImageUpload and two or more go to handleMultipleImagesUpload.
     */
    private val resultCallbackListener: OnResultCallbackListener<LocalMedia> =
        object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia>) {
                if (result.isEmpty()) {
                    Toasts.show("未选择图片")
                    return
                }

                if (result.size == 1) {
                    // 处理单张图片
                    handleSingleImageUpload(result)
                } else {
                    // 处理多张图片
                    handleMultipleImagesUpload(result)
                }
            }

            override fun onCancel() {
                SelectorLogUtils.info("onCancel")
            }
        }
    
    // 单张图片上传
    open fun handleSingleImageUpload(result: List<LocalMedia>) {
    }

    // 多张图片上传
    open fun handleMultipleImagesUpload(result: List<LocalMedia>) {
    }

    /**
     * Opens the image-only gallery with the in-grid camera hidden, allowing 1 to 25 picks by
     * default; the size filter, permission listeners and result callback are shared with
     * clickCamera.
     */
    fun clickAlbum(maxSelectNum : Int = 25, minSelectNum : Int = 1) {
        PictureSelector.create(this)
            .openGallery(MediaType.IMAGE)
            .isDisplayCamera(false)
            .setLanguage(Language.CHINESE)
            .setImageEngine(GlideImageEngine.instance)
            .setMediaConverterEngine(MediaConverter.getInstance())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .setOnEditorMediaListener(editorMediaListener)
            .setOnPermissionDescriptionListener(permissionDescriptionListener)
            .setOnPermissionsApplyListener(permissionsInterceptListener)
            .setOnSelectFilterListener(selectFilterListener)
            .forResult(resultCallbackListener)
    }

    /**
     * Captures a single photo through the registered CustomCameraActivity, applies CropEngine, and
     * feeds the same result listener as the album.
     */
    fun clickCamera() {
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

    private val editorMediaListener = EditorMediaListener()

    private val permissionsInterceptListener: PermissionInterceptListener =
        PermissionInterceptListener()
    /**
     * Overlays a note above the picker's permission request and removes it when the request ends.
     */
    private val permissionDescriptionListener: OnPermissionDescriptionListener =
        object : OnPermissionDescriptionListener {
            override fun onDescription(fragment: Fragment, permissionArray: Array<String>) {
                // The fragment's root must be a ViewGroup, or this cast throws before any view is
                // added.
                val fragmentView = fragment.requireView() as ViewGroup
                val dp_10 = DensityUtil.dip2px(fragmentView.context, 10f)
                val dp_15 = DensityUtil.dip2px(fragmentView.context, 15f)
                val descriptionTextView = MediumBoldTextView(fragmentView.context)
                descriptionTextView.tag = TAG_DESCRIPTION_VIEW
                descriptionTextView.textSize = 14f
                descriptionTextView.setTextColor(Color.parseColor("#333333"))
                descriptionTextView.setPadding(dp_10, dp_15, dp_10, dp_15)

                var title: String? = null
                var desStr: String? = null
                // Only the first requested permission picks the text: camera and audio get their
                // own notes, and anything else is described as storage.
                if (TextUtils.equals(permissionArray[0], Manifest.permission.CAMERA)) {
                    title = "相机权限使用说明"
                    desStr = title + "\n" + "用户app用于拍照/录视频"
                } else if (TextUtils.equals(permissionArray[0], Manifest.permission.RECORD_AUDIO)) {
                    title = "录音权限使用说明"
                    desStr = title + "\n" + "用户app用于采集声音"
                } else {
                    title = "存储权限使用说明"
                    desStr =
                        title + "\n" + "用户app写入/下载/保存/读取/修改/删除图片、视频、文件等信息"
                }
                val spannable = SpannableStringBuilder(desStr)
                // The title is the text before the newline, so spanning 0 until its length styles
                // just the heading; for the camera note that is the first 8 characters, shown at
                // 16dp.
                val end = title?.length
                val dp_16 = DensityUtil.dip2px(fragmentView.context, 16f)
                spannable.setSpan(
                    AbsoluteSizeSpan(dp_16),
                    0,
                    end!!,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    ForegroundColorSpan(-0xcccccd),
                    0,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                descriptionTextView.text = spannable
                descriptionTextView.background =
                    ContextCompat.getDrawable(fragmentView.context, R.drawable.ps_permission_desc_bg)
                val params = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.topToTop = ConstraintSet.PARENT_ID
                params.leftMargin = dp_10
                params.rightMargin = dp_10
                // The view is added on every request, and onDismiss finds it again by its tag.
                fragmentView.addView(descriptionTextView, params)
            }

            override fun onDismiss(fragment: Fragment) {
                val fragmentView = fragment.requireView() as ViewGroup
                val descriptionTextView: View? = fragmentView.findViewWithTag(TAG_DESCRIPTION_VIEW)
                // If nothing with the tag is present, null is passed to removeView.
                fragmentView.removeView(descriptionTextView)
            }
        }

    private var soundID = 0

    /**
     * Allows only one stream to play at a time.
     */
    private var soundPool: SoundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)

    private val selectFilterListener: OnSelectFilterListener =
        object : OnSelectFilterListener {
            override fun onSelectFilter(context: Context, media: LocalMedia): Boolean {
                // 10485760 bytes is 10 × 1024 × 1024. Returning true keeps the item from being
                // selected and shows a toast, while false lets the selection go ahead.
                if (media.size > 10485760L) { // 单位Byte 10M
                    ToastUtils.showMsg(context, "文件大于10M")
                    return true
                }
                soundPool.play(soundID, 0.1f, 0.5f, 0, 1, 1f)
                return false
            }
        }
}
