/*
 * Lists group member roles; fromString maps exact, case-sensitive names to them.
 */
package cn.evbetec.app.data.model

enum class GroupUserAuthority {
    Owner,
    Admin,
    Member;

    companion object {
        fun fromString(value: String): GroupUserAuthority {
            return when (value) {
                "Owner" -> Owner
                "Admin" -> Admin
                "Member" -> Member
                else -> throw IllegalArgumentException("Unknown user type: $value")
            }
        }
    }
}
