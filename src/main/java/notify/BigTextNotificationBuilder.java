/*
 * Formats push messages as expandable big-text notifications. It overrides the inherited big-text
 * hook to copy the message title and content into a BigTextStyle that is set on the platform
 * builder.
 */
package notify;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BigTextNotificationBuilder extends NotificationStyleBuilder {

    public BigTextNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    public void applyBigTextStyle(Notification.Builder builder, MessageV3 messageV3) {
        // When this check fails, no style is set and the builder keeps its default layout.
        if (MinSdkChecker.isSupportNotificationBuild()) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(messageV3.getTitle());
            bigTextStyle.bigText(messageV3.getContent());
            builder.setStyle(bigTextStyle);
        }
    }

    /**
     * The flags argument is ignored, so this builds the same object as the two-argument
     * constructor.
     */
    public BigTextNotificationBuilder(Context context, PushNotificationBuilder builder, int flags) {
        super(context, builder);
    }
}
