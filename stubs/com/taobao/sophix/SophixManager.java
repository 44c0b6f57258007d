// Stand-in for the Sophix hot-fix SDK (not served by any registry): keeps the settings the app
// gives it and loads no patch, so the app always runs its own code. The listener is never called.
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {
    private static final String TAG = "SophixManager";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private String idSecret;
    private String appSecret;
    private String rsaSecret;
    private boolean enableDebug;
    private boolean enableFullLog;
    private PatchLoadStatusListener patchLoadStatusListener;
    private boolean initialized;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public synchronized SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public synchronized SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public synchronized SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        this.idSecret = idSecret;
        this.appSecret = appSecret;
        this.rsaSecret = rsaSecret;
        return this;
    }

    public synchronized SophixManager setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public synchronized SophixManager setEnableFullLog() {
        this.enableFullLog = true;
        return this;
    }

    public synchronized SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.patchLoadStatusListener = listener;
        return this;
    }

    /**
     * Needs a context; without one nothing is initialized. Secrets left null mean they would be
     * read from the manifest meta-data, which the stand-in does not need.
     */
    public synchronized void initialize() {
        if (context == null) {
            Log.w(TAG, "initialize: no context set, not initialized");
            return;
        }
        initialized = true;
        if (enableDebug || enableFullLog) {
            Log.d(TAG, "initialize: package=" + context.getPackageName() + " appVersion=" + appVersion
                    + " secretsFromMetaData=" + (idSecret == null && appSecret == null && rsaSecret == null)
                    + " listener=" + (patchLoadStatusListener != null));
        }
    }

    /** 不下载也不加载补丁，只记日志 */
    public synchronized void queryAndLoadNewPatch() {
        if (!initialized) {
            Log.w(TAG, "queryAndLoadNewPatch: called before initialize, ignored");
            return;
        }
        Log.i(TAG, "queryAndLoadNewPatch: no patch server in the stand-in, app version " + appVersion + " runs unpatched");
    }
}
