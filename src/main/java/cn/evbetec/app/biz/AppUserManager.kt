/*
 * Keeps the signed-in user's session and app-level flags in one singleton, persisting each value
 * through KVCache. The user, id, token, cookie, client id and youth password each have a private
 * in-memory field, and every setter writes both the field and the cache. Getters return the field
 * when it is non-null and otherwise read the cache, without storing the result back in the field.
 * The consent, notification and youth-mode flags live only in the cache.
 */
package cn.evbetec.app.biz

import cn.evbetec.app.data.model.User

import com.king.kvcache.KVCache

object AppUserManager {

    private var _user: User? = null

    private var _userid: Int? = null

    private var _token: String? = null

    private var _cookie: String? = null

    private var _clientId: String? = null

    private var _youthPassword: String? = null  // 青少年模式密码

    private const val KEY_USER = "user"

    private const val KEY_USER_ID = "user_id"

    private const val KEY_CLIENT_ID = "cid"

    private const val KEY_COOKIE = "user_cookie"

    private const val KEY_TOKEN = "user_token"

    private const val KEY_DONT_SHOW_NOTIFICATION_PROMPT = "dont_show_notification_prompt"  // 不再提示开启通知

    private const val KEY_PRIVACY_POLICY_ACKNOWLEDGED = "key_privacy_policy_acknowledged"

    private const val KEY_PRIVACY_POLICY_AGREED = "key_privacy_policy_agreed"

    private const val KEY_YOUTH_MODE = "key_youth_mode"  // 青少年模式

    private const val KEY_YOUTH_PASSWORD = "key_youth_password"  // 青少年模式


    var clientId: String?
        set(value) {
            _clientId = value
            KVCache.put(KEY_CLIENT_ID, value)
        }
        get() = _clientId ?: KVCache.getString(KEY_CLIENT_ID)

    var cookie: String?
        set(value) {
            _cookie = value
            KVCache.put(KEY_COOKIE, value)
        }
        get() = _cookie ?: KVCache.getString(KEY_COOKIE)

    var token: String?
        set(value) {
            _token = value
            KVCache.put(KEY_TOKEN, value)
        }
        get() = _token ?: KVCache.getString(KEY_TOKEN)

    /**
     * True only when a token exists and is non-empty, so an empty string read from the cache
     * counts as no token.
     */
    fun hasToken(): Boolean {
        return !token.isNullOrEmpty()
    }

    var user: User?
        set(value) {
            _user = value
            KVCache.put(KEY_USER, value)
        }
        get() = _user ?: KVCache.getParcelable(KEY_USER, User::class.java, null)

    /**
     * Compares the stored user's name against a fixed account name; a missing user gives false.
     */
    val isAuditUser :Boolean
        get()= user?.userName == "audit_account"

    // 清除用户所有数据
    fun removeAll() {
        KVCache.apply {
            clear()
            remove(KEY_USER)
            remove(KEY_USER_ID)
            remove(KEY_TOKEN)
            remove(KEY_CLIENT_ID)
            remove(KEY_COOKIE)
        }
        // The fields must be nulled because the getters prefer the in-memory value; otherwise they
        // would keep returning the old session after the cache entries were removed.
        _user = null
        _userid = null
        _token = null
        _clientId = null
        _cookie = null
    }

    fun getUserId(): Int {
        // When no id was set in this process, whatever KVCache.getInt returns for this key becomes
        // the id.
        val id = _userid ?: KVCache.getInt(KEY_USER_ID)
        return id
    }

    fun setUserId(id: Int?) {
        _userid = id
        KVCache.put(KEY_USER_ID, id)
    }


    fun printUserInfo() {
        // Prints only the in-memory fields, so values that exist so far only in the cache show as
        // null here.
        fd("AppUserManager -> user = ${_user}, userId = ${_userid}, cid = $_clientId, token = $_token, cookie = $_cookie")
    }

    // 是否不再提示开启通知
    var isDontShowNotificationPrompt: Boolean
        set(value) {
            KVCache.put(KEY_DONT_SHOW_NOTIFICATION_PROMPT, value)
        }
        get() {
            // Not held in memory: each read goes to the cache and yields false until the flag is
            // first set.
            return KVCache.getBoolean(KEY_DONT_SHOW_NOTIFICATION_PROMPT, false)
        }
    var isPrivacyPolicyAcknowledged: Boolean
        set(value) {
            KVCache.put(KEY_PRIVACY_POLICY_ACKNOWLEDGED, value)
        }
        get() {
            return KVCache.getBoolean(KEY_PRIVACY_POLICY_ACKNOWLEDGED, false)
        }

    // 是否同意隐私政策
    var isPrivacyPolicyAgreed: Boolean
        set(value) {
            KVCache.put(KEY_PRIVACY_POLICY_AGREED, value)
        }
        get() {
            return KVCache.getBoolean(KEY_PRIVACY_POLICY_AGREED, false)
        }

    // 青少年模式
    var isYouthMode: Boolean
        get() = KVCache.getBoolean(KEY_YOUTH_MODE, false)
        set(value) {
            KVCache.put(KEY_YOUTH_MODE, value)
        }

    var youthPassword: String?
        get() = _youthPassword ?: KVCache.getString(KEY_YOUTH_PASSWORD)
        set(        password) {
            _youthPassword = password
            KVCache.put(KEY_YOUTH_PASSWORD, password)
        }

}
