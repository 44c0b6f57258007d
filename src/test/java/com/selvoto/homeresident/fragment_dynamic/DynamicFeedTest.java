/*
 * Drives DynamicActivity and the screens it starts through Robolectric: message list, settings,
 * detail, image pager, inquiry and web page. Each test logs in as a resident by phone, clicks rows
 * and drags the swipe layout, while waitUntil polls for the asynchronous replies. Adapter position
 * 0 is a header holding the resident's nickname and a new-reply tip, so item counts subtract one.
 * Several tests switch residents, so a reply sent by one shows up for the other. Actions wrapped
 * in failingFeed with a request name are followed by checks that the screen kept its earlier
 * state.
 */
package com.selvoto.homeresident.fragment_dynamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.view.DynamicReviewerInfo;
import com.selvoto.homeresident.webview.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The review feed from DynamicActivity's Intent, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFeedTest extends DynamicTestBase {

    /**
     * feedScreen is kept so tests can recreate the activity or cycle its lifecycle. Each openFeed
     * call repoints all three fields at a new activity, and the earlier activity is left running.
     */
    private ActivityController<DynamicActivity> feedScreen;
    private DynamicActivity feed;
    private ListView list;

    /** Opens the feed as the phone's resident and waits for page 1. */
    private void openFeed(String phone) {
        login(phone);
        // setup takes the activity through create, start and resume in one call.
        feedScreen = Robolectric.buildActivity(DynamicActivity.class, new Intent(app, DynamicActivity.class)).setup();
        feed = feedScreen.get();
        list = feed.findViewById(R.id.listview);
        // A count above 1 means at least one item has arrived besides the header.
        waitUntil(() -> list.getAdapter().getCount() > 1);
        waitForReplies(); // page 1 is read on create and again on resume
    }

    /**
     * Builds a new header view each call, with no convertView, so it reflects the adapter's
     * current header data.
     */
    private View header() {
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Each child of ll_user_reply is a ViewGroup whose first child is the reply TextView. Hidden
     * rows are skipped and each visible text ends with a newline, so split("\n") yields one entry
     * per visible row.
     */
    private static String replies(View row) {
        LinearLayout rows = row.findViewById(R.id.ll_user_reply);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) s.append(((TextView) r).getText()).append('\n');
        }
        return s.toString();
    }

    @Test
    public void feedPagesByPullAndPushAndShowsNoDataPastTheEnd() {
        openFeed("13800000001");
        assertEquals("阳台种花的人", text(header(), R.id.tv_name));
        // Page 1 holds 10 items once the header is subtracted.
        assertEquals(10, list.getAdapter().getCount() - 1);
        View swipe = feed.findViewById(R.id.swipe_refresh);

        // Selecting the last row puts the list at its end, so the upward drag counts as a push
        // rather than a pull.
        list.setSelection(list.getCount() - 1);
        pause(100);
        drag(swipe, -400); // push: page 2
        waitUntil(() -> list.getAdapter().getCount() - 1 > 10);
        // Gathers the dynId of every item across both pages. A set as large as the item count
        // shows page 2 repeated nothing from page 1.
        Set<Integer> ids = new HashSet<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            ids.add(((BjDyncCmtViewsBean) list.getAdapter().getItem(i)).getBjDynamicCmt().getDynId());
        }
        assertEquals(list.getAdapter().getCount() - 1, ids.size());
        assertEquals(View.GONE, feed.findViewById(R.id.iv_no_data).getVisibility());

        pause(1000);
        list.setSelection(list.getCount() - 1);
        pause(100);
        drag(swipe, -400); // push past the last page: the code shows the no-data view for the empty page
        waitUntil(() -> feed.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);

        pause(1000);
        list.setSelection(0);
        pause(100);
        drag(swipe, 400); // pull: page 1 again
        // The pull replaces the list with page 1 alone: 10 items, and the no-data view hidden
        // again.
        waitUntil(() -> list.getAdapter().getCount() - 1 == 10 && feed.findViewById(R.id.iv_no_data).getVisibility() == View.GONE);
    }

    @Test
    public void likeRaisesTheCountOnceShowsTheLikerAndIsStored() {
        openFeed("13700000021");
        // The number passed to bean and row is the item's dynId, not its list position. The later
        // like test shows this by passing dynIds read through getItem.
        int before = bean(list, 10).getBjDynamicCmt().getZanCount();
        row(list, 10).findViewById(R.id.iv_good).performClick();
        waitUntil(() -> bean(list, 10).getBjDynamicCmt().getZanCount() == before + 1);
        View row = row(list, 10);
        assertEquals("赞同(" + (before + 1) + ")", text(row, R.id.tv_good));
        // ll_likes holds one child more than the zanList entries.
        assertEquals(1 + bean(list, 10).getZanList().size(), ((ViewGroup) row.findViewById(R.id.ll_likes)).getChildCount());

        row.findViewById(R.id.iv_good).performClick(); // the row was liked: no second like
        pause(300);
        // The 300 ms wait leaves time for any second like to land; the count must still be before
        // + 1.
        assertEquals(before + 1, bean(list, 10).getBjDynamicCmt().getZanCount());

        drag(feed.findViewById(R.id.swipe_refresh), 400); // a later read has the like
        // The reread bean must carry the like in three ways: the count, a non-empty zanList and
        // hasZan.
        waitUntil(() -> bean(list, 10).getBjDynamicCmt().getZanCount() == before + 1 && bean(list, 10).getZanList() != null
                && !bean(list, 10).getZanList().isEmpty() && bean(list, 10).isHasZan());
    }

    @Test
    public void replyAndReplyToAReplyShowUnderTheItemAndLoadMoreShowsAll() {
        openFeed("13800000001");
        row(list, 7).findViewById(R.id.iv_reply).performClick();
        sendInPopup("准时就好");
        // A direct reply is shown as the sender's nickname, " : ", then the text.
        waitUntil(() -> replies(row(list, 7)).contains("阳台种花的人 : 准时就好"));

        View first = ((ViewGroup) row(list, 7).findViewById(R.id.ll_user_reply)).getChildAt(0);
        // Tapping the first reply row opens the popup aimed at that reply's author, with the hint
        // 对 + nickname + 回复.
        first.performClick();
        EditText edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit);
        assertEquals("对阳台种花的人回复", edit.getHint().toString());
        sendInPopup("补充一句");
        // A reply to a reply shows as replier 回复 addressee, then " : " and the text.
        waitUntil(() -> replies(row(list, 7)).contains("阳台种花的人回复阳台种花的人 : 补充一句"));

        // Keeping the shown bean lets the wait tell a reread bean from the same object by
        // identity. A nonzero parentRid on the first reply shows the reply-to-reply came back
        // first.
        BjDyncCmtViewsBean shown = bean(list, 7);
        drag(feed.findViewById(R.id.swipe_refresh), 400); // later reads have both
        waitUntil(() -> bean(list, 7) != shown && bean(list, 7).getReplies().size() >= 2 && bean(list, 7).getReplies().get(0).getParentRid() != 0);

        // item 11 has 7 replies: the feed shows 5 and 点击加载更多..., which loads them all
        View row11 = row(list, 11);
        // Subtracting the 点击加载更多... row, if present, leaves exactly 5 visible replies.
        assertEquals(5, replies(row11).split("\n").length - (replies(row11).contains("点击加载更多...") ? 1 : 0));
        LinearLayout rows = row11.findViewById(R.id.ll_user_reply);
        // The load-more row is the last child of ll_user_reply.
        View more = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("点击加载更多...", ((TextView) ((ViewGroup) more).getChildAt(0)).getText().toString());
        more.performClick();
        waitUntil(() -> bean(list, 11).getReplies().size() >= 7);
        String all = replies(row(list, 11));
        for (String n : new String[]{"第一条", "第四条", "第七条"}) assertTrue(all, all.contains(n));
        assertFalse(all.contains("点击加载更多..."));

        pause(1000);
        drag(feed.findViewById(R.id.swipe_refresh), 400); // a refresh brings 5 of them and 点击加载更多... again
        // After a refresh the bean again holds 6 replies, while only 5 rows plus 点击加载更多... are
        // shown.
        waitUntil(() -> bean(list, 11).getReplies().size() == 6 && replies(row(list, 11)).contains("点击加载更多..."));
    }

    @Test
    public void nicknameIsEditedInTheDialogSentAndShown() {
        openFeed("13700000041");
        View head = header();
        head.findViewById(R.id.iv_username_edit).performClick();
        // Runs the pending dialog transaction, so findFragmentByTag finds the dialog right after
        // the click.
        feed.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) feed.getFragmentManager().findFragmentByTag("UserNickEditDialog");
        ((EditText) dialog.getView().findViewById(R.id.et_nick)).setText("");
        // Confirming an empty nickname only raises the 昵称不能为空哦 toast.
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("昵称不能为空哦", ShadowToast.getTextOfLatestToast());

        // The dialog is looked up by tag again after a fresh click, instead of reusing the earlier
        // reference.
        head.findViewById(R.id.iv_username_edit).performClick();
        feed.getFragmentManager().executePendingTransactions();
        dialog = (DialogFragment) feed.getFragmentManager().findFragmentByTag("UserNickEditDialog");
        ((EditText) dialog.getView().findViewById(R.id.et_nick)).setText("小区新人");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        // head is the view built before the edit, and its tv_name must change to the new nickname.
        waitUntil(() -> "小区新人".equals(text(head, R.id.tv_name)));

        // A new activity is built, so the header comes from a fresh read.
        openFeed("13700000041"); // a later read has it
        waitUntil(() -> "小区新人".equals(text(header(), R.id.tv_name)));
    }

    @Test
    public void newReplyTipOpensTheUnreadNoticesWhoseRowOpensTheItem() {
        openFeed("13800000001");
        row(list, 2).findViewById(R.id.iv_reply).performClick(); // item 2 is resident 2's
        sendInPopup("来自一号的回复");
        waitUntil(() -> replies(row(list, 2)).contains("来自一号的回复"));

        // Logged in now as resident 2, the owner of item 2.
        openFeed("13800000002");
        LinearLayout content = header().findViewById(R.id.ll_content);
        // The tip is the last child of the header's ll_content, and its text is a count followed
        // by 条新回复 >.
        TextView tip = (TextView) content.getChildAt(content.getChildCount() - 1);
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertTrue(tip.getText().toString().matches("\\d+条新回复 >"));
        tip.performClick();
        Intent intent = started(feed, DynamicMessageListActivity.class);
        assertNotNull(intent);

        // The first build runs while the unread-notices request fails and is then dropped. The
        // second build is the one the test uses.
        failingFeed("listresdunreadnotices.do", () -> Robolectric.buildActivity(DynamicMessageListActivity.class, intent).setup());
        DynamicMessageListActivity messages = Robolectric.buildActivity(DynamicMessageListActivity.class, intent).setup().get();
        ListView lv = messages.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() > 0);
        View mine = null;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            // Keeps the last row whose content matches. If none matches, mine stays null and the
            // next line throws NullPointerException.
            if (text(r, R.id.tv_commit_content).equals("来自一号的回复")) mine = r;
        }
        assertEquals("阳台种花的人", text(mine, R.id.tv_reviewer));
        View row = mine;
        // While the detail request fails, tapping the row starts no activity.
        failingFeed("loadbjdynccmtdetail.do", () -> row.findViewById(R.id.rl_item).performClick());
        assertNull(shadowOf(messages).peekNextStartedActivity());
        mine.findViewById(R.id.rl_item).performClick();
        waitUntil(() -> shadowOf(messages).peekNextStartedActivity() != null);
        BjDyncCmtViewsBean item = (BjDyncCmtViewsBean) started(messages, DynamicDetailActvity.class).getExtras().get("BjDyncCmtViewsBean");
        // The detail opens item 2, the one resident 1 replied to.
        assertEquals(2, item.getBjDynamicCmt().getDynId());
    }

    @Test
    public void noticeSettingsListTheHistoryOpenItsItemAndSaveTheSwitch() {
        openFeed("13800000002");
        row(list, 1).findViewById(R.id.iv_reply).performClick(); // item 1 is resident 1's
        sendInPopup("二号的留言");
        waitUntil(() -> replies(row(list, 1)).contains("二号的留言"));

        openFeed("13800000001");
        feed.findViewById(R.id.iv_more).performClick();
        Intent intent = started(feed, DynamicSettingActivity.class);
        // The default of -1 lets a missing extra fail apart from the real values 0 and 1.
        assertEquals(1, intent.getIntExtra("notifyOnoff", -1));
        ActivityController<DynamicSettingActivity> failed = Robolectric.buildActivity(DynamicSettingActivity.class, intent);
        // failed is set up while the history request fails, then torn down while the switch save
        // fails, so both failure paths run on one controller.
        failingFeed("listresdhisnotices.do", failed::setup);
        failingFeed("switchresdsetting.do", () -> failed.pause().stop().destroy());
        // A second, normal settings screen serves the rest of the test.
        ActivityController<DynamicSettingActivity> settings = Robolectric.buildActivity(DynamicSettingActivity.class, intent).setup();
        ListView lv = settings.get().findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() > 0);
        View mine = null;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            if (text(r, R.id.tv_commit_content).equals("二号的留言")) mine = r;
        }
        View row = mine;
        failingFeed("loadbjdynccmtdetail.do", () -> row.findViewById(R.id.rl_item).performClick());
        assertNull(shadowOf(settings.get()).peekNextStartedActivity());
        mine.findViewById(R.id.rl_item).performClick();
        waitUntil(() -> shadowOf(settings.get()).peekNextStartedActivity() != null);
        BjDyncCmtViewsBean item = (BjDyncCmtViewsBean) started(settings.get(), DynamicDetailActvity.class).getExtras().get("BjDyncCmtViewsBean");
        assertEquals(1, item.getBjDynamicCmt().getDynId());

        settings.get().findViewById(R.id.toggle_button).performClick(); // off, saved on leaving
        settings.pause().stop().destroy();
        // The wait lets the save sent on leaving finish before the feed is reopened.
        pause(500);
        openFeed("13800000001");
        feed.findViewById(R.id.iv_more).performClick();
        Intent off = started(feed, DynamicSettingActivity.class);
        // The switch turned off on the settings screen now arrives as 0 in the intent.
        assertEquals(0, off.getIntExtra("notifyOnoff", -1));

        // left untouched, the switch stays off
        Robolectric.buildActivity(DynamicSettingActivity.class, off).setup().pause().stop().destroy();
        // Opening and leaving settings without a tap must not turn the switch back on.
        pause(500);
        openFeed("13800000001");
        feed.findViewById(R.id.iv_more).performClick();
        assertEquals(0, started(feed, DynamicSettingActivity.class).getIntExtra("notifyOnoff", -1));
    }

    @Test
    public void itemDetailShowsTheItemAndTakesLikesAndReplies() {
        openFeed("13800000001");
        row(list, 1).findViewById(R.id.ll_content).performClick();
        Intent intent = started(feed, DynamicDetailActvity.class);
        // The detail screen is built from the intent the feed started. item is the bean carried in
        // that intent.
        DynamicDetailActvity detail = Robolectric.buildActivity(DynamicDetailActvity.class, intent).setup().get();
        BjDyncCmtViewsBean item = (BjDyncCmtViewsBean) intent.getExtras().get("BjDyncCmtViewsBean");
        LinearLayout content = detail.findViewById(R.id.ll_content);
        assertEquals(item.getBjDynamicCmt().getContent(), ((TextView) content.getChildAt(0)).getText().toString());
        // Reads the title through the decor view, because text() looks up ids under a given view.
        assertEquals("给了一个#好评", text(detail.getWindow().getDecorView(), R.id.tv_message_title));

        int zans = item.getBjDynamicCmt().getZanCount();
        detail.findViewById(R.id.iv_good).performClick();
        // The like raises the detail's 赞同 count by one.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_good).equals("赞同(" + (zans + 1) + ")"));

        ((EditText) detail.findViewById(R.id.edit)).setText("详情页里的回复");
        detail.findViewById(R.id.iv_send).performClick();
        LinearLayout rows = detail.findViewById(R.id.ll_user_reply);
        // The new reply must be the first row under ll_user_reply, prefixed with the sender's
        // nickname.
        waitUntil(() -> rows.getChildCount() > 0
                && ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString().equals("阳台种花的人 : 详情页里的回复"));

        // The feed activity is still alive behind the detail, so its swipe layout can be dragged.
        drag(feed.findViewById(R.id.swipe_refresh), 400); // the feed reads both back
        waitUntil(() -> bean(list, 1).getBjDynamicCmt().getZanCount() == zans + 1
                && "详情页里的回复".equals(bean(list, 1).getReplies().get(0).getContent()));
    }

    @Test
    public void tappedImageOpensThePagerOfTheItemsImagesAtIt() {
        openFeed("13800000001");
        LinearLayout content = row(list, 9).findViewById(R.id.ll_content);
        // For item 9, child 1 of ll_content is the image grid, and position 1 of that grid is
        // tapped.
        GridView grid = (GridView) content.getChildAt(1);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent intent = started(feed, DynamicImageActivity.class);
        assertEquals(3, intent.getStringArrayExtra("picUris").length);
        DynamicImageActivity images = Robolectric.buildActivity(DynamicImageActivity.class, intent).setup().get();
        ViewPager pager = images.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager holds all 3 of the item's images and opens at index 1, the one tapped.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void reviewerHelperAndLinkRowsOpenTheirPages() {
        openFeed("13800000001");
        View row = row(list, 1);
        row.findViewById(R.id.ll_reviewer).performClick();
        // The reviewer card is a support-library fragment, whereas the nickname dialog uses the
        // framework FragmentManager.
        feed.getSupportFragmentManager().executePendingTransactions();
        DynamicReviewerInfo info = (DynamicReviewerInfo) feed.getSupportFragmentManager().findFragmentByTag("DynamicReviewerInfo");
        assertEquals("阳台种花的人", text(info.getView(), R.id.tv_name));

        row.findViewById(R.id.ll_commented).performClick();
        // The ll_commented row opens the helper's page in Webview.
        assertEquals("weixin/servdetails.do?r=pf&servicer.id=101", started(feed, Webview.class).getStringExtra("webview_url"));

        // link cards open their link: with a picture (item 5) and with a title only (item 10)
        ((ViewGroup) row(list, 5).findViewById(R.id.ll_content)).getChildAt(1).performClick();
        // Child 1 of ll_content is the link card in both cases.
        assertEquals("weixin/huodong/duanwu.do", started(feed, Webview.class).getStringExtra("webview_url"));
        ((ViewGroup) row(list, 10).findViewById(R.id.ll_content)).getChildAt(1).performClick();
        assertEquals("weixin/huodong/topic.do", started(feed, Webview.class).getStringExtra("webview_url"));
    }

    @Test
    public void aRecreatedFeedHoldsOneFeedFragment() {
        openFeed("13800000001");
        feedScreen.recreate();
        // Exactly one fragment after recreate shows that restoring did not add a second feed
        // fragment.
        assertEquals(1, feedScreen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void afterAResumeReloadsPageOneThePushLoadsPageTwo() {
        openFeed("13800000001");
        View swipe = feed.findViewById(R.id.swipe_refresh);
        list.setSelection(list.getCount() - 1);
        pause(100);
        drag(swipe, -400);
        waitUntil(() -> list.getAdapter().getCount() - 1 > 10);

        // Stepping through pause, stop, restart, start and resume reloads page 1. The push that
        // follows must then load page 2 again rather than a later page.
        feedScreen.pause().stop().restart().start().resume(); // back from another screen: page 1 again
        waitUntil(() -> list.getAdapter().getCount() - 1 == 10);
        pause(1000);
        list.setSelection(list.getCount() - 1);
        pause(100);
        drag(swipe, -400);
        waitUntil(() -> list.getAdapter().getCount() - 1 > 10);
    }

    @Test
    public void afterARefreshMovesTheItemsTheOneNowAtALikedRowCanBeLiked() {
        openFeed("13800000001");
        // liked is the dynId at position 2 and next the one at position 1. After the new post and
        // refresh, next moves to position 2, where the liked row was.
        int liked = ((BjDyncCmtViewsBean) list.getAdapter().getItem(2)).getBjDynamicCmt().getDynId();
        int next = ((BjDyncCmtViewsBean) list.getAdapter().getItem(1)).getBjDynamicCmt().getDynId();
        int before = bean(list, liked).getBjDynamicCmt().getZanCount();
        row(list, liked).findViewById(R.id.iv_good).performClick();
        waitUntil(() -> bean(list, liked).getBjDynamicCmt().getZanCount() == before + 1);

        feed.findViewById(R.id.iv_inquire).performClick(); // a new item comes first
        DynamicInquireAcicity q = Robolectric.buildActivity(DynamicInquireAcicity.class, started(feed, DynamicInquireAcicity.class)).setup().get();
        waitUntil(() -> text(q.getWindow().getDecorView(), R.id.tv_name_assistant).equals("王秀英"));
        q.findViewById(R.id.iv_forward_assistant).performClick();
        ((EditText) q.findViewById(R.id.et_content)).setText("李阿姨下周能多做一小时吗");
        q.findViewById(R.id.btn_submit).performClick();
        // The inquiry screen finishes once the submission goes through.
        waitUntil(q::isFinishing);
        drag(feed.findViewById(R.id.swipe_refresh), 400);
        // position(list, next) == 2 confirms the item moved into the liked row's position.
        waitUntil(() -> position(list, next) == 2);

        int zans = bean(list, next).getBjDynamicCmt().getZanCount();
        row(list, next).findViewById(R.id.iv_good).performClick();
        // Liking next must raise its count even though its row sits where a liked item was before.
        waitUntil(() -> bean(list, next).getBjDynamicCmt().getZanCount() == zans + 1);
    }

    @Test
    public void failedLikeReplyLoadMoreAndNickRepliesLeaveTheFeedAsItWas() {
        openFeed("13800000001");
        // Item 11 is used for every failure below, and its starting like count is kept for the
        // check at the end.
        int zans = bean(list, 11).getBjDynamicCmt().getZanCount();
        failingFeed("zanorcai.do", () -> row(list, 11).findViewById(R.id.iv_good).performClick());
        failingFeed("replybjdynccmt.do", () -> {
            row(list, 11).findViewById(R.id.iv_reply).performClick();
            sendInPopup("没发出去的回复");
        });
        failingFeed("querymorereplies.do", () -> {
            ViewGroup rows = row(list, 11).findViewById(R.id.ll_user_reply);
            rows.getChildAt(rows.getChildCount() - 1).performClick();
        });
        failingFeed("updateresdnick.do", () -> {
            header().findViewById(R.id.iv_username_edit).performClick();
            feed.getFragmentManager().executePendingTransactions();
            DialogFragment dialog = (DialogFragment) feed.getFragmentManager().findFragmentByTag("UserNickEditDialog");
            ((EditText) dialog.getView().findViewById(R.id.et_nick)).setText("没改成");
            dialog.getView().findViewById(R.id.tv_confirm).performClick();
        });
        // After the four failed requests, the like count, the 6 replies and the header nickname
        // must match what was there before.
        assertEquals(zans, bean(list, 11).getBjDynamicCmt().getZanCount());
        assertEquals(6, bean(list, 11).getReplies().size());
        assertEquals("阳台种花的人", text(header(), R.id.tv_name));
    }

    @Test
    public void detailOutlivesFailedLoadLikeAndReplyReplies() {
        openFeed("13800000001");
        row(list, 3).findViewById(R.id.ll_content).performClick();
        Intent intent = started(feed, DynamicDetailActvity.class);
        ActivityController<DynamicDetailActvity> screen = Robolectric.buildActivity(DynamicDetailActvity.class, intent);
        // The detail is set up while the load-more-replies request fails.
        failingFeed("querymorereplies.do", screen::setup);
        DynamicDetailActvity detail = screen.get();
        String good = text(detail.getWindow().getDecorView(), R.id.tv_good);
        failingFeed("zanorcai.do", () -> detail.findViewById(R.id.iv_good).performClick());
        failingFeed("replybjdynccmt.do", () -> {
            ((EditText) detail.findViewById(R.id.edit)).setText("没发出去的回复");
            detail.findViewById(R.id.iv_send).performClick();
        });
        // A failed like leaves the 赞同 text unchanged.
        assertEquals(good, text(detail.getWindow().getDecorView(), R.id.tv_good));
        // No reply rows are shown: the load and the reply both failed.
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.ll_user_reply)).getChildCount());
    }

    @Test
    public void detailOfAnItemSentWithoutRepliesShowsTheLoadedOnes() {
        openFeed("13800000001");
        row(list, 11).findViewById(R.id.ll_content).performClick();
        Intent intent = started(feed, DynamicDetailActvity.class);
        ((BjDyncCmtViewsBean) intent.getExtras().get("BjDyncCmtViewsBean")).setReplies(null); // as a reply without "replies" gives it
        // The replies of the bean in the intent were set to null. The detail must load item 11's
        // replies itself and show all 7 rows.
        DynamicDetailActvity detail = Robolectric.buildActivity(DynamicDetailActvity.class, intent).setup().get();
        waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.ll_user_reply)).getChildCount() == 7);
    }
}
