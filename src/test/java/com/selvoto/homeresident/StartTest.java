/*
 * Follows the app's launch under Robolectric in four cases: first launch with consent accepted,
 * the two consent links, consent declined, and a later launch that skips the dialog. Each case is
 * set up and checked through SPUtils preferences. The consent dialog is found as the latest
 * Dialog, and started activities are read from the splash's shadow. The main looper is advanced by
 * hand to reach the delayed hand-over to MainActivity.
 */
package com.selvoto.homeresident;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.constant.Constant;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.UserHintDialog;
import com.selvoto.homeresident.webview.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;

/**
 * The app's start: SophixApplication hands over to MyApplication, SplashActivity asks for consent, MainActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchAgreeOpensMainWithFiveTabs() {
        // The application Robolectric built is the SophixApplication subclass, and MyApplication's
        // static accessor is already non-null here.
        assertTrue(app instanceof SophixApplication);
        assertNotNull(MyApplication.getApplication());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserHintDialog);
        TextView content = dialog.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("《用户协议》、《隐私政策》"));

        // Confirming stores userAgree and the permission-not-yet-triggered flag at once, but
        // MainActivity is not started until main-looper time passes.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue((Boolean) SPUtils.get(app, "userAgree", false));
        assertTrue((Boolean) SPUtils.get(app, Constant.USER_HAS_NOT_TRIGGERED_PERMISSION, false));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper's clock by two seconds releases the delayed start of
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), targetOf(next));
        assertTrue(splash.isFinishing());

        // MainActivity is built from the exact Intent the splash sent, so any extras it carries
        // reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        LinearLayout bottom = main.findViewById(R.id.bottom);
        String[] titles = {"首页", "e家帮客服", "会员卡", "订单", "我的账户"};
        assertEquals(titles.length, bottom.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) bottom.getChildAt(i)).getText().toString());
        }
        assertTrue(bottom.getChildAt(0).isSelected());
    }

    @Test
    public void consentLinksOpenTheirPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        // The consent text holds two clickable spans: the first opens the agreement, the second
        // the privacy policy.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(Webview.class.getName(), targetOf(agreement));
        // The agreement is passed as a relative path in the webview_url extra, while the policy
        // uses the BaseUrl.POLICY constant.
        assertEquals("userapp/agreement.html", agreement.getStringExtra("webview_url"));
        links[1].onClick(content);
        assertEquals(BaseUrl.POLICY, shadowOf(splash).getNextStartedActivity().getStringExtra("webview_url"));
    }

    @Test
    public void declineEndsTheAppAndSavesNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A SecurityManager whose checkExit throws turns System.exit into an exception instead of
        // ending the test JVM, and its empty checkPermission refuses nothing else.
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
            // The finally block puts the previous manager back even if the click throws.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.contains(app, "userAgree"));
        // Three seconds of main-looper time is past the two-second delay seen on accept, and still
        // no activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterLaunchShowsHolidayLogoInItsWindowAndRestoresCookie() throws Exception {
        // Preset as a returning user: consent is given, and the user is logged in with a saved
        // token cookie string.
        SPUtils.put(app, "userAgree", true);
        SPUtils.put(app, "islogin", true);
        SPUtils.put(app, "ejbusertoken", "ejbusertoken=tok1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A 7 by 5 bitmap is saved as 100.jpg in the public Pictures folder; its width of 7 later
        // tells this logo apart from the default image.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "100.jpg"))) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long now = System.currentTimeMillis();
        SPUtils.put(app, "name_logo", "100.jpg");
        // The logo window runs from one minute before now to one minute after, so this launch
        // falls inside it.
        SPUtils.put(app, "starttime_logo", now - 60000);
        SPUtils.put(app, "endtime_logo", now + 60000);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With userAgree already stored, no consent dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(7, logoWidth(splash));
        // During the splash launch, the saved token is written to the cookie store for BASE_URL1.
        assertTrue(CookieManager.getInstance().getCookie(BaseUrl.BASE_URL1).contains("ejbusertoken=tok1"));

        // Moving the end one second into the past closes the window, so the splash no longer shows
        // the 7-pixel-wide picture.
        SPUtils.put(app, "endtime_logo", now - 1000);
        assertNotEquals(7, logoWidth(Robolectric.buildActivity(SplashActivity.class).setup().get()));

        // With the stored token emptied, a launch resets islogin to false.
        SPUtils.put(app, "ejbusertoken", "");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse((Boolean) SPUtils.get(app, "islogin", true));
    }

    /**
     * Reads the width of the bitmap behind the splash image; the cast fails if the drawable is not
     * a BitmapDrawable.
     */
    private static int logoWidth(SplashActivity splash) {
        ImageView logo = splash.findViewById(R.id.start_image);
        return ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth();
    }
}
