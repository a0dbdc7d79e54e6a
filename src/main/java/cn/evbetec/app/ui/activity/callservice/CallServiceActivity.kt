/*
 * Collects a feedback form (type, contact phone, description and up to six images) and keeps the
 * values in FeedbackFormViewModel through setType, setPhone and setText. initView applies the
 * intent extras and wires the listeners, while initData observes the phone and text LiveData to
 * refresh the contact row and the word count. On submit, onClick reads the values back from the
 * LiveData and checks them. It then either posts the form directly or first uploads the images
 * concurrently and passes the returned URLs to submitForm. The progress dialog shown before
 * submitting is hidden on each upload failure and on each post result.
 */
package cn.evbetec.app.ui.activity.callservice

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.evbetec.app.R
import cn.evbetec.app.biz.BizLogger
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.http.ImageUploader
import cn.evbetec.app.http.OkHttpHelper
import cn.evbetec.app.http.api.PlayerQuestion_UploadImage
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.base.BaseDialog
import com.hjq.base.funs.Checker
import com.hjq.widget.addImage.AddImagesInfo
import com.hjq.widget.addImage.AddImagesView
import com.hjq.widget.dialog.InputDialog
import com.hjq.widget.layout.SettingBar
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dialog.ListDialog

/**
 * 意见反馈
 */
class CallServiceActivity : BasicActivity() {
    /**
     * Resolved lazily on first access, using a factory that the companion getter builds anew on
     * every access.
     */
    private val viewModel: FeedbackFormViewModel by viewModels { viewModelFactory }

    // 可选的反馈类型
    private val feedbackTypes by lazy {
        // Question texts in enum order. The type dialog shows this list, and findByQuestion maps
        // the picked text back to a FeedbackType.
        FeedbackType.values().map { it.question }
    }

    // 相关图片数量文本
    private val tvRelatedImages by lazy { findViewById<TextView>(R.id.tvRelatedImages) }

    // 设置行
    private val sbCallServiceType by lazy { findViewById<SettingBar>(R.id.sbCallServiceType) }
    private val sbCallServiceContact by lazy { findViewById<SettingBar>(R.id.sbCallServiceContact) }

    // 反馈问题描述输入框
    private val editText by lazy { findViewById<EditText>(R.id.editText) }

    // 输入框字数显示右下角
    private val wordCount by lazy { findViewById<TextView>(R.id.wordCount) }

    // 相关图片选择控件
    private val addImages by lazy { findViewById<AddImagesView>(R.id.addImages) }

    // 提交按钮
    private val submitButton by lazy { findViewById<AppCompatButton>(R.id.submitButton) }

    companion object {
        /**
         * Intent extra keys. They are read in initView, and the title bar's right click reuses
         * EXTRA_SERVICE_TYPE when starting CallServiceListActivity.
         */
        const val EXTRA_SERVICE_TYPE = "ServiceType"
        const val EXTRA_SERVICE_TYPE_FIX = "ServiceTypeFix"
        const val EXTRA_SERVICE_PHONE = "ServicePhone"
        const val EXTRA_SERVICE_INFO = "ServiceInfo"
        private val viewModelFactory: ViewModelProvider.Factory
            get() {
                return FeedbackFormViewModelFactory()
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_call_service
    }

    override fun initView() {
        val extraType = intent.getStringExtra(EXTRA_SERVICE_TYPE)
        val extraTypeFix = intent.getBooleanExtra(EXTRA_SERVICE_TYPE_FIX, true)
        val extraPhone = intent.getStringExtra(EXTRA_SERVICE_PHONE)
        val extraInfo = intent.getStringExtra(EXTRA_SERVICE_INFO)

        // An unknown type string gives null from findByQuestion, so no type is preset and the row stays
        // empty.
        extraType?.let { type ->
            FeedbackType.findByQuestion(type)?.let { feedbackType ->
                viewModel.setType(feedbackType)
                sbCallServiceType.setRightText(feedbackType.question)
            }

        }
        // Only a false value leaves the type open. Absent or true, the type row has no click
        // listener, so the type cannot be changed from this screen.
        if (!extraTypeFix) {
            sbCallServiceType.setOnClickListener(this)
        }
        // The phone is pushed into the view model as well as shown, because submit reads it only
        // from phoneLiveData.
        extraPhone?.let { value ->
            viewModel.setPhone(value)
            sbCallServiceContact.setRightText(value)
        }

        // The watcher is attached later in initView, so setting this text does not reach the view
        // model by itself and needs the explicit setText call.
        extraInfo?.let {
            editText.setText(it)
            viewModel.setText(it)
        }


        sbCallServiceContact.setOnClickListener(this)
        submitButton.setOnClickListener(this)

        addImages.setAddImagesViewListener(object : AddImagesView.AddImagesViewListener {
            override fun onAdd() {
                // The 6 matches the limit shown in the image counter text.
                clickAlbum(6)
            }

            override fun onPreview(curItem: AddImagesInfo?, itemList: List<AddImagesInfo>?) {
                itemList?.let {
                    val images = addImages.addImageDists
                    // The position is the index of the tapped item in itemList, or -1 when curItem
                    // is not in the list.
                    val position = itemList.indexOf(curItem)
                    CallServiceLog.logWithList("images -- ", images)
                    ImagePreviewActivity.start(this@CallServiceActivity, images, position)
                }
            }

        })
        addImages.setOnDeleteListener(object : AddImagesView.OnDeleteClickListener {
            override fun onDeleteClick(imageModel: AddImagesInfo?) {
                // The counter is recomputed from addImages.length() after a delete, so it follows
                // the view's own count.
                tvRelatedImages.text = "相关图片(${addImages.length()}/6)"
            }
        })
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit sends the whole text to the view model, and the text observer in
                // initData turns it into the word count.
                viewModel.setText(s.toString())
            }

        })
        titleBar?.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                super.onLeftClick(titleBar)
                finish()
            }

            override fun onRightClick(titleBar: TitleBar?) {
                super.onRightClick(titleBar)
                // Opens the list screen with the type fixed to "投诉".
                val intent1 = Intent(this@CallServiceActivity, CallServiceListActivity::class.java)
                intent1.putExtra(EXTRA_SERVICE_TYPE, "投诉")
                startActivity(intent1)
            }
        })
    }

    override fun initData() {
        // Also fires after a confirmed entry in the contact dialog, which is how the row shows the
        // new number.
        viewModel.phoneLiveData.observe(this) { phone ->
            BizLogger.logDebug("当前手机号：", phone)
            sbCallServiceContact.setRightText(phone)
        }

        // 监听问题描述的变化
        viewModel.textLiveData.observe(this) { text ->
            updateWordCount(text!!)
        }
    }

    /**
     * 处理多张图片回调
     */
    override fun handleMultipleImagesUpload(result: List<LocalMedia>) {
        fd("XUEXUEXUE Upload images: $result")
        // Media without a compressed path are dropped. If three are picked and one lacks
        // compressPath, two entries of type "2" are added.
        val addImageDists = result.mapNotNull { media ->
            val compressPath = media.compressPath ?: return@mapNotNull null
            fd("compressPath -- $media")
            AddImagesInfo(dist = compressPath, type = "2")
        }
        addImages.addAddImages(ArrayList(addImageDists))

        tvRelatedImages.text = "相关图片(${addImages.length()}/6)"
    }

    /**
     * Single picks go through the same path as multiple picks.
     */
    override fun handleSingleImageUpload(result: List<LocalMedia>) = handleMultipleImagesUpload(result)

    private fun updateWordCount(text: String) {
        val currentLength = text.length
        wordCount.text = "$currentLength/255"
    }

    override fun isInitSoftKeyboard(): Boolean {
        return true
    }

    /**
     * 批量上传图片
     */
    private suspend fun uploadImages(images: List<String?>): List<String> = coroutineScope {
        // awaitAll returns the URLs in input order. A null result throws, which cancels the other
        // uploads and rethrows to the catch in uploadImagesAndSubmitForm.
        images.filterNotNull().map { image ->
            async { uploadSingleImage(image) ?: throw IllegalStateException("上传失败") }  // 并发上传每张图片
        }.awaitAll()
    }

    /**
     * 上传图片并提交表单的方法
     */
    private fun uploadImagesAndSubmitForm(
        phone: String,
        feedbackType: FeedbackType,
        text: String,
        images: List<String?>
    ) {
        lifecycleScope.launch {
            try {
                // Only reached when every image returned a URL; submitForm then launches its own
                // coroutine for the post.
                val imageUrls = uploadImages(images)

                // 表单提交
                submitForm(phone, feedbackType, text, imageUrls)

            } catch (e: Exception) {
                // Upload failures end here, so the dialog is hidden and the message is shown, for
                // example "上传失败".
                CoreLogger.logError("图片上传失败: ", e.message)
                hideDialog()
                toast("图片上传失败: ${e.message}")
            }
        }
    }

    /**
     * 上传单张图片的方法
     */
    suspend fun uploadSingleImage(imagePath: String?): String? {
        // Runs on the IO dispatcher because countDownLatch.await below blocks the thread until a
        // callback arrives.
        return withContext(Dispatchers.IO) {
            try {
                val filename = File(imagePath).name
                val baseUrl = AppConfig.hostUrl + PlayerQuestion_UploadImage().api

                // 同步化上传图片的过程
                var resultUrl: String? = null
                // A count of 1 means the first callback to count down releases the waiting thread.
                val countDownLatch = CountDownLatch(1)
                // 调用上传图片接口
                ImageUploader.uploadImageWithCustomParsing(imagePath, filename, baseUrl,
                    onSuccess = { result ->
                        // 上传成功后返回URL
                        val httpData = Gson().fromJson(result, HttpData::class.java)
                        val isSuccess = httpData.status
                        if (isSuccess) {
                            // When status is false, or data is not a String, resultUrl stays null.
                            val url = httpData.data as? String
                            resultUrl = url
                            fd("图片上传成功: $url")
                        }
                        countDownLatch.countDown()
                    },
                    onError = { exception ->
                        fe("图片上传失败: $exception")
                        countDownLatch.countDown()
                    }
                )
                // Blocks until onSuccess or onError counts down the latch.
                countDownLatch.await()
                // A null result stands for failure, and uploadImages turns it into an exception.
                resultUrl
            } catch (e: Exception) {
                CoreLogger.logError("图片上传异常: ", e.message)
                null
            }
        }
    }

    /**
     * 提交表单的方法
     */
    private fun submitForm(
        phone: String,
        feedbackType: FeedbackType,
        text: String,
        images: List<String>
    ) {
        lifecycleScope.launch {
            // The form keys QuestionType, Mobile and content carry the enum's type code, the phone
            // and the description.
            val map = mapOf<String, String>().toMutableMap()
            map["QuestionType"] = feedbackType.type
            map["Mobile"] = phone
            map["content"] = text

            if (images.isNotEmpty()) {
                // Each URL gets an index-keyed field, so two URLs give ImageList[0][ImageUrl] and
                // ImageList[1][ImageUrl].
                images.forEachIndexed { index, value ->
                    map["ImageList[$index][ImageUrl]"] = value
                }

            }

            // Both callbacks hide the dialog. Success closes the screen, while failure keeps the
            // form filled in for another try.
            OkHttpHelper.doPost("/PlayerQuestion/Add",
                params = map,
                onSuccess = { response ->
                    hideDialog()
                    toast("提交成功")
                    fd("*** 添加成功, response: $response")
                    finish()
                },
                onFailure = { exception ->
                    hideDialog()
                    toast("添加失败，请稍后再试")
                    fe("XUEXUEXUE *** 添加失败, exception: $exception")
                }
            )
        }
    }

    override fun onClick(v: View) {
        v.let {
            // 显示反馈类型选择对话框
            if (v == sbCallServiceType) {

                val selectDialog = ListDialog.Builder(this)
                // The dialog lists the question text of each FeedbackType in enum order, and
                // onSelected maps the chosen text back through findByQuestion.
                selectDialog.setList(feedbackTypes.toMutableList())
                // The listener is cast to OnListener<Any> to fit the builder's field. The items
                // are the String question texts, so data arrives as a String.
                @Suppress("UNCHECKED_CAST")
                selectDialog.listener = object : ListDialog.OnListener<String> {
                    override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                        FeedbackType.findByQuestion(data)?.let { feedbackType ->
                            viewModel.setType(feedbackType)
                            sbCallServiceType.setRightText(feedbackType.question)
                            fd("已选择反馈类型：${feedbackType.question} (${feedbackType.type})")
                        }
                    }

                    override fun onCancel(dialog: BaseDialog?) {
                        fd("取消了反馈类型选择")
                    }
                } as ListDialog.OnListener<Any>
                selectDialog.show()
            }

            // 显示联系方式输入对话框
            if (v == sbCallServiceContact) {
                // The dialog is prefilled with the current phone, or empty when none is set.
                InputDialog.Builder(this)
                    .setTitle("联系方式")
                    .setContent(viewModel.phoneLiveData.value ?: "")
                    .setHint("请输入您的手机号码")
                    .setConfirm(getString(R.string.widget_common_confirm))
                    .setCancel(getString(R.string.widget_common_cancel))
                    .setListener(object : InputDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?, content: String) {
                            // Only a valid number reaches the view model, and through the phone
                            // observer, the contact row. An invalid one only shows a toast.
                            if (Checker.isValidPhoneNumber(content)) {
                                viewModel.setPhone(content)
                            } else {
                                toast("请输入有效的手机号码")
                            }
                        }

                        override fun onCancel(dialog: BaseDialog?) {
                        }
                    })
                    .show()
            }

            if (v == submitButton) {
                // The values are read from the view model, not the views, so the setters elsewhere
                // are what submit sees.
                val phone = viewModel.phoneLiveData.value
                val feedbackType = viewModel.typeLiveData.value
                val text = viewModel.textLiveData.value
                // The checks run in this order: phone, then type, then text. With all three empty,
                // only "请输入联系方式" is shown.
                if (!phone.isNullOrEmpty()) {
                    if (feedbackType == null) {
                        toast("请选择问题类型")
                        return
                    }
                    if (text.isNullOrEmpty()) {
                        toast("请输入问题描述")
                        return
                    }

                    val imageList = addImages.addImageDists
                    fd("images -- $imageList")
                    // The dialog is shown before either branch, and each branch's completion paths
                    // hide it.
                    showDialog()

                    // With images present, the upload must finish first so that their URLs go into
                    // the form.
                    if (imageList.isNotEmpty()) {
                        uploadImagesAndSubmitForm(phone, feedbackType, text, imageList)
                    } else {
                        submitForm(
                            phone,
                            feedbackType,
                            text,
                            emptyList()
                        )
                    }
                } else {
                    toast("请输入联系方式")
                }
            }
        }
    }
}
