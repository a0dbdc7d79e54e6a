/*
 * Title bar that shows either a connecting layout or a status row made of a title text and a
 * coloured dot, switching between them by connection state. setConnectionStatus maps each enum
 * value to one show method, and the show methods can also be called directly. Each show method
 * makes one of the two layouts visible and hides the other, so the last call wins.
 */
package cn.evbetec.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.evbetec.app.R

class ChatStatusTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 连接状态枚举
    enum class ConnectionStatus {
        CONNECTING,      // 正在连接
        CONNECTED,       // 已连接
        DISCONNECTED,    // 已断开
        RECONNECTING,    // 重连中
        FAILED          // 连接失败
    }

    // 视图组件
    val mLayoutConnecting: View by lazy {
        // Resolved on first access, by which time init has inflated the layout into this view.
        findViewById(R.id.ll_connecting)
    }

    val mLayoutConnectStatus: View by lazy {
        findViewById(R.id.ll_connect_status)
    }

    val mTextConnectStatus: TextView by lazy {
        findViewById(R.id.tv_connect_status)
    }

    val mImageConnectStatus: ImageView by lazy {
        findViewById(R.id.iv_connect_status)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_chat_status_titlebar, this, true)
    }

    /**
     * 设置连接状态
     */
    fun setConnectionStatus(status: ConnectionStatus) {
        // CONNECTING and RECONNECTING both show the connecting layout; the other three set the
        // title back to "消息" and pick a green, gray or red dot.
        when (status) {
            ConnectionStatus.CONNECTING -> showConnectingState()
            ConnectionStatus.CONNECTED -> showConnectedState()
            ConnectionStatus.DISCONNECTED -> showDisconnectedState()
            ConnectionStatus.RECONNECTING -> showReconnectingState()
            ConnectionStatus.FAILED -> showFailedState()
        }
    }

    fun setTitle(title: String) {
        // Any later call to showConnectedState, showDisconnectedState or showFailedState
        // overwrites this text with "消息".
        mTextConnectStatus.text = title;
    }

    /**
     * 显示已连接状态
     */
    fun showConnectedState() {
        mTextConnectStatus.text = "消息"
        mImageConnectStatus.setBackgroundResource(R.drawable.circle_green_25)
        mLayoutConnectStatus.visibility = VISIBLE
        mLayoutConnecting.visibility = GONE
    }

    /**
     * 显示已连接指示点
     */
    fun showConnectedIndicator() {
        // Same as showConnectedState but leaves the title text untouched, so a title set through
        // setTitle survives.
        mImageConnectStatus.setBackgroundResource(R.drawable.circle_green_25)
        mLayoutConnectStatus.visibility = VISIBLE
        mLayoutConnecting.visibility = GONE
    }


    /**
     * 显示连接中状态
     */
    fun showConnectingState() {
        // The status row's dot and text keep their last values while hidden.
        mLayoutConnectStatus.visibility = GONE
        mLayoutConnecting.visibility = VISIBLE
    }

    /**
     * 显示已断开状态
     */
    fun showDisconnectedState() {
        mTextConnectStatus.text = "消息"
        mImageConnectStatus.setBackgroundResource(R.drawable.circle_gray_25)
        mLayoutConnectStatus.visibility = VISIBLE
        mLayoutConnecting.visibility = GONE
    }

    /**
     * 显示重连中状态
     */
    fun showReconnectingState() {
        mLayoutConnectStatus.visibility = GONE
        mLayoutConnecting.visibility = VISIBLE
    }

    /**
     * 显示连接失败状态
     */
    fun showFailedState() {
        mTextConnectStatus.text = "消息"
        mImageConnectStatus.setBackgroundResource(R.drawable.circle_red_25)
        mLayoutConnectStatus.visibility = VISIBLE
        mLayoutConnecting.visibility = GONE
    }


}
