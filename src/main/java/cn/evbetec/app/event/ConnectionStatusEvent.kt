package cn.evbetec.app.event

import zw.signalr.enums.ConnectionStatus

data class ConnectionStatusEvent(val status: ConnectionStatus)
