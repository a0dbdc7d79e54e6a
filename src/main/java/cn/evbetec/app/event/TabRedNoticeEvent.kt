package cn.evbetec.app.event

//底部Tab红点展示
data class TabRedNoticeEvent(val position: Int, val count: Int)
