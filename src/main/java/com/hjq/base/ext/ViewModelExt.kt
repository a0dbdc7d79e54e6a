/*
 * Reified shortcuts that fetch a ViewModel by class, scoped to an Activity, to a Fragment itself,
 * or to the Fragment's host Activity.
 */
package com.hjq.base.ext

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 获取Activity的ViewModel
 */
inline fun <reified VM : ViewModel> AppCompatActivity.getViewModel(): VM =
    ViewModelProvider(this)[VM::class.java]

/**
 * 获取Fragment自身的ViewModel
 */
inline fun <reified VM : ViewModel> Fragment.getViewModel(): VM {
    return ViewModelProvider(this)[VM::class.java]
}

/**
 * 跨Fragment获取 ( 用于从 Activity 中获取的方式 )
 */
inline fun <reified VM : ViewModel> Fragment.sharedViewModel(): VM {
    // Host-Activity scope gives sibling fragments one shared instance, and requireActivity throws
    // when the Fragment is detached.
    return ViewModelProvider(requireActivity())[VM::class.java]
}
