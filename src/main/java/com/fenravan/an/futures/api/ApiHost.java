package com.fenravan.an.futures.api;

/**
 * The server addresses. The system property futures.server (e.g. http://127.0.0.1:18080) points
 * all three at one server; unset, each is the app's own address.
 */
public final class ApiHost {

    private static final String SERVER_PROPERTY = System.getProperty("futures.server");

    /** news, users and pages; over TLS, as phone numbers and passwords go to it */
    public static final String SERVER = SERVER_PROPERTY != null ? SERVER_PROPERTY : "https://203.0.113.10";
    /** images and assets */
    public static final String IMAGE_SERVER = SERVER_PROPERTY != null ? SERVER_PROPERTY : "http://203.0.113.10:19001";
    /** the app's configuration */
    public static final String CONFIG_SERVER = SERVER_PROPERTY != null ? SERVER_PROPERTY : "http://203.0.113.20";

    private ApiHost() {
    }
}
