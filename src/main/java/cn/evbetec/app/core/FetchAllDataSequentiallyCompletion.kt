/*
 * Wraps a completion callback so it can be awaited as a suspend function.
 */
package cn.evbetec.app.core

// 完成时
class FetchAllDataSequentiallyCompletion(
    private val completion: () -> Unit
) {
    suspend operator fun invoke() {
        completion()
    }
}
