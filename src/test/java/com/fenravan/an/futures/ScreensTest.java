/*
 * Tests the app's secondary screens and its quotation, find and mine tabs against the local
 * backend. Each activity is opened through TestSupport.launch, so close can destroy them all after
 * each test. open copies an intent's extras onto a launch of the given class, and mainOnTab opens
 * MainActivity and clicks one tab. Web content is checked through the platform WebView that
 * X5WebView wraps, whose Robolectric shadow exposes the loaded URL, the chrome client and the view
 * client. Started pages are checked as intents with their baseUrl, titleString and flag extras.
 */
package com.fenravan.an.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravan.an.futures.activity.FengxianActivity;
import com.fenravan.an.futures.activity.OpinionActivity;
import com.fenravan.an.futures.activity.SystemSmsActivity;
import com.fenravan.an.futures.web.WebActivitys;
import com.fenravan.an.futures.web.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Shared with MainScreenTest, so the expected URLs match the backend's address.
     */
    private static final String SERVER = MainScreenTest.SERVER;

    @Before
    public void startBackend() {
        TestSupport.backend();
    }

    @After
    public void close() {
        // Every activity this test opened through launch is destroyed before the next test builds
        // its own.
        TestSupport.closeAll();
    }

    private static <A extends Activity> A open(Class<A> type, Intent extras) throws Exception {
        // new Intent(extras) copies the given intent, extras included, and setClass then points
        // the copy at type.
        return TestSupport.<A>launch(new Intent(extras).setClass(RuntimeEnvironment.getApplication(), type)).get();
    }

    /**
     * Clicking the tab's view switches MainActivity to that page.
     */
    private static MainActivity mainOnTab(int tab) throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(tab).performClick();
        return main;
    }

    private static WebView systemView(Activity activity) {
        // The wrapped view is cast to the platform WebView so that Robolectric's WebView shadow
        // can read it.
        return (WebView) ((X5WebView) activity.findViewById(R.id.webs)).getView();
    }

    @Test
    public void quotationShowsProgressAndOpensDetailLinksInAWebPage() throws Exception {
        MainActivity main = mainOnTab(R.id.tab_quotation);
        WebView web = systemView(main);
        View progress = main.findViewById(R.id.progressBar1);
        // Progress is fed straight to the chrome client. At 40 the bar shows and holds 40, and at
        // 100 it turns INVISIBLE rather than GONE.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, ((android.widget.ProgressBar) progress).getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // Other pages under the same path load in place, so the method returns false. hq_inner2
        // detail links return true and instead start WebActivitys with the title 详情 and setting
        // true.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER + "/Application/Home/View/Index/other.html"));
        String detail = SERVER + "/Application/Home/View/Index/hq_inner2.html?code=CL";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, detail));
        Intent page = TestSupport.nextStarted();
        assertEquals(WebActivitys.class.getName(), page.getComponent().getClassName());
        assertEquals(detail, page.getStringExtra("baseUrl"));
        assertEquals("详情", page.getStringExtra("titleString"));
        assertTrue(page.getBooleanExtra("setting", false));
    }

    @Test
    public void findRowsOpenTheirOwnPages() throws Exception {
        MainActivity main = mainOnTab(R.id.tab_find);
        // Each click consumes one started intent. The titles must come in row order, the seven
        // URLs must all differ, and the last row opens the notice page.
        int[] rows = {R.id.lines1, R.id.lines2, R.id.lines3, R.id.lines4, R.id.lines5, R.id.lines6, R.id.lines7};
        List<String> titles = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (int row : rows) {
            main.findViewById(row).performClick();
            Intent page = TestSupport.nextStarted();
            assertEquals(WebActivitys.class.getName(), page.getComponent().getClassName());
            titles.add(page.getStringExtra("titleString"));
            urls.add(page.getStringExtra("baseUrl"));
        }
        assertEquals(Arrays.asList("财经快讯", "新手学堂", "交易技巧", "实战心理", "金融书摘", "大师推荐", "最新公告"), titles);
        assertEquals(7, new HashSet<>(urls).size());
        assertEquals(SERVER + "/index.php/home/interface2/ip_notice", urls.get(6));
    }

    @Test
    public void webPageLoadsItsUrlUnderItsTitleAndAppliesItsExtras() throws Exception {
        // With only baseUrl and titleString, the title shows in the toolbar and wide viewport
        // stays off; the close button finishes the page.
        WebActivitys page = open(WebActivitys.class, new Intent().putExtra("baseUrl", "https://m.example.com/a")
                .putExtra("titleString", "资讯文章"));
        assertEquals("https://m.example.com/a", shadowOf(systemView(page)).getLastLoadedUrl());
        assertEquals("资讯文章", ((TextView) page.findViewById(R.id.text_toobar_name)).getText().toString());
        assertFalse(systemView(page).getSettings().getUseWideViewPort());
        page.findViewById(R.id.image_toobar_close).performClick();
        assertTrue(page.isFinishing());
        // toobarClose hides the title bar, and setting turns on wide viewport and zoom.
        WebActivitys shell = open(WebActivitys.class, new Intent().putExtra("baseUrl", "https://m.example.com/b")
                .putExtra("toobarClose", true).putExtra("setting", true));
        assertEquals(View.GONE, shell.findViewById(R.id.title_bar).getVisibility());
        assertTrue(systemView(shell).getSettings().getUseWideViewPort());
        assertTrue(systemView(shell).getSettings().supportZoom());
    }

    @Test
    public void systemMessagesListTheMessage() throws Exception {
        SystemSmsActivity sms = open(SystemSmsActivity.class, new Intent());
        RecyclerView list = sms.findViewById(R.id.rec_messge);
        // The message list holds exactly one row, whose text contains CL1810.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_content);
        assertTrue(row.getText().toString().contains("CL1810"));
        assertEquals("系统消息", ((TextView) sms.findViewById(R.id.text_toobar_name)).getText().toString());
        sms.findViewById(R.id.image_toobar_close).performClick();
        assertTrue(sms.isFinishing());
    }

    @Test
    public void feedbackNeedsTextThenSubmitsAndCloses() throws Exception {
        OpinionActivity opinion = open(OpinionActivity.class, new Intent());
        // Submitting empty text shows an error toast and keeps the screen open.
        opinion.findViewById(R.id.post_opinion).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(opinion.isFinishing());
        TextView text = opinion.findViewById(R.id.ed_opinion);
        text.setText("行情刷新慢");
        opinion.findViewById(R.id.post_opinion).performClick();
        // With text, the progress view shows. After 2 s of looper time the text is cleared, a
        // success toast appears and the screen finishes.
        assertEquals(View.VISIBLE, opinion.findViewById(R.id.pro).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", text.getText().toString());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(opinion.isFinishing());
    }

    @Test
    public void versionAndClearRowsToast() throws Exception {
        MainActivity main = mainOnTab(R.id.tab_mine);
        // The version row and the clear row each answer only with a toast.
        main.findViewById(R.id.banbengengxin).performClick();
        assertEquals("最新版：1.0.0", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.qingli).performClick();
        assertEquals("清楚成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void riskNoticeLoadsBothGuideImagesAndSizesTheTextToTheWidth() throws Exception {
        FengxianActivity risk = open(FengxianActivity.class, new Intent());
        assertEquals("风险告知", ((TextView) risk.findViewById(R.id.text_toobar_name)).getText().toString());
        // Both images load asynchronously, so each is awaited; waitFor returns the drawable once
        // it is non-null.
        TestSupport.waitFor(() -> ((ImageView) risk.findViewById(R.id.fengxian_heade)).getDrawable());
        ImageView content = risk.findViewById(R.id.fengxian_content);
        Drawable text = TestSupport.waitFor(content::getDrawable);
        // Measured at exactly 300 px wide with free height, the view's height is 300 scaled by the
        // drawable's height-to-width ratio and rounded up. For a 600 by 900 drawable that is 300 *
        // 900 / 600 = 450.
        content.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, content.getMeasuredWidth());
        assertEquals((int) Math.ceil(300f * text.getIntrinsicHeight() / text.getIntrinsicWidth()), content.getMeasuredHeight());
    }
}
