/*
 * Holds one submitted question with its content, images and completion status; the remark and
 * completion time may be absent.
 */
package cn.evbetec.app.data.model

data class QuestionItem(
    val Id: Int,
    val IsComplete: Boolean,
    val QuestionType: String,
    val Mobile: String,
    val Content: String,
    val CreateTime: String,
    val ImageList: ImageListData,
    val Remark: String? = null,
    val CompleteTime: String? = null
)
