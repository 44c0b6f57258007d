/*
 * Tests the customer-service tab, push-opened notifications, and the system and promotion message
 * lists backed by ChatMsgSqlite. msg builds message JSON and stored marks it for saving. Messages
 * then reach the lists either straight from the database through store or through
 * PopupPushActivity as the push channel delivers them. The list helpers turn adapter positions
 * into message positions after the header views, and they drive scrolling and pull-to-refresh with
 * real touch events. Loads finish asynchronously, so checks wait on row counts and idle the main
 * looper in 50 ms steps. Setup logs user u7 in, so messages of other users or of the other group
 * must stay out of each list.
 */
package com.selvoto.homeresident.fragment_chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.jxccp.im.chat.manager.JXImManager;
import com.jxccp.ui.view.JXInitActivity;
import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.activity_main.MainActivity;
import com.selvoto.homeresident.activity_main.PopupPushActivity;
import com.selvoto.homeresident.fragment_chat.bean.ServTalkMsg;
import com.selvoto.homeresident.fragment_chat.sqlite.ChatMsgSqlite;
import com.selvoto.homeresident.service.MyMessageIntentService;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.SuperSwipeRefreshLayout;
import com.selvoto.homeresident.webview.Webview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The customer-service tab, the pushed notification, the system and promotion message lists and the push service.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        // Every test runs as logged-in user u7, and both the lists and the customer chat read this
        // id.
        SPUtils.put(app, "city_name", "广州");
        SPUtils.put(app, "islogin", true);
        SPUtils.put(app, "user_id", "u7");
    }

    private static String msg(long id, String group, String url) {
        // Builds a web_page message whose title, content and banner file follow the id. The day
        // digit is id % 9 + 1, so id 12 gives 4. The banner points at a local HTTP port from a
        // system property, 18765 when it is unset.
        return "{\"msg_id\":" + id + ",\"group\":\"" + group + "\",\"msgType\":\"web_page\",\"title\":\"标题" + id
                + "\",\"content\":\"内容" + id + "\",\"msg_time\":\"2024-05-0" + (id % 9 + 1) + "\",\"url\":\"" + url
                + "\",\"banner_img_url\":\"http://127.0.0.1:" + Integer.getInteger("standin.port", 18765) + "/b" + id + ".png\"}";
    }

    private void store(String userId, String group, long id, String url) {
        // Writes straight to the database, skipping the push path. The group goes both inside the
        // JSON and in its own argument.
        new ChatMsgSqlite(app).insertData(userId, String.valueOf(id), msg(id, group, url), "0", group);
    }

    /** The push channel opens the app's PopupPushActivity with the notification's title, summary and extras. */
    private PopupPushActivity openNotification(String extraMap) {
        // extraMap carries the message JSON; only JSON marked with store is saved, as the
        // notification test shows.
        Intent push = new Intent(app, PopupPushActivity.class).putExtra("title", "通知").putExtra("summary", "摘要")
                .putExtra("extraMap", extraMap);
        return Robolectric.buildActivity(PopupPushActivity.class, push).setup().get();
    }

    private static String stored(String json) {
        // Adds "store":"1" before the closing brace, so {"a":1} becomes {"a":1,"store":"1"}, which
        // marks the notification for saving.
        return json.substring(0, json.length() - 1) + ",\"store\":\"1\"}";
    }

    private static ServTalkMsg row(ListView list, int position) {
        // Adapter items include the header views, so message position 0 is adapter item
        // getHeaderViewsCount().
        return (ServTalkMsg) list.getAdapter().getItem(position + list.getHeaderViewsCount());
    }

    private static int rows(ListView list) {
        // Header views are subtracted so the count matches the loaded messages.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Scrolls to the row of the message with this id and taps it. */
    private static void tap(ListView list, long msgId) {
        // setSelection brings the message's row among the laid-out children before they are
        // scanned.
        list.setSelection(list.getHeaderViewsCount() + ids(list).indexOf(msgId));
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i sits at adapter position firstVisible + i. Taking away the header count
            // gives the message position, which is negative for a header child and skipped.
            int position = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
            if (position >= 0 && row(list, position).getMsg_id() == msgId) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        fail("row " + msgId + " not shown");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Drags the list up by hand until its last row's bottom meets the list's, then drags once more there; the main looper is not run meanwhile. */
    private static void dragToBottomTwice(ListView list) {
        while (true) {
            // Steps 50 px at a time until the last row is laid out, then scrolls by exactly the
            // gap between its bottom and the list's bottom.
            View last = list.getChildAt(list.getChildCount() - 1);
            boolean lastShown = list.getLastVisiblePosition() == list.getCount() - 1;
            if (lastShown && last.getBottom() <= list.getHeight()) break;
            list.scrollListBy(lastShown ? last.getBottom() - list.getHeight() : 50);
        }
        // The -1/+1 pair leaves the list where it was but reports reaching the bottom again while
        // the first load is still pending, so a load repeated for the same page would show.
        list.scrollListBy(-1);
        list.scrollListBy(1);
    }

    /** Waits for the list's loads to come in and lets any late one land too. */
    private static void waitForRows(ListView list, int atLeast) throws InterruptedException {
        waitUntil(() -> rows(list) >= atLeast);
        // Background loads get 300 ms of real time before the looper delivers their results, so a
        // duplicate page would appear in the ids checked next.
        Thread.sleep(300);
        idle();
    }

    /** Scrolls to the top and pulls the list down past its header. */
    private static void pullToRefresh(ListView list) {
        list.setSelection(0);
        idle();
        // Events are 20 ms apart: down at y 10, then moves to 40, 50 and 600, so the pull goes far
        // past the header before the up event.
        long t = SystemClock.uptimeMillis();
        for (int y : new int[]{10, 40, 50, 600}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private static List<Long> newestFirst(long from, long to) {
        // Lists ids from 'from' down to 'to', both included. For example, (25, 6) gives twenty
        // ids, 25 to 6, which is two pages of ten.
        List<Long> ids = new ArrayList<>();
        for (long id = from; id >= to; id--) ids.add(id);
        return ids;
    }

    @Test
    public void serviceTabOpensTheCustomerChatForThisUserAndEndsItsRefresh() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.bottom)).getChildAt(1).performClick();
        idle();
        ConversationFragment1 tab = (ConversationFragment1) main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(tab.isVisible());

        LinearLayout content = tab.getView().findViewById(R.id.ll_content);
        content.getChildAt(0).performClick();
        String phone = (String) SPUtils.get(app, "service_phone", "000-00000000");
        // Tapping the first entry writes the user id and the service phone into the chat SDK's
        // customer config before JXInitActivity is started.
        assertEquals("u7", JXImManager.Config.getInstance().getCustomerConfig().getCid());
        assertEquals(phone, JXImManager.Config.getInstance().getCustomerConfig().getMobile());
        Intent chat = started(main, JXInitActivity.class);
        JXInitActivity im = Robolectric.buildActivity(JXInitActivity.class, chat).setup().get();
        // The launched chat screen's first child shows the configured cid and mobile, one per
        // line.
        LinearLayout screen = (LinearLayout) ((ViewGroup) im.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("cid: u7\nmobile: " + phone, ((TextView) screen.getChildAt(0)).getText().toString());

        SuperSwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipe_refresh);
        long t = SystemClock.uptimeMillis();
        // Dragging from y 10 to 400 within 150 ms starts a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(swipe.isRefreshing());
        // The refresh ends on a timer that runs out between 1.9 s and 2.1 s after the pull: it is
        // still running at 1900 ms and stopped by 2100 ms.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(swipe.isRefreshing());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(swipe.isRefreshing());
    }

    /** 推送打开时主界面未运行：主界面注册好接收器后才收到 Notify 广播，打开该消息所在的列表 */
    private Intent pushOpensList(String extraMap, Class<?> list) {
        MyApplication.isReady = false; // no MainActivity running, as in a new process
        PopupPushActivity popup = openNotification(extraMap);
        assertTrue(popup.isFinishing());
        // The popup finishes and starts MainActivity. That intent is built into a new
        // MainActivity, which then opens the list for the message's group.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(popup, MainActivity.class)).setup().get();
        Intent[] opened = new Intent[1];
        // The lambda keeps the intent it finds so it can be returned after the wait.
        waitUntil(() -> (opened[0] = started(main, list)) != null);
        return opened[0];
    }

    @Test
    public void openedNotificationIsStoredUnderItsGroupAndOpensThatList() {
        // Group 1 with store set ends in the promotions list.
        Intent promotions = pushOpensList(stored(msg(41, "1", "http://h/a41")), PreferentialActivity.class);
        String saved = app.getSharedPreferences("receiveData", 0).getString("content", "");
        // The saved copy holds msg_id as a string, unlike the number in the pushed JSON.
        assertTrue(saved.contains("\"msg_id\":\"41\""));
        Intent news = null;
        // The last receive.chat.action broadcast is kept, and its msgid extra must equal the saved
        // JSON.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("receive.chat.action".equals(sent.getAction())) news = sent;
        }
        assertEquals(saved, news.getStringExtra("msgid"));
        PreferentialActivity promotionList = Robolectric.buildActivity(PreferentialActivity.class, promotions).setup().get();
        assertEquals(Arrays.asList(41L), ids(promotionList.findViewById(R.id.lv_system_msg)));

        // Group 0 ends in the system list.
        Intent system = pushOpensList(stored(msg(42, "0", "http://h/a42")), ChatSystemActivity.class);
        ChatSystemActivity systemList = Robolectric.buildActivity(ChatSystemActivity.class, system).setup().get();
        assertEquals(Arrays.asList(42L), ids(systemList.findViewById(R.id.lv_system_msg)));

        // 不需保存的通知：不入库，只打开主界面
        PopupPushActivity popup = openNotification(msg(43, "0", "http://h/a43"));
        assertTrue(popup.isFinishing());
        assertNotNull(started(popup, MainActivity.class));
        assertFalse(new ChatMsgSqlite(app).isChatMsgExist("u7", "43"));
    }

    private static List<Long> ids(ListView list) {
        // Returns the message ids in list order, header views excluded.
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) ids.add(row(list, i).getMsg_id());
        return ids;
    }

    /** WeChat as installed on the device: records the mini programs the app asks it to launch. */
    public static class WeChat extends ContentProvider {
        /**
         * Static, so the test can read it after the framework creates the provider; installWeChat
         * clears it.
         */
        static final List<String> launched = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only launch queries are recorded, by their selection arguments.
            if (uri.getPath().endsWith("launchWXMiniprogram")) launched.addAll(Arrays.asList(args));
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** WeChat installed with the signature the WeChat SDK checks. */
    private void installWeChat() throws Exception {
        // Registered under the authority the SDK queries for launches.
        Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.sdk.comm.provider");
        WeChat.launched.clear();
        // The expected signature is read by reflection from the SDK's own constant, so the
        // installed package matches it exactly.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void systemListShowsThisUsersMessagesNewestFirstByPagesAndOpensThem() throws Exception {
        installWeChat();
        // Twelve system messages for u7, with id 11 as a wxxcx link. Id 20 is in the other group
        // and id 21 belongs to another user, so neither may appear.
        for (long id = 1; id <= 12; id++) store("u7", "0", id, id == 11 ? "wxxcx://pages/shop?id=11" : "http://h/p" + id);
        store("u7", "1", 20, "http://h/p20");
        store("u8", "0", 21, "http://h/p21");
        ChatSystemActivity chat = Robolectric.buildActivity(ChatSystemActivity.class).setup().get();
        ListView list = chat.findViewById(R.id.lv_system_msg);
        // The first page holds the ten newest, 12 down to 3.
        assertEquals(Arrays.asList(12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L), ids(list));

        tap(list, 12);
        assertEquals("http://h/p12", started(chat, Webview.class).getStringExtra("webview_url"));
        // Tapping id 11 hands /pages/shop?id=11 to WeChat and starts no Webview.
        tap(list, 11);
        assertTrue(WeChat.launched.contains("/pages/shop?id=11"));
        assertNull(started(chat, Webview.class));

        // Scrolling to the end loads the second page, which holds only 2 and 1.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> rows(list) == 12);
        assertEquals(Arrays.asList(2L, 1L), ids(list).subList(10, 12));
    }

    @Test
    public void systemListLoadsEachPageOnceRefreshesFromTheFirstAndTakesTapsOnUntypedRows() throws Exception {
        // Twenty-five messages make two pages of ten and a third of five.
        for (long id = 1; id <= 25; id++) store("u7", "0", id, "http://h/p" + id);
        ChatSystemActivity chat = Robolectric.buildActivity(ChatSystemActivity.class).setup().get();
        ListView list = chat.findViewById(R.id.lv_system_msg);
        // Two bottom reaches before the looper runs must still add only page two, giving 20 rows,
        // 25 down to 6.
        dragToBottomTwice(list);
        waitForRows(list, 20);
        assertEquals(newestFirst(25, 6), ids(list));

        // Removing msgType makes an untyped row; tapping it later must open nothing.
        String untyped = msg(26, "0", "http://h/p26").replace("\"msgType\":\"web_page\",", "");
        new ChatMsgSqlite(app).insertData("u7", "26", untyped, "0", "0");
        // Refresh starts again from the first page, so the list becomes the ten newest, 26 down to
        // 17, and drops the second page.
        pullToRefresh(list);
        waitUntil(() -> ids(list).get(0) == 26L);
        assertEquals(newestFirst(26, 17), ids(list));
        tap(list, 26);
        assertNull(started(chat, Webview.class));
    }

    @Test
    public void anOldMessageStoreGetsItsNewColumnsAndItsMessagesShow() throws Exception {
        // Creates a version-1 database whose message table lacks the later columns.
        SQLiteDatabase old = app.openOrCreateDatabase("homeresident.db", 0, null);
        old.execSQL("CREATE TABLE t_chat_msg_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT NOT NULL, msgId TEXT NOT NULL, content TEXT NOT NULL)");
        old.execSQL("INSERT INTO t_chat_msg_user (userId, msgId, content) VALUES (?, ?, ?)", new Object[]{"u7", "1", msg(1, "0", "http://h/p1")});
        old.setVersion(1);
        old.close();
        // HAS_UPGRADE is static in ChatMsgSqlite, so its value carries over between tests in one
        // JVM.
        Field upgraded = ChatMsgSqlite.class.getDeclaredField("HAS_UPGRADE");
        upgraded.setAccessible(true);
        upgraded.set(null, false); // as in a new process
        ChatSystemActivity chat = Robolectric.buildActivity(ChatSystemActivity.class).setup().get();
        // The old row, stored without a group column, still shows in the system list.
        assertEquals(Arrays.asList(1L), ids(chat.findViewById(R.id.lv_system_msg)));
    }

    @Test
    public void systemListTakesLiveSystemMessagesClearsItsOwnAndGoesBack() {
        store("u7", "0", 1, "http://h/p1");
        store("u7", "1", 2, "http://h/p2");
        ChatSystemActivity chat = Robolectric.buildActivity(ChatSystemActivity.class).setup().get();
        ListView list = chat.findViewById(R.id.lv_system_msg);
        // Opening the system list broadcasts a read notice to MainActivity as its latest
        // broadcast.
        Intent read = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("received.chat.action.MainActivity", read.getAction());
        assertEquals("read", read.getStringExtra("msgid"));

        // Of the two live pushes only the group-0 one reaches this list, and it is appended after
        // the stored row rather than put first.
        openNotification(stored(msg(5, "0", "http://h/p5")));
        openNotification(stored(msg(6, "1", "http://h/p6")));
        waitUntil(() -> rows(list) == 2);
        idle();
        assertEquals(Arrays.asList(1L, 5L), ids(list));
        tap(list, 5);
        assertEquals("http://h/p5", started(chat, Webview.class).getStringExtra("webview_url"));

        // Delete opens DeleteMSGDialog, and its call button clears only this list's group: 5 goes,
        // promotion 6 stays.
        chat.findViewById(R.id.iv_delete).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) chat.getFragmentManager().findFragmentByTag("DeleteMSGDialog");
        dialog.getDialog().findViewById(R.id.call).performClick();
        assertEquals(0, rows(list));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        ChatMsgSqlite db = new ChatMsgSqlite(app);
        assertFalse(db.isChatMsgExist("u7", "5"));
        assertTrue(db.isChatMsgExist("u7", "6"));

        // Going back empties the unread count, sets isMsgRead and returns to MainActivity.
        SPUtils.put(app, "unread_num", "3");
        chat.findViewById(R.id.iv_back).performClick();
        assertEquals("", SPUtils.get(app, "unread_num", "-"));
        assertTrue((Boolean) SPUtils.get(app, "isMsgRead", false));
        assertNotNull(started(chat, MainActivity.class));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void promotionsShowBannersTakeLivePromotionsAndClearOnlyThemselves() {
        // Two promotions and one system message; only group 1 is listed, newest first.
        store("u7", "1", 1, "http://h/a1");
        store("u7", "1", 2, "http://h/a2");
        store("u7", "0", 3, "http://h/p3");
        PreferentialActivity promotions = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        ListView list = promotions.findViewById(R.id.lv_system_msg);
        assertEquals(Arrays.asList(2L, 1L), ids(list));
        // The first message row after the headers shows a banner, which loads from the local port
        // later, hence the wait.
        View banner = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        waitUntil(() -> ((ImageView) banner).getDrawable() != null);

        // As in the system list, only the group-1 push is appended, after the stored rows.
        openNotification(stored(msg(5, "1", "http://h/a5")));
        openNotification(stored(msg(6, "0", "http://h/p6")));
        waitUntil(() -> rows(list) == 3);
        idle();
        assertEquals(Arrays.asList(2L, 1L, 5L), ids(list));
        tap(list, 5);
        assertEquals("http://h/a5", started(promotions, Webview.class).getStringExtra("webview_url"));

        promotions.findViewById(R.id.iv_delete).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) promotions.getFragmentManager().findFragmentByTag("DeleteMSGDialog");
        dialog.getDialog().findViewById(R.id.call).performClick();
        assertEquals(0, rows(list));
        ChatMsgSqlite db = new ChatMsgSqlite(app);
        assertFalse(db.isChatMsgExist("u7", "5"));
        assertTrue(db.isChatMsgExist("u7", "3"));

        // Back marks promotions read under their own key and returns to MainActivity.
        promotions.onBackPressed();
        assertTrue((Boolean) SPUtils.get(app, "isHuoDongMsgRead", false));
        assertNotNull(started(promotions, MainActivity.class));
    }

    /** Every shown row has its own message's title, and a banner only for a web page. */
    private static void assertRowsShowTheirMessages(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
            if (position < 0) continue;
            ServTalkMsg shown = row(list, position);
            View child = list.getChildAt(i);
            // A message without a title has no text to compare, so only its banner is checked.
            if (shown.getTitle() != null) {
                assertEquals(shown.getTitle(), ((TextView) child.findViewById(R.id.tv_notice_content_webpage)).getText().toString());
            }
            int banner = "web_page".equals(shown.getMsgType()) ? View.VISIBLE : View.GONE;
            assertEquals("row " + shown.getMsg_id(), banner, child.findViewById(R.id.iv_banner).getVisibility());
        }
    }

    @Test
    public void promotionsLoadEachPageOnceRebindReusedRowsAndRefreshAfterTheLastPage() throws Exception {
        // Ids 16 to 18 become text, 24 loses msgType and 25 loses its title, so rows reused while
        // scrolling must be rebound for each kind.
        for (long id = 1; id <= 25; id++) {
            String json = msg(id, "1", "http://h/a" + id);
            if (id == 25) json = json.replace("\"title\":\"标题25\",", "");
            if (id == 24) json = json.replace("\"msgType\":\"web_page\",", "");
            if (id <= 18 && id >= 16) json = json.replace("web_page", "text");
            new ChatMsgSqlite(app).insertData("u7", String.valueOf(id), json, "0", "1");
        }
        PreferentialActivity promotions = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        ListView list = promotions.findViewById(R.id.lv_system_msg);
        // Rows are checked straight after scrolling, while views are being reused.
        dragToBottomTwice(list);
        assertRowsShowTheirMessages(list);
        waitForRows(list, 20);
        assertEquals(newestFirst(25, 6), ids(list));

        // A second double bottom reach adds the last five, 25 rows in all.
        dragToBottomTwice(list);
        waitForRows(list, 25);
        store("u7", "1", 26, "http://h/a26");
        // After the last page, refresh still goes back to the first ten, 26 down to 17.
        pullToRefresh(list);
        waitUntil(() -> ids(list).get(0) == 26L);
        assertEquals(newestFirst(26, 17), ids(list));
        // Id 24 has no msgType and opens nothing.
        tap(list, 24);
        assertNull(started(promotions, Webview.class));
    }

    @Test
    public void pushMessagesAndNotificationsReachTheDeclaredIntentService() {
        // Each of the six push actions must resolve through the manifest to MyMessageIntentService
        // and be handled once.
        String[] actions = {AliyunMessageIntentService.ACTION_MESSAGE_RECEIVED,
                AliyunMessageIntentService.ACTION_NOTIFICATION_RECEIVED,
                AliyunMessageIntentService.ACTION_NOTIFICATION_RECEIVED_IN_APP,
                AliyunMessageIntentService.ACTION_NOTIFICATION_OPENED,
                AliyunMessageIntentService.ACTION_NOTIFICATION_CLICKED_NO_ACTION,
                AliyunMessageIntentService.ACTION_NOTIFICATION_REMOVED};
        for (String action : actions) {
            Intent event = new Intent(action).setPackage(app.getPackageName()).putExtra("title", "标题")
                    .putExtra("summary", "摘要").putExtra("content", "正文").putExtra("messageId", "m1");
            ResolveInfo service = app.getPackageManager().resolveService(event, 0);
            assertEquals(MyMessageIntentService.class.getName(), service.serviceInfo.name);
            // startCommand runs the service's handling of this intent on the test thread.
            Robolectric.buildService(MyMessageIntentService.class, event).create().startCommand(0, 1);
        }
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyMessageIntentService")) logged.add(item.msg);
        // The service logs one line per action under its tag, and three of them are checked by
        // text.
        assertEquals(actions.length, logged.size());
        assertTrue(logged.contains("收到一条推送消息 ： 标题, content:正文"));
        assertTrue(logged.contains("收到一条推送通知 ： 标题, summary:摘要"));
        assertTrue(logged.contains("onNotificationRemoved ： m1"));
    }
}
