/*
 * A closed set of three group sub-kinds, whose ordinal() follows declaration order.
 */
package cn.evbetec.app.event

enum class GroupSubType { MINE, FROM, ADMIN }
