/*
 * Checks the policy-agreement bottom sheet shown over MainActivity. Its text holds two clickable
 * links that start Webview with the agreement and policy pages. The agree button calls the
 * listener set before show, and the not-agree button closes the dialog without calling that
 * listener.
 */
package com.selvoto.homeresident.bottomsheetfragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.webview.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The agree-policy bottom sheet, shown over the app's main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginConfirmPolicyFragmentTest extends AppTestBase {

    @Test
    public void linksOpenThePagesAgreeCallsTheListenerCancelDismisses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginConfirmPolicyFragment sheet = new LoginConfirmPolicyFragment();
        AtomicInteger agreed = new AtomicInteger();
        // The listener only counts calls, so a count that stays at one shows that not-agree never
        // reached it.
        sheet.setOnClickListener(agreed::incrementAndGet);
        sheet.show(main.getSupportFragmentManager(), "policy");
        // show() commits a fragment transaction that runs later, so the main looper is idled
        // before getDialog() is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = sheet.getDialog();
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("《用户协议》、《隐私政策》"));
        // The spans are searched over the whole text, and the assertions below rely on the
        // agreement link coming first and the policy link second.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        // The agreement link passes a relative path, while the policy link passes the full
        // BaseUrl.POLICY constant.
        assertEquals("userapp/agreement.html", started(main, Webview.class).getStringExtra("webview_url"));
        links[1].onClick(content);
        assertEquals(BaseUrl.POLICY, started(main, Webview.class).getStringExtra("webview_url"));

        dialog.findViewById(R.id.btn_agree).performClick();
        assertEquals(1, agreed.get());
        dialog.findViewById(R.id.btn_not_agree).performClick();
        // The looper is idled again so any queued dismissal work finishes before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, agreed.get());
    }
}
