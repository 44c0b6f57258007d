/*
 * Builds UnifyUiConfig objects that style the quick-login library's one-tap login screen in three
 * variants: a full page (getConfig), a second full-page layout (getAsConfig) and a dialog
 * (getDialogUiConfig). Each method inflates its own copy of custom_other_login, pins it
 * bottom-centre with a dp-converted bottom margin, attaches click handlers to its icons, and
 * passes it to the builder through addCustomView before build. The full-page and dialog variants
 * also read the stored city once. Their "other login" link then opens a web login page for that
 * city and closes the quick-login activity through the application's shared quickLogin object.
 * Nothing is cached, so every call returns a fresh config with fresh views.
 */
package com.selvoto.homeresident.constant

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.SizeUtils
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.ClickEventListener
import com.netease.nis.quicklogin.listener.LoginListener
import com.selvoto.homeresident.MyApplication
import com.selvoto.homeresident.R
import com.selvoto.homeresident.activity_main.LoginEvent
import com.selvoto.homeresident.util.dip2px
import com.selvoto.homeresident.util.SPUtils
import com.selvoto.homeresident.util.Utils
import com.selvoto.homeresident.webview.Webview

/**
 * Holds no mutable state, so each builder method is independent and can be called repeatedly
 * without affecting the others.
 */
object QuickLoginUiConfig {
    private val TAG = "QuickLoginUiConfig"
    @JvmStatic
    fun getConfig(context: Activity): UnifyUiConfig {
        // The city is read once here and captured by the click lambda below, so a city saved after
        // this config is built is not seen until getConfig runs again. The cast throws
        // ClassCastException if the preference holds a non-String value.
        val city = SPUtils.get(context, "city_name", "") as String
        val closePage = ImageView(context) //创建一个ImageView

        closePage.setImageResource(R.drawable.black_close)
        closePage.scaleType = ImageView.ScaleType.FIT_XY //设置到适合ImageView的大小调整图片。

        //设置透明背景色
        closePage.setBackgroundColor(Color.TRANSPARENT)
        val closeParams = RelativeLayout.LayoutParams(50, 50) //设置布局
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL)
        closeParams.topMargin = 40 //顶部间距
        closeParams.rightMargin = 50 //右边间距
        closePage.layoutParams = closeParams

        //获取布局文件
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.custom_other_login, null)
        // Inflating with a null parent drops the root element's XML layout params, which is why
        // new RelativeLayout params are built and assigned next. The cast fails if the layout's
        // root is ever changed away from RelativeLayout.
        val customLoginView = contentView as RelativeLayout
        val customViewParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // SizeUtils.dp2px turns 80 dp into pixels for the current density. For example, 80 dp at
        // density 3.0 gives 240 px, which keeps the icon row the same physical distance above the
        // bottom on every screen.
        customViewParams.setMargins(0, 0, 0, SizeUtils.dp2px(80f)) //左上右下4个方向的布局
        customViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL) //这是view的居中位置 此处是居中水平位置
        customViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) //这是view的底部居中
        customLoginView.layoutParams = customViewParams
        // These ids must exist in custom_other_login. A missing one yields null, and the following
        // setOnClickListener call then throws.
        val id_tv_other_login = customLoginView.findViewById<TextView>(R.id.tv_other_login)
        val id_weixin = customLoginView.findViewById<ImageView>(R.id.weixin)
        val id_qq = customLoginView.findViewById<ImageView>(R.id.qq)
        val id_weibo = customLoginView.findViewById<ImageView>(R.id.weibo)
        // Each social icon only shows a short toast with its label, and no login flow is started
        // from these handlers.
        id_weixin.setOnClickListener {
            Toast.makeText(
                context,
                "微信登录",
                Toast.LENGTH_SHORT
            ).show()
        }
        id_qq.setOnClickListener {
            Toast.makeText(
                context,
                "qq登录",
                Toast.LENGTH_SHORT
            ).show()
        }
        id_weibo.setOnClickListener {
            Toast.makeText(
                context,
                "微博登录",
                Toast.LENGTH_SHORT
            ).show()
        }
        // Builds a relative web path to the login/register page, which is passed to
        // Webview.navToWebView unchanged.
        id_tv_other_login.setOnClickListener {
            var url = ""
            // Worked cases: a stored "" gives a path ending in "&city=" with nothing after it,
            // while a stored "广州" gives "&city=广州市". The "市" suffix is appended only when a city
            // is present.
            if (city == "") {
                url = "platform/loginRegister.jsp?loadingOnFinish=true&city=$city"
            } else {
                url = "platform/loginRegister.jsp?loadingOnFinish=true&city=" + city + "市"
            }
            Webview.navToWebView(
                context,
                url
            )
            // Runs after navToWebView, so the web page is launched from this activity before the
            // quick-login activity is closed via the application-wide quickLogin instance.
            MyApplication.getApplication().quickLogin.quitActivity()
        }

        val dm = DisplayMetrics()
        context.window.windowManager.defaultDisplay.getMetrics(dm)

        // Vertical placement uses top offsets that increase in order: logo 80, number 220, slogan
        // 260, button 350. Resizing one element may therefore require shifting the offsets after
        // it. The privacy block is instead anchored by a bottom offset of 20.
        return UnifyUiConfig.Builder()
            .setStatusBarColor(Color.parseColor("#ffffff")) //状态栏颜色
            .setStatusBarDarkColor(true) //状态栏字体颜色是否为黑色
            //logo设置
            .setLogoIconName("ejbang") //图标或自定义布局的名称
            .setLogoWidth(90)
            .setLogoHeight(90)
            .setLogoTopYOffset(80)
            //号码设置
            .setMaskNumberColor(Color.BLACK) //十一位电话号码颜色
            .setMaskNumberSize(25) //十一位电话号码字号
            .setMaskNumberTypeface(Typeface.SERIF) //手机号码字体
            .setMaskNumberTopYOffset(220)
            //slogan设置
            .setSloganSize(13) //字号
            .setSloganColor(Color.parseColor("#9A9A9A")) //颜色
            .setSloganTopYOffset(260)
            //登录按钮设置
            .setLoginBtnText("一键登录") //登录按钮文字
            .setLoginBtnTextColor(Color.WHITE) //登录按钮文字颜色
            .setLoginBtnBackgroundRes("btn_shape_login_onepass") //登录按钮的背景
            .setLoginBtnWidth(300) //登录按钮的宽度
            .setLoginBtnHeight(40) //登录按钮高度
            .setLoginBtnTextSize(15) //登录按钮的字体大小
            .setLoginBtnTopYOffset(350)
            .setPrivacyTextStart("登录即同意")
            .setProtocolText("用户协议").setProtocolLink(BaseUrl.AGREEMENT)
            .setProtocol2Text("隐私政策").setProtocol2Link(BaseUrl.POLICY)
            .setPrivacyTextEnd("且授权使用本机号码")
            .setPrivacyTextColor(Color.BLACK) // 设置隐私协议文字颜色
            .setPrivacyProtocolColor(Color.parseColor("#FF6E38"))
            //是否隐藏复选框
            .setHidePrivacyCheckBox(false)
            .setPrivacyMarginLeft(50)
            .setPrivacyMarginRight(50)
            .setPrivacyState(false) // 复选框是否默认勾选隐私协议
            .setPrivacySize(13)
            .setPrivacyBottomYOffset(20)
            .setPrivacyCheckBoxHeight(25)
            .setPrivacyCheckBoxWidth(25)
            .setPrivacyTextGravityCenter(true)
            .setCheckedImageName("base_checkbox_orange_checked")
            .setUnCheckedImageName("base_checkbox_uncheck")
            .setClickEventListener(object : ClickEventListener {
                // Reacts only to code 3, whatever the type value, and every other event is ignored
                // by this listener.
                override fun onClick(type: Int, code: Int) {
                    if (code == 3) {
                        //取消登录
                        LoginEvent.getInstance().setCancelLogin()
                    }
                }
            })
            .addCustomView(customLoginView, "relative", 0, null)
            .setLoginListener(object : LoginListener {
                // Returns false for every call without touching the passed TextView or Button. The
                // library's handling of that return value decides what follows when the privacy
                // terms are not accepted.
                override fun onDisagreePrivacy(privacyTv: TextView, btnLogin: Button): Boolean {
                    return false
                }
            })
            .build(context)
    }

    /**
     * @param context Context
     * @return UnifyUiConfig
     */
    @JvmStatic
    fun getAsConfig(context: Context): UnifyUiConfig {
        // Accepts a plain Context because it only inflates, shows toasts and calls dip2px. Unlike
        // getConfig, it wires no "other login" link, uses a 50 dp bottom margin, starts with the
        // privacy checkbox checked and sets a translucent background image.
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.custom_other_login, null)
        // Same rule as in getConfig: the root of custom_other_login must stay a RelativeLayout or
        // this cast throws.
        val asCustomLoginView = contentView as RelativeLayout
        val customViewParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 50 dp becomes 150 px at density 3.0, compared with 80 dp in the other two variants.
        customViewParams.setMargins(0, 0, 0, SizeUtils.dp2px(50f)) //左上右下4个方向的布局
        customViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL) //这是view的居中位置 此处是居中水平位置
        customViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) //这是view的底部居中
        asCustomLoginView.layoutParams = customViewParams
        // tv_other_login is not looked up here, so in this variant that text has no click handler
        // of its own.
        val id_weixin = asCustomLoginView.findViewById<ImageView>(R.id.weixin)
        val id_qq = asCustomLoginView.findViewById<ImageView>(R.id.qq)
        val id_weibo = asCustomLoginView.findViewById<ImageView>(R.id.weibo)
        id_weixin.setOnClickListener {
            Toast.makeText(
                context,
                "微信登录",
                Toast.LENGTH_SHORT
            ).show()
        }
        id_qq.setOnClickListener {
            Toast.makeText(
                context,
                "qq登录",
                Toast.LENGTH_SHORT
            ).show()
        }
        id_weibo.setOnClickListener {
            Toast.makeText(
                context,
                "微博登录",
                Toast.LENGTH_SHORT
            ).show()
        }
        // No click-event or login listener is attached in this chain, so code 3 events from this
        // screen never reach LoginEvent. The nav icon margin is converted with dip2px using the
        // passed context's density.
        return UnifyUiConfig.Builder()
            .setStatusBarColor(Color.parseColor("#ffffff")) //状态栏颜色
            .setStatusBarDarkColor(true) //导航栏设置
            .setNavigationTitle("一键登录")
            .setNavigationHeight(48) //导航栏高度
            .setNavTitleBold(true)
            .setNavigationTitleColor(Color.BLACK)
            .setNavigationBackgroundColor(Color.WHITE)
            .setNavigationIconGravity(Gravity.RIGHT)
            .setNavigationIconMargin(dip2px(16f, context)) //导航栏返回按钮位移
            .setNavigationIcon("back_black")
            .setHideNavigation(true) //logo设置
            .setLogoIconName("ejbang") //图标或自定义布局的名称
            .setLogoWidth(70)
            .setLogoHeight(70)
            .setLogoXOffset(0)
            .setLogoTopYOffset(50)
            .setHideLogo(true)
            //号码设置
            .setMaskNumberColor(Color.RED) //十一位电话号码颜色
            .setMaskNumberSize(15) //十一位电话号码字号
            .setMaskNumberXOffset(0)
            .setMaskNumberTopYOffset(100)
            .setMaskNumberBottomYOffset(0)
            //slogan设置
            .setSloganSize(15) //字号
            .setSloganColor(Color.WHITE) //颜色
            .setSloganXOffset(0)
            .setSloganTopYOffset(10)
            .setSloganBottomYOffset(0)
            //登录按钮设置
            .setLoginBtnText("一键登录") //登录按钮文字
            .setLoginBtnTextColor(Color.WHITE) //登录按钮文字颜色
            .setLoginBtnBackgroundRes("btn_shape_login_onepass") //登录按钮的背景
            .setLoginBtnWidth(400) //登录按钮的宽度
            .setLoginBtnHeight(45) //登录按钮高度
            .setLoginBtnTextSize(15) //登录按钮的字体大小
            .setLoginBtnXOffset(0)
            .setLoginBtnTopYOffset(80)
            .setLoginBtnBottomYOffset(0)
            .setPrivacyTextStart("登录即同意")
            .setPrivacyTextEnd("且授权使用本机号码")
            .setPrivacyTextColor(Color.BLACK) // 设置隐私协议文字颜色
            .setPrivacyProtocolColor(Color.GRAY)
            .setPrivacyState(true) // 复选框是否默认勾选隐私协议
            .setPrivacySize(14)
            .setPrivacyBottomYOffset(20)
            .setPrivacyTextGravityCenter(true)
            .setCheckedImageName("yd_checkbox_checked2")
            .setUnCheckedImageName("yd_checkbox_unchecked2")
            .setProtocolPageNavTitle("易盾一键登录SDK服务条款")
            .setProtocolPageNavBackIcon("yd_checkbox_checked")
            .setProtocolPageNavColor(Color.BLUE)
            .setBackgroundImage("shape_translucent_top_15")
            .addCustomView(asCustomLoginView, "relative", 0, null)
            .build(context)
    }

    @JvmStatic
    fun getDialogUiConfig(
        context: Activity,
        tabType: Int,
        defaultLogin: Boolean,
        isShowCommonDialogLoading: Boolean? = true
    ): UnifyUiConfig {
        // The fallback passed here is "广州" rather than "". If SPUtils.get returns that default,
        // the link below produces a path ending in "city=广州市".
        val city = SPUtils.get(context, "city_name", "广州") as String
        val closePage = ImageView(context) //创建一个ImageView

        closePage.setImageResource(R.drawable.black_close)
        closePage.scaleType = ImageView.ScaleType.FIT_XY //设置到适合ImageView的大小调整图片。

        //设置透明背景色
        closePage.setBackgroundColor(Color.TRANSPARENT)
        val closeParams = RelativeLayout.LayoutParams(50, 50) //设置布局
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL)
        closeParams.topMargin = 40 //顶部间距
        closeParams.rightMargin = 50 //右边间距
        closePage.layoutParams = closeParams

        //获取布局文件
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.custom_other_login, null)
        // A new view is inflated per call because the builder receives this view, and an Android
        // View can have only one parent at a time.
        val customLoginView = contentView as RelativeLayout
        val customViewParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        customViewParams.setMargins(0, 0, 0, SizeUtils.dp2px(80f)) //左上右下4个方向的布局
        customViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL) //这是view的居中位置 此处是居中水平位置
        customViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) //这是view的底部居中
        customLoginView.layoutParams = customViewParams
        // The explicit non-null types make a missing id fail at this assignment, not later at
        // setOnClickListener.
        val id_tv_other_login: TextView = customLoginView.findViewById(R.id.tv_other_login)
        val id_weixin: ImageView = customLoginView.findViewById(R.id.weixin)
        val id_qq: ImageView = customLoginView.findViewById(R.id.qq)
        val id_weibo: ImageView = customLoginView.findViewById(R.id.weibo)
        id_weixin.setOnClickListener {
            Toast.makeText(
                context,
                "微信登录",
                Toast.LENGTH_SHORT
            ).show()
        }
        id_qq.setOnClickListener {
            Toast.makeText(
                context,
                "qq登录",
                Toast.LENGTH_SHORT
            ).show()
        }
        id_weibo.setOnClickListener {
            Toast.makeText(
                context,
                "微博登录",
                Toast.LENGTH_SHORT
            ).show()
        }
        id_tv_other_login.setOnClickListener {
            // Unlike getConfig there is no empty-city branch, so "市" is always appended to
            // whatever city was read.
            Webview.navToWebView(context, "platform/loginRegister.jsp?loadingOnFinish=true&city=" + city + "市")
            MyApplication.getApplication().quickLogin.quitActivity()
        }

        val dm = DisplayMetrics()
        context.window.windowManager.defaultDisplay.getMetrics(dm)

        // Width is the full value from Utils.getScreenDpWidth. Height is 45% of
        // Utils.getScreenDpHeight, truncated by toInt, so 780 becomes 351. Both values feed
        // setDialogMode at the end of the chain.
        var dialogWidth = Utils.getScreenDpWidth(context)
        var dialogHeight = (Utils.getScreenDpHeight(context) * 0.45).toInt()
        val application = MyApplication.getApplication()
        try {
            application.packageManager.getApplicationInfo(
                application.packageName,
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Shows the navigation bar with a transparent background and black_close as its icon, and
        // hides the logo. setDialogMode(true, dialogWidth, dialogHeight, 0, 0, true) together with
        // the shape_white_top_20 background sizes the screen as a dialog. Unlike getConfig, build
        // receives the application context rather than the activity.
        return UnifyUiConfig.Builder()
            .setNavigationTitle("一键登录")
            .setStatusBarColor(Color.parseColor("#ffffff")) //状态栏字体颜色是否为黑色
            .setStatusBarDarkColor(true)
            //导航栏设置
            .setNavigationHeight(48) //导航栏高度
            .setNavigationTitleColor(Color.BLACK)
            .setNavigationBackgroundColor(Color.TRANSPARENT)
            .setNavigationIcon("black_close")
            .setNavigationIconMargin(dip2px(16f, context)) //导航栏返回按钮位移
            .setNavTitleDpSize(18)
            .setHideNavigation(false) //logo设置
            .setLogoIconName("ico_logo") //图标或自定义布局的名称
            .setLogoWidth(50)
            .setLogoHeight(50)
            .setLogoXOffset(0)
            .setLogoTopYOffset(15)
            .setHideLogo(true)
            //号码设置
            .setMaskNumberColor(Color.BLACK) //十一位电话号码颜色
            .setMaskNumberSize(15) //十一位电话号码字号
            .setMaskNumberTopYOffset(30)
            .setMaskNumberXOffset(0)
            //slogan设置
            .setSloganSize(1) //字号
            .setSloganColor(Color.WHITE) //颜色
            .setSloganTopYOffset(0)
            .setSloganXOffset(0)
            //登录按钮设置
            .setLoginBtnText("一键登录") //登录按钮文字
            .setLoginBtnTextColor(Color.WHITE) //登录按钮文字颜色
            .setLoginBtnBackgroundRes("btn_shape_login_onepass") //登录按钮的背景
            .setLoginBtnWidth(300) //登录按钮的宽度
            .setLoginBtnHeight(40) //登录按钮高度
            .setLoginBtnTextSize(15) //登录按钮的字体大小
            .setLoginBtnTopYOffset(90)
            .setPrivacyTextStart("登录即同意")
            .setProtocolText("用户协议").setProtocolLink(BaseUrl.AGREEMENT)
            .setProtocol2Text("隐私政策").setProtocol2Link(BaseUrl.POLICY)
            .setPrivacyTextEnd("且授权使用本机号码")
            .setPrivacyTextColor(Color.BLACK) // 设置隐私协议文字颜色
            .setPrivacyProtocolColor(Color.parseColor("#FF6E38"))
            //是否隐藏复选框
            .setHidePrivacyCheckBox(false)
            .setPrivacyMarginLeft(50)
            .setPrivacyMarginRight(50)
            .setPrivacyState(false) // 复选框是否默认勾选隐私协议
            .setPrivacySize(13)
            .setPrivacyBottomYOffset(20)
            .setPrivacyCheckBoxHeight(25)
            .setPrivacyCheckBoxWidth(25)
            .setPrivacyTextGravityCenter(true)
            .setCheckedImageName("base_checkbox_orange_checked")
            .setUnCheckedImageName("base_checkbox_uncheck")
            .setProtocolPageNavBackIcon("black_close")
            .setProtocolPageNavBackIconHeight(20)
            .setProtocolPageNavBackIconWidth(20)
            .setProtocolPageNavColor(Color.WHITE)
            .setBackgroundImage("shape_white_top_20")
            .setClickEventListener(object : ClickEventListener {
                // The two checks are independent ifs, but code cannot be both 1 and 3, so at most
                // one branch runs per event. For example, (2,1) or (4,1) calls Webview.login, (any
                // type, 3) cancels, and (3,1) or (2,2) does nothing.
                override fun onClick(type: Int, code: Int) {
                    // type、code 为易盾SDK回调的事件类型与事件码
                    if ((type == 2 || type == 4) && code == 1
                    ) {
                        // Uses the Activity captured from getDialogUiConfig's argument, along with
                        // the tab and default-login flag supplied by that caller.
                        Webview.login(context, tabType, defaultLogin)
                    }
                    if (code == 3) {
                        //取消登录
                        LoginEvent.getInstance().setCancelLogin()
                    }
                }
            })
            .addCustomView(customLoginView, "relative", 0, null)
            .setDialogMode(true, dialogWidth, dialogHeight, 0, 0, true)
            .build(context.applicationContext)
    }
}
