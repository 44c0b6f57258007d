package com.selvoto.homeresident.fragment_dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.webview.Webview;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;


/** Logs in through the app's one-click login reply, finds feed rows and drags the refresh layout. */
abstract class DynamicTestBase extends AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    /** The app's own login path with the stand-in's token for the phone: leaves the cookie and SP as a login does. */
    void login(String phone) {
        String before = (String) SPUtils.get(app, "ejbusertoken", "");
        Webview.loginTokenValidate(app, "qlt-" + phone, "", 0, false);
        waitUntil(() -> !before.equals(SPUtils.get(app, "ejbusertoken", "")));
    }

    /** The list position of the item, or -1. */
    static int position(ListView list, int dynId) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof BjDyncCmtViewsBean && ((BjDyncCmtViewsBean) o).getBjDynamicCmt().getDynId() == dynId) return i;
        }
        return -1;
    }

    static BjDyncCmtViewsBean bean(ListView list, int dynId) {
        return (BjDyncCmtViewsBean) list.getAdapter().getItem(position(list, dynId));
    }

    /** The item's row as the list's adapter binds it, once the feed holds the item. */
    static View row(ListView list, int dynId) {
        waitUntil(() -> position(list, dynId) >= 0);
        return list.getAdapter().getView(position(list, dynId), null, list);
    }

    /** Types the text into the reply popup that the last tap opened and sends it. */
    static void sendInPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.edit)).setText(text);
        popup.getContentView().findViewById(R.id.iv_send).performClick();
    }

    /** A finger drag on the view by dy pixels (positive: pull down), then the layout's 1 s delay. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** failing() for a feed endpoint. */
    static void failingFeed(String endpoint, Runnable action) {
        failing("userapp/api/bjdync/" + endpoint, action);
    }

    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
