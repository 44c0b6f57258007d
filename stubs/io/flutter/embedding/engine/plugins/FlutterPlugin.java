// Stand-in for the Flutter plugin API (no Flutter engine runs on this host): a plugin attached to
// and detached from an engine. FlutterPluginBinding has a public constructor so a run or test can
// play the engine's part, e.g. with a StandInBinaryMessenger.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final Context applicationContext;
        private final BinaryMessenger binaryMessenger;

        public FlutterPluginBinding(Context context, BinaryMessenger binaryMessenger) {
            Context app = context.getApplicationContext();
            this.applicationContext = app != null ? app : context;
            this.binaryMessenger = binaryMessenger;
        }

        public Context getApplicationContext() {
            return applicationContext;
        }

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }
}
