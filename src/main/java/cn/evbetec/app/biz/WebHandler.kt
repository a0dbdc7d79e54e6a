/*
 * Builds page URLs from AppConfig.hostUrl and opens every one through goWebPage. goWebPage
 * launches X5WebViewActivity with the current token, or an empty string when there is none.
 */
package cn.evbetec.app.biz

import android.content.Context

import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.data.model.User

import java.net.URLEncoder

import zw.jsbridge.x5.X5WebViewActivity

/**
 * 打开Web页面统一接口
 */
object WebHandler {

    fun goWebPage(context: Context = App.INSTANCE, url: String, title:String="网页", isMatchHostUrl:Boolean=false){
        X5WebViewActivity.newInstance(context, url, title,AppUserManager.token?:"",isMatchHostUrl)
    }

    fun goUserWebHomePage(context: Context,  userId: Int, isRecommend: Boolean=false) {
        // Example: userId 42 with isRecommend true gives hostUrl +
        // "?disableIM=1/#/im/personalDetails?id=42&active=recommend".
        var url = "${AppConfig.hostUrl}?disableIM=1/#/im/personalDetails?id=${userId}"
        if(isRecommend){
            url +="&active=recommend"
        }

        fd("点击联系人 = ${userId} ${url}")
        goWebPage(context, url, "用户主页")
    }

    fun goUserCard(context: Context, id:Int){
        // Unlike the home page and invite poster URLs, this one carries no disableIM parameter.
        val url = "${AppConfig.hostUrl}/#/personal-business-card" + "?id=${id}"
        goWebPage(context, url, "用户名片", false)
    }

    fun goInvitePoster(context: Context, user:User, groupId:Int){
        // playerApi is URL-encoded as UTF-8 because it is placed inside a query string; the invite
        // code is inserted unencoded.
        val encodedPlayerApi = URLEncoder.encode(user.playerApi, "UTF-8")
        var url = "${AppConfig.hostUrl}?disableIM=1/#/im/group-invite-poster"+
                "?playerApi=${encodedPlayerApi}&groupId=${groupId}&inviteCode=${user.code}"

        fd("邀请海报 = $url")
        goWebPage(context, url, "邀请海报")
    }

    fun goCustomerService(context: Context){
        val url = "${AppConfig.hostUrl}/#/callservice?type=0"
        goWebPage(context, url, "客服")
    }
}
