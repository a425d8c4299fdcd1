/*
 * Tests the push receiver declared in the app's manifest. It sends push broadcasts to the app
 * package and reads what is logged under the tag futures. push builds each broadcast with the app
 * key extra plus one typed extra, and idles the main looper so delivery is done before it returns.
 * The second test checks that an opened notification starts SplashActivity only once the app's
 * process is reported as in the background.
 */
package com.fenravan.an.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenravan.an.futures.activity.SplashActivity;
import com.fenravan.an.futures.push.MyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** the push service's broadcast (it always carries extras), to the receivers the manifest registers */
    private void push(String action, String key, Object value) {
        // Category and package are set to this app, so the broadcast reaches the receivers this
        // package registers.
        Intent intent = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.APPKEY", "k1");
        // The extra keeps its value's type, so the receiver sees an int 7 and a boolean true
        // rather than strings.
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        else intent.putExtra(key, (String) value);
        if (action.equals("UNKNOWN")) intent.setClass(app, MyReceiver.class); // no filter names it
        app.sendBroadcast(intent);
        // Idling lets delivery and logging finish before the caller reads the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every message logged under futures during the test, one per line, so a single string
     * can be searched.
     */
    private static String log() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("futures")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void eachActionIsDeliveredAndLoggedWithItsExtras() {
        push("REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-42");
        push("MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "开盘提醒");
        push("NOTIFICATION_RECEIVED", "cn.jpush.android.NOTIFICATION_ID", 7);
        push("ACTION_RICHPUSH_CALLBACK", "cn.jpush.android.EXTRA", "{\"type\":\"news\"}");
        push("CONNECTION", "cn.jpush.android.CONNECTION_CHANGE", true);
        push("UNKNOWN", "cn.jpush.android.TITLE", "?");
        String log = log();
        // Each action leaves its own line. The rich-push JSON extra {"type":"news"} is logged as
        // the pair [type - news].
        assertTrue(log.contains("接收Registration Id : reg-42"));
        assertTrue(log.contains("key:cn.jpush.android.MESSAGE, value:开盘提醒"));
        assertTrue(log.contains("key:cn.jpush.android.NOTIFICATION_ID, value:7"));
        assertTrue(log.contains("key:cn.jpush.android.EXTRA, value: [type - news]"));
        assertTrue(log.contains("connected state change to true"));
        assertTrue(log.contains("Unhandled intent - cn.jpush.android.intent.UNKNOWN"));
        // getPackageUid answers -1 for a package that is not installed, and a real uid for the app
        // itself.
        assertEquals(-1, MyReceiver.getPackageUid(app, "com.example.absent"));
        assertNotEquals(-1, MyReceiver.getPackageUid(app, app.getPackageName()));
    }

    @Test
    public void openedNotificationStartsTheAppOnlyFromTheBackground() {
        push("NOTIFICATION_OPENED", "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "开盘");
        // With the default process list, opening the notification starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A single process named after the package, with importance CACHED, marks the app as in
        // the background; the same broadcast then starts SplashActivity.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        push("NOTIFICATION_OPENED", "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "开盘");
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
