// Stand-in for Meizu push (com.meizu.flyme.internet:push-internal): a received push message.
package com.meizu.cloud.pushsdk.handler;

public class MessageV3 {
    private final String title, content;

    public MessageV3(String title, String content) { this.title = title; this.content = content; }

    public String getTitle() { return title; }
    public String getContent() { return content; }
}
