/*
 * Wraps a single read-only ConnectionStatus so it can be passed as one object.
 */
package cn.evbetec.app.event

import zw.signalr.enums.ConnectionStatus

class ConnectionStatusEvent(val status: ConnectionStatus)
