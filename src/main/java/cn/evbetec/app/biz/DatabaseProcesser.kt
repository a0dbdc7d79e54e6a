/*
 * Opens a user's database in the background and logs whether it could be obtained and then read.
 * simulateDatabaseOpen returns at once. One IO coroutine fetches the instance, and a second reads
 * its version.
 */
package cn.evbetec.app.biz

import cn.evbetec.app.core.App
import cn.evbetec.app.data.AppDatabase

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.launch

/**
 * 数据库操作处理类
 */
object DatabaseProcesser {
    /**
     * 模拟打开数据库并验证连接
     */
    fun simulateDatabaseOpen(userId: Int) {
        // 在应用协程作用域中执行数据库操作
        App.appScope.launch(Dispatchers.IO) {
            try {
                // 1. 尝试获取数据库实例
                val db = AppDatabase.getInstance(userId)

                fd("成功获取数据库实例，用户ID: $userId，准备验证连接...")


                // 2. 读取数据库版本，验证数据库连接是否有效
                App.appScope.launch(Dispatchers.IO) {
                    try {
                        val dbVersion = db.openHelper.readableDatabase.version

                        fd("数据库连接验证成功，版本: $dbVersion，用户ID: $userId")
                    } catch (e: Exception) {
                        fe("数据库连接验证失败: ${e.message}，用户ID: $userId")
                    }
                }
            } catch (e: Exception) {
                fe("打开数据库实例失败: ${e.message}，用户ID: $userId")
            }
        }
    }
}
