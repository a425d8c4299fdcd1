package com.fenravan.an.futures.multitype.item;

/**
 * Wraps one string, reachable both as a public field and through the getter and setter.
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
