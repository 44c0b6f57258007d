/*
 * Lets the user pick a home city and broadcasts the choice. On creation it fetches the supported
 * city lists over Retrofit and binds them to two grids, restores any saved city, and starts a
 * one-shot Baidu location once coarse or fine location permission is held. The location listener
 * strips a trailing 市 and shows the city; if the SDK returns no city, openWebLocation asks an IP
 * location service instead. Picking a grid cell, or tapping the current-city row when its text is
 * in citys, saves the name through SPUtils, posts a SelectCityEvent on EventBus and finishes.
 */
package com.selvoto.homeresident.fragment_home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.google.gson.Gson
import com.selvoto.homeresident.R
import com.selvoto.homeresident.constant.BaseUrl
import com.selvoto.homeresident.fragment_home.bean.BaiduLocationBean
import com.selvoto.homeresident.fragment_home.bean.CityResultBean
import com.selvoto.homeresident.http.RetrofitServiceManager
import com.selvoto.homeresident.util.DebugUtil
import com.selvoto.homeresident.util.SPUtils
import com.selvoto.homeresident.view.CityDialog
import com.selvoto.homeresident.view.MyGridView
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 城市选择
 */
class HomeCityActivity : Activity(), View.OnClickListener {

    private lateinit var tvCity: TextView
    /**
     * Null until the first openLocation call. Each later call builds a new client, so this always
     * refers to the most recent one.
     */
    var mLocationClient: LocationClient? = null
    private lateinit var tvGps: TextView
    private lateinit var ivGps: ImageView
    private var tvRelocatesLocation: TextView? = null
    /**
     * One listener instance is shared by every client, so openLocation and onStop can unregister
     * it from whichever client is current.
     */
    var myListener: BDAbstractLocationListener = MyLocationListener()
    /**
     * The non-hot supported cities. The list is replaced wholesale by the network response, never
     * mutated, and onClick also uses it to decide whether the current-city row can be selected.
     */
    var citys: List<String> = arrayListOf()
    var hotCities: List<String> = arrayListOf()
    /**
     * The last city name that was located successfully, already stripped of 市. An empty value
     * means nothing has been located yet.
     */
    var locationCity: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_city)
        val gvCities = findViewById<MyGridView>(R.id.gv_cities)
        val gvHot = findViewById<MyGridView>(R.id.gv_hot_cities)
        tvGps = findViewById(R.id.tv_gps)
        tvRelocatesLocation = findViewById(R.id.tv_relocates_location)
        ivGps = findViewById(R.id.iv_gps)
        val manager = RetrofitServiceManager.getInstance(this)
        val server = manager.create(HomeHttpService::class.java)
        // Both adapters read citys and hotCities, so after the lists are replaced the adapters are
        // reassigned to make the grids rebuild with the new data.
        server.getSupportCities().enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val body = response.body()
                if (body != null) {
                    val result = Gson().fromJson(body, CityResultBean::class.java)
                    hotCities = result.hotcities
                    citys = result.othercities
                    gvCities.adapter = listAdapter
                    gvHot.adapter = hotListAdapter
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Toast.makeText(application, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show()
            }
        })
        // This has to be assigned before checkLocationPermission below, because openLocation
        // writes into tvCity straight away.
        tvCity = findViewById(R.id.tv_city)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val llCurrentCity = findViewById<LinearLayout>(R.id.ll_current_city)
        ivBack.setOnClickListener(this)
        llCurrentCity.setOnClickListener(this)
        gvCities.adapter = listAdapter
        gvHot.adapter = hotListAdapter
        checkLocationPermission()
        val userCity = getUserCity(baseContext)
        // "null" is the default that getUserCity returns. A missing saved city and an empty saved
        // city both skip this block, so the relocate button stays hidden.
        if (userCity != "null"&&userCity!=""){
            // This overwrites the 正在定位中 text that openLocation may have just set. The saved city
            // stays on screen until the location callback replaces it.
            tvCity.text = userCity
            ivGps.visibility = View.VISIBLE
            tvRelocatesLocation?.apply {
                visibility = View.VISIBLE
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        checkLocationPermission()
                    }
                })
            }
        }
    }

    private fun openLocation() {
        tvCity.text = "正在定位中"
        // 先停掉上一次的定位
        mLocationClient?.apply { stop(); unRegisterLocationListener(myListener) }
        // Because the scan span is 0, each client reports a single fix. Relocating is done by
        // creating another client.
        mLocationClient = LocationClient(this).apply {
            initLocation(this)
            registerLocationListener(myListener)
            start()
        }
    }

    /**
     * 检查定位权限
     */
    private fun checkLocationPermission() {
        val coarseLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fineLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        // A request is made only when both permissions are denied. If either one is granted,
        // location starts immediately.
        if (coarseLocation != PackageManager.PERMISSION_GRANTED &&
                fineLocation != PackageManager.PERMISSION_GRANTED) {
            // Below Android M nothing is requested, so location does not start and the row keeps
            // its current text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_ASK_PERMISSIONS)
            }
            Log.e(TAG, "checkWriteStoragePermission:  bad")
        } else {
            Log.e(TAG, "checkWriteStoragePermission:  good")
            openLocation()
        }
    }


    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // address.city can be null when the SDK fails to resolve an address. That case falls
            // through to the IP lookup.
            val city = location.address.city
            this@HomeCityActivity.runOnUiThread {
                if (city == null) {
                    // SDK 定位未拿到城市时，回退到网络定位
                    if (locationCity != "") {
                        tvCity.text = locationCity
                    }
                    openWebLocation()
                } else {
                    // For example, 杭州市 becomes 杭州, which matches the plain names used in the city
                    // lists.
                    if (city.endsWith("市")) {
                        tvCity.text = city.substring(0, city.length - 1)
                    } else {
                        tvCity.text = city
                    }
                    locationCity = tvCity.text.toString()
                    tvGps.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Configures a single high-accuracy GCJ-02 fix with address details. The address is required,
     * because the listener reads address.city.
     */
    private fun initLocation(locationClient: LocationClient) {
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        //设置定位模式：高精度
        option.setCoorType("gcj02")
        //设置返回的定位结果坐标系
        option.setScanSpan(0)
        //0即仅定位一次
        option.setIsNeedAddress(true)
        //设置需要地址信息
        option.isOpenGps = true
        //设置使用gps
        option.setLocationNotify(true)
        //设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true)
        //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true)
        //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false)
        //定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false)
        //设置是否收集CRASH信息
        option.setEnableSimulateGps(false)
        //设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option)
    }


    override fun onStop() {
        // The client reference stays non-null after it is stopped. A relocate tap creates a fresh
        // client through openLocation.
        if (mLocationClient != null) {
            mLocationClient?.stop()
            mLocationClient?.unRegisterLocationListener(myListener)
        }
        super.onStop()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_current_city -> {
                // The row's text doubles as its state. Placeholder texts trigger actions, and a
                // real city name is a selection.
                val city = tvCity.text.toString()
                when (city) {
                    "定位当前城市" -> {
                        checkLocationPermission()
                    }
                    "定位失败" -> {
                        CityDialog().show(fragmentManager, "CityDialog")
                    }
                    else -> {
                        // Only names found in citys are accepted. A name that appears only in
                        // hotCities, or the text 正在定位中, makes the tap do nothing.
                        val i = citys.indexOf(city)
                        if (i > -1) {
                            saveUserCity(city)
                            EventBus.getDefault().post(SelectCityEvent(tvCity.text.toString()))
                            finish()
                            overridePendingTransition(0, R.anim.activity_close)
                        }
                    }
                }
            }
        }
    }


    internal fun saveUserCity(value: String) {
        // The key "city_name" is shared with getUserCity.
        SPUtils.put(this, "city_name", value)
    }

    private fun getUserCity(context: Context): String {
        // The cast assumes the stored value is a String. "null" is the marker for an unset value,
        // as checked in onCreate.
        return SPUtils.get(context, "city_name", "null") as String
    }

    private val listAdapter = object : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Each call inflates a fresh row, and the click handler captures this position to
            // index citys when it is tapped.
            val inflate = View.inflate(parent?.context, R.layout.home_city_listitem, null)
            val tvCity = inflate.findViewById<TextView>(R.id.tv_city)
            val llCity = inflate.findViewById<LinearLayout>(R.id.ll_city)
            tvCity.text = citys[position]
            llCity.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    saveUserCity(citys[position])
                    EventBus.getDefault().post(SelectCityEvent(citys[position]))
                    finish()
                    overridePendingTransition(0, R.anim.activity_close)
                }
            })
            return inflate
        }

        override fun getItem(position: Int): Any {
            return citys[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return citys.size
        }
    }
    /**
     * This mirrors listAdapter but is backed by hotCities. A hot city tapped here is saved and
     * posted even if citys lacks it.
     */
    private val hotListAdapter = object : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflate = View.inflate(parent?.context, R.layout.home_city_listitem, null)
            val tvCity = inflate.findViewById<TextView>(R.id.tv_city)
            val llCity = inflate.findViewById<LinearLayout>(R.id.ll_city)
            tvCity.text = hotCities[position]
            llCity.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    saveUserCity(hotCities[position])
                    EventBus.getDefault().post(SelectCityEvent(hotCities[position]))
                    finish()
                    overridePendingTransition(0, R.anim.activity_close)
                }
            })
            return inflate
        }

        override fun getItem(position: Int): Any {
            return hotCities[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return hotCities.size
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_ASK_PERMISSIONS -> {
                // Only the first result is checked, which is coarse location because it is first
                // in the requested array. An interrupted request delivers no results.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openLocation()
                } else {
                    Toast.makeText(this, "请开启定位权限", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * This is only reached from MyLocationListener inside runOnUiThread, so the view writes in its
     * callbacks happen on the main thread.
     */
    internal fun openWebLocation() {
        try {
            // A separate Retrofit is built for the IP location host. The scalars converter comes
            // first, so Call<String> gets the raw body, which is then parsed by hand with Gson.
            val resultRetrofit = Retrofit.Builder()
                    .client(OkHttpClient.Builder().build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(BaseUrl.IP_LOCATION_HOST)
                    .build()
            val server = resultRetrofit.create(HomeHttpService::class.java)
            server.getBaiduLocationCity("YOUR_BAIDU_AK", "bd09ll").enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val result = response.body()
                    if (result != null) {
                        val bean = Gson().fromJson(result, BaiduLocationBean::class.java)
                        // Only status "0" updates the display. Any other status leaves the text as
                        // it was.
                        if (bean.status == "0") {
                            val city = bean.content.addressDetail.city
                            if (city.endsWith("市")) {
                                tvCity.text = city.substring(0, city.length - 1)
                            } else {
                                tvCity.text = city
                            }
                            locationCity = tvCity.text.toString()
                            tvGps.visibility = View.VISIBLE
                        }
                    }
                }


                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Setting 定位失败 makes the next tap on the current-city row open CityDialog
                    // instead of selecting a city.
                    tvCity.text = "定位失败"
                    tvGps.visibility = View.GONE
                }
            })
        } catch (e: Exception) {
            // This catches exceptions thrown while building the client or call, such as Retrofit
            // rejecting a malformed base URL. Network errors go to onFailure instead.
            tvCity.text = "定位失败"
            tvGps.visibility = View.GONE
            DebugUtil.printException(e)
        }
    }
    /**
     * The event is posted only when the shown text is non-empty and differs from the saved city.
     * The activity finishes either way.
     */
    private fun setCityEvent() {
        val city = tvCity.text.toString()
        if (city.isNotEmpty() && getUserCity(baseContext) != city) {
            EventBus.getDefault().post(SelectCityEvent(city))
        }
        finish()
    }

    companion object {
        /**
         * This value is matched in onRequestPermissionsResult to recognise the result of the
         * location request.
         */
        private const val REQUEST_CODE_ASK_PERMISSIONS = 100
        private const val TAG = "HomeCityActivity"
    }
}
