package com.fenravan.an.futures.multitype.bean;

/**
 * Plain answer: an int code and a message.
 */
public class CodeSMSBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
