/*
 * Drives one app launch end to end under Robolectric, with no assertions. It starts the local
 * backend, builds the activity that the package's launch intent names, and advances the main
 * looper one second at a time while printing the countdown text. It then launches whichever
 * activity the splash started and prints the texts shown on it.
 */
package com.fenravan.an.futures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.fenravan.an.futures.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as its host would (README's start command): the backend stand-in up, the
 * launcher activity through its countdown, then the screen it leads to, whose texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend is started before the activity is built, so the requests the screens send
        // find a listener on port 18080.
        TestSupport.backend();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenravan.an.futures");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + ": " + TestSupport.shownTexts(splash.getWindow().getDecorView()));
        for (int second = 0; second < 5; second++) {
            // Each idleFor runs the work due within that second, so five passes cover the whole
            // five-second countdown and print each tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("   " + TestSupport.shownTexts(splash.findViewById(R.id.textview_number)));
        }
        // nextStarted waits up to 10 s for the intent the splash started, and launch builds that
        // activity and records its controller.
        Activity next = TestSupport.launch(TestSupport.nextStarted()).get();
        RecyclerView list = next.findViewById(R.id.home_rec_list);
        // Only a screen with the home list waits, until it has more than three rows, so that
        // loaded news rows appear in the printout.
        if (list != null) {
            TestSupport.waitFor(() -> list.getChildCount() > 3);
        }
        System.out.println("== " + next.getClass().getSimpleName() + ": " + TestSupport.shownTexts(next.getWindow().getDecorView()));
    }
}
