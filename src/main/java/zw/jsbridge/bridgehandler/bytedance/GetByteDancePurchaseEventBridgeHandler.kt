/*
 * Reports an in-app purchase from the page to ByteDance through GameReportHelper.onEventPurchase.
 * Eight fields are read from the JSON data, converted to string, int or boolean, and passed in the
 * SDK's argument order. Success gets an empty OK result.
 */
package zw.jsbridge.bridgehandler.bytedance

import android.content.Context
import com.bytedance.applog.game.GameReportHelper
import org.json.JSONException
import org.json.JSONObject
import zw.jsbridge.bridgehandler.AbsBridgeHandler
import zw.jsbridge.core.myinterface.CallBackFunction

/**
 * 获取 字节跳动 IAP 购物事件
 */
class GetByteDancePurchaseEventBridgeHandler : AbsBridgeHandler() {

    companion object {
        const val HANDLER_NAME = "getByteDancePurchaseEvent"
    }

    override fun handling(context: Context?, data: String?, callBackFunction: CallBackFunction?) {
        try {
            // Each getString, getInt and getBoolean throws JSONException when its key is missing,
            // and keys are case-sensitive, so sending productId instead of productID reports
            // nothing and replies with errorParam. The 0 and false defaults apply only when data
            // itself is null.
            val jsonObject = data?.let { JSONObject(it) }

            //产品类型，比如钻石，氪晶等，一般选择游戏内的商品总类
            val productType = jsonObject?.getString("productType").toString()

            //产品名称，比如钻石小包等，选择商品的具体名称
            val productName = jsonObject?.getString("productName").toString()

            //产品 ID
            val productId = jsonObject?.getString("productID").toString()

            //产品数量
            val productCount = jsonObject?.getInt("productCount") ?: 0

            //支付方式
            val payMethod = jsonObject?.getString("payMethod").toString()

            //支付货币类型
            val payCurrency = jsonObject?.getString("payCurrency").toString()

            //是否支付成功
            val isPaySuccess = jsonObject?.getBoolean("isPaySuccess") ?: false

            //支付金额
            val payCount = jsonObject?.getInt("payCount") ?: 0

            //上报充值购买事件
            GameReportHelper.onEventPurchase(
                productType, productName,
                productId, productCount,
                payMethod, payCurrency,
                isPaySuccess, payCount
            )

        } catch (e: JSONException) {
            errorParam(context, data, callBackFunction)
            e.printStackTrace()
            return
        }
        emptyOKResult(context, callBackFunction)
    }
}
