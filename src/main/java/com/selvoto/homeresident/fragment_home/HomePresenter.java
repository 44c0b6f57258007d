/*
 * Loads the home screen's data for a city from the app backend through asynchronous Retrofit calls
 * and pushes each result to the HomeContract view. loadingData starts three independent requests;
 * the main one stores the parsed HomeBeanNew in the shared data field and then calls isNewCustom,
 * which either asks the view for a city choice or fills banners, service lists, top classes and
 * attention text from data's index cluster. Those set* methods return early while data is null, so
 * they only reach the view after a main response has been parsed. Login events arriving through
 * update repeat loadingData and loadNotices with the stored city. A private config path parses a
 * logo schedule and queues the logo download through DownloadManager.
 */
package com.selvoto.homeresident.fragment_home;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_home.bean.AppIndexADsBean;
import com.selvoto.homeresident.fragment_home.bean.BaiduLocationBean;
import com.selvoto.homeresident.fragment_home.bean.CityResultBean;
import com.selvoto.homeresident.fragment_home.bean.HomeBeanNew;
import com.selvoto.homeresident.fragment_home.bean.NoticeBean;
import com.selvoto.homeresident.fragment_home.bean.RecommendationAyi;
import com.selvoto.homeresident.fragment_home.bean.RecommendationAyiResultBean;
import com.selvoto.homeresident.fragment_home.bean.ServiceItemBean;
import com.selvoto.homeresident.fragment_home.bean.TopClassesItems;
import com.selvoto.homeresident.fragment_me.MeHttpService;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.util.DebugUtil;
import com.selvoto.homeresident.util.GsonUtil;
import com.selvoto.homeresident.util.SPUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Presenter for the home screen. It registers itself with LoginEvent in the constructor, so every
 * login event reloads the home data through update() until Homefragment's onDestroyView removes
 * it.
 */
public class HomePresenter implements HomeContract.Presenter,Observer {

    private HomeContract.View mHomeview;
    /**
     * Last parsed main response, null until an initData call returns a non-null body; every set*
     * method and getCitys read it.
     */
    private HomeBeanNew data;
    private Context mcontext;
    /**
     * Set to true once a main response has been parsed.
     */
    private Boolean notfirst = false;
    /**
     * Both city lists are replaced by the lists from the supported-cities response rather than
     * merged.
     */
    private List<String> citys = new ArrayList<>();
    /**
     * Filled by loadConfig from a comma-separated value and read by logoRunnable as start time,
     * end time and logo path, in that order.
     */
    private String[] logoFields = null;
    private List<String> hotCitys = new ArrayList<>();
    /**
     * The list fields below are cleared and refilled in place, and the same instance is handed to
     * the view each time.
     */
    private ArrayList<HomeBeanNew.CityClusterListBean.BannerItemsBean> mBannerList = new ArrayList<>();
    private ArrayList<RecommendationAyi> recommendationAyiList = new ArrayList<>();
    private ArrayList<HomeBeanNew.CityClusterListBean.ClassesItemsBean> classesItems = new ArrayList<>();
    private ArrayList<TopClassesItems> topClassesItemList = new ArrayList<>();

    private ArrayList<ServiceItemBean> serviceList = new ArrayList<>();
    private static final String TAG = "HomePresenter";
    /**
     * logoUrl and startTime are written by logoRunnable just before it calls loadLogo, which reads
     * both, so loadLogo depends on that order.
     */
    private String logoUrl;
    private String startTime;

    public HomePresenter(HomeContract.View homeview, Context context) {
        LoginEvent.getInstance().addObserver(this);
        mHomeview = homeview;
        mcontext = context;
    }


    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    /**
     * The three requests finish in any order; only the first feeds data and the set* methods,
     * while the city and recommendation lists go straight to the view. The try catches only errors
     * thrown while building and enqueuing, not those raised inside the callbacks.
     */
    @Override
    public void loadingData(String city) {
        try {
            RetrofitServiceManager manager = RetrofitServiceManager.getInstance(mcontext);


            //获取城市数据
            Call<String> stringCall = manager.create(HomeHttpService.class).initData(city);

            stringCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();

                    if (body == null) {
                        return;
                    }

                    Gson gson = new Gson();
                    // Replaces data as a whole, so later set* calls read only the newest response.
                    data = gson.fromJson(body, HomeBeanNew.class);

                    Log.e(TAG, "onResponse: response.body();" + response.body());

                    // Runs after data is assigned, so the set* calls it makes see this response
                    // instead of returning early.
                    isNewCustom();

                    //服务管家服务电话
                    SPUtils.put(mcontext, "service_phone", data.getKeFuPhone());

                    notfirst = true;

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(mcontext, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });


            //获取城市列表
            Call<String> call = manager.create(HomeHttpService.class).getSupportCities();
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (body == null) {
                        return;
                    }
                    Gson gson = new Gson();

                    CityResultBean cityResultBean = gson.fromJson(body, CityResultBean.class);

                    hotCitys = cityResultBean.getHotcities();
                    citys = cityResultBean.getOthercities();
                    mHomeview.showCitys(hotCitys, citys);

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(mcontext, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();

                }
            });


            //获取推荐阿姨列表
            Call<String> recommendationAyisCall = manager.create(HomeHttpService.class).getRecommendationAyiLists(city);
            recommendationAyisCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (null == body) {
                        return;
                    }
                    Gson gson = new Gson();

                    RecommendationAyiResultBean recommendationAyiResultBean = gson.fromJson(body, RecommendationAyiResultBean.class);
                    String rtnCode = recommendationAyiResultBean.getRtnCode();
                    // Any rtnCode other than "200" also shows the network-error toast.
                    if (rtnCode.equals("200")) {
                        // Clearing before addAll makes a repeated load replace the previous
                        // recommendations rather than append to them.
                        if (recommendationAyiList.size() > 0) {
                            recommendationAyiList.clear();
                        }
                        recommendationAyiList.addAll(recommendationAyiResultBean.getRecommendationAyiList());
                        mHomeview.showRecommendationAyiList(recommendationAyiList);
                    } else {
                        Toast.makeText(mcontext, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(mcontext, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * A non-empty city matches when it contains the cluster's city: with cluster city "上海", "上海市"
     * matches and the banners are shown, while "北京市" does not and the view receives an empty list.
     * city must not be null because of the equals call.
     */
    @Override
    public void setAutoRoll(String city) {
        if (data == null) {
            return;
        }
        // Clearing happens before the cluster check, so a missing cluster leaves the list empty
        // without calling the view.
        mBannerList.clear();
        HomeBeanNew.CityClusterListBean cityClusterList = data.getIndexCluster();
        if (cityClusterList == null) {
            return;
        }
        // An empty city means none has been chosen yet, so the cluster's banners are shown without
        // any city match.
        if (city.equals("")) {
            if (cityClusterList.getBannerItems() != null)
                mBannerList.addAll(cityClusterList.getBannerItems());
        } else if (city.contains(cityClusterList.getCity())) {
            if (cityClusterList.getBannerItems() != null)
                mBannerList.addAll(cityClusterList.getBannerItems());
        }
        // Called even when nothing was added, so the view receives an empty list rather than
        // keeping stale banners.
        mHomeview.showAutoRoll(mBannerList);


    }

    /**
     * Follows the same clear, match and publish steps as setAutoRoll, for the cluster's classes
     * items.
     */
    @Override
    public void setServiceList(String city) {
        if (data == null) {
            return;
        }
        classesItems.clear();
        HomeBeanNew.CityClusterListBean cityClusterList = data.getIndexCluster();
        if (cityClusterList == null) {
            return;
        }

        if (city.equals("")) {
            if (cityClusterList.getClassesItems() != null) {
                classesItems.addAll(cityClusterList.getClassesItems());
            }

        } else if (city.contains(cityClusterList.getCity())) {
            if (cityClusterList.getClassesItems() != null) {
                classesItems.addAll(cityClusterList.getClassesItems());
            }

        }

        mHomeview.showServiceList(classesItems);
    }

    /**
     * Follows the same pattern as setAutoRoll, for the top classes list.
     */
    @Override
    public void setTopClassesItems(String city) {
        if (data == null) {
            return;
        }

        if (topClassesItemList.size() > 0) {
            topClassesItemList.clear();
        }
        HomeBeanNew.CityClusterListBean cityClusterList = data.getIndexCluster();
        if (cityClusterList == null) {
            return;
        }
        if (city.equals("")) {
            if (cityClusterList.getTopClassesItemsList() != null) {
                topClassesItemList.addAll(cityClusterList.getTopClassesItemsList());
            }
        } else if (city.contains(cityClusterList.getCity())) {
            if (cityClusterList.getTopClassesItemsList() != null) {
                topClassesItemList.addAll(cityClusterList.getTopClassesItemsList());
            }
        }
        mHomeview.showTopClassesItems(topClassesItemList);

    }

    /**
     * Depends only on data, not on any city, so isNewCustom calls it in both of its filling
     * branches.
     */
    @Override
    public void setAttentionText() {
        if (data == null) {
            return;
        }
        Log.e(TAG, "data = "+data.getAttentionTxt());
        mHomeview.showAttentionText(data.getAttentionTxt());
    }

    /**
     * Builds its own Retrofit instance on a new OkHttpClient because the request goes to
     * BaseUrl.IP_LOCATION_HOST instead of the app backend; the scalars converter is added first so
     * the Call<String> body arrives as raw text.
     */
    @Override
    public void loadBaiduLocation() {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(new OkHttpClient.Builder().build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(BaseUrl.IP_LOCATION_HOST)
                    .build();
            Call<String> call = retrofit.create(HomeHttpService.class).getBaiduLocationCity("YOUR_BAIDU_MAP_AK", "bd09ll");
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (null == body) {
                        return;
                    }
                    Gson gson = new Gson();
                    BaiduLocationBean baiduLocationBean = gson.fromJson(body, BaiduLocationBean.class);
                    String status = baiduLocationBean.getStatus();
                    // Only a status of "0" leads to a city reaching the view; other statuses and
                    // transport failures leave the view unchanged without any message.
                    if (status.equals("0")) {
                        String city = baiduLocationBean.getContent().getAddressDetail().getCity();
                        mHomeview.showBaiDuLocationCity(city);

                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            DebugUtil.printException(e);
        }

    }

    /**
     * Follows the same pattern as setAutoRoll, for the hot classes items.
     */
    @Override
    public void setHotServicesList(String city) {
        if (data == null) {
            return;
        }
        serviceList.clear();
        HomeBeanNew.CityClusterListBean cityClusterList = data.getIndexCluster();
        if (cityClusterList == null) {
            return;
        }

        if (city.equals("")) {
            if (cityClusterList.getHotclassesItems() != null) {
                serviceList.addAll(cityClusterList.getHotclassesItems());
            }

        } else if (city.contains(cityClusterList.getCity())) {
            if (cityClusterList.getHotclassesItems() != null) {
                serviceList.addAll(cityClusterList.getHotclassesItems());
            }

        }

        mHomeview.showHotServicesList(serviceList);
    }

    /**
     * Returns a new list each call, empty while data is null. Java's split drops trailing empty
     * strings, so "A,B," gives [A, B], while an empty kaitongcities gives one empty element.
     */
    public ArrayList<String> getCitys() {
        ArrayList<String> cities = new ArrayList<>();

        if (data != null) {
            String kaitongcities = data.getKaitongcities();
            String[] split = kaitongcities.split(",");
            if (split != null) {
                for (int i = 0; i < split.length; i++) {
                    cities.add(split[i]);

                }

            }


        }
        return cities;
    }

    /**
     * 获取城市广告图片
     */
    @Override
    public void getAppCityIndexAds(String city) {
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance(mcontext);
        if (city.equals("空")) {
            city = "";
        } else if (!city.endsWith("市")) {
            city += "市";
        }

        Call<String> call = manager.create(HomeHttpService.class).getAppCityIndexAds(city);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                if (data == null) {
                    return;
                }
                try {

                    // The ads arrive as a JSON string under cityAds and are parsed in two steps;
                    // optString yields an empty string when the key is missing, and any parse
                    // error is logged so the view is not called.
                    JSONObject jsonObject = new JSONObject(data);
                    String cityAds = jsonObject.optString("cityAds");
                    Type typeToken = new TypeToken<List<AppIndexADsBean>>() {
                    }.getType();


                    List<AppIndexADsBean> ads = GsonUtil.fromJson(cityAds, typeToken);
                    mHomeview.showAds(ads);
                } catch (Throwable t) {
                    DebugUtil.printException(t);
                }
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(mcontext, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void loadNotices() {
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance(mcontext);
        Call<String> call = manager.create(HomeHttpService.class).getNoticesData();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    return;
                }

                Gson gson = new Gson();
                // The whole body maps onto NoticeBean, which goes to the view without any status
                // check.
                NoticeBean noticeBean = gson.fromJson(body, NoticeBean.class);
                mHomeview.showNotices(noticeBean);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(mcontext, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 尚未选择城市时返回true；首次打开时弹出城市列表
    @Override
    public boolean isNewCustom() {

        String city_name = (String) SPUtils.get(mcontext, "city_name", "null");
        Boolean isFirstOpen = (Boolean) SPUtils.get(mcontext,"first_open",true);

        if ("null".equals(city_name) && isFirstOpen){
            SPUtils.put(mcontext,"first_open",false);
            mHomeview.showCityList();
            return true;
        }else if ("null".equals(city_name) && !isFirstOpen) {
            mHomeview.setCity("");
            setAutoRoll("");
            setServiceList("");
            setHotServicesList("");
            setTopClassesItems("");
            setAttentionText();

            return true;
        } else {
            mHomeview.setCity(city_name);
            setAutoRoll(city_name);
            setServiceList(city_name);
            setHotServicesList(city_name);
            setTopClassesItems(city_name);
            setAttentionText();

            return false;
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // Reads the stored city again for every event, so a city chosen after construction is
        // picked up.
        String city_name = (String) SPUtils.get(mcontext, "city_name", "null");
        //未选择城市时使用空字符串
        if ("null".equals(city_name)){
            city_name = "";
        }

        if (o instanceof LoginEvent) {
            // arg must be an Integer; values 0 and 1 both reload the main data and notices, and
            // any other value does nothing.
            Integer isSuccessLogin = (Integer) arg;
            if (isSuccessLogin == 0) {
                loadingData(city_name);
                loadNotices();
            } else if (isSuccessLogin == 1) {
                loadingData(city_name);
                loadNotices();
            }
        }

    }

    /**
     * Reads two nested JSON strings from the checkLogo response: config.servicerPhone.val becomes
     * the service phone, and config.userDynamicPublic.val is split into logoFields. getString
     * throws JSONException when a key is missing, which skips every remaining step.
     */
    private void loadConfig() {
        RetrofitServiceManager retrofitServiceManager = RetrofitServiceManager.getInstance(mcontext);
        retrofitServiceManager.create(MeHttpService.class).checkLogo().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    if (isSuccess) {
                        String config = jsonObject.getString("config");
                        JSONObject configJson = new JSONObject(config);
                        String servicerPhone = configJson.getString("servicerPhone");
                        JSONObject servicerPhoneJson = new JSONObject(servicerPhone);
                        String service_phone = servicerPhoneJson.getString("val");
                        if (service_phone != null) {
                            SPUtils.put(mcontext, "service_phone", service_phone);
                        }

                        String userDynamicPublic = configJson.getString("userDynamicPublic");
                        JSONObject userDynamicPublicJson = new JSONObject(userDynamicPublic);
                        String startTime_endTime_logo = userDynamicPublicJson.getString("val");

                        // Example: "1000,2000,/img/a.jpg" gives start "1000", end 2000 and logo
                        // path "/img/a.jpg".
                        logoFields = startTime_endTime_logo.split(",");
                        //检查写入权限
                        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Without the write-storage permission no logo download is scheduled; the
                        // service phone is already stored by then.
                        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Handler() binds to the looper of the calling thread, so the runnable
                        // runs after this callback returns.
                        new Handler().post(logoRunnable);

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

    /**
     * Downloads only while the current time is before the end time and no file named after the
     * start time exists in the public Pictures folder; the start time itself is not compared with
     * the current time. Fewer than three fields or a non-numeric time throws, and the exception is
     * caught and printed.
     */
    private Runnable logoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                startTime = logoFields[0];
                long startTime_long = Long.valueOf(startTime);
                long endTime_long = Long.valueOf(logoFields[1]);
                logoUrl = logoFields[2];
                long currentTime = System.currentTimeMillis();
                File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File logoFile = new File(picturesDir, startTime + ".jpg");
                if (currentTime < endTime_long) {
                    if (!logoFile.exists()) {
                        loadLogo();
                        // The schedule and file name are saved right after the download is queued,
                        // before it finishes.
                        SPUtils.put(mcontext, "starttime_logo", startTime_long);
                        SPUtils.put(mcontext, "endtime_logo", endTime_long);
                        SPUtils.put(mcontext, "name_logo", startTime + ".jpg");

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The destination name matches the file that logoRunnable checks for, so a completed download
     * stops later runs from queuing it again. The request URL is BASE_URL followed by logoUrl.
     */
    private void loadLogo() {
        Log.e(TAG, "loadLogo: loadLogo" );
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(BaseUrl.BASE_URL + logoUrl));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("Logo下载");
        request.setDescription("节假日Logo下载...");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, startTime + ".jpg");
        DownloadManager manager = (DownloadManager) mcontext.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

}
