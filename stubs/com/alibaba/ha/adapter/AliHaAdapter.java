// Stand-in for the AliHa crash-report SDK (not served by any registry): records the plugins the
// app adds and the start; no report is collected or sent.
package com.alibaba.ha.adapter;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

public final class AliHaAdapter {
    private static final String TAG = "AliHaAdapter";
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    private final Set<Plugin> plugins = EnumSet.noneOf(Plugin.class);

    private AliHaAdapter() {
    }

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    /** A plugin added twice is kept once. */
    public synchronized void addPlugin(Plugin plugin) {
        if (plugin == null) {
            Log.w(TAG, "addPlugin: null plugin ignored");
            return;
        }
        if (plugins.add(plugin)) {
            Log.d(TAG, "addPlugin: " + plugin + ", plugins now " + plugins);
        }
    }

    /** Starts the added plugins with the app's settings; the stand-in only logs them. */
    public synchronized void start(AliHaConfig config) {
        Log.d(TAG, "start: " + config.appKey + " " + config.appVersion + ", plugins " + plugins);
    }
}
