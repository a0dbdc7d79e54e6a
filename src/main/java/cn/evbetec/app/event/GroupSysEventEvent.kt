/*
 * Describes one group system event; date defaults to the creation time, while subType and
 * relatedIds default to null.
 */
package cn.evbetec.app.event

class GroupSysEventEvent(val groupId: Int, val msg: String?, val date: Long? = System.currentTimeMillis(), val eventType: GroupEventType, val subType: GroupSubType? = null,  val relatedIds: List<Int>? = null)
