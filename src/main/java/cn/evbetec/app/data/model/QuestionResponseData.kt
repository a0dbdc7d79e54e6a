/*
 * Holds a status flag, a total count and one page of question items.
 */
package cn.evbetec.app.data.model

data class QuestionResponseData(
    val Status: Boolean,
    val TotalCount: Int,
    val PageList: List<QuestionItem>
)
