/*
 * Resolves an explicit intent for MainActivity through Robolectric's package manager, which
 * answers from the merged manifest, then drives the activity through its full setup with that same
 * intent.
 */
package jy.xianayi.daojia;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import com.selvoto.homeresident.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.android.FlutterActivity;

/** The Flutter host activity: the manifest names it, and it starts as a FlutterActivity (no engine on this host). */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostTest extends AppTestBase {

    @Test
    public void itsIntentResolvesAndItStartsAsAFlutterActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent().setClassName(app, "jy.xianayi.daojia.MainActivity");
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        // setup() runs create, start, postCreate, resume and visible in order, and passing open
        // makes getIntent() inside the activity return it.
        MainActivity host = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(host instanceof FlutterActivity);
        // False means the activity did not call finish() at any point during that setup.
        assertFalse(host.isFinishing());
    }
}
