// Stand-in for Getui push (com.getui:gtsdk): a notification message.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String appid, taskId, messageId, pkgName, clientId, title, content, intentUri;

    public GTNotificationMessage(String appid, String taskId, String messageId, String pkgName, String clientId,
                                 String title, String content, String intentUri) {
        this.appid = appid; this.taskId = taskId; this.messageId = messageId; this.pkgName = pkgName;
        this.clientId = clientId; this.title = title; this.content = content; this.intentUri = intentUri;
    }

    public String getAppid() { return appid; }
    public String getTaskId() { return taskId; }
    public String getMessageId() { return messageId; }
    public String getPkgName() { return pkgName; }
    public String getClientId() { return clientId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getIntentUri() { return intentUri; }
}
