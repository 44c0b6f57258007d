/*
 * Keeps process-wide state: static references to this instance and its application context, a
 * QuickLogin instance and one loading dialog per Activity. onCreate fills the statics first, then
 * runs InitCommonConfig's crash reporter, IM manager, cloud channel and WeChat API setup in that
 * order. The static getters return null if they are called before onCreate has run.
 */
package com.selvoto.homeresident;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import com.netease.nis.quicklogin.QuickLogin;
import com.selvoto.homeresident.util.InitCommonConfig;

import java.util.WeakHashMap;

/**
 * 真正的 Application，由 SophixApplication 的 @SophixEntry 启动
 */
public class MyApplication extends Application {
    private static MyApplication application;
    private static Context context;
    //主界面注册好接收器后为 true，PopupPushActivity 等待它
    public static volatile boolean isReady = false;

    private QuickLogin quickLogin;
    //每个 Activity 一个加载框，show 与 dismiss 作用于同一个
    private final WeakHashMap<Activity, Dialog> commonDialogLoadings = new WeakHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        context = getApplicationContext();
        quickLogin = QuickLogin.getInstance(context, "YOUR_QUICK_LOGIN_BUSINESS_ID");
        InitCommonConfig initCommonConfig = InitCommonConfig.Companion.newInstance();
        initCommonConfig.initCrashReporter();
        initCommonConfig.initJXImManager();
        initCommonConfig.initCloudChannel();
        initCommonConfig.initWXAPI();
    }

    public static MyApplication getApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public QuickLogin getQuickLogin() {
        return quickLogin;
    }

    /**
     * Returns the cached dialog for this Activity, building it on first request from the progress
     * layout with outside touches ignored, so repeated calls from one Activity share one dialog.
     */
    public Dialog getCommonDialogLoading(Activity activity) {
        Dialog dialog = commonDialogLoadings.get(activity);
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.Dialog);
            dialog.setContentView(R.layout.progressbar_dialog);
            dialog.setCanceledOnTouchOutside(false);
            commonDialogLoadings.put(activity, dialog);
        }
        return dialog;
    }
}
