/*
 * Runs the home screen around one current city and fills the page from the presenter's callbacks.
 * At creation the city stored under "city_name" is read. It may then be replaced by a Baidu
 * location fix, by the presenter's fallback lookup, or by a city sent through EventBus from
 * HomeCityActivity. Most city changes write tvCity and call HomePresenter.loadingData, which
 * answers through the HomeContract.View methods below to fill banners, grids, lists, notices and
 * ads. Click handlers read tvCity's text when tapped, so that label is the shared current-city
 * state. The permission dialog, the runtime permission request and the location listener are
 * chained so that locating starts only once a location permission is held.
 */
package com.selvoto.homeresident.fragment_home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.bumptech.glide.Glide
import com.selvoto.homeresident.R
import com.selvoto.homeresident.activity_main.LoginEvent
import com.selvoto.homeresident.constant.BaseUrl
import com.selvoto.homeresident.fragment_home.adapter.HomeHotServicesAdapter
import com.selvoto.homeresident.fragment_home.adapter.HomeRecommendationAyiAdapter
import com.selvoto.homeresident.fragment_home.adapter.HomeServiceGridViewPageAdapter
import com.selvoto.homeresident.fragment_home.bean.AppIndexADsBean
import com.selvoto.homeresident.fragment_home.bean.HomeBeanNew
import com.selvoto.homeresident.fragment_home.bean.NoticeBean
import com.selvoto.homeresident.fragment_home.bean.RecommendationAyi
import com.selvoto.homeresident.fragment_home.bean.ServiceItemBean
import com.selvoto.homeresident.fragment_home.bean.TopClassesItems
import com.selvoto.homeresident.util.DebugUtil
import com.selvoto.homeresident.util.DensityUtil
import com.selvoto.homeresident.util.InitCommonConfig
import com.selvoto.homeresident.util.SPUtils
import com.selvoto.homeresident.util.UrlUtils
import com.selvoto.homeresident.util.WXShareUtil
import com.selvoto.homeresident.view.AdvertiseDialog
import com.selvoto.homeresident.view.AutoRollView
import com.selvoto.homeresident.view.HomeGridView
import com.selvoto.homeresident.view.RequestPermissionDialog
import com.selvoto.homeresident.view.TranslucentScrollView
import com.selvoto.homeresident.webview.Webview
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Objects

/**
 * Acts as the presenter's view, listens to its own scroll view and city row, and receives the
 * permission dialog's button callbacks.
 */
class Homefragment : Fragment(), HomeContract.View, TranslucentScrollView.OnScrollChangeListener1, View.OnClickListener, RequestPermissionDialog.RequestPermissionDialogClickListener {
    //轮播图
    private var advertiseDialog:AdvertiseDialog?=null
    private lateinit var autoRoll: AutoRollView
    //浮动图标
    private lateinit var ivFloating: ImageView
    private lateinit var tvAttention: TextView
    //标题栏
    private lateinit var toolbar: Toolbar
    private lateinit var tvCity: TextView
    private lateinit var llCity:LinearLayout
    private lateinit var scrollview: TranslucentScrollView
    //标题栏线
    private lateinit var divider: View
    //标题栏  最高点高度
    private var toolbarHeight = 0
    //标题栏  标题文字
    private lateinit var tvTitle: TextView
    //列表布局  recyclerView
    private lateinit var mRecyclerView: RecyclerView
    //阿姨推荐列表
    private lateinit var rvRecommendationAyi:RecyclerView
    private lateinit var recommendationAyiAdapter:HomeRecommendationAyiAdapter
    private lateinit var tvSeeMoreAYi:TextView
    //下拉刷新
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    //定位接口
    var mLocationClient: LocationClient? = null
    //百度地图获取数据类
    var myListener: BDAbstractLocationListener = MyLocationListener()
    //其他城市
    private var otherCitys:List<String> = ArrayList()
    //当前城市
    private var city = ""
    //顶部版块
    private lateinit var mLlDailyCleaning:FrameLayout
    private lateinit var tvDailyCleaning:TextView
    private lateinit var tvDailyCleaningSlogan:TextView
    private lateinit var ivDailyCleaning:ImageView
    private lateinit var mLlPeriodicCleaning:LinearLayout
    private lateinit var tvMultipleCleaning:TextView
    private lateinit var tvMultipleCleaningSlogan:TextView
    private lateinit var ivMultipleCleaning:ImageView
    private lateinit var mLlNewHomesFirstCleaning:LinearLayout
    private lateinit var tvNewHomesFirstCleaning:TextView
    private lateinit var tvNewHomesFirstCleaningSlogan:TextView
    private lateinit var ivNewHomesFirstCleaning:ImageView
    //设置本地进度和网络进度条
    private lateinit var viewGrid: HomeGridView
    private lateinit var viewAutorollLoading: ImageView
    private lateinit var viewGridviewLoading: ImageView
    //公告信息
    private lateinit var mLlNotice:LinearLayout
    private lateinit var mIvNewsRedPoint:ImageView
    private lateinit var mVfNotice:ViewFlipper
    //热门服务
    private lateinit var rlServiceTitle:RelativeLayout
    //去公众号提示
    private lateinit var tvGuideAttentionToPublic:TextView
    private lateinit var llGuideAttentionToPublic:LinearLayout
    //热门服务列表
    private  val hotServicesList = ArrayList<ServiceItemBean>()
    private lateinit var adapter: HomeHotServicesAdapter
    //申请权限
    private var requestPermissionDialog: RequestPermissionDialog ?=null
    //presenter
    private lateinit var homePresenter: HomePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, null)
        // Registered here and unregistered in onDestroy; the two @Subscribe handlers below depend
        // on it.
        EventBus.getDefault().register(this);
        initView(view)
        setListener()
      // SPUtils.get returns an untyped value that is cast here; the default "" marks a first run
      // with no stored city.
      city =  SPUtils.get(requireActivity(),"city_name","") as String  //空表示从未设置过定位，优先显示定位，不再自己更改
        if (city==""){
            // lacksLocationPermission() is true when neither location permission is granted. So
            // this branch runs when at least one is granted and locates at once; otherwise the
            // explanation dialog comes first.
            if (!lacksLocationPermission()){
                //地图sdk需要的权限
                openLocation()
            }else{
                // Shown only when no city is stored and neither location permission is held; its
                // button callbacks come back to this fragment through the listener set below.
                requestPermissionDialog = RequestPermissionDialog(requireActivity())
                requestPermissionDialog?.show()
                requestPermissionDialog?.setRequestPermissionDialogClickListener(this)
            }
        }else{
            //地图sdk需要的权限
            if (!lacksLocationPermission()){
                //地图sdk需要的权限
                openLocation()
            }else{
                // A stored city with no permission is simply shown, and no location is attempted.
                tvCity.text = city
            }
        }
        // Runs on every path; if locating started, this stored value stays on screen until the
        // listener's result overwrites it.
        tvCity.text = city
        // homePresenter is assigned only here, and the refresh listener, onResume and the location
        // callbacks all use it, so those callbacks must not run before this line.
        homePresenter = HomePresenter(this,context)
        // May load with an empty city on a first run; the located or picked city triggers another
        // load later.
        homePresenter.loadingData(city)
        // Ads are requested only for a known city; showBaiDuLocationCity requests them again once
        // it has a city.
        if (city!=""){homePresenter.getAppCityIndexAds(city)}
          //跳转小程序邀请有奖
        val ivFloating = view.findViewById<ImageView>(R.id.iv_floating)
        Glide.with(requireActivity()).load(BaseUrl.BASE_URL+"weixin/huodong/userivtuser/imgs/45.gif").into(ivFloating)
        ivFloating.setOnClickListener {
            openWXMiniProgram("/pages/huodong/ivtuser/inviterview")
        }
        // The field is set only after the click handler is attached, and onScrollChanged animates
        // this same view.
        this.ivFloating = ivFloating
        //关闭去绑定公众号
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        tvAttention = view.findViewById<TextView>(R.id.tv_attention)
        tvGuideAttentionToPublic = view.findViewById<TextView>(R.id.tv_guide_attention_to_public)
        llGuideAttentionToPublic = view.findViewById<LinearLayout>(R.id.ll_guide_attention_to_public)
        // Decides the banner's visibility before either button can change the "subscribe" flag.
        setLlGuideAttentionToPublicVisibilityStatus()
        // Closing writes subscribe=1, so the banner stays hidden on later resumes.
        ivClose.setOnClickListener {
            setLlGuideAttentionToPublicState()
        }
        //去绑定公众号
       tvAttention.setOnClickListener {
           // The flag is written before the mini program opens, so the banner is already gone when
           // the user returns.
           setLlGuideAttentionToPublicState()
           openWXMiniProgram("/pages/startups/gzh/gzhGuider")
       }
        return view
    }


    /**
     * Writes the same "subscribe" value that setLlGuideAttentionToPublicVisibilityStatus compares
     * with 1.
     */
    private fun setLlGuideAttentionToPublicState() {
        SPUtils.put(context, "subscribe", 1)
        llGuideAttentionToPublic.visibility = View.GONE
    }

    /**
     * Reads the same "city_name" key that onCreateView and the location listener use.
     */
    private fun getUserCity(): String {
        return SPUtils.get(requireActivity(),"city_name","") as String
    }

    private fun setUserCity(city:String) {
        SPUtils.put(requireActivity(),"city_name", city)
    }
    /**
     * Defaults to false when the key was never written, so the ads dialog is built but not shown
     * until this flag becomes true.
     */
    private fun getHasOpenRequestPermissionDialog(): Boolean {
        return SPUtils.get(requireActivity(),"has_open_request_permission_dialog",false) as Boolean
    }

    /**
     * The banner is shown only for a logged-in user whose "subscribe" is not 1. For example,
     * islogin=true with subscribe=0 shows it, while subscribe=1 or islogin=false hides it.
     */
    private fun setLlGuideAttentionToPublicVisibilityStatus() {
       val isLogin =  SPUtils.get(context, "islogin",false) as Boolean
       val  isGzh =  SPUtils.get(context, "subscribe",0) as Int
       if (isGzh!=1&&isLogin){
           llGuideAttentionToPublic.visibility = View.VISIBLE
       }else{
           llGuideAttentionToPublic.visibility = View.GONE
       }
    }

    /**
     * Notices and the banner state are refreshed on every return. Once any path has stored a city,
     * such as a picked or located city, a permission dialog that is still open is dismissed.
     */
    override fun onResume() {
        super.onResume()
        //如果回来提示公众号绑定
        homePresenter.loadNotices()
        setLlGuideAttentionToPublicVisibilityStatus()
        if (getUserCity()!=""){
            requestPermissionDialog?.dismiss()
        }
    }

    /**
     * Left empty because onCreateView builds the presenter directly.
     */
    override fun setPresenter(presenter: HomeContract.Presenter) {

    }

    private fun setListener() {
        scrollview.setOnScrollChangeListener1(this)
        llCity.setOnClickListener(this)
        swipeRefreshLayout.setOnRefreshListener(refreshListener)
      // The notice bar always opens the full notice list, whatever notice is shown.
      mLlNotice.setOnClickListener {
          Webview.navToWebView(context, UrlUtils.getUrl("weixin/notice/listnotices.do"))
      }
    }

    /**
     * Reloads with the label's text rather than the `city` field, so a city picked or located
     * after creation is used. The spinner is cleared in showAutoRoll.
     */
    var refreshListener: SwipeRefreshLayout.OnRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            homePresenter.loadingData(tvCity.text.toString())
            homePresenter.loadNotices()
        }
    }


    //初始化控件
    private fun initView(parentView: View) {
        //标题栏控件
        toolbar = parentView.findViewById(R.id.toolbar)
        divider = parentView.findViewById(R.id.divider)
        tvTitle = parentView.findViewById(R.id.tv_title)
        //下拉刷新
        swipeRefreshLayout = parentView.findViewById(R.id.srl)
        //滚动
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(activity!!, R.color.colorAccent),
                ContextCompat.getColor(activity!!, R.color.colorAccent),
                ContextCompat.getColor(activity!!, R.color.colorAccent)
        )
        scrollview = parentView.findViewById(R.id.scrollview)
        //轮播
        autoRoll = parentView.findViewById(R.id.view_autoroll)
        //网格
        viewGrid = parentView.findViewById(R.id.view_grid)
        //定位
        llCity = parentView.findViewById(R.id.ll_city)
        tvCity = parentView.findViewById(R.id.tv_city)
        //热门服务
        mRecyclerView = parentView.findViewById(R.id.lv_services)
        rlServiceTitle = parentView.findViewById(R.id.rl_services_title)
        // Vertical layout with auto-measure and nested scrolling turned off, so the list takes its
        // full height and scrolls with the outer scroll view.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutManager.isSmoothScrollbarEnabled = true
        layoutManager.isAutoMeasureEnabled = true
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.isNestedScrollingEnabled = false
        adapter = HomeHotServicesAdapter(hotServicesList, context)
        mRecyclerView.adapter = adapter
        //阿姨推荐
        rvRecommendationAyi = parentView.findViewById(R.id.rv_recommendation_ayi)
        val recommendationLayoutManager = LinearLayoutManager(rvRecommendationAyi.context)
        rvRecommendationAyi.layoutManager = recommendationLayoutManager
        // Each row opens a relative detail path built from the item's mdServerId, without passing
        // it through UrlUtils.
        recommendationAyiAdapter = HomeRecommendationAyiAdapter({
            recommendationAyi: RecommendationAyi ->Webview.navToWebView(rvRecommendationAyi.context,"weixin/cd/mdservdetail.do?mdservid="+recommendationAyi.mdServerId)},rvRecommendationAyi.context)
        rvRecommendationAyi.adapter = recommendationAyiAdapter
        //查看更多阿姨
        tvSeeMoreAYi = parentView.findViewById(R.id.tv_see_more_a_yi)
        tvSeeMoreAYi.setOnClickListener {
            // The city the label shows, so a picked or located city is followed.
            Webview.navToWebView(tvSeeMoreAYi.context,"public/4in1/to4in1idx.do?city=${tvCity.text}")
        }
        //最新福利
        mLlDailyCleaning = parentView.findViewById(R.id.fl_daily_cleaning)
        mLlPeriodicCleaning = parentView.findViewById(R.id.ll_periodic_cleaning)
        mLlNewHomesFirstCleaning = parentView.findViewById(R.id.ll_new_homes_first_cleaning)

        //设置本地进度和网络进度条
        viewAutorollLoading = parentView.findViewById(R.id.view_autoroll_loading)
        viewGridviewLoading = parentView.findViewById(R.id.view_gridview_loading)

        //公告信息
        mLlNotice = parentView.findViewById(R.id.ll_notice)
        mIvNewsRedPoint = parentView.findViewById(R.id.iv_news)
        mVfNotice = parentView.findViewById(R.id.vf_notice)

        //每日保洁
        tvDailyCleaning = parentView.findViewById(R.id.tv_daily_cleaning)
        tvDailyCleaningSlogan = parentView.findViewById(R.id.tv_daily_cleaning_slogan)
        ivDailyCleaning = parentView.findViewById(R.id.iv_daily_cleaning)
        //多次保洁
        tvMultipleCleaning = parentView.findViewById(R.id.tv_multiple_cleaning)
        tvMultipleCleaningSlogan = parentView.findViewById(R.id.tv_multiple_cleaning_slogan)
        ivMultipleCleaning = parentView.findViewById(R.id.iv_multiple_cleaning)
        //新居开荒
        tvNewHomesFirstCleaning = parentView.findViewById(R.id.tv_new_homes_first_cleaning)
        tvNewHomesFirstCleaningSlogan = parentView.findViewById(R.id.tv_new_homes_first_cleaning_slogan)
        ivNewHomesFirstCleaning = parentView.findViewById(R.id.iv_new_homes_first_cleaning)


        // Must run inside initView so that toolbarHeight is set before any scroll event reaches
        // onScrollChanged.
        setToolbarTransparent()
    }

    /**
     * 设置标题顶部透明
     */
    private fun setToolbarTransparent() {
        // Alpha 0 makes the toolbar and divider fully transparent at the top of the page.
        toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255))
        divider.setBackgroundColor(Color.argb(0, 208, 208, 208))
        // The dp value is converted to pixels, for example 300px on a 3x density screen.
        toolbarHeight = DensityUtil.dip2px(context, 100f)
    }

    /**
     * scrollview滚动监听，设置title透明度
     */
    override fun onScrollChanged(who: NestedScrollView, l: Int, t: Int, oldl: Int, oldt: Int) {
        // Alpha is scrollY / toolbarHeight * 255. With a height of 300, scrollY 5 gives 4 with the
        // divider hidden, and scrollY 150 gives 127 with the divider shown. A scrollY of exactly
        // 10, or one above toolbarHeight, matches neither branch, so the colours keep their last
        // values.
        if (who.scrollY < 10) {
            toolbar.setBackgroundColor(Color.argb((who.scrollY.toFloat() / toolbarHeight * 255).toInt(), 255, 255, 255))
            divider.visibility = View.GONE
        } else if (who.scrollY < toolbarHeight && who.scrollY > 10 || who.scrollY == toolbarHeight) {
            toolbar.setBackgroundColor(Color.argb((who.scrollY.toFloat() / toolbarHeight * 255).toInt(), 255, 255, 255))
            divider.visibility = View.VISIBLE
            divider.setBackgroundColor(Color.argb((who.scrollY.toFloat() / toolbarHeight * 255).toInt(), 208, 208, 208))
        }
        // Every scroll event restarts a 1.5 s slide of the floating icon from 100px to the right
        // back into place; fillAfter keeps the end position.
        val animation = TranslateAnimation(100f, 0f, 0f, 0f)
        animation.duration = 1500
        animation.fillAfter = true
        ivFloating.startAnimation(animation)
    }




    override fun showCityList() {
        toCityActivity()
    }

    override fun setCity(city: String) {
        // The literal text "null" clears the label. Otherwise every "市" is removed, because
        // replace acts on all occurrences and not just the last character.
        if (city.equals("null")) tvCity.text = "" else if (isCityEndWithShi(city)) tvCity.text = city.replace("市", "") else tvCity.text = city
    }

    /**
     * An empty list shows the placeholder instead of the carousel. Both branches stop the refresh
     * spinner, and any exception is logged and swallowed.
     */
    override fun showAutoRoll(bannerListBean: List<HomeBeanNew.CityClusterListBean.BannerItemsBean>) {
        try {
            if (bannerListBean.isEmpty()) {
                viewAutorollLoading.visibility = View.VISIBLE
                autoRoll.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
            } else {
                viewAutorollLoading.visibility = View.GONE
                autoRoll.visibility = View.VISIBLE
                autoRoll.initData(bannerListBean)
                // A single banner neither rolls nor shows dots.
                if (bannerListBean.size == 1) {
                    autoRoll.setAutoRoll(false)
                    autoRoll.setDotGone(true)
                }
                autoRoll.setOnAutoRollItemClickListener(object :AutoRollView.AutorollItemClickListener{
                    override fun itemClick(position: Int) {
                        // Indexes the list captured when the data arrived, and appends the current
                        // city to the banner's URL.
                        val bannerItemsBean: HomeBeanNew.CityClusterListBean.BannerItemsBean = bannerListBean[position]
                        val url = bannerItemsBean.getUrl()
                        val finalUrl = convertUrlWithoutCityParam(url)
                        Webview.navToWebView(context, finalUrl)
                    }
                })
                swipeRefreshLayout.isRefreshing = false
            }
        } catch (e: Throwable) {
            DebugUtil.printException(e)
        }
    }



    /**
     * Suppresses the restricted-API lint check for the calls in this method.
     */
    @SuppressLint("RestrictedApi")
    override fun showServiceList(classesItems: List<HomeBeanNew.CityClusterListBean.ClassesItemsBean>) {
        try {
            // An empty list hides the grid and shows the loading placeholder; unlike showAutoRoll,
            // this does not stop the refresh spinner.
            if (classesItems.isEmpty()) {
                viewGrid.setVisibility(View.GONE)
                viewGridviewLoading.setVisibility(View.VISIBLE)
            } else {
                viewGrid.setVisibility(View.VISIBLE)
                viewGridviewLoading.setVisibility(View.GONE)
                // A new adapter is built on each call; clicks index the classesItems list captured
                // here.
                val gridViewPageAdapter = HomeServiceGridViewPageAdapter(context, classesItems)
                viewGrid.setAdapter(gridViewPageAdapter)
                viewGrid.setItemClickListener(object :HomeGridView.ItemClickListener{
                    override fun OnItemClicked(position: Int) {
                        val classesItem = classesItems[position]
                        val indexUrl = classesItem.getIndexurl()
                        val finalUrl: String = convertUrlWithoutCityParam(indexUrl)
                        Webview.navToWebView(context, finalUrl)
                    }
                })
            }
        } catch (e: Throwable) {
            DebugUtil.printException(e)
        }
    }




    override fun showHotServicesList(hotServices: List<ServiceItemBean>) {
        // The section title is hidden when there are no hot services, but the list is still
        // cleared so old rows do not stay on screen.
        rlServiceTitle.visibility = if (hotServices.isEmpty()) View.GONE else View.VISIBLE
        hotServicesList.clear()
        hotServicesList.addAll(hotServices)
        adapter.notifyDataSetChanged()
        // The listener is replaced on each call. The item URL is made absolute with UrlUtils
        // before the city is appended, unlike the banner and grid URLs.
        adapter.setItemClickListener(object : HomeHotServicesAdapter.ItemClickListener {
            override fun itemClick(position: Int) {
                val serviceItemBean = hotServices.get(position)
                var indexurl = serviceItemBean.getIndexurl()
                indexurl = UrlUtils.getUrl(indexurl)
                val finalUrl: String = convertUrlWithoutCityParam(indexurl)
                Webview.navToWebView(activity, finalUrl)
            }
        })
    }
    /**
     * 公告信息
     */
    override fun showNotices(noticeBean: NoticeBean) {
        try {
            // A null or empty notice list hides the bar. Otherwise the flipper is emptied first so
            // refreshes do not pile up views, and only the first notice is added.
            if (noticeBean.notices?.isNotEmpty() == true) {
                mLlNotice.visibility = View.VISIBLE
                mVfNotice.removeAllViews()
                // The red dot follows the server's hasNewNotice flag.
                mIvNewsRedPoint.visibility = if (noticeBean.isHasNewNotice) View.VISIBLE else View.GONE
                val noticeView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_notice, null)
                val dto = noticeBean.notices[0]
                noticeView.findViewById<TextView>(R.id.tv_content).text = dto.title
                noticeView.findViewById<TextView>(R.id.tv_show_time).text = dto.showtime
                mVfNotice.addView(noticeView)
                mVfNotice.startFlipping()
            } else {
                mLlNotice.visibility = View.GONE
            }
        } catch (e: Throwable) {
            DebugUtil.printException(e)
        }
    }

    override fun showAds(indexADsBeans: List<AppIndexADsBean>) {
       try {
           // An empty list leaves any existing dialog untouched.
           if (indexADsBeans.isNotEmpty()){
               advertiseDialog?.let{
                   if(it.isShowing()){
                       it.dismiss()
                   }
               }
               // A new dialog is built on every non-empty result, but it is shown only when the
               // permission-dialog flag is true.
               advertiseDialog = AdvertiseDialog(requireContext(),indexADsBeans)
               if (getHasOpenRequestPermissionDialog()) advertiseDialog?.show()
           }
       }catch (e:Throwable){
           DebugUtil.printException(e)
       }
    }

    override fun showCitys(hotCitys: MutableList<String>, otherCitys: MutableList<String>) {
        // Only the other cities are kept; hotCitys is ignored.
        this.otherCitys = otherCitys
    }

    override fun showTopClassesItems(topClassesItemsList: MutableList<TopClassesItems>) {
       // Fewer than three items leaves the top section as laid out. Items 0, 1 and 2 fill the
       // daily, multiple and new-home blocks, and any further items are ignored.
       if (topClassesItemsList.size >=3){
           val topClassesItemsDaily = topClassesItemsList.get(0)
           tvDailyCleaning.text = topClassesItemsDaily.name
           tvDailyCleaningSlogan.text = topClassesItemsDaily.indexSlogan
           val picasso = Picasso.with(context)
           // Each image path is made absolute with UrlUtils before Picasso loads it into its
           // block.
           picasso.load(UrlUtils.getUrl(topClassesItemsDaily.indexImage))?.into(ivDailyCleaning)
           // Each block's click uses the item captured when the data arrived, plus the city
           // label's text at the time of the click.
           mLlDailyCleaning.setOnClickListener({
               var indexurl = topClassesItemsDaily.indexUrl
               indexurl = UrlUtils.getUrl(indexurl)
               val finalUrl: String = convertUrlWithoutCityParam(indexurl)
               Webview.navToWebView(context, finalUrl)
           })
           val topClassesItemsPeriodic = topClassesItemsList.get(1)
           tvMultipleCleaning.text = topClassesItemsPeriodic.name
           tvMultipleCleaningSlogan.text = topClassesItemsPeriodic.indexSlogan
           Picasso.with(context)?.load(UrlUtils.getUrl(topClassesItemsPeriodic.indexImage))?.into(ivMultipleCleaning)
           mLlPeriodicCleaning.setOnClickListener {
               var indexurl = topClassesItemsPeriodic.indexUrl
               indexurl = UrlUtils.getUrl(indexurl)
               val finalUrl: String = convertUrlWithoutCityParam(indexurl)
               Webview.navToWebView(context, finalUrl)
           }

           val topClassesItemsFirstCleaning = topClassesItemsList.get(2)
           tvNewHomesFirstCleaning.text = topClassesItemsFirstCleaning.name
           tvNewHomesFirstCleaningSlogan.text = topClassesItemsFirstCleaning.indexSlogan
           Picasso.with(context)?.load(UrlUtils.getUrl(topClassesItemsFirstCleaning.indexImage))?.into(ivNewHomesFirstCleaning)
           mLlNewHomesFirstCleaning.setOnClickListener {
               var indexurl = topClassesItemsFirstCleaning.indexUrl
               indexurl = UrlUtils.getUrl(indexurl)
               val finalUrl: String = convertUrlWithoutCityParam(indexurl)
               Webview.navToWebView(context, finalUrl)
           }
       }
    }

    override fun showAttentionText(attentionText: String) {
       tvGuideAttentionToPublic.text = attentionText
    }

    override fun showRecommendationAyiList(recommendationAyiList: List<RecommendationAyi>) {
          // The adapter receives the list and redraws the recommendation rows itself.
          recommendationAyiAdapter.updateData(recommendationAyiList)
    }


    override fun showBaiDuLocationCity(city: String?) {
        // A null city is ignored. Otherwise one trailing "市" is removed, the city is stored, and
        // ads are requested before the page data.
        if (city!=null){
            var cityTemp = city
            if (isCityEndWithShi(cityTemp)){
                cityTemp = cityTemp.substring(0,cityTemp.length-1)}
            tvCity.text = cityTemp
            setUserCity(cityTemp)
            homePresenter.getAppCityIndexAds(cityTemp);
            homePresenter.loadingData(cityTemp)
        }
    }

    override fun onClick(v: View) {
        // Only the city row is handled; any other view id does nothing.
        when (v.id) {
            (R.id.ll_city) -> toCityActivity()
            else -> {
            }
        }
    }

    /**
     * 选择城市
     */
    private fun toCityActivity() {
        val intent = Intent(activity, HomeCityActivity::class.java)
        // An empty bundle is attached, so the city screen receives no arguments.
        val bundle = Bundle()
        intent.putExtras(bundle)
        startActivity(intent)
        // Only an enter animation is set; 0 means the outgoing screen gets no animation.
        activity?.overridePendingTransition(R.anim.activity_open, 0)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches homePresenter from LoginEvent together with the view, while EventBus stays
        // registered until onDestroy.
        LoginEvent.getInstance().deleteObserver(homePresenter)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    fun onEvent(event: SelectCityEvent) {
        var msg = event.msg
        // A blank message is ignored. Unlike showBaiDuLocationCity, the picked city is neither
        // stored in preferences nor used for an ad request.
        if (msg.isNullOrBlank()) return
        if (isCityEndWithShi(msg)) msg = msg.substring(0,msg.length-1)
        tvCity.text = msg
        homePresenter.loadingData(msg)
    }
    @Subscribe
    fun onEvent(event: CityEvent) {
        // Shows the city, then asks the presenter to rebuild each section for it, without calling
        // loadingData.
        setCity(event.msg)
        homePresenter.setServiceList(event.msg)
        homePresenter.setAutoRoll(event.msg)
        homePresenter.setHotServicesList(event.msg)
        homePresenter.setTopClassesItems(event.msg)
    }

    /**
     * All options are set on a new LocationClientOption and applied before openLocation starts the
     * client.
     */
    private fun initLocation(locationClient: LocationClient) {
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy //设置定位模式
        option.coorType = "gcj02" //设置返回的定位结果坐标系
        option.setScanSpan(0) //设置发起定位请求的间隔时间为0ms
        option.isNeedAddress = true //返回的定位结果包含地址信息
        option.isOpenGps = true //打开GPS
        option.setLocationNotify(true) //设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true) //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true) //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false)
        option.SetIgnoreCacheException(false) //设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false) //设置是否需要过滤GPS仿真结果，默认需要
        locationClient.setLocOption(option)
    }

    /**
     * Fallback used when device location fails or is denied; the lookup is run by the presenter.
     */
    private  fun  openWebLocation(){
        homePresenter.loadBaiduLocation()
    }

    /**
     * Builds a new client, applies the options and registers myListener before start. The client
     * is kept in mLocationClient so onStop can stop it.
     */
    private  fun  openLocation(){
        val locationClient = LocationClient(activity)
        initLocation(locationClient)
        locationClient.registerLocationListener(myListener)
        locationClient.start()
        mLocationClient = locationClient
    }

    /**
     * Both callbacks route the user's choice into the permission request or the city picker.
     */
    override fun openLocationPermission() {
    checkLocationPermission()
    }

    override fun selectLocation() {
        toCityActivity()
    }
    //两个定位权限都未授予时返回true
    private fun lacksLocationPermission(): Boolean {
        val coarseLocation = ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
        val fineLocation = ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)

        // Returns false as soon as either permission is granted, for example when only coarse
        // location is allowed.
        return coarseLocation != PackageManager.PERMISSION_GRANTED &&
                fineLocation != PackageManager.PERMISSION_GRANTED
    }
    private fun checkLocationPermission() {
        if (lacksLocationPermission()) {
            val permissions = arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            )
            // Fragment.requestPermissions sends the answer to onRequestPermissionsResult with
            // request code 100.
            requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS)
        } else {
            Log.e(TAG, "checkWriteStoragePermission:  good")
            openLocation()
        }
    }

    //定位
    inner class MyLocationListener : BDAbstractLocationListener() {
        /**
         * A null or blank city falls back to openWebLocation. Otherwise one trailing "市" is
         * removed, the result is shown and loaded, and it is stored under "city_name", which makes
         * onResume dismiss the dialog and makes later launches skip it.
         */
        override fun onReceiveLocation(location: BDLocation) {
            //定位失败
            val city = location.getCity() ?: return openWebLocation()
            if (city.isNullOrBlank()) {  //定位无城市
                return openWebLocation()
            }
            if (isCityEndWithShi(city)) { //去掉末尾的市
                val trimmedCity = city.substring(0, city.length-1)
                tvCity.text =  trimmedCity
                homePresenter.loadingData(trimmedCity)
                SPUtils.put(requireActivity(),"city_name",trimmedCity)
            }else {
                tvCity.text = city
                homePresenter.loadingData(city)
                SPUtils.put(requireActivity(),"city_name",city)
            }
        }
    }

    override fun onStop() {
        // Stops locating and detaches the listener before super.onStop.
        if (mLocationClient != null) {
            //关闭定位
            mLocationClient!!.stop()
            //取消注册定位监听
            mLocationClient!!.unRegisterLocationListener(myListener)
        }
        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            //定位请求码
            REQUEST_CODE_ASK_PERMISSIONS -> {
                // Only the first result decides the branch, which is ACCESS_COARSE_LOCATION in the
                // order requested. On denial, "isNotAllowLocation" is stored as "true" and the
                // fallback lookup runs; on grant, it is stored as "false" and locating starts.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "请开启定位权限", Toast.LENGTH_SHORT).show()
                    SPUtils.putString(Objects.requireNonNull(context), "isNotAllowLocation", "true")
                    Log.e("请开启定位权限", "请开启定位权限")
                    openWebLocation()
                } else {
                    SPUtils.putString(Objects.requireNonNull(context), "isNotAllowLocation", "false")
                    openLocation()
                }
            }
            // Request code 101 only records the storage answer as the "isNotAllowWrite" flag and
            // starts nothing.
            REQUEST_CODE_ASK_PERMISSIONS + 1 -> {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "请开启存储权限", Toast.LENGTH_SHORT).show()
                    SPUtils.putString(Objects.requireNonNull(context), "isNotAllowWrite", "true")
                    Log.e("请开启存储权限", "请开启存储权限")
                } else {
                    SPUtils.putString(Objects.requireNonNull(context), "isNotAllowWrite", "false")
                }
            }
        }
    }


    /**
     * Checks only the last character, so a city such as "X市" matches and "X" does not.
     */
    fun isCityEndWithShi(city:String): Boolean {
        city.run {
            return endsWith("市")
        }
    }

    /**
     * Adds the city as a query string and makes sure it ends in "市". For example, "a.do" with
     * label "X" gives "a.do?city=X市", and an empty label returns the URL unchanged.
     */
    private fun convertUrlWithoutCityParam(url:String):String{
        var finalUrl = url
        val city = tvCity.text.toString()
        if (city != "") {
            finalUrl += if (isCityEndWithShi(city)) "?city=$city" else "?city=${city}市"
        }
        return finalUrl
    }


    /**
     * Adds the bare city name with no parameter name. For example, "a.do?city=" with label "X"
     * gives "a.do?city=X市".
     */
    private fun convertUrlHasCityParam(url:String):String{
      var finalUrl = url
         val city = tvCity.text.toString()
        if (city != "") {
            finalUrl += if (isCityEndWithShi(city)) city else city + "市"
        }
       return finalUrl
    }


    /**
     * 打开微信小程序
     */
    private fun openWXMiniProgram(url: String) {
        // Nothing happens when the shared API object is null; otherwise the given page path is
        // opened in the mini program.
        val iwxapi: IWXAPI? = InitCommonConfig.newInstance().iWXAPI
         iwxapi?.let { it ->
            //id写死在这里。。。。
            WXShareUtil.openWXMiniProgram(
                it,
                "gh_placeholder",
                url
            )
        }
    }
    companion object {
        /**
         * TAG is used in the permission log, and request code 100 ties checkLocationPermission to
         * onRequestPermissionsResult, which also handles 101.
         */
        private const val TAG = "HomeFragment"
        //定位请求码
        private const val REQUEST_CODE_ASK_PERMISSIONS = 100
    }

}
