package cn.evbetec.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppConfig
import zw.jsbridge.Bridger

class PackInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val isSimple: Boolean
    private val copyrightText: AppCompatTextView
    private val copyrightAuthorText: AppCompatTextView
    private val icpInfoText: AppCompatTextView
    private val packInfoText: AppCompatTextView
    private val hostUrlText: AppCompatTextView

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PackInfoView)
        // Defaults to false when the attribute is absent; the TypedArray is recycled right after,
        // since nothing else reads it.
        isSimple = typedArray.getBoolean(R.styleable.PackInfoView_isSimple, false)
        typedArray.recycle()
        LayoutInflater.from(context).inflate(R.layout.view_icp_pack_info, this, true)
        // requireViewById throws if the inflated layout lacks the id, so the layout must define
        // all five.
        copyrightText = requireViewById(R.id.tv_copyright)
        copyrightAuthorText = requireViewById(R.id.tv_copyright_author)
        icpInfoText = requireViewById(R.id.tv_icp_info)
        packInfoText = requireViewById(R.id.tv_pack_info)
        hostUrlText = requireViewById(R.id.tv_host_url)
        orientation = VERTICAL
        bindPackInfo()
        bindIcp()
        bindHostUrl()


        // Applied after bindPackInfo, so simple mode shows the pack info line even when an empty
        // channel name hid it.
        if (isSimple) {
            showSimpleMode()
        }
    }

    fun bindHostUrl() {
        // Reads the current AppConfig value on each call, so calling it again after the value
        // changes updates the text.
        hostUrlText.text = AppConfig.hostUrl
    }


    fun bindIcp() {
        icpInfoText.text = AppConfig.appICP;
    }

    fun bindPackInfo() {
        val info = Bridger.getPackageChannel()
        fd("channel = ${info}")
        // An empty channel name hides the pack info line. For example, name "a" and num 2 give
        // "cn.evbetec.npdd - 1.3.5 - a - 2 - product".
        if (info.name.isNotEmpty()) {
            setPackInfoVisible(true)
            val packInfo = AppConfig.packageName + " - " + AppConfig.versionName + " - " + info.name + " - " + info.num + " - product"
            packInfoText.text = packInfo
        } else {
            setPackInfoVisible(false)
        }
    }


    /**
     * 显示为简洁模式
     */
    fun showSimpleMode() {
        setPackInfoVisible(true)
        setHostUrlVisible(true)
        copyrightText.visibility = GONE
        copyrightAuthorText.visibility = GONE
        icpInfoText.visibility = GONE
    }

    fun setHostUrlVisible(isShow: Boolean) {
        hostUrlText.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * 设置包信息是否可见
     */
    fun setPackInfoVisible(isShow: Boolean) {
        packInfoText.visibility = if (isShow) VISIBLE else GONE
    }
}
