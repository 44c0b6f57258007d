/*
 * Opens the welcome guide directly by Intent and taps through its three pages. The first two taps
 * must only advance the pager, and the third must start MainActivity and finish the guide.
 * Creating the guide also clears islogin.
 */
package com.selvoto.homeresident;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three-page welcome guide, opened by its Intent (nothing routes to it in this version). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideActivityTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the image of the page the pager shows (measuring lets the pager make its pages). */
    private static void tapCurrentPage(ViewPager pager, int slide) {
        // Pages are matched by the drawable resource their image came from, not by child index,
        // since the pager can hold neighbouring pages as children too.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.image);
            if (shadowOf(image.getDrawable()).getCreatedFromResId() == slide) {
                image.performClick();
                return;
            }
        }
        // Reached only when no child's image was created from that slide's resource.
        fail("page not shown");
    }

    @Test
    public void tapsGoThroughThreePagesAndTheLastOpensMain() {
        SPUtils.put(app, "islogin", true);
        Intent open = new Intent(app, WelcomeGuideActivity.class);
        // The activity must be declared in the manifest; otherwise resolveActivity returns null
        // here.
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, open).setup().get();
        // Creating the guide sets islogin to false, though it was true just before.
        assertFalse((Boolean) SPUtils.get(app, "islogin", true));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        int[] slides = {R.drawable.welcome_slide1, R.drawable.welcome_slide2, R.drawable.welcome_slide3};
        // Pages 0 and 1: each tap moves the pager to the next index and starts nothing.
        for (int page = 0; page < 2; page++) {
            tapCurrentPage(pager, slides[page]);
            assertEquals(page + 1, pager.getCurrentItem());
            assertNull(shadowOf(guide).getNextStartedActivity());
        }
        // The third slide's tap starts MainActivity instead of advancing.
        tapCurrentPage(pager, slides[2]);
        assertEquals(MainActivity.class.getName(), targetOf(shadowOf(guide).getNextStartedActivity()));
        assertTrue(guide.isFinishing());
    }
}
