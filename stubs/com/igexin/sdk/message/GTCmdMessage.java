// Stand-in for Getui push (com.getui:gtsdk): a command result.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) { this.action = action; }

    public int getAction() { return action; }

    @Override
    public String toString() { return "GTCmdMessage{action=" + action + "}"; }
}
