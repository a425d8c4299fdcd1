/*
 * Receives push-service broadcasts and acts on the intent action. onReceive first logs every extra
 * through printBundle, then takes one branch by comparing the action with fixed strings. Most
 * branches only log, but an opened notification launches this app's package when isAppForeground
 * reports that it is not in the foreground. The static helpers query ActivityManager for running
 * tasks, services and processes, and startAPP shows a short toast when a launch fails.
 */
package com.fenravan.an.futures.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.utils.LogUtil;
import com.fenravan.an.futures.utils.ToastUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Prefix joined to most log messages in this class.
     */
    private static final String TAG = "JIGUANG-Example";


    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception raised while handling a broadcast is caught and logged, so onReceive
        // never throws to its caller.
        try {
            // getExtras may return null; printBundle copes with that, and a later read from a null
            // bundle ends in the catch below.
            Bundle bundle = intent.getExtras();
            LogUtil.d(TAG + "===" + "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // Each branch calls equals on the literal, so a null action matches no branch and
            // reaches the final else.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.d(TAG + "===" + "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                LogUtil.d(TAG + "===" + "[MyReceiver] 接收到推送下来的自定义消息: " + message);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.d(TAG + "===" + "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is absent.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.d(TAG + "===" + "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.d(TAG + "===" + "[MyReceiver] 用户点击打开了通知");
                // Checks the process state through the application context, not the receiver's
                // context argument.
                if (!isAppForeground(MyApplication.getContext())) {
                    // The literal matches the base package of these classes.
                    startAPP("com.fenravan.an.futures");
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.d(TAG + "===" + "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false, so a missing extra is logged as a disconnected state.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.d(TAG + "===" + "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                LogUtil.d(TAG + "===" + "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each extra is appended as its own line starting with a newline, so an empty bundle, or
        // none, yields an empty string.
        StringBuilder sb = new StringBuilder();
        if (bundle == null) return sb.toString();
        for (String key : bundle.keySet()) {
            // The notification id and the connection flag use typed getters so they print as an
            // int and a boolean; any other key goes through bundle.get and its string form.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA string adds no line at all.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }
                // Each JSON member becomes one line under the EXTRA key; malformed JSON adds none.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // For example, an EXTRA of {"a":1} appends "\nkey:cn.jpush.android.EXTRA,
                        // value: [a - 1]", since optString turns the number into text.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {

                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    // 根据包名启动应用
    public void startAPP(String packageName) {
        try {
            // Any exception from the lookup or the launch is turned into a toast rather than
            // thrown.
            Intent intent = MyApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            MyApplication.getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort(MyApplication.getContext(), "没有安装");
        }
    }

    // 判断某个应用程序是否在运行
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks and compares the package of each task's base activity, the one
        // that started the task.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getPackageName().equals(packageName))
                return true;
        }
        return false;
    }

    // 根据包名查询ID
    public static int getPackageUid(Context context, String packageNm) {
        // Stays -1 when getApplicationInfo throws, for example when the package is not installed.
        int uid = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageNm, 0);
            if (appInfo != null) {
                LogUtil.d(appInfo.uid + "");
                uid = appInfo.uid;
                return uid;
            }
        } catch (Exception e) {
        }
        return uid;
    }

    // 根据ID判断某个应用程序是否在运行
    public static boolean isProcessRunning(Context context, int uId) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 200 running services by uid, so it returns true only when that uid owns a
        // running service, not just a running process.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = myManager
                .getRunningServices(200);
        if (runningServiceInfos.size() > 0) {
            for (ActivityManager.RunningServiceInfo appProcess : runningServiceInfos) {
                if (uId == appProcess.uid) {
                    return true;
                }
            }
        }
        return false;
    }

    // 获取最上层Activity所在app的包名
    public String getForegroundActivity() {
        ActivityManager mActivityManager = (ActivityManager) MyApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Requests at most one task, the most recent one, whose top activity supplies the returned
        // package name.
        if (mActivityManager.getRunningTasks(1) == null) {
            LogUtil.e(TAG + "running task is null, ams is abnormal!!!");
            return null;
        }
        ActivityManager.RunningTaskInfo mRunningTask = mActivityManager.getRunningTasks(1).get(0);
        if (mRunningTask == null) {
            LogUtil.e(TAG + "failed to get RunningTaskInfo");
            return null;
        }

        return mRunningTask.topActivity.getPackageName();
    }

    private static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        // A null list counts as not foreground, so onReceive goes on to launch the app.
        if (runningAppProcessInfoList == null) {
            LogUtil.d(TAG + "runningAppProcessInfoList is null!");
            return false;
        }

        // The process name must equal the package name, which is the default name of an app's main
        // process, and its importance must be exactly IMPORTANCE_FOREGROUND; a process at
        // IMPORTANCE_VISIBLE, for example, yields false.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
            if (appProcessInfo.processName.equals(context.getPackageName())
                    && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }
}
