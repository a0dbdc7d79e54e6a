/*
 * Wraps four server calls as callback-style POST requests through OkHttpHelper.doPost. Each method
 * gets an empty parameter map from CallbackMapHelper.createParamMap, which first checks that both
 * callbacks are non-null. The method then puts one request field into the map and posts to a fixed
 * relative path. Three methods decode the string response with jsonKtSerialization into a model
 * and turn a decode error into a call to onFailure. uploadUserClientId passes the raw string on.
 * Request failures are forwarded to onFailure unchanged.
 */
package cn.evbetec.app.http

import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.model.GroupInfo
import cn.evbetec.app.data.model.UserSearch
import cn.evbetec.app.data.model.UserSearchInviteCode

import com.hjq.base.funs.jsonKtSerialization

object QueryHelper {
    /**
     * 查询群信息
     * @param id 群组 ID
     * @param onSuccess 成功回调，返回 GroupInfo 对象
     * @param onFailure 失败回调，返回 Exception
     */
    fun queryGroupInfo(
        id: Int,
        onSuccess: ((GroupInfo) -> Unit),
        onFailure: ((Exception) -> Unit)
    ) {
        // The map holds String keys and Any values, so it can take Int IDs and String codes alike.
        val params = CallbackMapHelper.createParamMap(
            onSuccess, "onSuccess",
            onFailure, "onFailure"
        )
        params["id"] = id

        // 使用 OkHttpHelper 发起请求
        OkHttpHelper.doPost(
            relativeUrl = "/IMGroup/Find",
            params = params,
            onSuccess = { response ->
                fd("*** 查询添加群信息成功, response: $response")
                try {
                    // 解析为 GroupInfo 对象返回
                    val groupInfo = jsonKtSerialization.decodeFromString(GroupInfo.serializer(), response)
                    // onSuccess runs inside the try, so an exception thrown by the caller's
                    // handler is also caught and passed to onFailure.
                    onSuccess(groupInfo)
                } catch (e: Exception) {
                    fe(" *** 解析群信息失败, exception: $e")
                    onFailure(e)
                }
            },
            onFailure = { e ->
                fe(" *** 查询信息失败, exception: $e")
                onFailure(e)
            }
        )
    }

    /**
     * 上传用户 CID
     * @param clientId 当前的 CID
     * @param onSuccess 成功回调
     * @param onFailure 失败回调，返回 Exception
     */
    fun uploadUserClientId(
        clientId: String,
        onSuccess: ((String) -> Unit),
        onFailure: ((Exception) -> Unit)
    ) {
        val params = CallbackMapHelper.createParamMap(
            onSuccess, "onSuccess",
            onFailure, "onFailure"
        )
        // Sent under the key clientId as given, with no check for an empty value.
        params["clientId"] = clientId

        // The response is not parsed; whatever text the server returns goes to onSuccess as is.
        OkHttpHelper.doPost(
            relativeUrl = "/Home/AddAppClient",
            params = params,
            onSuccess = { response ->
                fd("*** 上传用户 CID 成功, response: $response")
                onSuccess(response)
            },
            onFailure = { e ->
                fe(" ***  上传用户 CID 失败, exception: $e")
                onFailure(e)
            }
        )
    }

    /**
     * 查询用户信息
     * @param id 用户 ID
     * @param onSuccess 成功回调 - 传递 UserSearch 对象
     * @param onFailure 失败回调 - 传递 Exception
     */
    fun queryUserInfo(
        id: Int,
        onSuccess: ((UserSearch) -> Unit),
        onFailure: ((Exception) -> Unit)
    ) {
        val params = CallbackMapHelper.createParamMap(
            onSuccess, "onSuccess",
            onFailure, "onFailure"
        )
        // Sent under the key id, the same key queryGroupInfo uses, but posted to a different path.
        params["id"] = id

        // 通过 OkHttpHelper 发起请求
        OkHttpHelper.doPost(
            relativeUrl = "/IMUser/GetUser",
            params = params,
            onSuccess = { response ->
                fd("*** 搜索用户信息成功, response: $response")
                try {
                    // 解析为 UserSearch 返回
                    val userSearch = jsonKtSerialization.decodeFromString(UserSearch.serializer(), response)
                    // As in queryGroupInfo, an exception from the caller's onSuccess lands in the
                    // catch below and reaches onFailure.
                    onSuccess(userSearch)
                } catch (e: Exception) {
                    fe(" *** 解析用户信息失败, exception: $e")
                    onFailure(e)
                }
            },
            onFailure = { e ->
                fe(" *** 搜索用户信息失败, exception: $e")
                onFailure(e)
            }
        )
    }

    /**
     * Looks up a user by invite code and decodes the response as UserSearchInviteCode; otherwise
     * it follows the same flow as queryUserInfo.
     */
    fun queryUserInfoByInviteCode(
        code: String,
        onSuccess: ((UserSearchInviteCode) -> Unit),
        onFailure: ((Exception) -> Unit)
    ) {
        val params = CallbackMapHelper.createParamMap(
            onSuccess, "onSuccess",
            onFailure, "onFailure"
        )
        // The code is sent under the key code without trimming or an emptiness check.
        params["code"] = code

        // 通过 OkHttpHelper 发起请求
        OkHttpHelper.doPost(
            relativeUrl = "/PlayerUser/GetCodeInfo",
            params = params,
            onSuccess = { response ->
                fd("*** 搜索用户信息成功, response: $response")
                try {
                    // 解析为 UserSearchInviteCode 返回
                    val userSearch = jsonKtSerialization.decodeFromString(UserSearchInviteCode.serializer(), response)
                    onSuccess(userSearch)
                } catch (e: Exception) {
                    fe(" *** 解析用户信息失败, exception: $e")
                    // Both decode errors and exceptions from the caller's onSuccess end up here,
                    // so onFailure may follow an onSuccess that has already started.
                    onFailure(e)
                }
            },
            onFailure = { e ->
                fe(" *** 搜索用户信息失败, exception: $e")
                onFailure(e)
            }
        )
    }
}
