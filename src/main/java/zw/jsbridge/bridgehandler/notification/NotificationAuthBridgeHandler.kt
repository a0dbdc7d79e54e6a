/*
 * Answers the page's question of whether the app may post notifications, replying with a success
 * response whose notifyAuth entry is the grant state. An optional requestPermission field decides
 * whether a denied state also shows a dialog leading to the app's permission settings. Malformed
 * JSON goes to errorParam instead.
 */
package zw.jsbridge.bridgehandler.notification

import android.content.Context
import com.google.gson.Gson
import com.hjq.base.BaseDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.widget.dialog.MessageDialog
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.ResultResponse
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction
import zw.jsbridge.util.openPermissionSettings

class NotificationAuthBridgeHandler : AbsBridgeHandler() {
    companion object {
        const val HANDLER_NAME = "notifyAuth"
    }

    override fun handling(context: Context?, data: String?, function: CallBackFunction?) {
        val requestPermission: Boolean
        try {
            val json = data?.let { JSONObject(it) }
            // A null data string or an absent key both default to true. A value that is not a
            // boolean throws, and the catch reports it through errorParam.
            requestPermission = if (json != null && json.has("requestPermission")) {
                json.getBoolean("requestPermission")
            } else {
                true
            }
        } catch (e: JSONException) {
            errorParam(context, data, function)
            e.printStackTrace()
            return
        }
        // Throws NullPointerException when context is null, so callers must supply one.
        context!!
        if (XXPermissions.isGranted(context, Permission.POST_NOTIFICATIONS)) {
            val resultData: Map<String, Boolean> = mapOf("notifyAuth" to true)
            val response = ResultResponse(true, "成功", resultData)
            val responseJson = Gson().toJson(response)
            function?.onCallBack(responseJson)
        } else {
            // The dialog does not block: the false result below is sent at once, before the user
            // answers, so the page has to query again to see a later grant.
            if (requestPermission) {
                MessageDialog.Builder(context)
                    .setTitle("请求通知权限")
                    .setMessage("及时获取开奖信息，需要您授权通知栏权限")
                    // 确定按钮文本
                    .setConfirm("确定")
                    // 取消按钮文本
                    .setCancel("取消")
                    // 设置点击按钮后不关闭对话框
                    .setAutoDismiss(false)
                    .setListener(object : MessageDialog.OnListener {
                        // Auto-dismiss is off, so each listener must close the dialog itself.
                        override fun onConfirm(dialog: BaseDialog?) { // 跳转到应用设置界面
                            openPermissionSettings(context)
                            dialog?.dismiss()
                        }

                        override fun onCancel(dialog: BaseDialog?) {
                            dialog?.dismiss()
                        }
                    })
                    .show()
            }
            // Success is true here too; only the notifyAuth flag tells denied from granted.
            val resultData: Map<String, Boolean> = mapOf("notifyAuth" to false)
            val response = ResultResponse(true, "成功", resultData)
            val responseJson = Gson().toJson(response)
            function?.onCallBack(responseJson)
        }
    }
}
