/*
 * Drives MainActivity's home tab and the HomeCityActivity picker under Robolectric against
 * StandInServer, then checks what the views show, which pages taps open and which preferences end
 * up saved. Each test seeds SPUtils preferences and calls open, which builds the activity into
 * controller. It then polls with waitUntil until the expected sections have loaded, and only then
 * asserts. closeMain tears the activity down after every test, and also mid-test when a test
 * reopens the home. take drains started intents into seen, so lookups can claim different intents
 * in any order. Location comes from a simulated LocationManager fix plus the CityGeocoder shadow,
 * whose static answer setLocation sets.
 */
package com.selvoto.homeresident.fragment_home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.webview.Webview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.selvoto.homeresident.activity_main.LoginEvent;
import com.selvoto.homeresident.view.AdvertiseDialog;
import com.selvoto.homeresident.view.AidAutoRollView;
import com.selvoto.homeresident.view.AutoRollView;
import com.selvoto.homeresident.view.CityDialog;
import com.selvoto.homeresident.view.RequestPermissionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Observer;
import java.util.function.Predicate;

import server.StandInServer;

/**
 * The home tab (MainActivity's tab 0, Homefragment with its HomePresenter) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomefragmentTest.CityGeocoder.class)
public class HomefragmentTest extends AppTestBase {

    /**
     * Shared by every SPUtils call, so preferences written here are the ones the activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and used by closeMain; a test that reopens the home overwrites it, so each open
     * needs a matching closeMain first.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeMain() {
        // The null check lets the teardown pass for a test that never opened the home, or that
        // already closed it and cleared the field.
        if (controller != null) controller.pause().stop().destroy();
    }

    private MainActivity open(String city) {
        // Written before setup so the home starts with this city; null leaves whatever the
        // preferences already hold, including no city.
        if (city != null) SPUtils.put(app, "city_name", city);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private View home() {
        // The home fragment is found by its tag "tab0", so every view lookup below is scoped to
        // the home tab rather than the whole activity.
        return controller.get().getSupportFragmentManager().findFragmentByTag("tab0").getView();
    }

    private <T extends View> T view(int id) {
        return home().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Pages of a carousel or of the service grid: the ViewPager each of them holds first. */
    private static ViewPager pager(ViewGroup v) {
        // Both the banner carousel and the service grid are assumed to hold their ViewPager as
        // child 0; the cast fails otherwise.
        return (ViewPager) v.getChildAt(0);
    }

    private static int count(RecyclerView rv) {
        // A missing adapter counts as 0 rows, so waitUntil conditions can be polled before any
        // data has arrived.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Lets the views lay out the pages and rows that came in. */
    private static void layout() {
        // Advancing the main looper by 100 ms runs the posted layout passes, and only after that
        // do the ViewPager and RecyclerView children exist for getChildAt and performClick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Gives the replies still under way time to come in. */
    private static void settle() {
        // The deadline is wall-clock time, so the condition turns true only once 500 ms have
        // really passed, giving background replies time to land.
        long until = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > until);
    }

    /**
     * Intents drained from the activity but not yet matched wait here, so a later take can still
     * find them.
     */
    private final List<Intent> seen = new ArrayList<>();

    /** The first intent the activity started that matches, keeping the others for later. */
    private Intent take(Activity activity, Predicate<Intent> match) {
        // Drains every intent the activity has started since the last call, because the shadow
        // hands each one out only once.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) seen.add(i);
        for (Intent i : seen) {
            if (match.test(i)) {
                // Removing inside the for-each is followed at once by return, so the iteration
                // never continues over the changed list.
                seen.remove(i);
                return i;
            }
        }
        return null;
    }

    private Intent started(Class<?> target) {
        // A match compares the target class name with targetOf(i), so only explicit intents for
        // that class count.
        return take(controller.get(), i -> target.getName().equals(targetOf(i)));
    }

    private String opened() {
        Intent i = started(Webview.class);
        // Yields null when no Webview was started, which lets a test assert that a tap opened no
        // page.
        return i == null ? null : i.getStringExtra("webview_url");
    }

    /** The user answers the system's permission screen that the activity opened last. */
    void answer(Activity activity, int result) {
        Intent ask = null;
        // Keeps looping until no permission request is left, so ask ends up as the last request
        // and every earlier one is consumed too.
        for (Intent i; (i = take(activity, x -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(x.getAction()))) != null; ) ask = i;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested permission gets the same answer; for a two-permission request, the
        // results array is filled as {result, result}.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // The reply is shaped like the system's permission result, with names and results extras,
        // so the activity's result handling sees a normal answer.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private void waitForCity(int banners) {
        // A city counts as loaded only once all four sections are in. The banner count tells the
        // cities apart: 广州 shows 2 banners and 深圳 shows 1 in these tests.
        waitUntil(() -> view(R.id.view_autoroll).getVisibility() == View.VISIBLE
                && pager(view(R.id.view_autoroll)).getAdapter().getCount() == banners
                && count(view(R.id.rv_recommendation_ayi)) > 0 && view(R.id.ll_notice).getVisibility() == View.VISIBLE);
    }

    /**
     * With islogin set, the home loads 广州's full data. The grid fits its 5 items on one page, and
     * the hot services and recommended helpers each show 2 rows.
     */
    @Test
    public void homeShowsTheCitysData() {
        SPUtils.put(app, "islogin", true);
        open("广州");
        waitForCity(2);
        layout();
        assertEquals("广州", text(R.id.tv_city));
        ViewPager grid = pager(view(R.id.view_grid));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        assertEquals("日常保洁", text(R.id.tv_daily_cleaning));
        assertEquals("2小时起约", text(R.id.tv_daily_cleaning_slogan));
        assertEquals("周期保洁", text(R.id.tv_multiple_cleaning));
        assertEquals("开荒保洁", text(R.id.tv_new_homes_first_cleaning));
        assertEquals(2, count(view(R.id.lv_services)));
        assertEquals(View.VISIBLE, view(R.id.rl_services_title).getVisibility());
        assertEquals(2, count(view(R.id.rv_recommendation_ayi)));
        assertEquals(View.VISIBLE, view(R.id.ll_guide_attention_to_public).getVisibility());
        assertEquals("关注公众号，订单消息早知道", text(R.id.tv_guide_attention_to_public));
        // The service phone is saved as a side effect of loading the city's data, and the settings
        // screen later dials it.
        assertEquals("020-12345678", SPUtils.get(app, "service_phone", ""));
    }

    /**
     * Notices appear with the first load and are fetched again on every resume; the notice row
     * opens the notice list page.
     */
    @Test
    public void noticesLoadOnResumeAndOpenTheirList() {
        open("广州");
        waitForCity(2);
        ViewGroup flipper = view(R.id.vf_notice);
        assertEquals("端午节期间服务安排通知", ((TextView) flipper.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.iv_news).getVisibility());
        // Emptying the flipper first means that one child after the resume proves the notices were
        // fetched again, rather than left over from the first load.
        flipper.removeAllViews();
        controller.pause().resume();
        waitUntil(() -> flipper.getChildCount() == 1);
        view(R.id.ll_notice).performClick();
        assertEquals(BaseUrl.BASE_URL + "weixin/notice/listnotices.do", opened());
    }

    /**
     * Each tappable part of the home opens its own page, and most page URLs carry the city as the
     * server named it (广州市).
     */
    @Test
    public void tapsOpenTheirPages() {
        SPUtils.put(app, "islogin", true);
        open("广州");
        waitForCity(2);
        layout();
        // This needs the layout() call above, because before it the carousel's ViewPager has no
        // page children to click.
        pager(view(R.id.view_autoroll)).getChildAt(0).performClick();
        assertEquals("weixin/huodong/spring.do?city=广州市", opened());
        ((ViewGroup) pager(view(R.id.view_grid)).getChildAt(0)).getChildAt(1).findViewById(R.id.ll_item).performClick();
        assertEquals("weixin/serv/deep.do?city=广州市", opened());
        // Like the hot services row below, periodic cleaning opens an absolute BASE_URL address,
        // whereas the banner, grid and helper URLs come back relative.
        view(R.id.ll_periodic_cleaning).performClick();
        assertEquals(BaseUrl.BASE_URL + "weixin/serv/cycle.do?city=广州市", opened());
        ((RecyclerView) view(R.id.lv_services)).getChildAt(1).findViewById(R.id.ll_item).performClick();
        assertEquals(BaseUrl.BASE_URL + "weixin/serv/appliance.do?city=广州市", opened());
        ((RecyclerView) view(R.id.rv_recommendation_ayi)).getChildAt(1).findViewById(R.id.ll_item).performClick();
        assertEquals("weixin/cd/mdservdetail.do?mdservid=md102", opened());
        view(R.id.tv_see_more_a_yi).performClick();
        assertEquals("public/4in1/to4in1idx.do?city=广州", opened());

        // the mini programs go to the WeChat SDK, which finds no WeChat on the host
        ShadowLog.clear();
        view(R.id.iv_floating).performClick();
        view(R.id.tv_attention).performClick();
        assertEquals(2, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(l -> l.msg.contains("signature check failed")).count());
        // The follow tap records subscribe as 1 and hides the follow guide for good.
        assertEquals(1, SPUtils.get(app, "subscribe", 0));
        assertEquals(View.GONE, view(R.id.ll_guide_attention_to_public).getVisibility());
        // Neither mini-program tap starts a Webview, so nothing is left to open.
        assertNull(opened());
    }

    /**
     * A pull to refresh fetches both the city data and the notices, and the spinner stops once the
     * data is in.
     */
    @Test
    public void pullToRefreshReloadsDataAndNotices() {
        open("广州");
        waitForCity(2);
        SwipeRefreshLayout srl = view(R.id.srl);
        ViewGroup flipper = view(R.id.vf_notice);
        flipper.removeAllViews();
        // Turning the spinner on first means the later wait for !isRefreshing proves the fragment
        // switched it off. The next line then calls the private mListener directly, as a finished
        // swipe gesture would.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        waitUntil(() -> !srl.isRefreshing() && flipper.getChildCount() == 1);
    }

    /**
     * The flag records that the permission dialog was seen, and with it set the city's advert
     * dialog opens on its own.
     */
    @Test
    public void cityAdsShowOnceThePermissionDialogWasSeen() {
        SPUtils.put(app, "has_open_request_permission_dialog", true);
        open("广州");
        waitUntil(() -> ads() != null);
        AdvertiseDialog ads = ads();
        AutoRollView roll = ads.findViewById(R.id.view_autoroll);
        // The ad dialog's carousel is the AidAutoRollView subtype of AutoRollView, and here it
        // holds one page.
        assertTrue(roll instanceof AidAutoRollView);
        layout();
        assertEquals(1, pager(roll).getAdapter().getCount());
        pager(roll).getChildAt(0).performClick();
        assertEquals("weixin/huodong/newuser.do", opened());
        // A tap on the ad opens its page and also closes the dialog.
        assertFalse(ads.isShowing());
    }

    /**
     * Only a showing AdvertiseDialog counts, so a dismissed one left in the shown-dialog list
     * yields null.
     */
    private static AdvertiseDialog ads() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AdvertiseDialog && d.isShowing()) return (AdvertiseDialog) d;
        return null;
    }

    /**
     * Without the permission-dialog flag no ads appear, even after settle. A city the server lacks
     * gets no sections and no ads, even with the flag set.
     */
    @Test
    public void adsAreGatedAndOtherCitiesShowNoSections() {
        open("广州");
        waitForCity(2);
        settle();
        assertNull(ads());
        // The first activity is torn down before the second open, because open overwrites
        // controller.
        closeMain();
        // a city the server does not serve gets the default city's cluster, which the home does not show
        SPUtils.put(app, "has_open_request_permission_dialog", true);
        open("北京");
        // The notice row is the only section 北京 gets, so the wait is for that row alone.
        waitUntil(() -> view(R.id.ll_notice).getVisibility() == View.VISIBLE);
        settle();
        assertEquals(View.GONE, view(R.id.view_autoroll).getVisibility());
        // The grid's loading placeholder stays visible because no grid data ever arrives for this
        // city.
        assertEquals(View.VISIBLE, view(R.id.view_gridview_loading).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_services_title).getVisibility());
        assertEquals(0, count(view(R.id.rv_recommendation_ayi)));
        assertNull(ads());
    }

    /**
     * Each open drops one section from the next reply through StandInServer.dropNext; the checks
     * then confirm that only that section is hidden.
     */
    @Test
    public void repliesWithoutSomeSectionsShowTheRest() {
        // a city without hot services
        StandInServer.dropNext = "hotclassesItems";
        open("广州");
        waitForCity(2);
        assertEquals(View.GONE, view(R.id.rl_services_title).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.view_grid).getVisibility());
        closeMain();
        // no index cluster at all
        StandInServer.dropNext = "indexCluster";
        open("广州");
        // Without the index cluster, the load is judged done once the notices and the 2 helper
        // rows are in; settle then waits out any later reply.
        waitUntil(() -> view(R.id.ll_notice).getVisibility() == View.VISIBLE && count(view(R.id.rv_recommendation_ayi)) == 2);
        settle();
        assertEquals(View.GONE, view(R.id.view_autoroll).getVisibility());
        closeMain();
        // no city chosen yet and no banners
        SPUtils.put(app, "first_open", false);
        SPUtils.remove(app, "city_name");
        StandInServer.dropNext = "bannerItems";
        open(null);
        waitUntil(() -> count(view(R.id.lv_services)) == 2);
        assertEquals(View.GONE, view(R.id.view_autoroll).getVisibility());
    }

    /**
     * After the home closes, its presenter is no longer a LoginEvent observer.
     */
    @Test
    public void aClosedHomeNoLongerListensForLogins() {
        open("广州");
        waitForCity(2);
        Observer presenter = ReflectionHelpers.getField(controller.get().getSupportFragmentManager().findFragmentByTag("tab0"), "homePresenter");
        closeMain();
        // Cleared so the @After teardown does not pause and destroy an activity that is already
        // destroyed.
        controller = null;
        // deleteObserver leaves the count unchanged when the observer is absent, so an equal count
        // proves the presenter unregistered itself on destroy.
        int observers = LoginEvent.getInstance().countObservers();
        LoginEvent.getInstance().deleteObserver(presenter);
        assertEquals(observers, LoginEvent.getInstance().countObservers());
    }

    private void setLocation(String city) {
        // Location permission is granted in every case, so the app always takes its located path
        // rather than asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The geocoder answer is static and lives for the whole JVM, so it is reset here before
        // the null return; otherwise a previous test's city would leak into this one.
        CityGeocoder.result = Collections.emptyList();
        if (city == null) return;
        // The coordinates are never read, because CityGeocoder ignores its arguments; the fix only
        // has to exist so the app gets a location at all.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        Address a = new Address(Locale.CHINA);
        a.setLocality(city);
        CityGeocoder.result = Collections.singletonList(a);
    }

    /** The platform's Geocoder answering with the address a run sets (Robolectric's keeps its answer per instance). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static because the shadow instance belongs to each Geocoder the app creates, while a
         * test has to set the answer before any of them exist.
         */
        static List<Address> result = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            // Reporting the geocoder as present keeps the app from treating reverse geocoding as
            // unavailable.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns the same list for any coordinates and ignores maxResults; an empty list
            // means no city was found.
            return result;
        }
    }

    /**
     * The geocoder's locality 深圳市 is saved and shown as 深圳. The refresh afterwards settles on 深圳's
     * data (1 banner) and its service phone.
     */
    @Test
    public void withPermissionTheLocatedCityIsSavedAndLoaded() {
        SPUtils.put(app, "first_open", false);
        setLocation("深圳市");
        open(null);
        waitUntil(() -> "深圳".equals(SPUtils.get(app, "city_name", "")));
        assertEquals("深圳", text(R.id.tv_city));
        // the first load (no city yet) and the located city's load are under way together and the later reply shows,
        // as written: once both are in, a refresh loads the located city alone
        settle();
        // The refresh goes through the private mListener, as in the pull-to-refresh test, and it
        // runs only after settle so that no earlier reply can still overwrite the home.
        SwipeRefreshLayout srl = view(R.id.srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        waitForCity(1);
        assertEquals("0755-12345678", SPUtils.get(app, "service_phone", ""));
    }

    /**
     * With permission granted but an empty geocoder answer, the city comes from the IP lookup,
     * which answers 广州 here.
     */
    @Test
    public void noCityFromTheSdkAsksTheIpLocation() {
        SPUtils.put(app, "first_open", false);
        setLocation(null);
        open(null);
        waitUntil(() -> "广州".equals(SPUtils.get(app, "city_name", "")));
        waitForCity(2);
        assertEquals("广州", text(R.id.tv_city));
    }

    /**
     * Without location permission, the request dialog offers either locating or picking a city. A
     * denied request shows a toast, and the home still lands on 广州.
     */
    @Test
    public void withoutPermissionTheDialogOffersLocationOrAPick() {
        MainActivity main = open(null);
        // MainActivity's own storage request is denied first, so that the next dialog to show is
        // the location request dialog.
        answer(main, PackageManager.PERMISSION_DENIED); // the main screen's storage request comes first
        assertTrue(ShadowDialog.getLatestDialog() instanceof RequestPermissionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // first open with no city: the picker opens by itself
        waitUntil(() -> started(HomeCityActivity.class) != null);
        dialog.findViewById(R.id.tv_select_location).performClick();
        // The button tap opens the picker again, separately from the automatic opening above, and
        // it also records that the dialog was seen.
        assertNotNull(started(HomeCityActivity.class));
        assertTrue((Boolean) SPUtils.get(app, "has_open_request_permission_dialog", false));
        dialog.findViewById(R.id.tv_open_location).performClick();
        // Open-location asks for coarse location first, and denying it brings up the 请开启定位权限
        // toast.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        answer(main, PackageManager.PERMISSION_DENIED);
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "广州".equals(text(R.id.tv_city)));
        assertEquals("广州", SPUtils.get(app, "city_name", ""));
        closeMain();

        // later opens without a city show the server's default city, and no picker
        SPUtils.remove(app, "city_name");
        open(null);
        // The wait is for a loaded carousel and 2 hot service rows, because the city label stays
        // empty.
        waitUntil(() -> view(R.id.view_autoroll).getVisibility() == View.VISIBLE && count(view(R.id.lv_services)) == 2);
        assertEquals("", text(R.id.tv_city));
        assertNull(started(HomeCityActivity.class));
    }

    /**
     * Login and logout each reload the home for the city saved at that moment: switching from 深圳
     * (1 banner) to 广州 (2 banners) shows the reload happened.
     */
    @Test
    public void loginAndLogoutReloadForTheSavedCity() {
        open("广州");
        waitForCity(2);
        SPUtils.put(app, "city_name", "深圳");
        LoginEvent.getInstance().setLogin();
        waitForCity(1);
        assertEquals("深圳", text(R.id.tv_city));
        SPUtils.put(app, "city_name", "广州");
        LoginEvent.getInstance().setLogout();
        waitForCity(2);
        assertEquals("广州", text(R.id.tv_city));
    }

    @Test
    public void pickingACityInThePickerSavesItAndReloadsHome() {
        open("广州");
        waitForCity(2);
        view(R.id.ll_city).performClick();
        // The picker is built from the exact intent the home started, so it gets whatever extras
        // the home passed.
        HomeCityActivity picker = Robolectric.buildActivity(HomeCityActivity.class, started(HomeCityActivity.class)).setup().get();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        GridView hot = picker.findViewById(R.id.gv_hot_cities), all = picker.findViewById(R.id.gv_cities);
        // Hot cities hold 2 entries and all cities 3, and the picker asks for coarse location as
        // soon as it opens.
        waitUntil(() -> hot.getAdapter().getCount() == 2 && all.getAdapter().getCount() == 3);
        assertEquals("广州", ((TextView) picker.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_relocates_location).getVisibility());
        layout();
        // Child 1 of the full list is 深圳. Tapping it saves the city, finishes the picker, and
        // makes the home reload 深圳's data.
        all.getChildAt(1).performClick();
        assertEquals("深圳", SPUtils.get(app, "city_name", ""));
        assertTrue(picker.isFinishing());
        waitForCity(1);
        assertEquals("深圳", text(R.id.tv_city));
        view(R.id.tv_see_more_a_yi).performClick(); // the picked city, not the one home opened with
        assertEquals("public/4in1/to4in1idx.do?city=深圳", opened());
    }

    /**
     * A cancelled permission result with empty arrays, as when a request is interrupted, still
     * leads to the toast rather than a crash.
     */
    @Test
    public void pickerOutlastsAnInterruptedPermissionRequest() {
        HomeCityActivity picker = Robolectric.buildActivity(HomeCityActivity.class).setup().get();
        Intent ask = take(picker, x -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(x.getAction()));
        shadowOf(picker).receiveResult(ask, Activity.RESULT_CANCELED, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[0])
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[0]));
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerLocatesByIpOrGpsAndExplainsAFailure() {
        // The saved 上海 is not what the picker shows; the current-city label is filled by locating.
        SPUtils.put(app, "city_name", "上海");
        setLocation(null);
        HomeCityActivity picker = Robolectric.buildActivity(HomeCityActivity.class).setup().get();
        TextView city = picker.findViewById(R.id.tv_city);
        GridView all = picker.findViewById(R.id.gv_cities);
        // no city from the SDK: the IP lookup answers
        waitUntil(() -> "广州".equals(city.getText().toString()) && all.getAdapter().getCount() == 3);
        // The GPS label is shown once the IP lookup has answered.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_gps).getVisibility());
        setLocation("深圳市");
        // The relocate button runs the lookup again, and this time the geocoder answers 深圳市.
        picker.findViewById(R.id.tv_relocates_location).performClick();
        waitUntil(() -> "深圳".equals(city.getText().toString()));
        // Tapping the current-city row saves the located 深圳 and closes the picker.
        picker.findViewById(R.id.ll_current_city).performClick();
        assertEquals("深圳", SPUtils.get(app, "city_name", ""));
        assertTrue(picker.isFinishing());

        // offline: the lookup fails and a tap on the row explains how to go on
        setLocation(null);
        ProxySelector previous = ProxySelector.getDefault();
        // Every URI is routed to a proxy on port 1 of localhost, so HTTP clients that consult the
        // default selector cannot connect and the lookup fails.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            HomeCityActivity offline = Robolectric.buildActivity(HomeCityActivity.class).setup().get();
            TextView label = offline.findViewById(R.id.tv_city);
            waitUntil(() -> "定位失败".equals(label.getText().toString()));
            offline.findViewById(R.id.ll_current_city).performClick();
            // Idling runs the pending fragment transaction, and only after that can
            // findFragmentByTag see the CityDialog.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(offline.getFragmentManager().findFragmentByTag("CityDialog") instanceof CityDialog);
        } finally {
            // The default selector is global to the JVM, so it is restored even when the
            // assertions fail, leaving later tests online.
            ProxySelector.setDefault(previous);
        }
    }
}
