/*
 * Wraps one String message; since the field is public, the getter and setter are only alternate
 * paths to it.
 */
package com.fenravan.an.futures.multitype.item;

/**
 * 一条系统消息
 */
public class SystemMsgData {
    public String stringContent;

    public SystemMsgData(String stringContent) {
        this.stringContent = stringContent;
    }

    public String getStringContent() {
        return stringContent;
    }

    public void setStringContent(String stringContent) {
        this.stringContent = stringContent;
    }
}
