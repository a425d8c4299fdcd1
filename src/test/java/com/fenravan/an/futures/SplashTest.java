/*
 * Tests SplashActivity's five-second countdown and the screen it leads to. countDown optionally
 * writes an app id into the channel metadata, launches the activity the launch intent names, and
 * checks the label goes from 5S to 0S. opened starts the backend, runs countDown and returns the
 * intent the splash started afterwards. The failure test also swaps the backend for a server of
 * its own on the same port and restores the backend at the end.
 */
package com.fenravan.an.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenravan.an.futures.activity.SplashActivity;
import com.fenravan.an.futures.web.WebActivitys;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** the launcher runs its 5 s countdown and asks the server for the record of appid */
    private void countDown(String appid) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (appid != null) {
            // A non-null appid is written into the installed package's metadata under
            // UMENG_CHANNEL before the activity is built. With null, the existing value stays.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                    .applicationInfo.metaData.putString("UMENG_CHANNEL", appid);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The package's launcher entry must be SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TextView number = splash.findViewById(R.id.textview_number);
        assertEquals("5S", number.getText().toString());
        // Five seconds of looper time run the countdown from 5S to 0S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0S", number.getText().toString());
    }

    private Intent opened(String appid) {
        TestSupport.backend();
        countDown(appid);
        return TestSupport.nextStarted();
    }

    @Test
    public void openAppRecordLeadsToMainScreen() {
        // With the channel left unchanged, the countdown leads to MainActivity.
        assertEquals(MainActivity.class.getName(), opened(null).getComponent().getClassName());
    }

    @Test
    public void closedAppRecordOpensWebShellOnUrl1ElseUrl2() {
        // futures_web opens the web shell on its first URL with toobarClose set; futures_web2
        // opens it on its backup URL.
        Intent web = opened("futures_web");
        assertEquals(WebActivitys.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.example.com/futures/home", web.getStringExtra("baseUrl"));
        assertTrue(web.getBooleanExtra("toobarClose", false));
        assertEquals("https://m.example.com/futures/backup", opened("futures_web2").getStringExtra("baseUrl"));
    }

    @Test
    public void failedRequestUnknownAppOrUnreadableAnswerToastsNetworkError() throws IOException {
        TestSupport.backend();
        // Three failures must each end in the same toast: an unknown id, no server listening, and
        // an HTML body with status 200.
        countDown("futures_unknown");
        assertEquals("网络错误", TestSupport.waitForToast());
        // Stopping the backend frees port 18080 and makes the next request fail.
        TestSupport.stopBackend();
        try {
            ShadowToast.reset();
            countDown(null);
            assertEquals("网络错误", TestSupport.waitForToast());
            // a proxy's error page in place of the server's JSON
            HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            proxy.createContext("/", exchange -> {
                byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            });
            proxy.start();
            try {
                ShadowToast.reset();
                countDown(null);
                assertEquals("网络错误", TestSupport.waitForToast());
            } finally {
                // The proxy is stopped before the outer finally restarts the backend, which needs
                // the same port.
                proxy.stop(0);
            }
        } finally {
            // Restarts the backend on every exit path, so later tests find it; stopBackend cleared
            // the old instance, so a new one is built.
            TestSupport.backend();
        }
    }
}
