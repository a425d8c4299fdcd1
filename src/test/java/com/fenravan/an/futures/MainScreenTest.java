/*
 * Tests MainActivity's tab pages and its home list against the local backend at SERVER. Before
 * each test, openMainScreen presets a cached banner answer under homeVPjson and opens the
 * activity; close destroys it afterwards. Rows are read from the list's MultiTypeAdapter items by
 * polling through TestSupport, which runs the main looper so that network answers are delivered.
 * drag sends synthetic touch sequences for the pull gestures and the banner tap. Links are checked
 * as the intent the app started, through its baseUrl and titleString extras.
 */
package com.fenravan.an.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenravan.an.futures.fragment.HomeFragment;
import com.fenravan.an.futures.multitype.item.HomeListData;
import com.fenravan.an.futures.multitype.item.LunBoData;
import com.fenravan.an.futures.multitype.item.TitleData;
import com.fenravan.an.futures.multitype.item.TitleData2;
import com.fenravan.an.futures.web.WebActivitys;
import com.fenravan.an.futures.web.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The backend's base address; expected URLs are built from it, and ScreensTest reuses it.
     */
    static final String SERVER = "http://127.0.0.1:18080";
    /** the banner answer as the server gives it, cached by an earlier run */
    private static final String BANNER_CACHE = "{\"code\":200,\"data\":[{\"id\":201,\"image\":\""
            + SERVER + "/images/banner1.png\"},{\"id\":202,\"image\":\"" + SERVER + "/images/banner2.png\"},"
            + "{\"id\":203,\"image\":\"" + SERVER + "/images/banner3.png\"}]}";
    /**
     * Built anew for each test in openMainScreen and torn down in close.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openMainScreen() {
        TestSupport.backend();
        // This is written before the activity is built, so the screen starts with a cached banner
        // answer of three entries, ids 201 to 203.
        MyApplication.getSpUtils().putString("homeVPjson", BANNER_CACHE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.home_rec_list);
    }

    @After
    public void close() {
        // The whole lifecycle is run down, so the next test builds its own activity.
        controller.pause().stop().destroy();
    }

    private List<?> items() {
        // Returns null until the list has an adapter, so waitFor keeps polling. After that it
        // returns the adapter's item list.
        return TestSupport.waitFor(() -> list.getAdapter() == null ? null : ((MultiTypeAdapter) list.getAdapter()).getItems());
    }

    /**
     * Waits until the item count is exactly rows. It then idles the looper once more, so that
     * main-thread work posted after the change runs before the items are read.
     */
    private List<?> waitForRows(int rows) {
        TestSupport.waitFor(() -> list.getAdapter() != null && items().size() == rows);
        shadowOf(Looper.getMainLooper()).idle();
        return items();
    }

    /**
     * Sends DOWN at fromY, then five MOVEs 10 ms apart at evenly spaced points, then UP at toY 60
     * ms after the start, all at x 100. For 100 to 400, the moves land at 160, 220, 280, 340 and
     * 400. With fromY equal to toY there is no movement, which the banner test uses as a tap.
     */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Each call consumes one started intent, so calls must follow the order of the clicks.
     */
    private static void assertOpensWeb(String url, String title) {
        Intent web = TestSupport.nextStarted();
        assertEquals(WebActivitys.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("baseUrl"));
        assertEquals(title, web.getStringExtra("titleString"));
    }

    @Test
    public void tabsSwitchPagesAndLoadEachWhenShown() {
        // The four tab labels are read from the tab bar, which is the parent of the home tab.
        assertEquals(Arrays.asList("首页", "行情", "发现", "我的"),
                TestSupport.shownTexts((View) main.findViewById(R.id.tab_home).getParent()));
        ViewPager pager = main.findViewById(R.id.main_vp);
        WebView quote = (WebView) ((X5WebView) main.findViewById(R.id.webs)).getView();
        // No URL is loaded before the quotation tab is chosen; clicking that tab loads the quote
        // page.
        assertNull(shadowOf(quote).getLastLoadedUrl());
        main.findViewById(R.id.tab_quotation).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(SERVER + "/Application/Home/View/Index/hq.html", shadowOf(quote).getLastLoadedUrl());
        main.findViewById(R.id.tab_find).performClick();
        // The find and mine pages are recognised by a text they show once selected.
        assertTrue(TestSupport.shownTexts(pager).contains("最新公告"));
        main.findViewById(R.id.tab_mine).performClick();
        assertTrue(TestSupport.shownTexts(pager).contains("系统消息"));
        main.findViewById(R.id.tab_home).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void homeShowsBannerShortcutsTitleAndFirstPageAndTheirLinksOpen() {
        // 15 rows: the banner, the shortcuts, a title, then twelve news rows at indexes 3 to 14.
        List<?> rows = waitForRows(15);
        LunBoData banner = (LunBoData) rows.get(0);
        assertEquals(Arrays.asList(SERVER + "/images/banner1.png", SERVER + "/images/banner2.png", SERVER + "/images/banner3.png"), banner.stringList);
        assertEquals(Arrays.asList("201", "202", "203"), banner.ids);
        assertTrue(rows.get(1) instanceof TitleData2);
        assertTrue(rows.get(2) instanceof TitleData);
        HomeListData first = (HomeListData) rows.get(3);
        assertEquals("橡胶期货早评（第28期）", first.title);
        assertEquals("2026-12-28 08:30", first.times);
        assertEquals(SERVER + "/images/news1.png", first.images);
        // The last news row has id 117, which is the value the pull-down test expects pageId to
        // hold.
        assertEquals("117", ((HomeListData) rows.get(14)).id);

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertOpensWeb(SERVER + "/index.php?c=Interface&a=news&id=128", "资讯文章");
        ViewGroup roll = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        ((ViewPager) roll.getChildAt(0)).setCurrentItem(2, false);
        drag(roll, 50, 50);
        assertOpensWeb(SERVER + "/index.php?c=Interface&a=news&id=203", "资讯文章");
        ViewGroup shortcuts = (ViewGroup) list.findViewHolderForAdapterPosition(1).itemView;
        // Each shortcut opens a fixed external page under its own title.
        shortcuts.findViewById(R.id.tx_zhibo1).performClick();
        assertOpensWeb("http://www.live-partner.example/Home/index/news/device/app.html", "精彩直播");
        shortcuts.findViewById(R.id.tx_rili1).performClick();
        assertOpensWeb("https://m.calendar-partner.example/calendar?from=app", "财经日历");
    }

    @Test
    public void pullDownReloadsBannerAndFirstPageThenClosesSpinner() {
        waitForRows(15);
        // pageId is zeroed so that the later check shows the reload wrote it anew, as 117.
        MyApplication.getSpUtils().putInt("pageId", 0);
        ViewGroup refresh = main.findViewById(R.id.refresh);
        // The reload installs a new adapter, so a changed adapter marks that the answer has
        // arrived.
        Object before = list.getAdapter();
        // Pulling down 300 px inside the refresh layout shows its header, which is its second
        // child.
        drag(refresh, 100, 400);
        View header = refresh.getChildAt(1);
        assertEquals(View.VISIBLE, header.getVisibility());
        TestSupport.waitFor(() -> list.getAdapter() != before);
        assertEquals(15, waitForRows(15).size());
        assertEquals(117, MyApplication.getSpUtils().getInt("pageId", 0));
        // 1.5 s of looper time lets the header close after the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void pullUpLoadsNextPagesUntilNoMoreData() {
        waitForRows(15);
        // Each pull-up adds one page. The list grows from 15 to 27 rows, ids 116 down to 105, and
        // then to 31 rows, ids 104 to 101. pageId follows the last loaded id.
        for (int page = 2; page <= 3; page++) {
            // Scrolls to the last row and idles, so the drag starts at the end of the list.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            drag(main.findViewById(R.id.refresh), 400, 100);
            List<?> rows = waitForRows(page == 2 ? 27 : 31);
            assertEquals("116", ((HomeListData) rows.get(15)).id);
            assertEquals(page == 2 ? 105 : 101, MyApplication.getSpUtils().getInt("pageId", 0));
            if (page == 2) {
                // 24 news rows: row 24 - 14 comes to the top
                assertEquals(10, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
            }
        }
        // Toasts are reset so that waitForToast only sees a toast shown after this drag.
        ShadowToast.reset();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(main.findViewById(R.id.refresh), 400, 100);
        // With no further page, the app shows a toast and the list keeps its 31 rows.
        assertEquals("没有更多数据", TestSupport.waitForToast());
        assertEquals(31, items().size());
    }

    private static Field field(String name) throws NoSuchFieldException {
        // Reads HomeFragment's private fields by reflection; setAccessible allows get and set on
        // them.
        Field field = HomeFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** a list answer arrives while the banner, asked again, is not answered yet */
    private List<?> listAnswerBeforeBanner(String cachedBanner) throws Exception {
        // A fresh fragment with an empty banner list and isFirst false has its private getListData
        // invoked with an empty string and 0. The test then waits for the activity's list to get a
        // new adapter and reads its items.
        HomeFragment home = HomeFragment.newInstance();
        field("lunboList").set(home, new ArrayList<>());
        field("isFirst").set(home, false);
        // Passing null sets up a first start, with no cached banner answer.
        MyApplication.getSpUtils().putString("homeVPjson", cachedBanner);
        Object before = list.getAdapter();
        Method getListData = HomeFragment.class.getDeclaredMethod("getListData", String.class, int.class);
        getListData.setAccessible(true);
        getListData.invoke(home, "", 0);
        TestSupport.waitFor(() -> list.getAdapter() != before);
        shadowOf(Looper.getMainLooper()).idle();
        return items();
    }

    @Test
    public void listAnswerBeforeBannerAnswerUsesCachedBannerOrShowsListWithout() throws Exception {
        waitForRows(15);
        // the screen's own banner answer has come: getLunBoData caches it anew, in its own form
        TestSupport.waitFor(() -> !BANNER_CACHE.equals(MyApplication.getSpUtils().getString("homeVPjson", "")));
        // A cached entry with id 301 becomes the only page of the banner row.
        LunBoData banner = (LunBoData) listAnswerBeforeBanner("{\"code\":200,\"data\":[{\"id\":301,\"image\":\"cached.png\"}]}").get(0);
        assertEquals(Arrays.asList("cached.png"), banner.stringList);
        assertEquals(Arrays.asList("301"), banner.ids);
        // a first start: no banner answer cached yet
        List<?> rows = listAnswerBeforeBanner(null);
        // Without a banner there are 14 rows: shortcuts, title, and twelve news rows, with the
        // first news row at index 2.
        assertEquals(14, rows.size());
        assertTrue(rows.get(0) instanceof TitleData2);
        assertEquals("橡胶期货早评（第28期）", ((HomeListData) rows.get(2)).title);
    }
}
