/*
 * Runs the location plugin through one session on a single messenger and asserts every reply. Each
 * call goes through send, which drains the main looper so the reply is recorded before it returns.
 * The sequence goes from refusal before consent, through initSdk, an empty location (code 404) and
 * a GPS fix (code 0), to notImplemented for an unknown method and for any method after detaching.
 */
package com.example.flutter_tencent_location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.selvoto.homeresident.AppTestBase;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandInBinaryMessenger;

/** The location plugin on its channel, with the engine's part played through the stand-in messenger. */
@RunWith(RobolectricTestRunner.class)
public class FlutterTencentLocationPluginTest extends AppTestBase {

    /** One call's reply: the value, or "notImplemented". */
    private static final class Reply implements MethodChannel.Result {
        /**
         * Holds the success value, or a string standing for an error or an unhandled method;
         * answered is set by each of the three callbacks.
         */
        Object value;
        boolean answered;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Only the code is kept, as "error " plus errorCode, so a refusal with code 1 compares
            // equal to "error 1".
            value = "error " + errorCode;
            answered = true;
        }

        @Override
        public void notImplemented() {
            value = "notImplemented";
            answered = true;
        }
    }

    private final StandInBinaryMessenger messenger = new StandInBinaryMessenger();

    private Reply send(String method) {
        Reply reply = new Reply();
        messenger.send("flutter_tencent_location", new MethodCall(method, null), reply);
        // Idling the main looper runs any reply posted there, so reply already holds the answer
        // when send returns.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void answersItsMethodsFromThePlatformUntilDetached() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TencentLocationManager.setUserAgreePrivacy(false); // a fresh process: no consent yet
        FlutterTencentLocationPlugin plugin = new FlutterTencentLocationPlugin();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, messenger);
        plugin.onAttachedToEngine(binding);

        assertEquals("Android " + Build.VERSION.RELEASE, send("getPlatformVersion").value);
        // With privacy consent false, the plugin refuses a location request and replies with error
        // code 1.
        assertEquals("refused before consent", "error 1", send("getLocationOnce").value);
        assertEquals(true, send("initSdk").value);

        // initSdk has succeeded, but no provider has a last known fix yet, so the map comes back
        // with code 404 and no latitude.
        Map<?, ?> none = (Map<?, ?>) send("getLocationOnce").value;
        assertEquals(404, none.get("code"));
        assertNull(none.get("latitude"));

        // A GPS fix with altitude and a current timestamp; latitude, longitude and altitude must
        // come back in the reply map to within 1e-9.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.129);
        here.setLongitude(113.264);
        here.setAltitude(21.0);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Map<?, ?> located = (Map<?, ?>) send("getLocationOnce").value;
        assertEquals(0, located.get("code"));
        assertEquals(23.129, (Double) located.get("latitude"), 1e-9);
        assertEquals(113.264, (Double) located.get("longitude"), 1e-9);
        assertEquals(21.0, (Double) located.get("altitude"), 1e-9);
        assertTrue(located.keySet().containsAll(java.util.Arrays.asList("address", "name", "province", "city", "area", "cityCode")));

        // A method name the plugin does not handle is answered notImplemented, not with an error.
        assertEquals("notImplemented", send("getCityList").value);
        plugin.onDetachedFromEngine(binding);
        // After detaching, even a method that was answered earlier gets notImplemented, so
        // detaching takes the plugin's handler off the channel.
        assertEquals("notImplemented", send("getPlatformVersion").value);
    }
}
