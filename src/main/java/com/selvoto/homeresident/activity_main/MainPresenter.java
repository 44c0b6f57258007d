package com.selvoto.homeresident.activity_main;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_me.DownNewVersion;
import com.selvoto.homeresident.fragment_me.MeHttpService;
import com.selvoto.homeresident.fragment_me.bean.AppDto;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.service.DownloadService;
import com.selvoto.homeresident.util.DebugUtil;
import com.selvoto.homeresident.util.GsonUtil;
import com.selvoto.homeresident.util.PermissionUtils;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.VersionDialog;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresenter implements MainContract.Presenter, Observer, DownNewVersion {
    private static final String TAG = "MainPresenter";
    private Context mContext;
    private MainContract.View mView;
    private String[] logoConfig = null;
    public static final String VERSIONUPDATE_RESULT = "com.selvoto.homeresident.activity_main.VERSIONUPDATE_RESULT";
    private int select = 0;
    private Handler mHandler; //主线程handle

    private BroadcastReceiver versionBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(VERSIONUPDATE_RESULT)){
                Log.e(TAG, "onReceive: VERSIONUPDATE_RESULT" );
                String versionjson=intent.getStringExtra(VersionUpdateService.VERSIONJSON);
                if(versionjson==null) return;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(versionjson);
                    String rtncode = jsonObject.getString("rtncode");
                    Log.e(TAG, "onReceive: VERSIONUPDATE_RESULT rtncode"+rtncode );
                    if ("200".equals(rtncode)) {
                        AppDto appDto = GsonUtil.fromJson(jsonObject.getString("versionInfo"), AppDto.class);
                        VersionDialog versionDialog = new VersionDialog();
                        versionDialog.setDownNewVersion(MainPresenter.this, appDto.getVersion());
                        versionDialog.show(((Activity)mContext).getFragmentManager(), "VersionDialog");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private PermissionUtils.PermissionGrant mPermissionGrant=new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 8:
                    Log.e(TAG, "onPermissionGranted: " );
                    break;
            }
        }
    };
    public void setSelect(int select){
        this.select=select;
    }

    public static final String VERSIONUPDATE_RESULT_COUNT = "com.selvoto.homeresident.message";
    private String startTime;
    private String logoUrl;

    public MainPresenter(Activity mContext, MainContract.View mView,Handler mHandler) {
        this.mContext = mContext;
        this.mView = mView;
        this.mHandler=mHandler;

        mView.clearNotification();

        LoginEvent.getInstance().addObserver(this);
    }
    /**
     * 动态注册广播
     */
    @Override
    public void registerReceiver() {
        try{
            IntentFilter filter=new IntentFilter();
            filter.addAction(VERSIONUPDATE_RESULT);
            if (mContext!=null){
                mContext.registerReceiver(versionBroadcastReceiver,filter);
            }
        }catch (Throwable t){
            DebugUtil.printException(t);
        }
    }
    /**
     * 销毁广播
     */
    @Override
    public void unRegisterReceiver() {
        mContext.unregisterReceiver(versionBroadcastReceiver);
    }
    /**
     * 申请存储与定位权限，已有权限时设置统计发送策略
     */
    @Override
    public void requestWritePermission() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                ) {
            PermissionUtils.requestPermission((Activity)mContext, 6, mPermissionGrant);
            PermissionUtils.requestPermission((Activity)mContext, 9, mPermissionGrant);
            PermissionUtils.requestPermission((Activity)mContext, 8, mPermissionGrant);
        } else {

            StatService.setSendLogStrategy(mContext, SendStrategyEnum.APP_START, 1, false);
        }
    }
    /**
     * 版本更新
     */
    @Override
    public void versionUpdate() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        VersionUpdateService service=new VersionUpdateService();
        service.startVersionUpdateService(mContext);
    }
    @Override
    public void loadConfigFile() {
        loadConfig();
    }
    /**
     * 加载客服电话与节假日Logo配置
     */
    private void loadConfig() {
        RetrofitServiceManager retrofitServiceManager = RetrofitServiceManager.getInstance(mContext);
        MeHttpService httpService = retrofitServiceManager.create(MeHttpService.class);
        Call<String> callConfig = httpService.checkLogo();
        callConfig.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body()==null) return;
                String result = response.body();
                try {
                    JSONObject jsonObject = new JSONObject (result);
                    Boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    if (isSuccess) {
                        String config = jsonObject.getString("config");
                        JSONObject configJson = new JSONObject(config);
                        String servicerPhone = configJson.getString("servicerPhone");
                        JSONObject servicerPhoneJson = new JSONObject(servicerPhone);
                        String val = servicerPhoneJson.getString("val");
                        if (val!=null)
                            SPUtils.put(mContext,"service_phone",val);
                        String userDynamicPublic = configJson.getString("userDynamicPublic");
                        JSONObject userDynamicPublicJson = new JSONObject(userDynamicPublic);
                        // 格式：开始时间,结束时间,Logo路径
                        String vals = userDynamicPublicJson.getString("val");
                        logoConfig = vals.split(",");
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mHandler.post(logoRunnable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
    private Runnable logoRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < logoConfig.length; i++) {
                Log.e(TAG, "run: "+logoConfig[i] );
            }
            try {
                startTime = logoConfig[0];
                long longStartTime = Long.valueOf(startTime);
                long longEndTime = Long.valueOf(logoConfig[1]);
                logoUrl = logoConfig[2];
                long time = System.currentTimeMillis();
                Log.e(TAG, "run: "+time );
                File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(externalStoragePublicDirectory, startTime + ".jpg");
                /**
                 * 当时间没有到，并且启动页中没有LOGO图片，启动下载
                 */
                if (time<longEndTime&&!file.exists())
                {
                    loadLogo();
                    /**
                     * 更新SP中的Logo信息
                     */
                    SPUtils.put(mContext,"starttime_logo",longStartTime);
                    SPUtils.put(mContext,"endtime_logo",longEndTime);
                    SPUtils.put(mContext,"name_logo",startTime+".jpg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void timSetting() {
        boolean islogin = (boolean) SPUtils.get(mContext, "islogin", false);
    }
    @Override
    public void update(Observable o, Object arg) {
        if(o instanceof LoginEvent){
            Integer status=  (Integer) arg;
            if(status==1){
                timSetting();
                mView.select(select);
                mView.checkNotificationIsOpen();
            }else if(status==0){
                mView.logOut();
            }
        }
    }

    private void loadLogo() {
        Log.e(TAG, "loadLogo: loadLogo" );
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(BaseUrl.BASE_URL+logoUrl));
        //设置漫游状态下是否可以下载
        request.setAllowedOverRoaming(false);
        //发出通知，既可以把下载状态显示出来，默认也是这个
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //设置通知栏的标题
        request.setTitle("Logo下载");
        //设置通知栏的message
        request.setDescription("节假日Logo下载...");
        //设置是否在下载列表中显示
        request.setVisibleInDownloadsUi(true);
        //设置文件存放目录
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, startTime+".jpg");
        //获取系统服务

        DownloadManager downloadManager= (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        //进行下载
        downloadManager.enqueue(request);
    }
    public PermissionUtils.PermissionGrant getPermissionGrant() {
        return mPermissionGrant;
    }
    @Override
    public void downLoad(String newVersion) {
        Toast.makeText(mContext, "请查看通知栏", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("apkDownloadUrl", BaseUrl.CLIENTURI);
        intent.putExtra("newAppVersion", newVersion);
        mContext.startService(intent);


    }


}
