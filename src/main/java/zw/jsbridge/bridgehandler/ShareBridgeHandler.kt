/*
 * Shares text or an image from the web page through ShareManager, chosen by the type field of the
 * JSON data: "1" shares content as text, and "2" treats content as an image address. For images,
 * write-storage permission is requested through XXPermissions, the image is stored locally with
 * saveImgToLocalPhoto, and the Uri it yields goes to sharePic. The callback gets success once
 * sharing starts, an error for a failed save or refused permission, and a parameter error for bad
 * JSON or an empty type or content.
 */
package zw.jsbridge.bridgehandler

import android.content.Context
import android.text.TextUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.util.ShareManager
import zw.jsbridge.util.saveImgToLocalPhoto

class ShareBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "share"
    }

    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {
        try {
            val jsonObject = JSONObject(data)
            val type = jsonObject.getString("type")
            val content = jsonObject.getString("content")
            // getString throws JSONException for a missing key, which the outer catch turns into a
            // parameter error; present but empty values are rejected here.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(content)) {
                errorParam(context, data,function)
                return
            }
            //type 1. 字符串  2. 图片
            if (type == "1") {
                // Text is shared with an empty title, and success is reported as soon as the share
                // is started.
                ShareManager.getInstance().shareText(
                    context!!,
                    "",
                    content
                )
                emptyOKResult(context,function)
            } else if (type == "2") {
                //图片要先把网络图片下载到本地以后再转Uri再分享
                XXPermissions.with(context!!)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {

                        override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                            // When only part of the request is granted, nothing is saved or
                            // shared.
                            if (!allGranted) {
                                Toaster.showShort("获取部分权限成功，但部分权限未正常授予")
                                return
                            }

                            try {
                                // The success lambda receives the Uri of the saved copy and shares
                                // it; the failure lambda shows a toast and returns an error.
                                saveImgToLocalPhoto(
                                    context, content,
                                    { uri ->
                                        ShareManager.getInstance().sharePic(
                                            context,
                                            "分享图片",
                                            uri
                                        )
                                        emptyOKResult(context,function)
                                    },
                                    { uri ->
                                        Toaster.showShort("未知错误,分享图片失败")
                                        emptyErrorResult(context,function)
                                    })
                            } catch (e: JSONException) {
                                errorParam(context,data,function)
                                e.printStackTrace()
                            }
                        }

                        override fun onDenied(permissions: List<String>, allGranted: Boolean) {
                            // When the second flag is true, the app's permission settings page is
                            // opened for the denied permissions; an error result is sent in both
                            // cases.
                            if (allGranted) {
                                Toaster.showShort("被永久拒绝授权，请手动存储权限")
                                // 如果是被永久拒绝授权，请提示用户去系统授权页
                                XXPermissions.startPermissionActivity(
                                    context,
                                    permissions
                                )
                            } else {
                                Toaster.showShort("获取存储权限失败")
                            }
                            emptyErrorResult(context,function)
                        }
                    })
            }

        } catch (e: JSONException) {
            errorParam(context,data,function)
            e.printStackTrace()
        }


    }
}
