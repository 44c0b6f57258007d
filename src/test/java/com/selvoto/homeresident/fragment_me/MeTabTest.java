/*
 * Drives MainActivity's account tab (tab 4) and order tab (tab 3) under Robolectric, together with
 * the settings, profile, phone-change, order-list and about screens they open. Every test starts
 * from openMeTab on the account tab with 深圳 saved, and most of them log in first by giving the
 * shadow TelephonyManager a line number and tapping a login entry. A screen is reached by finding
 * the intent an earlier screen started and building that activity from it, then handing results
 * back by hand with receiveResult. Network replies arrive asynchronously, so the tests poll with
 * waitUntil and run queued main-thread work with idle between taps.
 */
package com.selvoto.homeresident.fragment_me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_order.OrderActivity_1;
import com.selvoto.homeresident.fragment_order.Orderfragment;
import com.selvoto.homeresident.service.DownloadService;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.webview.Webview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Observer;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

/**
 * The 我的账户 tab (MainActivity tab 4), the 订单 tab (tab 3) and the screens they open, logged in through the app's own
 * one-click login with the device's line number.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTestBase {

    /**
     * This shared application is where SPUtils reads and writes, and where the shadow system
     * services live.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    /**
     * Kept beside controller so the helpers can reach views and started intents without going
     * through controller.get().
     */
    private MainActivity main;

    @Before
    public void openMeTab() {
        // The city is saved before setup so the activity loads 深圳's data, whose service phone the
        // settings test later dials.
        SPUtils.put(app, "city_name", "深圳");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tab(4);
    }

    /**
     * Bottom-bar children are taken in order, so tab 4 is the fifth child. The idle after the
     * click lets the fragment switch finish before any view lookup.
     */
    private void tab(int tab) {
        ((LinearLayout) main.findViewById(R.id.bottom)).getChildAt(tab).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task already queued on the main looper without advancing the clock, so
        // delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View me() {
        // The tab fragment is found by its tag "tab4"; its view is looked up again on each call
        // because the tab may be rebuilt after a resume.
        return main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window's decor view, so any id on the screen can be read, including
        // ids in a toolbar.
        return text(screen.getWindow().getDecorView(), id);
    }

    private void click(int id) {
        // Each tap is followed by an idle so any dialog or intent it posts exists before the next
        // assertion.
        me().findViewById(id).performClick();
        idle();
    }

    /** Taps 登录 with the number on the device: the app's one-click login over its paused screen, then the tab's reload. */
    private void login(String phone) {
        login(phone, R.id.tv_login);
    }

    private void login(String phone, int entry) {
        // Without a line number the login entry opens the web login page instead; the number set
        // here is the account that gets logged in.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(phone);
        click(entry);
        // Pausing stands for the login screen covering main, so the resume at the end triggers the
        // tab's reload as a real return would.
        controller.pause();
        waitUntil(() -> (Boolean) SPUtils.get(app, "islogin", false));
        // The extra 500 ms lets delayed posts that follow the login run before the name check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> me().findViewById(R.id.tv_name).getVisibility() == View.VISIBLE);
        controller.resume();
    }

    private SettingActivity settings() {
        click(R.id.iv_setting);
        // The settings screen is built from the intent the tab started, so it sees the same extras
        // a real launch would.
        return Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().get();
    }

    private String opened() {
        // Fails with a NullPointerException when no Webview was started, so every caller expects a
        // page to open.
        return started(main, Webview.class).getStringExtra("webview_url");
    }

    /**
     * Once logged in, the login button hides and the name, balances, coupons, card, points and
     * per-state order badges fill in from the account.
     */
    @Test
    public void loginShowsTheAccountBadgesAndOrderGrid() {
        // logged out, an entry asks for login: no number on the device, so the web login page
        click(R.id.ll_count);
        assertTrue(opened().startsWith("platform/loginRegister.jsp"));

        login("13800000001");
        View me = me();
        assertEquals(View.GONE, me.findViewById(R.id.tv_login).getVisibility());
        assertEquals("林先生", text(me, R.id.tv_name));
        assertEquals("128.5元", text(me, R.id.tv_money));
        assertEquals("2张", text(me, R.id.tv_cash));
        assertEquals("300.00元", text(me, R.id.tv_card_balance));
        assertEquals("12", text(me, R.id.tv_integral));
        assertEquals("1", text(me.findViewById(R.id.fun_for_service), R.id.tv_num));
        assertEquals("1", text(me.findViewById(R.id.fun_for_conment), R.id.tv_num));
        // The badge for the first order state is not shown, because its count is zero.
        assertNotEquals(View.VISIBLE, me.findViewById(R.id.fun_for_order).findViewById(R.id.tv_num).getVisibility());
        assertEquals("全部订单", text(me.findViewById(R.id.view_grid), R.id.grid_name));
    }

    @Test
    public void linksOpenTheirPages() {
        login("13800000001");
        int[] ids = {R.id.fun_for_order, R.id.fun_for_service, R.id.fun_for_acceptance, R.id.fun_for_conment};
        // Item i opens the order page for tab i + 1; for example, fun_for_service at i = 1 opens
        // tabN=2.
        for (int i = 0; i < ids.length; i++) {
            me().findViewById(ids[i]).findViewById(R.id.ll_function).performClick();
            assertEquals("/weixin/toOrdersMain.do?tabN=" + (i + 1), opened());
        }
        // Each row pairs an entry id with the relative page URL it opens, and the integral link
        // carries the account's points (12).
        Object[][] rows = {{R.id.ll_count, "weixin/wxpay/torecharge.do"}, {R.id.ll_CASH_COUPON, "weixin/queryMyCoupons.do"},
                {R.id.ll_card, "weixin/membership/tomymemcardlist.do"},
                {R.id.ll_address, "weixin/toresdaddresses.do?fromPage=user_details"},
                {R.id.ll_comment, "weixin/resdcomments.do?level=2"},
                {R.id.ll_integral, "weixin/servicer/dynamic/dynamic_integral.html?userScore=12"},
                {R.id.ll_payment, "weixin/listresdfundflows.do"}};
        for (Object[] row : rows) {
            click((Integer) row[0]);
            assertEquals(row[1], opened());
        }
    }

    /**
     * Both 查看更多 and the grid's first item open the order page for all orders. Picking a type from
     * the title's pop-up list reloads that type's page.
     */
    @Test
    public void orderGridOpensTheOrderPageWhoseTitleSwitchesType() {
        login("13800000001");
        click(R.id.see_more);
        assertEquals("全部订单", started(main, OrderActivity_1.class).getStringExtra("orderType"));
        me().findViewById(R.id.view_grid).findViewById(R.id.ll_item).performClick();
        Intent intent = started(main, OrderActivity_1.class);
        assertEquals("全部订单", intent.getStringExtra("orderType"));

        OrderActivity_1 orders = Robolectric.buildActivity(OrderActivity_1.class, intent).setup().get();
        WebView webView = orders.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        String page = BaseUrl.BASE_URL + "weixin/toOrdersMain.do?tabN=0";
        assertEquals(page, web.getLastLoadedUrl());
        assertEquals("全部订单", text(orders, R.id.tv_title));

        orders.findViewById(R.id.tv_title).performClick();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.mask).getVisibility());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv);
        // The adapter is asked for row 0 directly, because a pop-up list is not laid out here. Its
        // check mark shows that the current type is marked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_check).getVisibility());
        // Loading a blank page first means the URL check after the item click proves the pick
        // reloaded the order page.
        webView.loadUrl("about:blank");
        list.performItemClick(row, 0, 0);
        assertEquals(page, web.getLastLoadedUrl());
        // Picking an item closes the pop-up and hides the dimming mask.
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, orders.findViewById(R.id.mask).getVisibility());
    }

    /**
     * The order tab loads its first page once shown. Inner pages hide the bottom bar and show a
     * back arrow, and returning to the first page restores the bar.
     */
    @Test
    public void orderTabLoadsTheFirstOrderPageAndHidesTheBarOnInnerPages() {
        login("13800000001");
        tab(3);
        Orderfragment tab = (Orderfragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        WebView webView = tab.getView().findViewById(R.id.webView);
        String page = BaseUrl.BASE_URL + "weixin/toOrdersMain.do?tabN=0";
        waitUntil(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));

        View bottom = main.findViewById(R.id.bottom);
        // canGoBack is set so the finished inner page counts as one the WebView can step back
        // from.
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, BaseUrl.BASE_URL + "weixin/orderdetail.do?id=1");
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.mask).getVisibility());
        // one press of the back key (down and up, as the WebView hands them to its key listener) goes back one page
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The down and up of one back press together trigger only a single goBack.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.iv_back).getVisibility());
    }

    /**
     * The profile shows the resident's details, and a 201 result from the phone-change screen
     * carrying phoneNum replaces the number shown.
     */
    @Test
    public void profileShowsTheResidentAndTheNumberChangedForIt() {
        login("13800000001");
        click(R.id.tv_user_info);
        Intent intent = started(main, MeUserInfoActivity.class);
        MeUserInfoActivity profile = Robolectric.buildActivity(MeUserInfoActivity.class, intent).setup().get();
        assertEquals("林先生", text(profile, R.id.tv_name));
        assertEquals("男", text(profile, R.id.tv_sex));
        assertEquals("13800000001", text(profile, R.id.tv_phone));

        profile.findViewById(R.id.ll_phone).performClick();
        Intent change = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MeChangePhoneActivity.class.getName(), targetOf(change));
        shadowOf(profile).receiveResult(change, 201, new Intent().putExtra("phoneNum", "13712345678"));
        assertEquals("13712345678", text(profile, R.id.tv_phone));
    }

    /**
     * Indexed by digit, so the position of a glyph's 15-cell pattern in this array is the digit it
     * stands for.
     */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** Reads the 4 digits of the stand-in's image code (3x5 cells of 6 px each) from the bitmap the screen shows. */
    private static String imageCode(ImageView view) {
        Bitmap bm = ((BitmapDrawable) view.getDrawable()).getBitmap();
        StringBuilder code = new StringBuilder();
        for (int d = 0; d < 4; d++) {
            StringBuilder glyph = new StringBuilder();
            for (int k = 0; k < 15; k++) {
                // Cell k lies in column k % 3 and row k / 3, sampled 9 px into the cell grid;
                // digit d starts 24 px after digit d - 1. For example, d = 1 and k = 4 reads pixel
                // (39, 15).
                int pixel = bm.getPixel(9 + d * 24 + (k % 3) * 6, 9 + (k / 3) * 6);
                // A cell counts as set when its blue channel is above 0x99 and its red channel
                // below 0x66.
                glyph.append((pixel & 0xff) > 0x99 && (pixel >> 16 & 0xff) < 0x66 ? '1' : '0');
            }
            // A glyph that matches no pattern appends "-1", making the code longer than four
            // characters.
            code.append(Arrays.asList(DIGITS).indexOf(glyph.toString()));
        }
        return code.toString();
    }

    /**
     * A full phone change runs end to end: client-side checks, then the server's image code, then
     * the SMS code read from the server's console output, and finally the result returned to the
     * profile.
     */
    @Test
    public void phoneChangeWithImageAndSmsCodes() {
        Random random = new Random();
        // %08d pads to eight digits, so every number has 11 digits; for example, 42 gives
        // 13900000042.
        String oldPhone = String.format("139%08d", random.nextInt(100000000));
        String newPhone = String.format("137%08d", random.nextInt(100000000));
        login(oldPhone);
        assertEquals(oldPhone, text(me(), R.id.tv_name)); // no name yet: the account

        click(R.id.tv_user_info);
        MeUserInfoActivity profile = Robolectric.buildActivity(MeUserInfoActivity.class, started(main, MeUserInfoActivity.class)).setup().get();
        profile.findViewById(R.id.ll_phone).performClick();
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        MeChangePhoneActivity change = Robolectric.buildActivity(MeChangePhoneActivity.class, request).setup().get();
        EditText phone = change.findViewById(R.id.et_phone), sms = change.findViewById(R.id.et_message);
        View send = change.findViewById(R.id.btn_verification), commit = change.findViewById(R.id.btn_commit);

        // the code's own messages
        commit.performClick();
        assertEquals("请输入正确的短信验证码", ShadowToast.getTextOfLatestToast());
        phone.setText("1371234");
        send.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // no image code yet: the server's message and an image
        phone.setText(newPhone);
        send.performClick();
        ImageView image = change.findViewById(R.id.iv_graphic_verification);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_graphic_verification).getVisibility());

        // the right image code: the server "sends" the SMS code to its log
        ((EditText) change.findViewById(R.id.et_graphic_verification)).setText(imageCode(image));
        // The server prints the SMS code to System.out, so output is captured into log while the
        // send runs; the finally block restores the global stream.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        // The matcher starts on an empty string and is reset to the whole log on each poll; the
        // group it found is read later, at the sms.setText step.
        Matcher smsLog = Pattern.compile("SMS to " + newPhone + ": (\\d+)").matcher("");
        try {
            send.performClick();
            waitUntil(() -> smsLog.reset(log.toString()).find());
        } finally {
            System.setOut(out);
        }
        waitUntil(() -> text(change, R.id.tv_timer).endsWith("秒后可重发"));
        // While the countdown runs, the send button cannot be clicked.
        assertFalse(send.isClickable());

        sms.setText("x");
        commit.performClick();
        waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        sms.setText(smsLog.group(1));
        commit.performClick();
        waitUntil(change::isFinishing);
        assertEquals(201, shadowOf(change).getResultCode());
        // The change screen's result intent is handed to the profile by hand, carrying result code
        // 201 as the change screen set it.
        shadowOf(profile).receiveResult(request, 201, shadowOf(change).getResultIntent());
        assertEquals(newPhone, text(profile, R.id.tv_phone));

        // back on the tab, the resume reloads the account under its new number
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> newPhone.equals(text(me(), R.id.tv_name)));
    }

    /**
     * The settings screen opens its pages, dials the city's service phone, and finds a newer
     * version only once the installed versionName is lowered.
     */
    @Test
    public void settingsOpenPagesCallServiceAndDownloadANewerVersion() {
        login("13800000001");
        // The dial check below needs the service phone, which arrives with the city's home data.
        waitUntil(() -> SPUtils.contains(app, "service_phone")); // from the city's home data
        click(R.id.iv_setting);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().get();
        Object[][] rows = {{R.id.user_agreement, "userapp/agreement.html"}, {R.id.user_policy, BaseUrl.POLICY},
                {R.id.common_problem, "userapp/question.html"}, {R.id.feedback, "userapp/tosuggestion.do"}};
        for (Object[] row : rows) {
            setting.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], started(setting, Webview.class).getStringExtra("webview_url"));
        }
        setting.findViewById(R.id.about_us).performClick();
        assertNotNull(started(setting, AboutUs.class));

        setting.findViewById(R.id.customer_service).performClick();
        idle();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("客服电话", text(call.getWindow().getDecorView(), R.id.tv_title));
        call.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-12345678", dial.getDataString());

        setting.findViewById(R.id.updata).performClick();
        waitUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        // Lowering the installed version makes the server's 3.2.0 count as newer; the storage
        // permission on the next line lets the download go ahead.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.1.0";
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setting.findViewById(R.id.updata).performClick();
        // Waiting for a dialog other than the call dialog shows that the update dialog has opened.
        waitUntil(() -> ShadowDialog.getLatestDialog() != call);
        Dialog version = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 3.2.0", text(version.getWindow().getDecorView(), R.id.tv_version));
        version.findViewById(R.id.tv_confirm).performClick();
        Intent download = shadowOf(setting).getNextStartedService();
        assertEquals(DownloadService.class.getName(), targetOf(download));
        assertEquals(BaseUrl.CLIENTURI, download.getStringExtra("apkDownloadUrl"));
        // Running the service's handler directly performs the download on this thread, so the file
        // exists as soon as the call returns.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "homeresident_3.2.0.apk").length() > 0);
    }

    /**
     * A badge whose count falls to zero is hidden. After logging out and back in as another
     * resident, the waiting-for-service badge hides while the acceptance badge shows 1.
     */
    @Test
    public void badgesClearWhenTheirCountIsZero() {
        login("13800000001");
        // The same view is checked again after the second login, which shows the tab reuses its
        // views rather than replacing them.
        View waitServ = me().findViewById(R.id.fun_for_service).findViewById(R.id.tv_num);
        assertEquals(View.VISIBLE, waitServ.getVisibility());
        // logged out in the settings and in again, through the avatar, as a resident with no order waiting for service
        SettingActivity setting = settings();
        setting.findViewById(R.id.ll_logout).performClick();
        idle();
        // The dialog's call button is its confirm button, and tapping it logs the resident out.
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        // Selecting the tab again after the logout refreshes it before the avatar login.
        tab(4);
        login("13900000003", R.id.iv_avatar);
        waitUntil(() -> "13900000003".equals(text(me(), R.id.tv_name)));
        assertEquals(View.GONE, waitServ.getVisibility());
        assertEquals("1", text(me().findViewById(R.id.fun_for_acceptance), R.id.tv_num));
    }

    @Test
    public void aClosedTabNoLongerListensForLogins() {
        // The account tab fragment itself is the LoginEvent observer.
        Observer tab = (Observer) main.getSupportFragmentManager().findFragmentByTag("tab4");
        controller.pause().stop().destroy();
        // The count is taken after destroy; if the tab were still registered, deleteObserver would
        // lower it, so an equal count proves it unregistered itself.
        int observers = LoginEvent.getInstance().countObservers();
        LoginEvent.getInstance().deleteObserver(tab);
        assertEquals(observers, LoginEvent.getInstance().countObservers());
    }

    @Test
    public void phoneChangeAndVersionCheckOutlastErrorReplies() {
        login("13800000001");
        click(R.id.tv_user_info);
        MeUserInfoActivity profile = Robolectric.buildActivity(MeUserInfoActivity.class, started(main, MeUserInfoActivity.class)).setup().get();
        profile.findViewById(R.id.ll_phone).performClick();
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        MeChangePhoneActivity change = Robolectric.buildActivity(MeChangePhoneActivity.class, request).setup().get();
        ((EditText) change.findViewById(R.id.et_phone)).setText("13712345678");
        ((EditText) change.findViewById(R.id.et_message)).setText("123456");
        // Each failing call pairs a request path with the tap that sends it, covering the image
        // code, the SMS send and the phone update in turn.
        failing("sendVCode", change.findViewById(R.id.iv_graphic_verification)::performClick);
        failing("userapp/sms/smsGraphVC4Change.do", change.findViewById(R.id.btn_verification)::performClick);
        failing("userapp/api/updateResdPhone.do", change.findViewById(R.id.btn_commit)::performClick);
        // After all three failures the change screen stays open.
        assertFalse(change.isFinishing());

        SettingActivity setting = settings();
        failing("version/lastVersion.do", setting.findViewById(R.id.updata)::performClick);
        // A second tap after the failed one still reaches the server and reports the version as
        // current.
        setting.findViewById(R.id.updata).performClick();
        waitUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A failed cancellation only shows a toast and keeps the resident logged in. A successful one
     * shows a confirm-only dialog whose button logs out and closes the about screen.
     */
    @Test
    public void accountCancellationGoesOnOnlyOnceTheServerAgrees() {
        // A random number keeps this cancellation from touching the fixed 13800000001 account the
        // other tests log in with.
        login(String.format("139%08d", new Random().nextInt(100000000)));
        SettingActivity setting = settings();
        setting.findViewById(R.id.about_us).performClick();
        AboutUs about = Robolectric.buildActivity(AboutUs.class, started(setting, AboutUs.class)).setup().get();
        View cancel = about.findViewById(R.id.cancellation_of_account);
        // failNext names the request that fails next, so only the first cancellation tap gets an
        // error reply.
        StandInServer.failNext = "userapp/api/logoffresd.do";
        cancel.performClick();
        waitUntil(() -> "账号注销失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(about.getFragmentManager().findFragmentByTag("LogoutDialog"));
        assertTrue((Boolean) SPUtils.get(app, "islogin", false));

        cancel.performClick();
        waitUntil(() -> about.getFragmentManager().findFragmentByTag("LogoutDialog") != null);
        // Idling lets the LogoutDialog's view be created before its buttons are looked up.
        idle();
        // 账号已注销：只留确定，退出登录
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        assertFalse((Boolean) SPUtils.get(app, "islogin", true));
        assertTrue(about.isFinishing());
    }
}
