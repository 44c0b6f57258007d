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
import com.selvoto.homeresident.webview.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openTab(int tab) {
        SPUtils.put(app, "city_name", "广州");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.bottom)).getChildAt(tab).performClick();
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    @Test
    public void loggedOutTabShowsEmptyfragmentWhoseLoginFallsBackToWebLogin() {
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
        assertEquals(1, login.getIntExtra("tabType", -1));
    }

    @Test
    public void backIsHandedToTheWebTab() {
        SPUtils.put(app, "islogin", true);
        MainActivity main = openTab(2);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab2");
        assertTrue(tab instanceof MyAuntFragment);
        assertSame(tab, MainActivity.Companion.getMyAuntFragmentBackInterface());
        main.onBackPressed();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
