package com.selvoto.homeresident.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * The in-app browser: the url it loads, its title bar and end, and the rules of its WebViewClient (driven as the
 * WebView would call it).
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    static WebView web(Webview page) {
        return page.findViewById(R.id.webView);
    }

    static String loaded(Webview page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    @Test
    public void opensRelativePagesHttpsPagesAndTheDeepLinkAndReportsItsEnd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");

        Webview.navToWebView(main, "userapp/agreement.html");
        Webview page = Robolectric.buildActivity(Webview.class, started(main, Webview.class)).setup().get();
        assertEquals(BaseUrl.BASE_URL + "userapp/agreement.html", loaded(page));
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "用户协议");
        shadowOf(web(page)).getWebChromeClient().onProgressChanged(web(page), 40);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(40, ((ProgressBar) page.findViewById(R.id.myProgressBar)).getProgress());

        Webview.navToWebView(main, "https://pay.example.org/order");
        assertEquals("https://pay.example.org/order",
                loaded(Robolectric.buildActivity(Webview.class, started(main, Webview.class)).setup().get()));

        // the deep link comes without extras; the manifest sends it here
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ejbang://com.selvoto.homeresident/orderId/42"));
        assertEquals(Webview.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Webview deep = Robolectric.buildActivity(Webview.class, link).setup().get();
        assertEquals(BaseUrl.BASE_URL + "/orderId/42?orderId=42", loaded(deep));

        // back goes back in the page; with no history back and close end the page and the main tab is rebuilt
        shadowOf(web(page)).pushEntryToHistory(BaseUrl.BASE_URL + "userapp/agreement.html");
        shadowOf(web(page)).pushEntryToHistory(BaseUrl.BASE_URL + "userapp/policy.html");
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
        shadowOf(main.getMainLooper()).idle();
        Fragment rebuilt = main.getSupportFragmentManager().findFragmentByTag("tab0");
        assertNotSame(home, rebuilt);
        deep.onBackPressed();
        assertTrue(deep.isFinishing());
        shadowOf(main.getMainLooper()).idle();
        assertNotSame(rebuilt, main.getSupportFragmentManager().findFragmentByTag("tab0"));
    }

    @Test
    public void pageLinksFollowTheBrowserRules() throws Exception {
        Webview page = Robolectric.buildActivity(Webview.class,
                new Intent(app, Webview.class).putExtra("webview_url", "order/list.html")).setup().get();
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // an ordinary page: the page's cookie is saved and the page loads with the Referer
        CookieManager.getInstance().setCookie(BaseUrl.BASE_URL1, "ejbusertoken=abc");
        String next = BaseUrl.BASE_URL + "order/detail.html";
        assertTrue(client.shouldOverrideUrlLoading(web, next)); // loaded once, by the client
        assertEquals(next, loaded(page));
        assertEquals(BaseUrl.BASE_URL1, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals("ejbusertoken=abc", SPUtils.get(app, "ejbusertoken", ""));

        // a login link with no number on the device: the login page itself is loaded
        String login = BaseUrl.BASE_URL + "platform/loginRegister.jsp?loadingOnFinish=true&city=";
        assertTrue(client.shouldOverrideUrlLoading(web, login));
        waitUntil(() -> login.equals(loaded(page)));

        // tel: asks for the phone permission, then opens the dialer with the number; the user places the call
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:02012345678"));
        assertEquals("请开启打电话权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        page.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02012345678", call.getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:02087654321"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());

        // WeChat pay goes to the WeChat SDK; with no WeChat on the device the order stays unpaid
        String paid = URLEncoder.encode(BaseUrl.BASE_URL + "order/paid.html", "UTF-8");
        assertTrue(client.shouldOverrideUrlLoading(web, "ejbwxpay?appId=wx1&partnerId=p1&prepayId=pp1&nonceStr=n1"
                + "&timeStamp=1700000000&sign=s1&returnUrl=" + paid));
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(login, loaded(page));

        // an Alipay H5 order goes to the Alipay SDK, whose failure takes the page back
        int toasts = ShadowToast.shownToastCount();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/mobilepay.htm"
                + "?alipay_exterface_invoke_assign_target=invoke_1&alipay_exterface_invoke_assign_sign=s1"));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());

        // the page bridge
        assertTrue(client.shouldOverrideUrlLoading(web, "euajsapi://webview/close"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aClosedPageNoLongerFollowsLoginAndReleasesItsWebView() {
        ActivityController<Webview> controller = Robolectric.buildActivity(Webview.class,
                new Intent(app, Webview.class).putExtra("webview_url", "order/list.html")).setup();
        WebView web = web(controller.get());
        int observers = LoginEvent.getInstance().countObservers();
        controller.pause().stop().destroy();
        assertEquals(observers - 1, LoginEvent.getInstance().countObservers());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
