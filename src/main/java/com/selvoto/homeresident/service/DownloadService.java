/*
 * Downloads a new installer from the URL given in the intent into the app's external Downloads
 * folder, and names the file after the new version. As an IntentService it handles each intent on
 * a worker thread, one at a time. On any exception the partial file is deleted and the exception
 * is logged.
 */
package com.selvoto.homeresident.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.selvoto.homeresident.util.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（apkDownloadUrl）到应用的下载目录
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String apkDownloadUrl = intent.getStringExtra("apkDownloadUrl");
        String newAppVersion = intent.getStringExtra("newAppVersion");
        // For newAppVersion 2.1 the file is homeresident_2.1.apk; a missing extra gives
        // homeresident_null.apk through string concatenation.
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "homeresident_" + newAppVersion + ".apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(apkDownloadUrl).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            // Removes the partly written file so that a truncated package is not left behind.
            apk.delete();
            DebugUtil.printException(e);
        }
    }
}
