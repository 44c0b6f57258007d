// Stand-in for the NetEase quick-login SDK (a sign-in service, not served): the carrier's
// one-tap number check is replaced by the device's own line number, as
// TelephonyManager.getLine1Number() reports it (the host lets a run set it).
// Token format, parsed by the stand-in server (POST userapp/api/oneclicklogin.do, query token):
//   "qlt-" + the number's digits, a leading 86 country code dropped, e.g. "qlt-13812345678".
// The accessCode that comes with it (query accessToken) is a random UUID. No number on the device (or no permission to
// read it): the listeners get their error callbacks. Callbacks are posted on the main looper.
// The authorization page is not drawn: onePass() stands for the user tapping its login button.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {
    private static final String TAG = "QuickLogin";
    private static final String NO_NUMBER = "no phone number on this device";

    private static QuickLogin instance;

    private final Context context;
    private UnifyUiConfig unifyUiConfig;
    // 授权页是否打开：onePass 成功时打开，quitActivity 关闭
    private boolean authPageShowing;

    private QuickLogin(Context context) {
        this.context = context;
    }

    /**
     * One instance per application. businessId is not checked by this stand-in.
     */
    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new QuickLogin(appContext);
        }
        return instance;
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        this.unifyUiConfig = config;
    }

    /** The config last set, so a test can fire its custom views or click listener. */
    public UnifyUiConfig getUnifyUiConfig() {
        return unifyUiConfig;
    }

    /** 预取号：成功时回调掩码号码，如 138****5678 */
    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String number = readLineNumber();
        post(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    listener.onGetMobileNumberError("", NO_NUMBER);
                } else {
                    listener.onGetMobileNumberSuccess(UUID.randomUUID().toString(), mask(number));
                }
            }
        });
    }

    /** 一键登录：成功时回调 token ("qlt-" + 号码) 和 accessCode */
    public void onePass(final QuickLoginTokenListener listener) {
        final String number = readLineNumber();
        post(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    authPageShowing = false;
                    listener.onGetTokenError("", NO_NUMBER);
                } else {
                    authPageShowing = true;
                    listener.onGetTokenSuccess("qlt-" + number, UUID.randomUUID().toString());
                }
            }
        });
    }

    /** Closes the authorization page; nothing is drawn here, so it only records the close. */
    public void quitActivity() {
        Log.d(TAG, "quitActivity");
        authPageShowing = false;
    }

    public boolean isAuthPageShowing() {
        return authPageShowing;
    }

    private String readLineNumber() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        String raw;
        try {
            raw = tm.getLine1Number();
        } catch (SecurityException e) {
            Log.e(TAG, "no permission to read the phone number", e);
            return null;
        }
        if (raw == null) {
            return null;
        }
        String digits = raw.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits.isEmpty() ? null : digits;
    }

    private static String mask(String number) {
        if (number.length() < 7) {
            return "****";
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
