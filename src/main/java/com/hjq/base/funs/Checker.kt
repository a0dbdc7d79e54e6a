/*
 * Format checks for mainland mobile numbers and 18-character ID numbers with a check character.
 */
package com.hjq.base.funs

/**
 * 输入校验
 */
object Checker {

    private val PHONE = Regex("^1[3-9]\\d{9}$")
    private val ID_CARD = Regex("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$")
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /** 大陆手机号 */
    @JvmStatic
    fun isValidPhoneNumber(phone: String?): Boolean = phone != null && PHONE.matches(phone)

    /** 18 位身份证号，含校验位 */
    @JvmStatic
    fun isValidIdCard(idCard: String?): Boolean {
        if (idCard == null || !ID_CARD.matches(idCard)) return false
        // The regex already guarantees the first 17 characters are digits. The weighted sum mod 11
        // indexes CHECK_CODES: a sum of 134 leaves 2, so the last character must be X or x.
        val sum = (0 until 17).sumOf { (idCard[it] - '0') * WEIGHTS[it] }
        return CHECK_CODES[sum % 11] == idCard[17].uppercaseChar()
    }
}
