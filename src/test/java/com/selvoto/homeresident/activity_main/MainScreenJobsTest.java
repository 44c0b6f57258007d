/*
 * Exercises the jobs MainActivity starts besides tab switching, each test building a fresh
 * activity through openMain. Services the activity starts are pulled from the application's shadow
 * and run in-line as IntentServices. Network replies are awaited with waitUntil or by idling the
 * main looper. Stored state is checked through SPUtils and through a preference listener that
 * records every service_phone value written. openMain's writeGranted argument decides whether the
 * storage-dependent work can run.
 */
package com.selvoto.homeresident.activity_main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jxccp.im.chat.common.message.JXMessage;
import com.jxccp.im.chat.manager.JXImManager;
import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_card.MyAuntFragment;
import com.selvoto.homeresident.fragment_chat.PreferentialActivity;
import com.selvoto.homeresident.fragment_home.Homefragment;
import com.selvoto.homeresident.fragment_order.Orderfragment;
import com.selvoto.homeresident.receiver.ReceiveChatMsgNotifier;
import com.selvoto.homeresident.service.DownloadService;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.webview.RefreshFragmentBean;
import com.selvoto.homeresident.webview.Webview;

import org.greenrobot.eventbus.EventBus;
import java.util.List;
import java.util.ArrayList;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * MainActivity's own jobs: version check and APK download, client config and holiday logo, permissions,
 * badges and broadcasts, restart notice, EventBus events and the login state.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Every value the app saves as service_phone (the home tab saves its city's number too). */
    private final List<Object> servicePhones = new ArrayList<>();
    /**
     * Registered on the SPUtils file, this records each service_phone value as it is written, so a
     * value the home tab later overwrites is still seen.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener phoneWatch = (prefs, key) -> {
        if ("service_phone".equals(key)) servicePhones.add(prefs.getAll().get(key));
    };

    /**
     * The city name is set before building, and writeGranted decides whether the storage
     * permission is already held when MainActivity starts.
     */
    private MainActivity openMain(boolean writeGranted) {
        app.getSharedPreferences(SPUtils.FILE_NAME, 0).registerOnSharedPreferenceChangeListener(phoneWatch);
        SPUtils.put(app, "city_name", "广州");
        if (writeGranted) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment tab(MainActivity main, int i) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + i);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next service of that class the app started, run as Android would run it. */
    private Intent runStartedService(Class<?> service) {
        // Skips started services of other classes; if none match, the loop ends with intent null
        // and the assertion fails naming the service.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(targetOf(intent))) break;
        }
        assertNotNull(service.getSimpleName() + " not started", intent);
        // Builds the matching IntentService and calls handleIntent directly, on this thread, as
        // the platform would on its worker thread.
        if (service == VersionUpdateService.class) {
            Robolectric.buildIntentService(VersionUpdateService.class, intent).create().handleIntent();
        } else {
            Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        }
        return intent;
    }

    @Test
    public void versionCheckOffersOnlyANewerVersionAndDownloadsTheApk() throws Exception {
        MainActivity same = openMain(true);
        // the server's version is not newer than 3.2.0: no dialog
        runStartedService(VersionUpdateService.class);
        // The update service reports by broadcast; waiting for VERSIONUPDATE_RESULT and then
        // idling lets MainActivity handle it before the dialog check.
        waitUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> MainPresenter.VERSIONUPDATE_RESULT.equals(i.getAction())));
        idle();
        assertNull(same.getFragmentManager().findFragmentByTag("VersionDialog"));

        // Lowering the installed versionName to 3.1.9 makes the server's 3.2.0 newer, so the
        // second activity shows VersionDialog with that version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.1.9";
        MainActivity main = openMain(true);
        runStartedService(VersionUpdateService.class);
        waitUntil(() -> main.getFragmentManager().findFragmentByTag("VersionDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("VersionDialog");
        assertEquals("发现新版本 3.2.0", ((TextView) dialog.getView().findViewById(R.id.tv_version)).getText().toString());
        // Confirming starts the APK download and tells the user to look at the notification bar.
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("请查看通知栏", ShadowToast.getTextOfLatestToast());

        Intent download = runStartedService(DownloadService.class);
        assertEquals(BaseUrl.CLIENTURI, download.getStringExtra("apkDownloadUrl"));
        // The file name joins a fixed prefix with the offered version 3.2.0; opening it as a zip
        // and finding classes.dex shows a whole APK was saved.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "homeresident_3.2.0.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("classes.dex"));
        }
    }

    @Test
    public void clientConfigSavesThePhoneAndQueuesTheHolidayLogo() {
        openMain(true);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // The holiday logo is queued with DownloadManager after the client config reply arrives;
        // exactly one request is expected.
        waitUntil(() -> downloads.getRequestCount() == 1);
        assertTrue(servicePhones.contains("400-000-0000"));
        long start = (Long) SPUtils.get(app, "starttime_logo", 0L);
        long end = (Long) SPUtils.get(app, "endtime_logo", 0L);
        // The saved logo window must contain the current time.
        assertTrue(start < System.currentTimeMillis() && System.currentTimeMillis() < end);
        // The logo file is named after its start time in milliseconds, so a start of 5000 would
        // give 5000.jpg.
        assertEquals(start + ".jpg", SPUtils.get(app, "name_logo", ""));
        Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        // The queue is read back through a query, and the first row's _id leads to the shadow
        // request with its URI and destination.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(queued.getLong(queued.getColumnIndex("_id"))));
        assertEquals(BaseUrl.BASE_URL + "images/logo/holiday.png", request.getUri().toString());
        // The picture goes to the public Pictures folder under that same start-time name.
        assertTrue(request.getDestination().getPath().endsWith(Environment.DIRECTORY_PICTURES + "/" + start + ".jpg"));
    }

    @Test
    public void withoutPermissionsMainAsksForThemAndHandsTheResultsOn() {
        MainActivity main = openMain(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Request code 8 asks for the storage permission only, and the same code is passed back
        // below.
        assertEquals(8, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // no statistics strategy, no version check, no logo without the storage permission
        assertFalse(app.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).contains("sendLogtype"));
        // Without the storage permission not even the version-check service starts.
        assertNull(shadowOf(app).getNextStartedService());
        // The client config still runs, so its phone number is saved, but no logo download is
        // queued.
        waitUntil(() -> servicePhones.contains("400-000-0000"));
        idle();
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        // Handing a grant back under code 8 reaches MainPresenter, which logs onPermissionGranted.
        main.onRequestPermissionsResult(8, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowLog.getLogsForTag("MainPresenter").stream().anyMatch(l -> l.msg.startsWith("onPermissionGranted")));
        // the home tab gets the result of its storage request (code 101)
        main.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial under code 101 is stored as the string "true" under isNotAllowWrite.
        assertEquals("true", SPUtils.get(app, "isNotAllowWrite", ""));

        // with the permissions held the statistics strategy is set
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A second launch with storage and location permissions held writes the statistics SDK's
        // sendLogtype preference.
        openMain(true);
        assertTrue(app.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).contains("sendLogtype"));
    }

    @Test
    public void chatBroadcastsAndTheServiceCountSetTheBadgeAndNotificationsAreCleared() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted before launch on an unrelated channel is gone once MainActivity
        // opens, leaving none.
        notifications.notify(7, new Notification.Builder(app, "other").setContentTitle("x").build());
        MainActivity main = openMain(false);
        assertEquals(0, shadowOf(notifications).size());
        View badge = main.findViewById(R.id.tv_unread);

        // receiveChatMsgMain and receiveChatMsg show the badge, and the two read calls hide it;
        // idling after each lets the broadcast be handled.
        ReceiveChatMsgNotifier.receiveChatMsgMain("1", app);
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        ReceiveChatMsgNotifier.receivedChatMsgMain("read", app);
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        ReceiveChatMsgNotifier.receiveChatMsg("2", app);
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        ReceiveChatMsgNotifier.receivedChatMsgMainHuodong("read", app);
        idle();
        assertEquals(View.GONE, badge.getVisibility());

        // the customer-service conversation's unread count
        JXImManager.Conversation.getInstance().receiveMessage("c2q5d3j2z2e0oa", JXMessage.ChatType.CUSTOMER_SERVICE);
        // After one customer-service message is received, the count broadcast shows the badge
        // again.
        app.sendBroadcast(new Intent(MessageReceiver.VERSIONUPDATE_RESULT_COUNT));
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void anOpenedPushReachesMainOnceTheAppIsReady() {
        MainActivity main = openMain(false);
        // Opening the push from the popup activity starts MainActivity, and the already running
        // main then starts PreferentialActivity for this payload; the wait allows up to eight
        // seconds.
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class).setup().get();
        Map<String, String> extras = new HashMap<>();
        extras.put("store", "1");
        extras.put("group", "1");
        extras.put("msg_id", "31");
        extras.put("title", "优惠活动");
        popup.onSysNoticeOpened("优惠活动", "content", extras);
        assertEquals(MainActivity.class.getName(), targetOf(shadowOf(popup).getNextStartedActivity()));
        waitUntil(() -> started(main, PreferentialActivity.class) != null);
    }

    @Test
    public void relaunchPatchTellsTheUserToRestart() {
        openMain(false);
        // Reporting a patch that needs a relaunch shows a toast asking the user to restart the
        // app.
        ReceiveChatMsgNotifier.receiveRestartApp(true, app);
        idle();
        assertEquals("应用已更新，请重启应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventBusSelectsRefreshesAndStartsLogin() {
        SPUtils.put(app, "islogin", true);
        MainActivity main = openMain(false);
        // RefreshFragmentBean(3) selects tab 3, so the order fragment becomes visible and its
        // bottom item is selected.
        EventBus.getDefault().post(new RefreshFragmentBean(3));
        idle();
        Fragment order = tab(main, 3);
        assertTrue(order instanceof Orderfragment && order.isVisible());
        assertTrue(((LinearLayout) main.findViewById(R.id.bottom)).getChildAt(3).isSelected());

        // The plain string event "Webview_Finished" replaces the order fragment with a new, still
        // visible Orderfragment instance.
        EventBus.getDefault().post("Webview_Finished");
        idle();
        assertNotSame(order, tab(main, 3));
        assertTrue(tab(main, 3) instanceof Orderfragment && tab(main, 3).isVisible());

        // 100: the chat tab asks for login; no line number, so the web login page opens for tab 1
        EventBus.getDefault().post(new RefreshFragmentBean(100));
        idle();
        Intent login = started(main, Webview.class);
        assertTrue(login.getStringExtra("webview_url").startsWith("platform/loginRegister.jsp"));
        assertEquals(1, login.getIntExtra("tabType", -1));
    }

    @Test
    public void loginShowsTheChosenTabAndLogoutPutsPlaceholdersBack() {
        // LoginEvent observers are shared across tests in this JVM; clearing them leaves only this
        // activity's observers to react below.
        LoginEvent.getInstance().deleteObservers(); // screens left by earlier tests
        MainActivity main = openMain(false);
        LinearLayout bottom = main.findViewById(R.id.bottom);
        bottom.getChildAt(2).performClick();
        idle();
        assertTrue(tab(main, 2) instanceof Emptyfragment);

        // With notifications disabled, logging in also shows a toast asking the user to turn
        // notifications on.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SPUtils.put(app, "islogin", true);
        // setLogin swaps the placeholder in tab 2 for MyAuntFragment and keeps that tab shown.
        LoginEvent.getInstance().setLogin();
        idle();
        assertTrue(tab(main, 2) instanceof MyAuntFragment && tab(main, 2).isVisible());
        assertEquals("请在设置中打开通知，以便及时收到消息", ShadowToast.getTextOfLatestToast());

        SPUtils.put(app, "islogin", false);
        // Logout goes back to tab 0 with Homefragment, and tab 2 shows a placeholder again when
        // reopened.
        LoginEvent.getInstance().setLogout();
        idle();
        assertTrue(bottom.getChildAt(0).isSelected());
        assertTrue(tab(main, 0) instanceof Homefragment && tab(main, 0).isVisible());
        bottom.getChildAt(2).performClick();
        idle();
        assertTrue(tab(main, 2) instanceof Emptyfragment);
    }
}
