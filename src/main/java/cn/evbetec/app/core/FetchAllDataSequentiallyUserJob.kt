/*
 * Fetches user info through the activity; a null result is returned unchanged for the caller to
 * handle.
 */
package cn.evbetec.app.core

import cn.evbetec.app.data.model.User

/**
 * 获取用户信息的任务
 */
class FetchAllDataSequentiallyUserJob(
    private val activity: BasicActivity
) {
    suspend operator fun invoke() : User? {
        // 获取用户信息
        return activity.fetchUserInfo()
    }
}
