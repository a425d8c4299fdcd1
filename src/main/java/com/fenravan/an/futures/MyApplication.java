/*
 * Sets up app-wide helpers when the process starts. onCreate keeps this instance and one
 * HttpVolleyRequest, SpUtils and DbOperate in static fields that the static getters return.
 * Activities register themselves in a list through addActivity.
 */
package com.fenravan.an.futures;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fenravan.an.futures.api.HttpVolleyRequest;
import com.fenravan.an.futures.utils.DbOperate;
import com.fenravan.an.futures.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the one request helper, preferences and database of the app, and the
 * open activities.
 */
public class MyApplication extends Application {

    /**
     * These stay null until onCreate runs, so before that the getters return null and getContext
     * throws.
     */
    private static MyApplication myApp = null;
    private static HttpVolleyRequest httpVolleyRequest = null;
    private static SpUtils spUtils = null;
    private static DbOperate dbOperate = null;
    private List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = this;
        httpVolleyRequest = new HttpVolleyRequest(this);
        spUtils = new SpUtils(this);
        dbOperate = new DbOperate(this);
    }

    public static MyApplication getMYAPP() {
        return myApp;
    }

    public static Context getContext() {
        return myApp.getApplicationContext();
    }

    public static HttpVolleyRequest getHttpVolleyRequest() {
        return httpVolleyRequest;
    }

    public static SpUtils getSpUtils() {
        return spUtils;
    }

    public static DbOperate getDbOperate() {
        return dbOperate;
    }

    /**保存打开的界面**/
    public void addActivity(Activity activity) {
        // The contains check keeps each activity in the list once, even if it registers twice.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }
}
