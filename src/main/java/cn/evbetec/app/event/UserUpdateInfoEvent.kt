/*
 * Both type and data default to null; data is typed Any?, so receivers must check and cast it.
 */
package cn.evbetec.app.event

class UserUpdateInfoEvent(val type: UserUpdateType? = null, val data: Any? = null)
