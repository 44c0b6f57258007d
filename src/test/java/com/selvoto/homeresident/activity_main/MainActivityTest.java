/*
 * Checks how MainActivity's bottom bar picks a fragment for each tab and how those fragments
 * follow the login state. Tab fragments are found by the tag "tab" plus the index. While logged
 * out, a tab holds an Emptyfragment whose login button falls back to the web login page. When
 * logged in, tab 2 holds the web fragment that takes the back key.
 */
package com.selvoto.homeresident.activity_main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_card.MyAuntFragment;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.webview.EmptyfragmentTitleBean;
import com.selvoto.homeresident.webview.Webview;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores a city name, builds MainActivity through its full lifecycle, taps the given bottom
     * child and runs the main looper so the fragment transaction has finished.
     */
    private MainActivity openTab(int tab) {
        SPUtils.put(app, "city_name", "广州");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.bottom)).getChildAt(tab).performClick();
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    @Test
    public void loggedOutTabShowsEmptyfragmentWhoseLoginFallsBackToWebLogin() {
        // With no login stored, tab 1 shows the placeholder fragment under the tab's own title.
        MainActivity main = openTab(1);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(tab instanceof Emptyfragment);
        assertTrue(tab.isVisible());
        assertEquals("e家帮客服", ((TextView) tab.getView().findViewById(R.id.tv_title)).getText().toString());

        // the device has no line number, so one-click login falls back to the web login page
        tab.getView().findViewById(R.id.tv_login).performClick();
        shadowOf(main.getMainLooper()).idle();
        Intent login = started(main, Webview.class);
        assertTrue(login.getStringExtra("webview_url").startsWith("platform/loginRegister.jsp?loadingOnFinish=true"));
        // tabType carries the index of the tab that asked for login, here 1.
        assertEquals(1, login.getIntExtra("tabType", -1));
    }

    /** 主界面与占位页：视图重建后再注册不出错，销毁后不再收登录事件 */
    @Test
    public void emptyTabAndMainScreenReleaseWhatTheyRegister() {
        // The observer count is taken first, so the check after destroy holds whatever earlier
        // screens left registered.
        int observers = LoginEvent.getInstance().countObservers();
        SPUtils.put(app, "city_name", "广州");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((LinearLayout) main.findViewById(R.id.bottom)).getChildAt(3).performClick();
        shadowOf(main.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab3");
        // Detaching and then attaching tears down and rebuilds only the fragment's view, and the
        // title below is read from the rebuilt view.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        EventBus.getDefault().post(new EmptyfragmentTitleBean("我的订单"));
        assertEquals("我的订单", ((TextView) tab.getView().findViewById(R.id.tv_title)).getText().toString());

        controller.destroy();
        // After destroy the LoginEvent observer count is back at its starting value, so nothing
        // MainActivity or the tab added remains.
        assertEquals(observers, LoginEvent.getInstance().countObservers());
    }

    @Test
    public void backIsHandedToTheWebTab() {
        SPUtils.put(app, "islogin", true);
        MainActivity main = openTab(2);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab2");
        assertTrue(tab instanceof MyAuntFragment);
        // The web tab is also held in the companion as the back handler that MainActivity
        // consults.
        assertSame(tab, MainActivity.Companion.getMyAuntFragmentBackInterface());
        // One back press shows the press-again toast and keeps the activity open.
        main.onBackPressed();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
