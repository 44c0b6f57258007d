package com.selvoto.homeresident.activity_main;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvoto.homeresident.constant.UserAgent;
import com.selvoto.homeresident.fragment_me.MeHttpService;
import com.selvoto.homeresident.http.RetrofitServiceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 检查版本更新，并通过广播发送结果
 */
public class VersionUpdateService extends IntentService {
    private static final String TAG = "VersionUpdateService";
    public static final String VERSIONJSON = "versionjson";
    private static final String ACTION_VERSIONUPDATE2 = "com.selvoto.homeresident.message";

    public VersionUpdateService() {
        super("VersionUpdateService");
    }
    private static final String ACTION_VERSIONUPDATE = "com.selvoto.homeresident.activity_main.VersionUpdateService";

    public void startVersionUpdateService(Context context) {
        Intent intent=new Intent(context,VersionUpdateService.class);
        intent.setAction(ACTION_VERSIONUPDATE);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent==null) return;
        //版本更新
        checkVersion();
    }

    private void checkVersion() {

        RetrofitServiceManager retrofitServiceManager = RetrofitServiceManager.getInstance(this);
        MeHttpService httpService = retrofitServiceManager.create(MeHttpService.class);
        String clientVersionName = UserAgent.getClientVersionName();
        Call<String> callConfig = httpService.checkVersion("ejbangUser",clientVersionName);
        callConfig.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String versionjson = response.body();
                Log.e(TAG, "onResponse: "+versionjson );
                Intent intent=new Intent(MainPresenter.VERSIONUPDATE_RESULT);
                intent.putExtra(VERSIONJSON,versionjson);
                VersionUpdateService.this.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

}
