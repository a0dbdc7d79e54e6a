/*
 * A closed set of three group event kinds, whose ordinal() follows declaration order.
 */
package cn.evbetec.app.event

enum class GroupEventType { USER_QUIT_GROUP, ADD_FRIEND, REMOVE_USER }
