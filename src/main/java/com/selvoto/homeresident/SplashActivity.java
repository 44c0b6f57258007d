/*
 * Decides on launch whether to show the user-agreement dialog or go straight to the splash screen,
 * using a stored "userAgree" flag. Agreeing stores flags and continues into showView, and
 * declining closes the activity and the process. showView may swap in a scheduled logo read from
 * the public Pictures directory, sets or clears WebView cookies from the stored login state, and
 * opens MainActivity after 2000 ms. checkShowLogo writes into the logo field, so it must run after
 * showView has looked that field up.
 */
package com.selvoto.homeresident;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.constant.Constant;
import com.selvoto.homeresident.util.DebugUtil;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.UserHintDialog;
import com.selvoto.homeresident.webview.Webview;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * Looked up only in showView; it is null until then, so checkShowLogo must not be called
     * before showView.
     */
    private ImageView logo;
    private UserHintDialog mUserHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //第二次或多次进入到欢迎界面，将不再显示用户使用协议的弹框
        if (!(Boolean)SPUtils.get(this, "userAgree", false)) {
            userAgreementViewAndListener();
        } else {
            showView();
        }
    }

    /**
     * 展示用户协议
     */
    private void userAgreementViewAndListener() {
        mUserHintDialog = new UserHintDialog(this, getString(R.string.reminder),
                getResources().getString(R.string.user_tips_start), new String[]{getString(R.string.not_agree), getString(R.string.agree_and_goon)});
        // The dialog's content text is rebuilt here: the start string, the tappable agreement
        // phrase, a separator, the tappable privacy phrase, then the end string.
        TextView tipsText = mUserHintDialog.findViewById(R.id.tv_content);
        String userAgreementStr = getResources().getString(R.string.app_user_agreement);
        String privacyPrivilegesStr = getResources().getString(R.string.app_privacy_privileges);
        SpannableString userAgreement = new SpannableString(userAgreementStr);
        SpannableString privacyPrivileges = new SpannableString(privacyPrivilegesStr);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Webview.navToWebView(SplashActivity.this, "userapp/agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in the app's base color, without an underline or shadow.
                ds.setColor(getResources().getColor(R.color.base_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Webview.navToWebView(SplashActivity.this, BaseUrl.POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Each span covers its whole string, so the entire phrase is tappable;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards from joining the link.
        userAgreement.setSpan(agreementSpan, 0, userAgreementStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPrivileges.setSpan(policySpan, 0, privacyPrivilegesStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(getResources().getString(R.string.user_tips_start));
        tipsText.append(userAgreement);
        tipsText.append("、");
        tipsText.append(privacyPrivileges);
        tipsText.append(getResources().getString(R.string.user_tips_end));
        // ClickableSpan.onClick only fires when LinkMovementMethod is set; disabling long-click
        // and using a transparent highlight stops a tap from showing a selection color.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setLongClickable(false);
        tipsText.setHighlightColor(getResources().getColor(R.color.full_transparent));

        mUserHintDialog.setCallback(new UserHintDialog.Callback() {
            @Override
            public void callback() {
                //保存用户已经同意弹出框
                SPUtils.put(SplashActivity.this, "userAgree", true);
                SPUtils.put(SplashActivity.this, Constant.USER_HAS_NOT_TRIGGERED_PERMISSION, true);
                // The splash flow starts only after both flags are written, so later launches skip
                // the dialog.
                showView();
            }

            @Override
            public void cancel() {
                // Declining dismisses the dialog, finishes the activity and ends the process; any
                // exception on the way is logged.
                try {
                    mUserHintDialog.dismiss();
                    finish();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                    DebugUtil.printException(e);
                }
            }
        });
        mUserHintDialog.show();
    }

    /**
     * 显示欢迎页面
     */
    private void showView() {
        logo = findViewById(R.id.start_image);
        // The logo swap needs write-storage permission to be already granted; without it the
        // layout's default image stays. The timer and autoLogin run in either case.
        if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            checkShowLogo();
        }
        // The Handler binds to the main thread's looper, so after 2000 ms MainActivity opens on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterMainactivity();
            }
        }, 2000);
        // Runs immediately, well before the 2000 ms delay ends, so cookies are set or cleared
        // before MainActivity starts.
        autoLogin();
        new Thread() {
            @Override
            public void run() {
                super.run();
            }
        }.start();
    }

    private void checkShowLogo() {
        // Three stored values describe a scheduled logo: start and end times in epoch milliseconds
        // and a file name under the public Pictures directory. If any of them is missing, the
        // default logo stays.
        Long start = (Long) SPUtils.get(this, "starttime_logo", 0L);
        Long end = (Long) SPUtils.get(this, "endtime_logo", 0L);
        String path = (String) SPUtils.get(this, "name_logo", "");
        if ("".equals(path) || start == 0 || end == 0) {
            return;
        }
        File saveFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File appDir = new File(saveFile, path);

        long currentTimeMillis = System.currentTimeMillis();
        // Both bounds are exclusive: with start=1000 and end=5000, a time of 3000 shows the file
        // if it exists, but a time of exactly 5000 does not.
        if (currentTimeMillis > start && currentTimeMillis < end && appDir.exists()) {
            String pathName = saveFile.getAbsolutePath() + "/" + path;
            Log.e(TAG, "checkShowLogo: pathName_____" + pathName);
            Bitmap bitmap = BitmapFactory.decodeFile(pathName);
            logo.setImageBitmap(bitmap);
        }
    }

    /**
     * 读取raw资源的字节
     */
    private byte[] getGiftBytes(int id) {
        // Reads the raw resource into memory in chunks of up to 1024 bytes. A 2500-byte resource
        // is read as 1024, 1024 and 452 bytes, then read returns -1. On an IOException, the bytes
        // read so far are returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream inputS = getResources().openRawResource(id);
        byte[] bt = new byte[1024];
        try {
            int len = 0;
            while ((len = inputS.read(bt, 0, 1024)) != -1) {
                bos.write(bt, 0, len);
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputS != null) {
                try {
                    inputS.close();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bos.toByteArray();
    }

    private void autoLogin() {
        // If the login flag is set and a token is stored, cookies are enabled and the token is set
        // for BASE_URL1. An empty token resets the flag and clears every cookie, and a logged-out
        // state also clears every cookie.
        Boolean islogin = null;
        try {
            islogin = (Boolean) SPUtils.get(SplashActivity.this, "islogin", false);
            CookieManager cookieManager = CookieManager.getInstance();
            if (islogin) {
                String token = (String) SPUtils.get(MyApplication.getContext(), "ejbusertoken", "");
                Log.e(TAG, "autoLogin: token loaded");
                if(StringUtils.isEmpty(token)){
                    SPUtils.put(MyApplication.getContext(),"islogin",false);
                    cookieManager.removeAllCookie();
                    return;
                }
                cookieManager.setAcceptCookie(true);
                // The stored token string is passed as the whole cookie string, so it must already
                // be in Set-Cookie form such as name=value.
                cookieManager.setCookie(BaseUrl.BASE_URL1,token);
            } else {
                cookieManager.removeAllCookie();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterMainactivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back in MainActivity does not
        // return here.
        finish();
    }
}
