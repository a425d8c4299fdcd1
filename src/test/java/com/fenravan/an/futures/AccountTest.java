/*
 * Checks the account features reached from MainActivity's 我的 tab under Robolectric. These cover
 * how login state is shown, opening the login and register pages, login input checks and sign-in,
 * and registration with an SMS code and countdown. They also cover dropping answers after the
 * screen closes, logout, the avatar, and the rows that need a login. Before each test, openMeTab
 * calls TestSupport.backend(), launches MainActivity, clicks the mine tab and takes the
 * SettingFragment's view; afterwards close calls TestSupport.closeAll. Results are read from
 * SpUtils, DbOperate, views, toasts and started intents.
 */
package com.fenravan.an.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravan.an.futures.activity.FengxianActivity;
import com.fenravan.an.futures.activity.Login_RegisterActivity;
import com.fenravan.an.futures.activity.OpinionActivity;
import com.fenravan.an.futures.activity.SystemSmsActivity;
import com.fenravan.an.futures.fragment.LoginFm;
import com.fenravan.an.futures.fragment.RegisterFm;
import com.fenravan.an.futures.fragment.SettingFragment;
import com.fenravan.an.futures.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFdImageDecoder.class)
public class AccountTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View me;

    @Before
    public void openMeTab() throws Exception {
        TestSupport.backend();
        controller = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main = controller.get();
        main.findViewById(R.id.tab_mine).performClick();
        // getView() is non-null only on a fragment that has a view, so this needs newInstance to
        // return the instance MainActivity's pager already holds; LoginFm and RegisterFm are read
        // the same way below.
        me = SettingFragment.newInstance().getView();
    }

    @After
    public void close() {
        TestSupport.closeAll();
    }

    /**
     * Writes the preferences as a login would, then pauses and resumes MainActivity, which is how
     * these tests make the tab show changes made on another screen; a null name removes user_name.
     */
    private void logInElsewhere(String name) {
        MyApplication.getSpUtils().putBoolean("user_login", true);
        MyApplication.getSpUtils().putString("user_phone", "13800138000");
        MyApplication.getSpUtils().putString("user_name", name);
        controller.pause().resume(); // back from another screen
    }

    /**
     * Only VISIBLE counts; GONE and INVISIBLE both read as not shown.
     */
    private boolean shown(int id) {
        return me.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * vpPages picks the first page: 0 opens login and 1 opens register, as the tests below assert.
     */
    private Activity openAccount(int vpPages) throws Exception {
        return TestSupport.launch(new Intent(main, Login_RegisterActivity.class).putExtra("vpPages", vpPages)).get();
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static String click(View page, int id) {
        // Clearing earlier toasts first makes waitForToast return the one this click produced.
        org.robolectric.shadows.ShadowToast.reset();
        page.findViewById(id).performClick();
        return TestSupport.waitForToast();
    }

    @Test
    public void meTabShowsLoginStateAndChangesMadeElsewhere() {
        assertTrue(shown(R.id.text_user_login) && shown(R.id.text_user_register));
        assertFalse(shown(R.id.user_niname) || shown(R.id.tuichudenglu));
        // With user_name removed, the nickname falls back to the phone number, 13800138000.
        logInElsewhere(null);
        assertFalse(shown(R.id.text_user_login) || shown(R.id.text_user_register));
        assertTrue(shown(R.id.user_niname) && shown(R.id.tuichudenglu));
        assertEquals("13800138000", ((TextView) me.findViewById(R.id.user_niname)).getText().toString());
        logInElsewhere("期货老王");
        assertEquals("期货老王", ((TextView) me.findViewById(R.id.user_niname)).getText().toString());
    }

    @Test
    public void loginAndRegisterOpenTheirPagesAndLinksFlipThem() throws Exception {
        me.findViewById(R.id.text_user_register).performClick();
        // Register sends vpPages 1 and login sends 0; the login intent is then launched to check
        // that its pager opens on page 0.
        assertEquals(1, TestSupport.nextStarted().getIntExtra("vpPages", -1));
        me.findViewById(R.id.text_user_login).performClick();
        Intent login = TestSupport.nextStarted();
        assertEquals(Login_RegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("vpPages", -1));
        ViewPager pager = TestSupport.launch(login).get().findViewById(R.id.r_l_vp);
        assertEquals(0, pager.getCurrentItem());
        // The links flip the pager between pages 0 and 1, and waitFor allows the move to land
        // after the click.
        LoginFm.newInstance().getView().findViewById(R.id.go_to_register).performClick();
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
        RegisterFm.newInstance().getView().findViewById(R.id.go_to_login).performClick();
        TestSupport.waitFor(() -> pager.getCurrentItem() == 0);
    }

    @Test
    public void loginChecksInputThenSignsInWithTheServer() throws Exception {
        Activity account = openAccount(0);
        View page = LoginFm.newInstance().getView();
        // Each row is phone, password and expected toast, with the checks listed in the order they
        // run. Each row breaks only the next rule: empty phone, a five-digit phone, empty
        // password, 17 characters (over 16), 5 characters (under 6), then a well-formed pair the
        // server rejects.
        String[][] cases = {{"", "abc123", "手机不能为空"}, {"12345", "abc123", "请输入正确的手机号"},
                {"13800138000", "", "密码不能为空"}, {"13800138000", "abcdefghij1234567", "密码太长，小于等于16"},
                {"13800138000", "abc12", "密码太短，大于等于6"}, {"13800138000", "wrong99", "手机号或密码错误"}};
        for (String[] c : cases) {
            type(page, R.id.user_name, c[0]);
            type(page, R.id.user_pass, c[1]);
            assertEquals(c[2], click(page, R.id.btn_login));
        }
        // With the backend stopped, the request fails and the network-error toast appears; finally
        // brings the backend back even if the assertion fails.
        TestSupport.stopBackend();
        try {
            assertEquals("网络出错，登录失败", click(page, R.id.btn_login));
        } finally {
            TestSupport.backend();
        }
        // The phone field still holds 13800138000 from the last case, so only the password
        // changes.
        type(page, R.id.user_pass, "abc123");
        assertEquals("登录成功", click(page, R.id.btn_login));
        assertTrue(account.isFinishing());
        SpUtils sp = MyApplication.getSpUtils();
        assertTrue(sp.getBoolean("user_login", false));
        // A successful login stores the user's id, name and phone but no password.
        assertEquals(Arrays.asList("1000", "期货老王", "13800138000", null), Arrays.asList(sp.getString("user_id", null),
                sp.getString("user_name", null), sp.getString("user_phone", null), sp.getString("user_pass", null)));
    }

    @Test
    public void closingTheScreenBeforeTheServerAnswersDropsTheAnswers() throws Exception {
        ActivityController<Activity> account = TestSupport.launch(new Intent(main, Login_RegisterActivity.class));
        View login = LoginFm.newInstance().getView();
        type(login, R.id.user_name, "13800138000");
        type(login, R.id.user_pass, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        View register = RegisterFm.newInstance().getView();
        type(register, R.id.user_name, "13712345678");
        type(register, R.id.user_pass, "pass123");
        type(register, R.id.user_code, "000000");
        // A code request and a register request go out along with the login before the screen
        // closes.
        register.findViewById(R.id.card_getcode).performClick();
        register.findViewById(R.id.btn_register).performClick();
        login.findViewById(R.id.image_toobar_close).performClick();
        account.pause().stop().destroy();
        // The server does receive the code request, which shows the requests were sent; the poll,
        // whose condition never holds, then just gives late answers time to arrive.
        TestSupport.waitFor(() -> TestSupport.backend().sentCode("13712345678"));
        TestSupport.poll(() -> false, 1000);
        // No login is saved and no toast shows, so answers that reach a destroyed screen are
        // ignored.
        assertFalse(MyApplication.getSpUtils().getBoolean("user_login", false));
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerSendsCodeCountsDownAndCreatesAUserWhoCanLogIn() throws Exception {
        Activity account = openAccount(1);
        ViewPager pager = account.findViewById(R.id.r_l_vp);
        View page = RegisterFm.newInstance().getView();
        TextView getCode = page.findViewById(R.id.card_getcode);
        type(page, R.id.user_name, "13912345678");
        type(page, R.id.user_pass, "pass123");
        getCode.performClick();
        // The code is read back from TestSupport's backend for this phone once it has been sent.
        String code = TestSupport.waitFor(() -> TestSupport.backend().sentCode("13912345678"));
        assertFalse(getCode.isEnabled());
        // The button counts down from 30. It is disabled and shows 30 at once, shows 29 after one
        // second, and is enabled again showing 获取验证 after 31 seconds in all.
        assertEquals("30", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证", getCode.getText().toString());
        // A code with an extra leading x is rejected; the real code then registers the user and
        // returns the pager to login.
        type(page, R.id.user_code, "x" + code);
        assertEquals("验证码错误", click(page, R.id.btn_register));
        type(page, R.id.user_code, code);
        assertEquals("注册用户成功", click(page, R.id.btn_register));
        TestSupport.waitFor(() -> pager.getCurrentItem() == 0);
        View login = LoginFm.newInstance().getView();
        type(login, R.id.user_name, "13912345678");
        type(login, R.id.user_pass, "pass123");
        // The new user logs in with the phone and password just registered.
        assertEquals("登录成功", click(login, R.id.btn_login));
    }

    @Test
    public void logoutAsksThenClearsTheUserAndAvatar() {
        logInElsewhere("期货老王");
        MyApplication.getSpUtils().putString("messgeList", "[]");
        // A stored 8×8 avatar and a message list give the logout something to clear.
        MyApplication.getDbOperate().saveImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        me.findViewById(R.id.tuichudenglu).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统提示", shadowOf(dialog).getTitle().toString());
        // Cancelling the 系统提示 dialog leaves the user logged in and the logout row shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.getSpUtils().getBoolean("user_login", false));
        assertTrue(shown(R.id.tuichudenglu));
        me.findViewById(R.id.tuichudenglu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming sets user_login to false and removes the phone, name, password and message
        // list.
        assertFalse(MyApplication.getSpUtils().getBoolean("user_login", true));
        for (String key : new String[]{"user_phone", "user_name", "user_pass", "messgeList"}) {
            assertNull(MyApplication.getSpUtils().getString(key, null));
        }
        assertTrue(shown(R.id.text_user_login) && !shown(R.id.tuichudenglu));
        // The stored avatar is deleted, yet the logo still shows a drawable.
        assertNull(MyApplication.getDbOperate().readImage());
        assertNotNull(((ImageView) me.findViewById(R.id.image_user_logo)).getDrawable());
    }

    @Test
    public void avatarOpensLoginOrPicksACroppedImageThatIsStored() throws Exception {
        // Logged out, tapping the avatar opens the login screen instead of the picker.
        me.findViewById(R.id.image_user_logo).performClick();
        assertEquals(Login_RegisterActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        logInElsewhere("期货老王");
        me.findViewById(R.id.image_user_logo).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Logged in, the avatar offers two choices, album or camera, and item 0 starts an
        // ACTION_PICK for a result.
        assertEquals(Arrays.asList("从相册中选取图片", "拍照"), Arrays.asList(dialog.getItems()));
        dialog.clickOnItem(0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 60×40 PNG handed back as the pick result is stored as a 40×40 image.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        byte[] stored = MyApplication.getDbOperate().readImage();
        Bitmap avatar = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(Arrays.asList(40, 40), Arrays.asList(avatar.getWidth(), avatar.getHeight()));
        // After a pause and resume, the test waits until the logo has a drawable.
        controller.pause().resume();
        TestSupport.waitFor(() -> ((ImageView) me.findViewById(R.id.image_user_logo)).getDrawable());
    }

    @Test
    public void gatedRowsOpenTheirScreenOnlyWhenLoggedIn() {
        // Logged in, rows[i] must open screens[i]; before login, each row opens
        // Login_RegisterActivity instead.
        int[] rows = {R.id.xitongxiaoxi, R.id.wentifankui, R.id.fengxian};
        Class<?>[] screens = {SystemSmsActivity.class, OpinionActivity.class, FengxianActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(Login_RegisterActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        }
        logInElsewhere("期货老王");
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.nextStarted().getComponent().getClassName());
        }
    }
}
