/*
 * Holds an untyped Data value and pulls image URLs out of it.
 */
package cn.evbetec.app.data.model

data class ImageListData(
    val Data: Any
) {
    /**
     * A list of maps yields each ImageUrl that is a string; a string, any other type, or an entry
     * without one contributes nothing.
     */
    fun getImageUrls(): List<String> {
        return when (Data) {
            is String -> emptyList()
            is List<*> -> Data.mapNotNull { item ->
                when (item) {
                    is Map<*, *> -> item["ImageUrl"] as? String
                    else -> null
                }
            }

            else -> emptyList()
        }
    }
}
