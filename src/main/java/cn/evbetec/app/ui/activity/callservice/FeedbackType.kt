/*
 * Lists the feedback categories, each pairing a Chinese question label with an English type
 * string, and finds a category by either value.
 */
package cn.evbetec.app.ui.activity.callservice

enum class FeedbackType(val question: String, val type: String) {
    ACCOUNT("账号", "Account"),
    COMPLAINT("投诉", "Complaint"),
    REWARD("奖励", "Reward"),
    OTHER("其他", "Other"),
    ;

    companion object {
        fun findByType(type: String?): FeedbackType? {
            // Matching is exact and case-sensitive, so a null or unknown string gives null.
            return values().find { it.type == type }
        }

        /**
         * Matches on the question label, not on the English type string.
         */
        fun findByQuestion(question: String?): FeedbackType? {
            return values().find { it.question == question }
        }
    }
}
