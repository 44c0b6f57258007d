/*
 * Runs the complain and inquire screens, their photo grid, the no-helper case, one helper's own
 * feed and the page routes end to end against the feed server, checking what each post lands as
 * when the feed is read again. Every scenario logs a resident in first, because every screen and
 * feed read here runs after that resident's login. Screens are reached either by tapping a feed
 * button (fromFeed) or by passing a page URL through a Webview page's client (route), and each is
 * built from the intent that step started. Posts are checked by building a fresh feed and matching
 * content (feedList, newest). Photos come from the camera, from the picker fed by
 * MediaStoreImages, or from a faked picker reply (pick).
 */
package com.selvoto.homeresident.fragment_dynamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.DynamicPointDialog;
import com.selvoto.homeresident.view.FlowLayout;
import com.selvoto.homeresident.webview.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

/** Complain, inquire with photos, no helper, one helper's feed, from the feed buttons and the page routes. */
@RunWith(RobolectricTestRunner.class)
public class DynamicReviewTest extends DynamicTestBase {

    /** The screen the feed's button opens, for the phone's resident. */
    private <T extends Activity> T fromFeed(String phone, int button, Class<T> screen) {
        // Logging in first matters because the feed and the screen it opens are built after it;
        // the feed has to exist because its button click is what starts the screen.
        login(phone);
        DynamicActivity feed = Robolectric.buildActivity(DynamicActivity.class, new Intent(app, DynamicActivity.class)).setup().get();
        feed.findViewById(button).performClick();
        // The screen is built from started(feed, screen) rather than a new intent, so any extras
        // the feed put on it reach the screen.
        return Robolectric.buildActivity(screen, started(feed, screen)).setup().get();
    }

    /** The feed items of a later read (page 1). */
    private ListView feedList() {
        // A new activity on each call makes page 1 be read again, so items posted since the last
        // read are included.
        DynamicActivity feed = Robolectric.buildActivity(DynamicActivity.class, new Intent(app, DynamicActivity.class)).setup().get();
        ListView list = feed.findViewById(R.id.listview);
        // newest starts at position 1 and casts every item, so position 0 is skipped; a count
        // above 1 means at least one item past it has arrived.
        waitUntil(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /**
     * Scans from position 1 for the first item whose content is exactly equal; returns null when
     * none matches, so a caller's next getBjDynamicCmt() throws and fails the test.
     */
    private static BjDyncCmtViewsBean newest(ListView list, String content) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            BjDyncCmtViewsBean b = (BjDyncCmtViewsBean) list.getAdapter().getItem(i);
            if (content.equals(b.getBjDynamicCmt().getContent())) return b;
        }
        return null;
    }

    /**
     * Throws ClassCastException if the view under id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page route as a helper page in Webview hands it to the app. */
    private Intent route(String url) {
        // Webview needs a webview_url extra to start; here it is the details page with servicer id
        // 101.
        Webview page = Robolectric.buildActivity(Webview.class, new Intent(app, Webview.class)
                .putExtra("webview_url", "weixin/servdetails.do?r=pf&servicer.id=101")).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The client must claim the route by returning true instead of loading it as a page;
        // otherwise the test fails here.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        // getNextStartedActivity removes the intent from the queue, and the result is null when
        // the route started nothing.
        return shadowOf(page).getNextStartedActivity();
    }

    /** Taps the photo grid's add tile and picks the popup's entry (0 camera, 1 gallery). */
    private static void addPhoto(Activity a, int entry) {
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // Lets the grid lay out its children before getChildAt is used: waits 100 ms of real time,
        // then idles the main looper for the same span.
        pause(100);
        // The add tile is the grid's last child; with no photos yet it is the only one.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_camera).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a group whose first child is that
        // ListView; both layouts are handled.
        ListView choices = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // Passes no row view, with entry as both the position and the id.
        choices.performItemClick(null, entry, entry);
    }

    @Test
    public void complainSwitchesHelpersTagsItemsChecksTheLengthAndPosts() {
        DynamicComplainActivity c = fromFeed("13800000001", R.id.iv_make_complains, DynamicComplainActivity.class);
        // The helper name comes from the server's reply, so the tags and points are read only
        // after it shows.
        waitUntil(() -> text(c, R.id.tv_name_assistant).equals("王秀英"));
        FlowLayout tags = c.findViewById(R.id.flowlayout);
        assertEquals(2, tags.getChildCount());
        // Matches the points line with a cost of -2 and any whole-number current balance.
        assertTrue(text(c, R.id.tv_points).matches("吐槽 -2分\\(现有\\d+分\\) >>"));
        // Forward switches to the next helper, whose tag row starts with a different tag; back
        // then restores the first.
        c.findViewById(R.id.iv_forward_assistant).performClick();
        assertEquals("李春花", text(c, R.id.tv_name_assistant));
        assertEquals("擦玻璃", ((TextView) tags.getChildAt(0)).getText().toString());
        c.findViewById(R.id.iv_back_assistant).performClick();
        assertEquals("王秀英", text(c, R.id.tv_name_assistant));
        tags.getChildAt(1).performClick(); // both tags chosen

        ((EditText) c.findViewById(R.id.et_content)).setText("  太慢了  ");
        // With its spaces the text is 7 characters, at least the 5 the toast asks for, yet the
        // check still rejects it, so the check does not count the surrounding spaces.
        c.findViewById(R.id.btn_submit).performClick();
        assertEquals("内容字数不得少于5个", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_content)).setText("打扫得不够仔细希望改进");
        c.findViewById(R.id.btn_submit).performClick();
        // A successful send finishes the screen, which is what signals the post went out.
        waitUntil(c::isFinishing);

        BjDyncCmtViewsBean posted = newest(feedList(), "打扫得不够仔细希望改进");
        // A complaint is stored with type 2, for servicer 101, with the names of both chosen tags
        // joined by a comma.
        assertEquals(2, posted.getBjDynamicCmt().getCmtType());
        assertEquals(101, posted.getBjDynamicCmt().getServicerId());
        assertEquals("日常保洁,深度保洁", posted.getBjDynamicCmt().getOrderNames());
    }

    @Test
    public void inquirePostsToTheHelperAndShowsThePointsRule() {
        DynamicInquireAcicity q = fromFeed("13800000001", R.id.iv_inquire, DynamicInquireAcicity.class);
        waitUntil(() -> text(q, R.id.tv_name_assistant).equals("王秀英"));
        // Tapping the points line shows the rule dialog; executePendingTransactions commits it now
        // so the tag lookup finds it.
        q.findViewById(R.id.tv_points).performClick();
        q.getSupportFragmentManager().executePendingTransactions();
        assertTrue(q.getSupportFragmentManager().findFragmentByTag("DynamicPointDialog") instanceof DynamicPointDialog);

        // Switches to helper 102; no tag is tapped, yet the stored post carries her one tag's
        // name.
        q.findViewById(R.id.iv_forward_assistant).performClick();
        ((EditText) q.findViewById(R.id.et_content)).setText("李阿姨周末能来吗");
        q.findViewById(R.id.btn_submit).performClick();
        waitUntil(q::isFinishing);

        BjDyncCmtViewsBean posted = newest(feedList(), "李阿姨周末能来吗");
        // An inquiry is stored with type 4.
        assertEquals(4, posted.getBjDynamicCmt().getCmtType());
        assertEquals(102, posted.getBjDynamicCmt().getServicerId());
        assertEquals("擦玻璃", posted.getBjDynamicCmt().getOrderNames());
    }

    @Test
    public void photosFromTheCameraAndTheGalleryAreShownAndSent() throws IOException {
        login("13800000001");
        DynamicComplainActivity c = Robolectric.buildActivity(DynamicComplainActivity.class,
                route("euajsapi://view/openTucaoView?x=102")).setup().get();
        waitUntil(() -> text(c, R.id.tv_name_assistant).equals("李春花"));
        // A screen opened for one helper hides the forward arrow, since there is no other helper
        // to switch to.
        assertEquals(View.GONE, c.findViewById(R.id.iv_forward_assistant).getVisibility());

        // With no camera or storage permission the camera entry only shows the toast.
        addPhoto(c, 0); // camera, no permission yet
        assertEquals("请开启相机权限及读写内存权限", ShadowToast.getTextOfLatestToast());

        // the device: a camera app, the permissions granted, one picture in the media store
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity that answers ACTION_IMAGE_CAPTURE, so the package manager resolves
        // the camera intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // A real 40x30 JPEG, so decoding the gallery picture yields an image.
        File picture = new File(app.getExternalFilesDir(null), "gallery.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers the provider under the media store authority; add puts the picture's path in
        // as its only row.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY).add(picture.getAbsolutePath());

        addPhoto(c, 0); // camera: the shot is written through the app's FileProvider
        // The intent the camera entry started, now consumed from the queue.
        Intent shot = shadowOf(c).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.selvoto.homeresident.fileprovider", output.getAuthority());
        // the camera writes the shot where the provider's Pictures path puts it
        File shotFile = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The file must already exist before the camera answers: the screen creates it before
        // starting the camera.
        assertTrue(shotFile.exists());
        // Overwrites it with a 30x40 JPEG, as a camera app writing the shot would.
        try (OutputStream out = new FileOutputStream(shotFile)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the screen has to take the shot from the file it
        // handed out.
        shadowOf(c).receiveResult(shot, Activity.RESULT_OK, null);

        addPhoto(c, 1); // gallery: the picker lists the media store
        Intent pick = shadowOf(c).getNextStartedActivity();
        // The picker is built from the intent the gallery entry started, so the screen's extras
        // apply to it.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView choices = (ListView) root.getChildAt(1);
        // Item 0 is the one path the media store provider returns; a real row view is passed so
        // the click lands on a bound row.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        // The picker root's third child acts as the done button and ends the picker with its
        // result.
        root.getChildAt(2).performClick();
        assertTrue(picker.isFinishing());
        // The chosen path is the exact path registered in the provider.
        assertEquals(picture.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS).get(0));
        // Hands the picker's own code and data back to the complain screen.
        shadowOf(c).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pause(100);
        assertEquals(3, ((RecyclerView) c.findViewById(R.id.recycler_view)).getAdapter().getItemCount()); // 2 photos and the add tile

        ((EditText) c.findViewById(R.id.et_content)).setText("玻璃边角没擦到，见照片");
        c.findViewById(R.id.btn_submit).performClick();
        waitUntil(c::isFinishing);
        BjDyncCmtViewsBean posted = newest(feedList(), "玻璃边角没擦到，见照片");
        // PicUris holds one comma-separated entry per photo: the camera shot and the gallery
        // picture make 2.
        assertEquals(2, posted.getBjDynamicCmt().getPicUris().split(",").length);
    }

    @Test
    public void withoutAHelperTheNoDataButtonOpensTheCleaningOrderPage() {
        // The stored city name comes back in the order page URL with one character appended.
        SPUtils.put(app, "city_name", "深圳");
        // This resident has no helper, so the screen shows the no-data state.
        DynamicComplainActivity c = fromFeed("13700000051", R.id.iv_make_complains, DynamicComplainActivity.class);
        waitUntil(() -> c.findViewById(R.id.btn_no_data).getVisibility() == View.VISIBLE);
        assertEquals("没有帮姐可以吐槽哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, c.findViewById(R.id.ll_content).getVisibility());
        c.findViewById(R.id.btn_no_data).performClick();
        // The no-data button opens a Webview on the clean-order page for the stored city.
        assertEquals("weixin/tocreatecleanorder.do?r=pf&city=深圳市", started(c, Webview.class).getStringExtra("webview_url"));
    }

    @Test
    public void oneHelpersFeedPagesRepliesAndShowsTheButtonsItsCheckAllows() {
        login("13800000001");
        // The openOneBjdtView route with x=101 opens the feed of helper 101 only.
        DynamicAssistantActivity a = Robolectric.buildActivity(DynamicAssistantActivity.class,
                route("euajsapi://view/openOneBjdtView?x=101")).setup().get();
        ListView list = a.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() > 1);
        waitForReplies(); // page 1 is read on create and again on resume
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            // Every loaded item must belong to servicer 101.
            assertEquals(101, ((BjDyncCmtViewsBean) list.getAdapter().getItem(i)).getBjDynamicCmt().getServicerId());
        }
        // row and bean take a dynId, not a position: 4 and 11 here are item ids.
        row(list, 4).findViewById(R.id.iv_good).performClick();
        waitUntil(() -> bean(list, 4).getZanList() != null && !bean(list, 4).getZanList().isEmpty());
        row(list, 4).findViewById(R.id.iv_reply).performClick();
        // Types into the reply popup the tap just opened and sends it.
        sendInPopup("请假辛苦了");
        // The new reply shows first in that item's reply list.
        waitUntil(() -> bean(list, 4).getReplies() != null && !bean(list, 4).getReplies().isEmpty()
                && "请假辛苦了".equals(bean(list, 4).getReplies().get(0).getContent()));
        // Item 11's last reply row is the load-more entry.
        ViewGroup rows = row(list, 11).findViewById(R.id.ll_user_reply);
        rows.getChildAt(rows.getChildCount() - 1).performClick(); // 点击加载更多...
        // Loading more brings that item to at least 7 replies.
        waitUntil(() -> bean(list, 11).getReplies().size() >= 7);

        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_inquire).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_make_complains).getVisibility());
        a.findViewById(R.id.iv_inquire).performClick();
        // Both buttons start their screen with the helper id as the string "101" in serviced_id.
        assertEquals("101", started(a, DynamicInquireAcicity.class).getStringExtra("serviced_id"));
        a.findViewById(R.id.iv_make_complains).performClick();
        assertEquals("101", started(a, DynamicComplainActivity.class).getStringExtra("serviced_id"));

        login("13700000061"); // not served by her: neither button
        DynamicAssistantActivity b = Robolectric.buildActivity(DynamicAssistantActivity.class,
                route("euajsapi://view/openOneBjdtView?x=101")).setup().get();
        // Polls because the buttons are hidden only after the check reply arrives.
        waitUntil(() -> b.findViewById(R.id.iv_inquire).getVisibility() == View.GONE
                && b.findViewById(R.id.iv_make_complains).getVisibility() == View.GONE);
    }

    @Test
    public void pageRoutesOpenTheReviewScreensForTheHelper() {
        login("13800000001");
        // Each route's x value is passed on as serviced_id, as a string.
        Intent complain = route("euajsapi://view/openTucaoView?x=102");
        assertEquals(DynamicComplainActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals("102", complain.getStringExtra("serviced_id"));
        Intent inquire = route("euajsapi://view/openDatingView?x=101");
        assertEquals(DynamicInquireAcicity.class.getName(), inquire.getComponent().getClassName());
        assertEquals("101", inquire.getStringExtra("serviced_id"));
        DynamicInquireAcicity q = Robolectric.buildActivity(DynamicInquireAcicity.class, inquire).setup().get();
        waitUntil(() -> text(q, R.id.tv_name_assistant).equals("王秀英"));
        // An inquire screen opened for one helper hides the back arrow as well.
        assertEquals(View.GONE, q.findViewById(R.id.iv_back_assistant).getVisibility());
        Intent feed = route("euajsapi://view/openOneBjdtView?x=102");
        assertEquals(DynamicAssistantActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("102", feed.getStringExtra("serviced_id"));
    }

    /** The photo picker's answer to the gallery entry of the screen's photo grid: the one path. */
    private static void pick(Activity a, String path) {
        // Only starts the picker intent; the real picker never runs.
        addPhoto(a, 1);
        Intent picker = shadowOf(a).getNextStartedActivity();
        // The answer carries a single path in a mutable list, as the picker's result would.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(Collections.singletonList(path))));
    }

    @Test
    public void aReloadWhileALikeIsOnItsWayMovesNoLikeAndFreesTheLikedRows() throws InterruptedException {
        login("13800000001");
        Intent route = route("euajsapi://view/openOneBjdtView?x=101");
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<DynamicAssistantActivity> screen = Robolectric.buildActivity(DynamicAssistantActivity.class, route).setup();
        DynamicAssistantActivity a = screen.get();
        ListView list = a.findViewById(R.id.listview);
        // More than 3 entries means positions 1 to 3 hold items.
        waitUntil(() -> list.getAdapter().getCount() > 3);
        waitForReplies();
        int[] ids = new int[4];
        // ids[0] stays unused; ids[1] to ids[3] are the dynIds at positions 1 to 3 before the
        // reload.
        for (int i = 1; i < 4; i++) ids[i] = ((BjDyncCmtViewsBean) list.getAdapter().getItem(i)).getBjDynamicCmt().getDynId();
        int zans = bean(list, ids[2]).getBjDynamicCmt().getZanCount();
        row(list, ids[2]).findViewById(R.id.iv_good).performClick();
        // Waits until the like on the second item is counted, so its row has been liked before the
        // reload.
        waitUntil(() -> bean(list, ids[2]).getBjDynamicCmt().getZanCount() == zans + 1);

        a.findViewById(R.id.iv_inquire).performClick(); // a new item comes first
        DynamicInquireAcicity q = Robolectric.buildActivity(DynamicInquireAcicity.class, started(a, DynamicInquireAcicity.class)).setup().get();
        waitUntil(() -> text(q, R.id.tv_name_assistant).equals("王秀英"));
        ((EditText) q.findViewById(R.id.et_content)).setText("王阿姨下周二有空吗");
        q.findViewById(R.id.btn_submit).performClick();
        // The new inquiry will come first on the next read, moving every older item down one
        // place.
        waitUntil(q::isFinishing);

        // This row view is bound before the reload and is tapped after it.
        View third = row(list, ids[3]);
        screen.pause().resume(); // back: page 1 is read again
        Thread.sleep(500); // its reply is in, not yet handled, when a like on the third row goes out
        third.findViewById(R.id.iv_good).performClick();
        // After the reload the new item is first, so the third item moves from position 3 to 4.
        waitUntil(() -> position(list, ids[3]) == 4);
        pause(500);
        // A separate screen reads page 1 again to see the counts as stored.
        ListView read = Robolectric.buildActivity(DynamicAssistantActivity.class, route).setup().get().findViewById(R.id.listview);
        waitUntil(() -> position(read, ids[2]) > 0);
        // Equal counts for the second item mean the like sent during the reload was not counted on
        // it.
        assertEquals(bean(read, ids[2]).getBjDynamicCmt().getZanCount(), bean(list, ids[2]).getBjDynamicCmt().getZanCount());

        int before = bean(list, ids[1]).getBjDynamicCmt().getZanCount(); // now on the row liked before the reload
        row(list, ids[1]).findViewById(R.id.iv_good).performClick();
        waitUntil(() -> bean(list, ids[1]).getBjDynamicCmt().getZanCount() == before + 1);
    }

    @Test
    public void complainAndInquireOutliveErrorRepliesAndSendWithoutPhotosThatCannotBeRead() throws IOException {
        login("13800000001");
        failingFeed("tobjdynccmt.do", () -> Robolectric.buildActivity(DynamicComplainActivity.class, new Intent(app, DynamicComplainActivity.class)).setup());
        failingFeed("todating.do", () -> Robolectric.buildActivity(DynamicInquireAcicity.class, new Intent(app, DynamicInquireAcicity.class)).setup());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // the decoder answers null for a file that is no picture, as a device's does
        File broken = new File(app.getExternalFilesDir(null), "broken.jpg");
        Files.write(broken.toPath(), "不是图片".getBytes(StandardCharsets.UTF_8));
        File picture = new File(app.getExternalFilesDir(null), "fine.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        DynamicComplainActivity c = Robolectric.buildActivity(DynamicComplainActivity.class, new Intent(app, DynamicComplainActivity.class)).setup().get();
        DynamicInquireAcicity q = Robolectric.buildActivity(DynamicInquireAcicity.class, new Intent(app, DynamicInquireAcicity.class)).setup().get();
        waitUntil(() -> text(c, R.id.tv_name_assistant).equals("王秀英") && text(q, R.id.tv_name_assistant).equals("王秀英"));
        ((EditText) c.findViewById(R.id.et_content)).setText("这条吐槽没能发出");
        ((EditText) q.findViewById(R.id.et_content)).setText("这条打听没能发出");
        for (Activity a : new Activity[]{c, q}) {
            String endpoint = a == c ? "addbjdynccmt.do" : "addbjdating.do";
            // No photo picked yet.
            failingFeed(endpoint, () -> a.findViewById(R.id.btn_submit).performClick()); // no photo
            pick(a, broken.getPath());
            failingFeed(endpoint, () -> a.findViewById(R.id.btn_submit).performClick()); // sent without the unreadable one
            pick(a, picture.getPath());
            failingFeed(endpoint, () -> a.findViewById(R.id.btn_submit).performClick()); // with the readable one
            assertFalse(a.isFinishing());
        }
    }

    /** The device's media store of images: the DATA paths put in. */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Holds one DATA column; each row is an image's file path.
         */
        private final MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});

        /**
         * Appends one row and returns the provider so registration and filling chain in one call.
         */
        MediaStoreImages add(String path) {
            images.addRow(new Object[]{path});
            return this;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort: every query returns the same cursor
         * with every path added.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return images; }
        /**
         * The remaining operations do nothing: no type, no insert, and zero rows deleted or
         * updated.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
