package com.fenravan.an.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenravan.an.futures.activity.SplashActivity;
import com.fenravan.an.futures.web.WebActivitys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** the launcher runs its 5 s countdown and asks the server for the record of appid */
    private Intent countDown(String appid) {
        TestSupport.backend();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (appid != null) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                    .applicationInfo.metaData.putString("UMENG_CHANNEL", appid);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TextView number = splash.findViewById(R.id.textview_number);
        assertEquals("5S", number.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0S", number.getText().toString());
        return TestSupport.nextStarted();
    }

    @Test
    public void openAppRecordLeadsToMainScreen() {
        assertEquals(MainActivity.class.getName(), countDown(null).getComponent().getClassName());
    }

    @Test
    public void closedAppRecordOpensWebShellOnUrl1ElseUrl2() {
        Intent web = countDown("futures_web");
        assertEquals(WebActivitys.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.example.com/futures/home", web.getStringExtra("baseUrl"));
        assertTrue(web.getBooleanExtra("toobarClose", false));
        assertEquals("https://m.example.com/futures/backup", countDown("futures_web2").getStringExtra("baseUrl"));
    }

    @Test
    public void failedRequestToastsNetworkError() {
        TestSupport.stopBackend();
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Robolectric.buildActivity(SplashActivity.class,
                    RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("网络错误", TestSupport.waitForToast());
        } finally {
            TestSupport.backend();
        }
    }
}
