/*
 * Holds a group id, a member id and the new authority string; as a plain class, equality is by
 * identity.
 */
package cn.evbetec.app.event

class GroupUserAuthorityChangedEvent(val groupId: Int, val memberId: Int, val newAuthority: String)
