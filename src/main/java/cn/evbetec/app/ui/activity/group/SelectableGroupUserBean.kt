/*
 * Wraps a group member with a mutable selection flag, made Parcelable via @Parcelize.
 */
package cn.evbetec.app.ui.activity.group

import android.os.Parcelable

import cn.evbetec.app.data.model.GroupUserBean

import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectableGroupUserBean(
    val groupUserBean: GroupUserBean,
    var isSelected: Boolean = false
) : Parcelable
