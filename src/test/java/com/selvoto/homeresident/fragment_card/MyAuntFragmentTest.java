/*
 * Drives MainActivity's web tabs under Robolectric. Setup logs in, sets the city, taps the third
 * bottom tab and keeps the card fragment's WebView and its WebViewClient. Each test then feeds
 * URLs straight into shouldOverrideUrlLoading, onPageFinished and the chrome client's
 * onProgressChanged, and reads back the shadow WebView's loads, history calls and reloads, along
 * with started intents, toasts and preferences. The cases cover back, close and exit, one-click
 * login, the tel and euajsapi schemes, the WeChat and web payment hand-offs, the WeChat entry
 * activity, and two more web fragments added to the activity's content frame.
 */
package com.selvoto.homeresident.fragment_card;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.pay.Constants;
import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_all_service.AllServicefragment;
import com.selvoto.homeresident.fragment_dynamic.DynamicAssistantActivity;
import com.selvoto.homeresident.fragment_dynamic.DynamicComplainActivity;
import com.selvoto.homeresident.fragment_dynamic.DynamicInquireAcicity;
import com.selvoto.homeresident.fragment_dynamic.Dynamicfragment;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.webview.Webview;
import com.selvoto.homeresident.wxapi.WXEntryActivity;
import com.selvoto.homeresident.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.security.Permission;

import server.StandInServer;

/**
 * The web tabs: 会员卡 (MainActivity tab 2 when logged in) with its one-click login, the page bridge and payments,
 * the WeChat callback, and the service and feed fragments hosted by MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAuntFragmentTest extends AppTestBase {

    /**
     * Preferences, system services and the activities started from the application all go through
     * this context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private Fragment card;
    private WebView web;
    private WebViewClient client;

    @Before
    public void openCardTab() {
        // LoginEvent is reached through a static getInstance, so observers from activities built
        // in earlier tests stay registered. Without this call, setLogin below would also reach
        // those old screens.
        LoginEvent.getInstance().deleteObservers(); // earlier tests' screens
        // These preferences must be written before the activity is built. The city becomes the
        // card page's city parameter, and the login flag puts the card fragment in tab 2.
        SPUtils.put(app, "city_name", "广州");
        SPUtils.put(app, "islogin", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.bottom)).getChildAt(2).performClick();
        // The tab switch is committed through the main looper, so the looper is idled before the
        // fragment is found by its tag.
        shadowOf(main.getMainLooper()).idle();
        card = main.getSupportFragmentManager().findFragmentByTag("tab2");
        web = card.getView().findViewById(R.id.webView);
        // The client is captured once, and tests call its callbacks directly instead of letting
        // real pages load.
        client = shadowOf(web).getWebViewClient();
    }

    /**
     * Returns the URL most recently passed to a load on the card WebView, as recorded by its
     * shadow.
     */
    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * A shadow WebView keeps no real history, so pushing entries here is what lets canGoBack and
     * the fragment's first-page check see a deeper page.
     */
    private void history(WebView view, String... urls) {
        for (String url : urls) shadowOf(view).pushEntryToHistory(url);
    }

    @Test
    public void cardTabShowsTheCityPageAndFollowsItsNavigation() {
        // The city stored in setup appears unencoded and without a suffix in the start URL.
        String home = BaseUrl.BASE_URL + "public/4in1/to4in1idx.do?city=广州";
        assertTrue(card instanceof MyAuntFragment);
        assertEquals(home, loaded());

        View loading = card.getView().findViewById(R.id.view_loading);
        // Progress below 100 is copied to the progress bar and keeps the loading view visible, and
        // 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        assertEquals(30, ((ProgressBar) card.getView().findViewById(R.id.myProgressBar)).getProgress());
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, loading.getVisibility());

        String inner = BaseUrl.BASE_URL + "public/4in1/card.do";
        // With two history entries the finished page is not the first one, so the title is copied,
        // the mask hidden and the back arrow shown.
        history(web, home, inner);
        client.onPageFinished(web, inner);
        assertEquals(web.getTitle(), ((TextView) card.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, card.getView().findViewById(R.id.mask).getVisibility());
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.iv_back).getVisibility());
        // The back arrow goes back one step in the WebView. Close then clears the history and
        // loads the home URL again.
        card.getView().findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        card.getView().findViewById(R.id.iv_close).performClick();
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertEquals(home, loaded());

        // after a login the page reloads
        LoginEvent.getInstance().setLogin();
        // On login the fragment reloads the current page instead of loading a new URL.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // hardware back at the first page: a toast, then a second press within 2 s ends the app
        main.onBackPressed();
        // The first back press on the home page only shows a toast; the second one must call
        // System.exit.
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        // System.exit cannot run inside the test JVM. A SecurityManager whose checkExit throws
        // turns the exit into an exception carrying its status, and the empty checkPermission lets
        // every other check pass.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onBackPressed();
            fail("the app did not end");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored even when the assertion fails, so later tests keep
            // normal exit behaviour.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void aLoginLinkInThePageLogsInThroughTheTab() {
        // Unlike the home URL, the login link carries the city with a suffix. A true return means
        // the client handles the URL itself, and the load it triggers comes later, hence the wait.
        String login = BaseUrl.BASE_URL + "platform/loginRegister.jsp?loadingOnFinish=true&city=广州市";
        // no number on the device: the page's own login page loads
        assertTrue(client.shouldOverrideUrlLoading(web, login));
        waitUntil(() -> login.equals(loaded()));

        // Once the device reports a line number, the same link goes through one-click login
        // instead of the page's login page.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138020");
        assertTrue(client.shouldOverrideUrlLoading(web, login));
        waitUntil(() -> !"".equals(SPUtils.get(app, "device_id", ""))); // the last step: push bound
        assertEquals("13800138020", SPUtils.get(app, "user_name", ""));
        // The saved token is the whole cookie pair, and it must equal what CookieManager holds for
        // BaseUrl.BASE_URL1, so pages on that host carry it.
        String token = (String) SPUtils.get(app, "ejbusertoken", "");
        assertTrue(token.startsWith("ejbusertoken="));
        assertEquals(token, android.webkit.CookieManager.getInstance().getCookie(BaseUrl.BASE_URL1));
        // the login page is left for the card page; its history is cleared once, and back works on later pages
        String home = BaseUrl.BASE_URL + "public/4in1/to4in1idx.do?city=广州";
        assertEquals(home, loaded());
        client.onPageFinished(web, home);
        // History is cleared when the home page finishes after login, so back cannot return to the
        // login page.
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        history(web, home, BaseUrl.BASE_URL + "public/4in1/card.do");
        client.onPageFinished(web, BaseUrl.BASE_URL + "public/4in1/card.do");
        // Clearing happens only once: after the next page finishes, the pushed history still
        // allows going back.
        assertTrue(web.canGoBack());
    }

    @Test
    public void aLoginCheckWithNoAnswerLoadsTheLoginPage() {
        String login = BaseUrl.BASE_URL + "platform/loginRegister.jsp?loadingOnFinish=true&city=广州市";
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138021");
        // failNext is set to the one-click-login path, and the wait below expects the page's login
        // URL to load, as it does when the device has no number.
        StandInServer.failNext = "userapp/api/oneclicklogin.do";
        assertTrue(client.shouldOverrideUrlLoading(web, login));
        waitUntil(() -> login.equals(loaded()));
    }

    @Test
    public void aPhoneLinkOpensTheDialer() {
        // With the call permission granted, a tel link is handled by the client and starts
        // ACTION_DIAL with the same tel URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:02012345678"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02012345678", dial.getDataString());
    }

    @Test
    public void bridgeRoutesReachTheirScreens() {
        // Bridge URLs use the euajsapi scheme: the path picks the screen and the x query value
        // becomes its serviced_id extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "euajsapi://view/openTucaoView?x=5"));
        assertEquals("5", started(main, DynamicComplainActivity.class).getStringExtra("serviced_id"));
        client.shouldOverrideUrlLoading(web, "euajsapi://view/openDatingView?x=6");
        assertEquals("6", started(main, DynamicInquireAcicity.class).getStringExtra("serviced_id"));
        client.shouldOverrideUrlLoading(web, "euajsapi://view/openOneBjdtView?x=7");
        assertEquals("7", started(main, DynamicAssistantActivity.class).getStringExtra("serviced_id"));

        // no number on the device: login goes to the web login page
        client.shouldOverrideUrlLoading(web, "euajsapi://webview/login");
        // The login route runs through the main looper before Webview is started.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(started(main, Webview.class).getStringExtra("webview_url").startsWith("platform/loginRegister.jsp"));

        // no market installed: the system picks; with one, its detail page
        client.shouldOverrideUrlLoading(web, "euajsapi://appMarket");
        // With no market app installed the intent has no component, so the system chooser decides,
        // and it is started from the application.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.selvoto.homeresident", market.getDataString());
        assertNull(market.getComponent());
        // Installing a package with a launcher activity makes the same route target that package's
        // detail activity by explicit component.
        PackageInfo mi = new PackageInfo();
        mi.packageName = "com.xiaomi.market";
        mi.applicationInfo = new android.content.pm.ApplicationInfo();
        mi.applicationInfo.packageName = mi.packageName;
        shadowOf(app.getPackageManager()).installPackage(mi);
        ComponentName launcher = new ComponentName(mi.packageName, "com.xiaomi.market.ui.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        client.shouldOverrideUrlLoading(web, "euajsapi://appMarket");
        assertEquals(new ComponentName(mi.packageName, "com.xiaomi.market.ui.AppDetailActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());

        // The close route finishes the hosting activity itself.
        client.shouldOverrideUrlLoading(web, "euajsapi://webview/close");
        assertTrue(main.isFinishing());
    }

    @Test
    public void weChatPayFromThePageIsUnpaidAndFollowsWeChatsAnswer() throws Exception {
        String paid = BaseUrl.BASE_URL + "order/paid.html";
        // The pay parameters come from the query string. returnUrl is URL-encoded because it is
        // itself a URL with its own separators.
        assertTrue(client.shouldOverrideUrlLoading(web, "ejbwxpay?appId=wxcard&partnerId=p1&prepayId=pp1&nonceStr=n1"
                + "&timeStamp=1700000000&sign=s1&returnUrl=" + URLEncoder.encode(paid, "UTF-8")));
        // The appId from the URL is written into the pay library's static APP_ID before the
        // request is made.
        assertEquals("wxcard", Constants.APP_ID);
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast()); // no WeChat on the device

        // WeChat's answer (cancelled) comes to WXPayEntryActivity as WeChat sends it: the page goes to returnUrl
        PayResp resp = new PayResp();
        // -2 is the WeChat SDK's user-cancel code, which the fragment reports as a cancelled
        // payment.
        resp.errCode = -2;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(app, answer));
        // MMessageActV2.send only starts an activity from the application. Its recorded intent is
        // built into a real WXPayEntryActivity so the answer is actually handled.
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The entry activity finishes as soon as it has passed the answer on.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get().isFinishing());
        // Idling lets the card fragment act on the answer on the main thread: it loads returnUrl
        // and shows the cancel toast.
        shadowOf(main.getMainLooper()).idle();
        assertEquals(paid, loaded());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayFromThePageIsHandedToAlipay() {
        // The payment cashier URL is taken over by the client and handed to the payment SDK. Its
        // failure toast arrives later, hence the wait on the toast count.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/mobilepay.htm"
                + "?alipay_exterface_invoke_assign_target=invoke_2&alipay_exterface_invoke_assign_sign=s2"));
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(web, BaseUrl.BASE_URL + "order/list.html")); // loaded once, by the client
        assertEquals(BaseUrl.BASE_URL + "order/list.html", loaded());
    }

    @Test
    public void weChatEntryReceivesWhatWeChatSendsBack() throws Exception {
        // WXEntryActivity must be exported in the manifest so another app can start it.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The package extra names WeChat as the sender, as in an answer WeChat sends itself.
        answer.putString("_mmessage_appPackage", "com.tencent.mm");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtras(answer)).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void serviceAndFeedFragmentsWorkInMain() {
        AllServicefragment all = new AllServicefragment();
        // commitNow attaches the fragment at once, so its view and its first load exist on the
        // next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, all).commitNow();
        WebView allWeb = all.getView().findViewById(R.id.webView);
        String catalogue = BaseUrl.BASE_URL + "weixin/service_note/serve_classify.jsp";
        assertEquals(catalogue, shadowOf(allWeb).getLastLoadedUrl());
        history(allWeb, catalogue, BaseUrl.BASE_URL + "weixin/service_note/a.jsp");
        shadowOf(allWeb).getWebViewClient().onPageFinished(allWeb, BaseUrl.BASE_URL + "weixin/service_note/a.jsp");
        // A deeper page than the catalogue shows the close button.
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.iv_close).getVisibility());
        main.onBackPressed(); // the newest web fragment takes hardware back
        assertEquals(1, shadowOf(allWeb).getGoBackInvocations());

        Dynamicfragment feed = new Dynamicfragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, feed).commitNow();
        WebView feedWeb = feed.getView().findViewById(R.id.webView);
        String start = BaseUrl.BASE_URL + "weixin/bjdync/queryfamiliarbjdync.do";
        assertEquals(start, shadowOf(feedWeb).getLastLoadedUrl());
        history(feedWeb, start, BaseUrl.BASE_URL + "weixin/bjdync/queryonebjdync.do");
        shadowOf(feedWeb).getWebViewClient().onPageFinished(feedWeb, BaseUrl.BASE_URL + "weixin/bjdync/queryonebjdync.do");
        // On an inner feed page the activity's bottom bar and iv_ehome are hidden. Finishing on
        // the start URL shows both again.
        assertEquals(View.GONE, main.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_ehome).getVisibility());
        assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.iv_back).getVisibility());
        shadowOf(feedWeb).getWebViewClient().onPageFinished(feedWeb, start);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_ehome).getVisibility());
    }
}
