// Stand-in for Meizu push (com.meizu.flyme.internet:push-internal): notification settings holder.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
