package cn.evbetec.app.ui.activity.splash

// 事件定义
sealed class SplashEvent {
    // 空闲状态
    object IdleEvent : SplashEvent()

    // 准备状态
    object ReadyEvent : SplashEvent()

    // 完成状态
    object CompleteEvent : SplashEvent()

    // 开始状态
    object StartEvent : SplashEvent()

    // 结束状态
    object FinishEvent : SplashEvent()

    // 显示重试按钮
    data class ShowRetryEvent(val show: Boolean) : SplashEvent()

    // 显示Toast消息
    data class ShowToastEvent(val message: String) : SplashEvent()

    // 隐藏启动页面
    object DismissEvent : SplashEvent()

    // 更新加载文本
    data class UpdateLoadingTextEvent(val text: String) : SplashEvent()
}
