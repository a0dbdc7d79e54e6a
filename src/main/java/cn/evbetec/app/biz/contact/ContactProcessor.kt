/*
 * Sorts and groups friend records by the uppercase first letter of each nickname's pinyin, using
 * "#" for anything outside A to Z. getSortKey is the single place that derives this key, and the
 * cursor, grouping and sorting methods all call it per contact, so changing it changes every
 * output together. alphabetArray fixes the group order, with "#" after Z. Friends are read from
 * the repository on the IO dispatcher, and the parallel grouping runs on the Default dispatcher.
 */
package cn.evbetec.app.biz.contact

import android.database.Cursor
import android.database.MatrixCursor

import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.repository.IMUserFriendRepo

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.comparisons.compareBy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

import pinyin.PinyinProcessor

class ContactProcessor(private val imUserFriendRepo: IMUserFriendRepo) {

    // 字母排序数组，#代表特殊字符/数字等
    val alphabetArray = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    )

    // 数据类定义：按首字母分组的联系人
    data class LetterContactGroup(val letter: String, val contacts: List<IMUserFriend>)

    /**
     * 将联系人列表转换为Cursor格式
     */
    fun convertToCursor(contacts: List<IMUserFriend>): Cursor {
        // Each contact becomes one row in input order, with its id written as a string.
        val cursor = MatrixCursor(arrayOf("_id", "display_name", "sort_key"))
        contacts.forEach { contact ->
            val sortKey = getSortKey(contact.nickname)
            cursor.addRow(arrayOf(contact.id.toString(), contact.nickname, sortKey))
        }
        return cursor
    }

    /**
     * 在IO线程直接读取全部好友
     */
    suspend fun getContactsDirect(): List<IMUserFriend> {
        return withContext(Dispatchers.IO) {
            imUserFriendRepo.getAllFriends()
        }
    }

    /**
     * 获取联系人的排序键（拼音首字母）
     */
    fun getSortKey(nickname: String): String {
        val pinyin = PinyinProcessor.getPinyin(nickname)
        // Only the first pinyin character is used; for example, a pinyin starting with "z" gives
        // "Z". An empty pinyin result leaves firstChar empty, which then maps to "#".
        val firstChar = if (pinyin.isNotEmpty()) {
            pinyin.substring(0, 1).uppercase(Locale.CHINA)
        } else {
            ""
        }
        // A digit, a symbol or any other character outside A to Z after uppercasing falls into
        // "#", so the key is always one of the 27 entries of alphabetArray.
        return if (firstChar.isEmpty() || !('A'..'Z').contains(firstChar[0])) {
            "#"
        } else {
            firstChar
        }
    }

    /**
     * 按字母分组联系人（单线程版本）
     */
    fun groupContactsByAlphabet(contacts: List<IMUserFriend>): List<LetterContactGroup> {
        val groupMap = mutableMapOf<String, MutableList<IMUserFriend>>()

        // Contacts keep their input order inside each group.
        contacts.forEach { contact ->
            val sortKey = getSortKey(contact.nickname)
            if (!groupMap.containsKey(sortKey)) {
                groupMap[sortKey] = mutableListOf()
            }
            groupMap[sortKey]?.add(contact)
        }

        // 按字母顺序排列，A-Z，#放在最后
        return alphabetArray.mapNotNull { letter ->
            val contactsInGroup = groupMap[letter] ?: mutableListOf()
            // The "#" group is always returned, even when it is empty, while empty letter groups
            // are dropped; if the only keys are B and #, the result is [B, #].
            if (contactsInGroup.isNotEmpty() || letter == "#") {
                LetterContactGroup(letter, contactsInGroup)
            } else {
                null
            }
        }
    }

    /**
     * 多线程按字母分组联系人
     */
    suspend fun groupContactsByAlphabetParallel(contacts: List<IMUserFriend>): List<LetterContactGroup> =
        withContext(Dispatchers.Default) {
            val groupMap = ConcurrentHashMap<String, MutableList<IMUserFriend>>()

            // 并行处理每个联系人的分组
            val jobs = contacts.map { contact ->
                async {
                    val sortKey = getSortKey(contact.nickname)
                    val contactsList =
                        groupMap.getOrPut(sortKey) { CopyOnWriteArrayList<IMUserFriend>() }
                    contactsList.add(contact)
                }
            }

            // Every add must finish before the map is read below, or some groups could be
            // incomplete.
            jobs.awaitAll()

            // 在最终结果中按字母顺序重新排序
            alphabetArray.mapNotNull { letter ->
                val contactsInGroup = groupMap[letter] ?: mutableListOf()
                if (contactsInGroup.isNotEmpty() || letter == "#") {
                    LetterContactGroup(letter, contactsInGroup)
                } else {
                    null
                }
            }
        }

    /**
     * 按字母排序联系人，A-Z，#放在最后
     */
    fun sortContactsByAlphabet(contacts: List<IMUserFriend>): List<IMUserFriend> {
        // Keys are recomputed on every comparison, so each nickname's pinyin is derived many
        // times. sortedWith is stable, so contacts with the same key keep their input order.
        return contacts.sortedWith { contact1, contact2 ->
            val sortKey1 = getSortKey(contact1.nickname)
            val sortKey2 = getSortKey(contact2.nickname)

            // Keys can only be A to Z or "#", so the else branch is reached only when both keys
            // are "#", and it returns 0.
            when {
                // 两个都是字母开头
                sortKey1.matches(Regex("[A-Z]")) && sortKey2.matches(Regex("[A-Z]")) -> {
                    sortKey1.compareTo(sortKey2)
                }
                // 第一个是字母，第二个是#
                sortKey1.matches(Regex("[A-Z]")) && sortKey2 == "#" -> -1
                // 第一个是#，第二个是字母
                sortKey1 == "#" && sortKey2.matches(Regex("[A-Z]")) -> 1
                // 其他情况
                else -> sortKey1.compareTo(sortKey2)
            }
        }
    }

    /**
     * 先按是否为#排序（#在最后），再按排序键排序
     */
    public fun sortContactsByAlphabetPrecomputed(contacts: List<IMUserFriend>): List<IMUserFriend> {
        // Each key is computed once and paired with its contact. The rank is compared first
        // because "#" sorts before "A" as a plain string; keys B, #, A get ranks 0, 1, 0 and end
        // up ordered A, B, #.
        val sorted = contacts
            .map { it to getSortKey(it.nickname) }
            .sortedWith(
                compareBy<Pair<IMUserFriend, String>>({ it.hashLastRank() }, { it.sortKeyOf() })
            )
        return sorted.map { it.first }
    }

    companion object {
        private fun Pair<IMUserFriend, String>.hashLastRank(): Int {
            return if (second == "#") 1 else 0
        }

        private fun Pair<IMUserFriend, String>.sortKeyOf(): Comparable<*> {
            return second
        }

    }
}
