/*
 * Shows a paged list of question items filtered by a feedback type, with pull-to-refresh,
 * load-more and a bottom sheet for viewing details and deleting an item. The type comes from an
 * intent extra or the title-bar wheel picker and goes into the view model. The observer on
 * typeLiveData resets pageIndex to 1 and calls loadData. loadData posts to the page-list endpoint,
 * then on the UI thread clears the adapter for page 1, appends the items, advances pageIndex and
 * turns load-more on or off. Deleting from the sheet calls the delete API and, on success, removes
 * the item from the adapter locally.
 */
package cn.evbetec.app.ui.activity.callservice

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton

import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.BizLogger.logDebug
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.data.model.QuestionItem
import cn.evbetec.app.data.model.QuestionResponseData
import cn.evbetec.app.http.OkHttpHelper
import cn.evbetec.app.http.api.PlayerQuestion_Delete
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.action.StatusAction
import com.hjq.widget.dialog.MessageDialog
import com.hjq.widget.layout.WrapRecyclerView
import com.hjq.widget.nineGrid.NineGridImageView
import com.hjq.widget.view.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import picker.WheelPicker

class CallServiceListActivity : AppActivity(), OnRefreshLoadMoreListener, StatusAction {

    /**
     * Holds the selected feedback type; every value it emits through typeLiveData triggers a
     * reload from page 1.
     */
    private val viewModel: FeedbackTypeViewModel by viewModels { FeedbackTypeViewModelFactory() }
    /**
     * Picker labels in enum declaration order; the label the picker returns is mapped back to its
     * enum value with findByQuestion.
     */
    private val feedbackTypes: List<String> by lazy { FeedbackType.values().map { it.question } }

    /**
     * Returned by getStatusLayout so that StatusAction's showEmpty and showComplete draw into this
     * layout.
     */
    private val hintLayout: StatusLayout? by lazy { findViewById(R.id.rv_hint) }
    /**
     * Lazy, so the lookup runs on first use after the layout is set; the !! throws if the id is
     * absent from the layout.
     */
    private val refreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.rl_status_refresh)!! }
    private val rv: WrapRecyclerView by lazy { findViewById<WrapRecyclerView>(R.id.rv)!! }

    private var adapter: QuestionAdapter? = null
    /**
     * One-based number of the next page to request; refresh and type changes reset it to 1, and
     * each successful response increments it.
     */
    private var pageIndex = 1
    private val pageSize = 10 // 每页条目数


    override fun getLayoutId(): Int {
        return R.layout.activity_call_service_list
    }

    override fun getStatusLayout(): StatusLayout? {
        return hintLayout
    }

    /**
     * An extra that matches no question label leaves the type untouched, and the title keeps its
     * current text.
     */
    override fun initView() {
        // 初始状态处理
        intent.getStringExtra(CallServiceActivity.EXTRA_SERVICE_TYPE).orEmpty().let { serviceTypeString ->
            FeedbackType.findByQuestion(serviceTypeString)?.let { feedbackType ->
                viewModel.setType(feedbackType)
                titleBar?.setRightTitle(feedbackType.question) // 设置标题
            }
        }

        adapter = QuestionAdapter(this) // 初始化 Adapter
        // 设置点击监听
        adapter?.listener = object : QuestionAdapter.OnQuestionClickListener {
            // A null item is ignored, so no sheet opens.
            override fun onQuestionClick(item: QuestionItem?) {
                item?.apply {
                    showBottomSheet(item)
                }
            }
        }
        rv.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(this)

        // 设置标题栏监听（服务列表选择）
        titleBar?.setOnTitleBarListener(object : OnTitleBarListener {

            override fun onLeftClick(titleBar: TitleBar?) {
                super.onLeftClick(titleBar)
                finish()
            }

            // The picker's selection flows back through viewModel.setType, which reloads the list
            // through the observer registered in initData.
            override fun onRightClick(titleBar: TitleBar?) {
                super.onRightClick(titleBar)
                // 选择 反馈/建议 模式
                WheelPicker.Builder(this@CallServiceListActivity).apply {
                    setList(feedbackTypes.toMutableList())
                    listener = object : WheelPicker.OnListener<String> {
                        // The picker returns the label string, so it is looked up again to get the
                        // enum value and its server type code.
                        override fun onSelected(dialog: BaseDialog?, index: Int, data: String) {
                            FeedbackType.findByQuestion(data)?.let { selectedType ->
                                viewModel.setType(selectedType)
                                this@CallServiceListActivity.titleBar?.setRightTitle(selectedType.question) // 设置标题
                                fd("已选择反馈类型：${selectedType.question} (${selectedType.type})")
                            }
                        }

                        override fun onCancel(dialog: BaseDialog?) {
                            fd("")
                        }
                    } as WheelPicker.OnListener<Any>
                }.show()
            }

        })

    }

    /**
     * Every type change starts over: pageIndex returns to 1 so the first response clears the old
     * type's items before adding new ones.
     */
    override fun initData() {
        // 监听 ViewModel 类型变化
        viewModel.typeLiveData.observe(this) { selectedType ->
            pageIndex = 1
            loadData() // 类型变化时重新加载数据
        }
    }

    /**
     * Requests pageIndex, which already points past the last loaded page, so results are appended.
     * The spinner is closed after a fixed one second, whether or not the response has arrived.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // 加载
        // 加载数据
        loadData()
        // 延迟一秒
        postDelayed({ refreshLayout.finishLoadMore() }, 1000)
    }

    /**
     * Resetting to 1 makes the response replace the list instead of appending to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadData()
        // 延迟一秒
        postDelayed({ refreshLayout.finishRefresh() }, 1000)

    }

    private fun loadData() {
        // 请求参数
        val params = mutableMapOf<String, Any>()
        // Falls back to "Complaint" when no type has been set yet.
        params["QuestionType"] = viewModel.typeLiveData.value?.type ?: "Complaint"
        params["PageIndex"] = pageIndex
        params["PageSize"] = pageSize
        OkHttpHelper.doPost("/PlayerQuestion/GetPageList",
            params,
            { jsonResponse ->
                val gson = Gson()
                // 解析为 QuestionResponseData
                val questionData = gson.fromJson(jsonResponse, QuestionResponseData::class.java)
                // The HTTP callback may not run on the main thread, so all adapter and view
                // changes are posted to it.
                runOnUiThread {
                    // Page 1 means a refresh or a type change, so the previous items are dropped.
                    if (pageIndex == 1) {
                        adapter?.clearData() // 刷新清空
                    }
                    val items = ArrayList<QuestionItem>()
                    for (item in questionData.PageList) {
                        items.add(item)
                    }
                    adapter?.addData(items)
                    // Only a successful response advances the page, so a failed request leaves
                    // pageIndex on the same page for the next attempt.
                    pageIndex++
                    val totalCount = questionData.TotalCount
                    // With TotalCount 23 and pageSize 10, the counts after pages 1 and 2 are 10
                    // and 20, which keeps load-more on; page 3 adds 3 to reach 23 ≥ 23, which
                    // turns it off.
                    val noMoreData = (adapter?.count ?: 0) >= totalCount
                    refreshLayout.setEnableLoadMore(!noMoreData)

                    // The empty state is chosen from the adapter's total count, not from the size
                    // of this page.
                    if (adapter?.count == 0) {
                        showEmpty()
                    } else {
                        showComplete()
                    }
                }
            }, { error ->
                toast("")
                // Failures are logged only; the list, the page number and the status view stay
                // unchanged.
                fe(" *** 添加失败, exception: $error")
            }
        )
    }


    /**
     * 显示底部弹窗
     */
    private fun showBottomSheet(item: QuestionItem) {
        // A new sheet and view tree are built for each click, so the listeners below capture this
        // item and this dialog.
        val bottomSheetDialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialog)
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.bottom_sheet_question_item, null)

        // 获取视图控件
        val tvQuestionType = contentView.findViewById<TextView>(R.id.tv_question_type)
        val ivClose = contentView.findViewById<ImageView>(R.id.ivClose)
        val tvContent = contentView.findViewById<TextView>(R.id.tv_content)

        val nineGridView = contentView.findViewById<NineGridImageView>(R.id.nineGridView)

        val tvCreateTime = contentView.findViewById<TextView>(R.id.tv_create_time)
        val tvRemark = contentView.findViewById<TextView>(R.id.tv_remark)

        val tvIsComplete = contentView.findViewById<TextView>(R.id.tvIsComplete)
        val btnDelete = contentView.findViewById<AppCompatButton>(R.id.btn_delete)
        val emptyTipLayout = contentView.findViewById<LinearLayout>(R.id.emptyTipLayout)

        // 注册监听
        btnDelete.setOnClickListener {

            // Deletion runs only after the user confirms; cancelling does nothing.
            MessageDialog.Builder(this)
                .setTitle("")
                .setMessage("确定删除该反馈吗？")
                // 确定按钮文本
                .setConfirm(getString(R.string.widget_common_confirm))
                .setCancel(getString(R.string.widget_common_cancel))
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {

                        // Sends the item's Id to the delete API; the callback proxy is tied to
                        // this activity.
                        EasyHttp.post(this@CallServiceListActivity)
                            .api(PlayerQuestion_Delete().apply {
                                setId(item.Id)
                            })
                            .request(object :
                                HttpCallbackProxy<HttpData<String>>(this@CallServiceListActivity) {

                                override fun onHttpSuccess(result: HttpData<String>) {
                                    // A false status keeps the sheet open and shows the server's
                                    // message.
                                    if (result.status) {
                                        fd("${result}")
                                        toast("")

                                        // 关闭底部 dialog
                                        bottomSheetDialog.dismiss()

                                        // 删除 当前的item
                                        adapter?.data?.let { mutableList ->
                                            if (mutableList.remove(item)) {
                                                adapter?.notifyDataSetChanged()
                                            }
                                        }
                                    } else {
                                        logDebug("", result.message)
                                        toast("${result.message}")
                                    }

                                }

                                override fun onHttpFail(e: Throwable) {
                                    super.onHttpFail(e)
                                    toast("${e.message}")
                                }

                            })

                    }

                    override fun onCancel(dialog: BaseDialog?) {
                    }
                })
                .show()

        }

        ivClose.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        // 设置值
        FeedbackType.findByType(item.QuestionType)?.let { feedbackType ->

            tvQuestionType.text = feedbackType.question

        }

        tvContent.text = "${item.Content}"

        // 处理图像列表
        val imageUrls = mutableListOf<String>()
        // The image list holds paths that are joined to the host, so "/upload/a.jpg" becomes
        // AppConfig.hostUrl + "/upload/a.jpg".
        for (url in item.ImageList.getImageUrls()) {
            imageUrls.add(AppConfig.hostUrl + url)
        }

        fd("imgs -- ${imageUrls}")
        // With no images the grid is hidden completely, so it takes no space.
        if (imageUrls.isNotEmpty()) {
            nineGridView.visibility = View.VISIBLE
            nineGridView.isAutoDistribution = true // 自适应
            nineGridView.setImageUrls(imageUrls)
            nineGridView.setMaxSingleImageWidth(300)
            nineGridView.setItemImageOnClickListener { position, url ->

                fd("Clicked image at $position $url")
                // The preview gets a copy of the full URL list and the clicked index, so it opens
                // on that image.
                ImagePreviewActivity.start(this, imageUrls.toMutableList(), position)

            }
        } else {
            nineGridView.visibility = View.GONE
        }

        tvCreateTime.text = "${item.CreateTime}"

        // 显示备注或空提示
        if (item.Remark != null) {
            tvRemark.text = item.Remark.orEmpty()
            tvRemark.visibility = View.VISIBLE
            emptyTipLayout.visibility = View.GONE
        } else {
            tvRemark.visibility = View.GONE
            emptyTipLayout.visibility = View.VISIBLE
        }

        // 设置处理状态
        tvIsComplete.text = if (item.IsComplete) "" else ""
        // Green background for completed items, blue for those still open.
        tvIsComplete.setBackgroundResource(if (item.IsComplete) R.drawable.bg_rounded_green else R.drawable.bg_rounded_blue)

        bottomSheetDialog.setContentView(contentView)
        bottomSheetDialog.show()
    }
}
