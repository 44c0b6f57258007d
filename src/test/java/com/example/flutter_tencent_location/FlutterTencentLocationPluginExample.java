/*
 * Prints the plugin's replies instead of checking them, so the run passes whatever they are. A
 * fine-location grant and a last-known network fix are set first through Robolectric shadows. The
 * four channel calls then go out in a fixed order, the main looper is drained after each one, and
 * the plugin is detached at the end.
 */
package com.example.flutter_tencent_location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandInBinaryMessenger;

/**
 * Example, not a test: plays the Flutter engine's part for the location plugin under the Android host (attach
 * through the binding, send the calls, print the replies). Run: mvn -q test -Dtest=FlutterTencentLocationPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterTencentLocationPluginExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // the device's location, as the platform gives it
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.543);
        here.setLongitude(114.058);
        // The fix is registered under NETWORK_PROVIDER, the same provider the Location was created
        // with.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        StandInBinaryMessenger engine = new StandInBinaryMessenger();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, engine);
        FlutterTencentLocationPlugin plugin = new FlutterTencentLocationPlugin();
        plugin.onAttachedToEngine(binding);
        // Each name is sent with null arguments and its own Result, which labels every printed
        // line with the method name.
        for (String method : new String[]{"getPlatformVersion", "initSdk", "getLocationOnce", "stopLocation"}) {
            engine.send("flutter_tencent_location", new MethodCall(method, null), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    System.out.println(method + " -> " + result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    System.out.println(method + " -> error " + errorCode + " " + errorMessage);
                }

                @Override
                public void notImplemented() {
                    System.out.println(method + " -> not implemented");
                }
            });
            // Replies may be posted to the main looper. Idling it here runs them, so each call's
            // line prints before the next call is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Detaching after the loop releases the channel; calls sent after this point get
        // notImplemented, as the plugin test checks.
        plugin.onDetachedFromEngine(binding);
    }
}
