package com.fenravan.an.futures.multitype.bean;

/**
 * Login answer: code and the user's id, name and phone. Field names keep their underscores.
 */
public class Login_UserBean {

    private int code;
    private String user_id;
    private String user_user;
    private String user_phone;

    public int getCode() {
        return code;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_user() {
        return user_user;
    }

    public String getUser_phone() {
        return user_phone;
    }
}
