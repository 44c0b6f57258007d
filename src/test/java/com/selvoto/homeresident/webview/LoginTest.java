/*
 * Drives sign-in and sign-out through the app's screens under Robolectric: the card tab of
 * MainActivity, the quick-login dialog's click callbacks, the Webview's URL handler,
 * SettingActivity and AboutUs. The screens share state through SPUtils preferences, CookieManager
 * and LoginEvent's observers, while StandInServer answers the app's HTTP calls. The phone number
 * placed on the TelephonyManager shadow decides the path: an accepted number signs in directly,
 * while a refused number, a failed server call or no number at all leads to the web login page. A
 * non-empty device_id preference marks the end of a login, so helpers and tests poll on it.
 */
package com.selvoto.homeresident.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.Emptyfragment;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_card.MyAuntFragment;
import com.selvoto.homeresident.fragment_me.AboutUs;
import com.selvoto.homeresident.fragment_me.SettingActivity;
import com.selvoto.homeresident.receiver.ReceiveChatMsgNotifier;
import com.selvoto.homeresident.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import server.StandInServer;

/**
 * Signing in and out: one-click login from a logged-out tab, its dialog, the web login callback, logout and
 * account cancellation, with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void start() {
        // LoginEvent is a singleton, so without this, screens left over from earlier tests would
        // still react to this test's logins.
        LoginEvent.getInstance().deleteObservers(); // earlier tests' screens
        SPUtils.put(app, "city_name", "广州");
        // Both values must survive logout and cancellation, which the last two tests check.
        SPUtils.put(app, "userAgree", true);
    }

    private void deviceNumber(String number) {
        // The app reads this as the device's own number. Tests that never call this leave it
        // unset, which the tests treat as having no number.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    /** MainActivity on the 会员卡 tab, logged out: Emptyfragment. */
    private Fragment cardTab() {
        // Each call builds a new MainActivity and stores it in `main`, which later lookups of
        // dialogs and started activities use.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.bottom)).getChildAt(2).performClick();
        // Running the main looper commits the tab's fragment transaction, so the tag lookup can
        // find it.
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab2");
    }

    private void loginFromCardTab(String number) {
        deviceNumber(number);
        cardTab().getView().findViewById(R.id.tv_login).performClick();
        // device_id is written last, so once it is non-empty the whole login chain has finished.
        waitUntil(() -> !"".equals(SPUtils.get(app, "device_id", "")));
    }

    private static DialogFragment dialog(android.app.Activity screen, String tag) {
        // The looper is run first so that a dialog shown just before has been committed. Null
        // means it is not shown yet, which the cancellation test polls on.
        shadowOf(screen.getMainLooper()).idle();
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
    }

    /** The stand-in server's answer to the account page for this session cookie. */
    private static String account(String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BaseUrl.BASE_URL + "userapp/api/myAccount.do").openConnection();
        // The cookie is set on the request by hand, so the server's answer depends only on the
        // session passed in.
        c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes next() return the whole body as a single token. An empty
            // body would throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void oneClickLoginFromALoggedOutTabSignsInAndShowsTheTab() throws Exception {
        deviceNumber("13800138000");
        Fragment empty = cardTab();
        assertTrue(empty instanceof Emptyfragment);
        empty.getView().findViewById(R.id.tv_login).performClick();
        // The loading dialog and the quick-login UI config are both in place while the server call
        // is still pending.
        assertTrue(MyApplication.getApplication().getCommonDialogLoading(main).isShowing());
        assertNotNull(MyApplication.getApplication().getQuickLogin().getUnifyUiConfig());

        waitUntil(() -> !"".equals(SPUtils.get(app, "device_id", "")));
        // By the end of the login the loading dialog has been dismissed again.
        assertFalse(MyApplication.getApplication().getCommonDialogLoading(main).isShowing());
        assertTrue((Boolean) SPUtils.get(app, "islogin", false));
        assertEquals("13800138000", SPUtils.get(app, "user_name", ""));
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), SPUtils.get(app, "device_id", ""));
        String token = (String) SPUtils.get(app, "ejbusertoken", "");
        // The token is stored together with its cookie name, so the same string serves directly as
        // the cookie value below.
        assertTrue(token.startsWith("ejbusertoken="));
        assertEquals(token, CookieManager.getInstance().getCookie(BaseUrl.BASE_URL1));
        // The server confirms that this session belongs to the number the device reported.
        assertTrue(account(token).contains("13800138000"));
        // A default of -1 distinguishes a subscribe value written as 0 from a missing one.
        assertEquals(0, SPUtils.get(app, "subscribe", -1));
        assertFalse(((String) SPUtils.get(app, "user_id", "")).isEmpty());

        shadowOf(main.getMainLooper()).idle();
        Fragment card = main.getSupportFragmentManager().findFragmentByTag("tab2");
        // After the looper runs, the card tab has switched from Emptyfragment to MyAuntFragment.
        assertTrue(card instanceof MyAuntFragment);
        assertTrue(card.isVisible());
    }

    @Test
    public void aRefusedTokenOpensTheWebLoginPage() {
        deviceNumber("12345"); // a number the server does not take
        Fragment empty = cardTab();
        empty.getView().findViewById(R.id.tv_login).performClick();
        // A one-element array lets the polling lambda keep the Intent it finds.
        Intent[] login = new Intent[1];
        waitUntil(() -> (login[0] = started(main, Webview.class)) != null);
        assertEquals("platform/loginRegister.jsp?loadingOnFinish=true&city=广州市", login[0].getStringExtra("webview_url"));
        // 2 matches the tab the login started from, the same index as getChildAt(2) and the "tab2"
        // tag.
        assertEquals(2, login[0].getIntExtra("tabType", -1));
        assertFalse((Boolean) SPUtils.get(app, "islogin", false));
        assertFalse(MyApplication.getApplication().getCommonDialogLoading(main).isShowing());

        // the server fails the check (no body): the web login page too
        deviceNumber("13800138004");
        // This is set before the click, so the one-click request is the one the server fails.
        StandInServer.failNext = "userapp/api/oneclicklogin.do";
        empty.getView().findViewById(R.id.tv_login).performClick();
        login[0] = null;
        waitUntil(() -> (login[0] = started(main, Webview.class)) != null);
        assertEquals("platform/loginRegister.jsp?loadingOnFinish=true&city=广州市", login[0].getStringExtra("webview_url"));
        assertFalse((Boolean) SPUtils.get(app, "islogin", false));
    }

    @Test
    public void theLoginDialogsOtherLoginRowAndCodesAct() {
        cardTab().getView().findViewById(R.id.tv_login).performClick(); // no number: web login
        shadowOf(main.getMainLooper()).idle();
        // The web page is built from the Intent that MainActivity started, so the dialog callbacks
        // below have an open page to act on.
        Webview page = Robolectric.buildActivity(Webview.class, started(main, Webview.class)).setup().get();
        QuickLogin quickLogin = MyApplication.getApplication().getQuickLogin();
        UnifyUiConfig config = quickLogin.getUnifyUiConfig();

        // the other-login row opens the web login page and quits the dialog
        TextView otherLogin = config.getCustomViews().get(0).getView().findViewById(R.id.tv_other_login);
        // The other-login row is the first custom view registered on the dialog config.
        otherLogin.performClick();
        assertEquals("platform/loginRegister.jsp?loadingOnFinish=true&city=广州市",
                started(main, Webview.class).getStringExtra("webview_url"));
        assertFalse(quickLogin.isAuthPageShowing());

        // code 3 cancels: the open page is told the dialog closed
        config.getClickEventListener().onClick(1, 3);
        // The cancel code reaches the open page as a call to a JavaScript function.
        assertEquals("javascript:onekeyloginwinclosed()", shadowOf(WebviewTest.web(page)).getLastEvaluatedJavascript());

        // the login button (type 2, code 1) logs in
        deviceNumber("13800138001");
        config.getClickEventListener().onClick(2, 1);
        waitUntil(() -> !"".equals(SPUtils.get(app, "device_id", ""))); // the last step: push bound
        assertEquals("13800138001", SPUtils.get(app, "user_name", ""));
        // A successful login from the dialog finishes the web login page that was open.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWebLoginCallbackSignsInAndReturnsToTheTab() {
        cardTab().getView().findViewById(R.id.tv_login).performClick(); // no number: web login
        shadowOf(main.getMainLooper()).idle();
        Webview page = Robolectric.buildActivity(Webview.class, started(main, Webview.class)).setup().get();
        assertTrue(shadowOf(WebviewTest.web(page)).getWebViewClient().shouldOverrideUrlLoading(WebviewTest.web(page),
                "euajsapi://applogin/webLoginCallback?userid=8&subscribe=1&username=13900001111&token=t8&ejbusertoken=sid8"));

        // Each query parameter of the callback is stored: userid=8 becomes "8", subscribe=1 the
        // int 1, username the user name, and ejbusertoken=sid8 the full string
        // "ejbusertoken=sid8".
        assertTrue((Boolean) SPUtils.get(app, "islogin", false));
        assertEquals("8", SPUtils.get(app, "user_id", ""));
        assertEquals("13900001111", SPUtils.get(app, "user_name", ""));
        assertEquals(1, SPUtils.get(app, "subscribe", 0));
        assertEquals("ejbusertoken=sid8", SPUtils.get(app, "ejbusertoken", ""));
        // The saved name=value string is also set as the cookie for BASE_URL1.
        assertEquals("ejbusertoken=sid8", CookieManager.getInstance().getCookie(BaseUrl.BASE_URL1));
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), SPUtils.get(app, "device_id", ""));
        assertTrue(page.isFinishing());
        shadowOf(main.getMainLooper()).idle();
        // After the callback, the card tab that started the login shows its logged-in fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab2") instanceof MyAuntFragment);
    }

    @Test
    public void logoutClearsTheUserAndTheTabs() {
        // Logs in first so that logout has a user, a cookie and a push account to clear.
        loginFromCardTab("13800138002");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_logout).performClick();
        // The confirm button in LogoutDialog has the id call.
        dialog(setting, "LogoutDialog").getDialog().findViewById(R.id.call).performClick();

        assertTrue(setting.isFinishing());
        assertFalse((Boolean) SPUtils.get(app, "islogin", true));
        // Only the user's entries go; city_name and userAgree are kept, so logout does not wipe
        // all preferences.
        assertFalse(SPUtils.contains(app, "user_id"));
        assertEquals("广州", SPUtils.get(app, "city_name", ""));
        assertTrue((Boolean) SPUtils.get(app, "userAgree", false));
        assertNull(CookieManager.getInstance().getCookie(BaseUrl.BASE_URL1));
        // The account bound for push is emptied.
        assertEquals("", app.getSharedPreferences("aliyun_push_stand_in", 0).getString("account", ""));
        Intent read = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ReceiveChatMsgNotifier.receivedChatActionMainActivity.equals(i.getAction())).findFirst().get();
        assertEquals("read", read.getStringExtra("msgid"));

        shadowOf(main.getMainLooper()).idle();
        // After logout the bottom bar is back on tab 0. Opening tab 2 again shows Emptyfragment.
        assertTrue(main.findViewById(R.id.bottom).findViewWithTag(0).isSelected());
        ((LinearLayout) main.findViewById(R.id.bottom)).getChildAt(2).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab2") instanceof Emptyfragment);
    }

    @Test
    public void aboutUsShowsTheVersionAndCancelsTheAccount() throws Exception {
        loginFromCardTab("13800138003");
        String session = (String) SPUtils.get(app, "ejbusertoken", "");
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertEquals("e家帮 v3.2.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The device id line shows the same value that login stored.
        assertEquals(SPUtils.get(app, "device_id", ""), ((TextView) about.findViewById(R.id.tv_device_id)).getText().toString());

        about.findViewById(R.id.cancellation_of_account).performClick();
        waitUntil(() -> {
            try {
                // The server answers the old session with 401 once the account has been cancelled.
                return account(session).contains("401");
            } catch (Exception e) {
                // account throws checked exceptions. Rethrowing them as AssertionError lets the
                // lambda compile and turns an I/O error into a test failure.
                throw new AssertionError(e);
            }
        });
        // The confirmation dialog appears only after the cancel request returns, so the test polls
        // for it.
        waitUntil(() -> dialog(about, "LogoutDialog") != null);
        dialog(about, "LogoutDialog").getDialog().findViewById(R.id.call).performClick();
        assertTrue(about.isFinishing());
        assertFalse((Boolean) SPUtils.get(app, "islogin", true));
        assertNull(CookieManager.getInstance().getCookie(BaseUrl.BASE_URL1));
        // Cancellation, like logout, keeps the stored city.
        assertEquals("广州", SPUtils.get(app, "city_name", ""));
    }
}
