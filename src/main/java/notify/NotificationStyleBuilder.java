/*
 * Abstract base that keeps a context and a push SDK notification builder for subclasses.
 * applyBigTextStyle receives the platform notification builder and the push message. Here it does
 * nothing, so a subclass that wants a big-text style overrides it.
 */
package notify;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Base of the push notification builders: subclasses style the notification of a message. */
public abstract class NotificationStyleBuilder {
    protected final Context context;
    protected final PushNotificationBuilder pushNotificationBuilder;

    public NotificationStyleBuilder(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.pushNotificationBuilder = builder;
    }

    public void applyBigTextStyle(Notification.Builder builder, MessageV3 messageV3) {
    }
}
