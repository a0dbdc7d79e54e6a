/*
 * Receives callbacks from the push SDK's GTIntentService and mostly logs them under one tag. Only
 * the client-id callback changes app state: a non-empty id is stored in AppUserManager and posted
 * as a sticky UserUpdateInfoEvent of type CID. Data messages are first acknowledged through
 * PushManager, then their identifiers and payload are logged. The payload is only logged; it is
 * not parsed or passed on.
 */
package cn.evbetec.app.push;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.util.Log;

import cn.evbetec.app.biz.AppUserManager;
import cn.evbetec.app.event.UserUpdateInfoEvent;
import cn.evbetec.app.event.UserUpdateType;

import app.log.DebugLog;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class XlmIntentService extends GTIntentService {

    /**
     * Tag used by every log call in this service, including the DebugLog call for the service pid.
     */
    public static final String LOG_TAG = "GetuiSdk";

    /**
     * Only logs the notification's fields; nothing is shown, stored or dispatched here.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.d(LOG_TAG, "onNotificationMessageArrived -> " +
                "appid = " + gtNotificationMessage.getAppid() +
                "\ntaskid = " + gtNotificationMessage.getTaskId() +
                "\nmessageid = " + gtNotificationMessage.getMessageId() +
                "\npkg = " + gtNotificationMessage.getPkgName() +
                "\ncid = " + gtNotificationMessage.getClientId() +
                "\ntitle = " + gtNotificationMessage.getTitle() +
                "\nintentUri = " + gtNotificationMessage.getIntentUri() +
                "\ncontent = " + gtNotificationMessage.getContent());
    }

    /**
     * Logs the same fields as the arrival callback; a click triggers no navigation or state change
     * here.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.d(LOG_TAG, "onNotificationMessageClicked -> " +
                "appid = " + gtNotificationMessage.getAppid() +
                "\ntaskid = " + gtNotificationMessage.getTaskId() +
                "\nmessageid = " + gtNotificationMessage.getMessageId() +
                "\npkg = " + gtNotificationMessage.getPkgName() +
                "\ncid = " + gtNotificationMessage.getClientId() +
                "\ntitle = " + gtNotificationMessage.getTitle() +
                "\nintentUri = " + gtNotificationMessage.getIntentUri()+
                "\ncontent = " + gtNotificationMessage.getContent());
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(LOG_TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // An empty id is ignored, so the stored id and any subscribers keep the previous value.
        if (!clientid.isEmpty()) {
            AppUserManager.INSTANCE.setClientId(clientid);
            // A sticky post keeps the latest event in EventBus, so subscribers that register after
            // this callback still receive the CID on registration.
            EventBus.getDefault().postSticky(new UserUpdateInfoEvent(UserUpdateType.CID, clientid));
        }
    }

    /**
     * Acknowledges a pass-through message, then logs its identifiers and payload.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The feedback result is only logged; a failed acknowledgement does not stop the payload
        // from being logged.
        Log.d(LOG_TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(LOG_TAG, "onReceiveMessageData -> " + "appid = " + appid +
                "\ntaskid = " + taskid +
                "\nmessageid = " + messageid +
                "\npkg = " + pkg +
                "\ncid = " + cid);

        // A null payload is reported at error level instead of being converted.
        if (payload == null) {
            Log.e(LOG_TAG, "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.d(LOG_TAG, "receiver payload = " + data);
        }
        Log.d(LOG_TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * Only logs the state; nothing is kept or acted on.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(LOG_TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(LOG_TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        DebugLog.debugLog("onReceiveServicePid -> ", pid, LOG_TAG);
    }
}
