/*
 * Shows a scrolling feed of dynamic posts under a header that holds the user's avatar, nickname
 * and a tip strip, and acts as the view side of DynamicContract. A DynamicPresent built in
 * onCreateView loads the pages, and the DynamicAdapter is built on the list the presenter returns;
 * the presenter is handed the adapter so it can refresh it. The adapter calls back into this
 * fragment for likes, replies, detail pages and images, and the fragment passes the work to the
 * presenter or opens another screen. Pull-to-refresh, resume, and being shown again after an
 * avatar change all reload page 1, while pushing up fetches the next page.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ResdSettingBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ResidentMinBean;
import com.selvoto.homeresident.util.DensityUtil;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.AvatarCircleImageView;
import com.selvoto.homeresident.view.DynamicPopupWindow;
import com.selvoto.homeresident.view.DynamicReviewerInfo;
import com.selvoto.homeresident.view.SuperSwipeRefreshLayout;
import com.selvoto.homeresident.view.UserNickEditDialog;
import com.selvoto.homeresident.webview.Webview;
import com.squareup.picasso.Picasso;

public class Dynamicfragment1 extends Fragment implements DynamicContract.View, UserNickEditDialog.NickInterface {
    private static final String TAG = "Dynamicfragment1";

    private View head;
    private LinearLayout llContent;
    private TextView newsTips;
    private ImageView ivNoData;
    private TextView tvNoData;

    private TextView usernick;
    private DynamicPresent dynamicPresent;
    private DynamicAdapter dynamicAdapter;

    /**
     * Page number last requested from the presenter. It is reset to 1 on every full reload and
     * raised by one for each load-more, so after a refresh and two load-mores it is 3.
     */
    private int pageIndex;
    private SuperSwipeRefreshLayout swipeRefreshLayout;

    private TextView nick;
    private ListView listview;
    private View root;
    private ImageView ivBack;
    private ImageView ivMore;
    private ImageView ivMakeComplains;
    private ImageView ivInquire;
    /**
     * True only while onCreateView is running. onResume and onHiddenChanged reload only once it
     * has been cleared at the end of onCreateView.
     */
    private boolean isInit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_dynamic1, null);
        listview = root.findViewById(R.id.listview);
        head = inflater.inflate(R.layout.fragment_dynamic1_listview_head, null);
        LinearLayout llHeadTips = head.findViewById(R.id.ll_head_tips);
        llContent = head.findViewById(R.id.ll_content);
        ImageView ivEdit = head.findViewById(R.id.iv_username_edit);
        nick = head.findViewById(R.id.tv_name);

        // The header scrolls with the feed as the list's first row, and it is added before
        // setAdapter is called.
        listview.addHeaderView(head);

        ivBack = root.findViewById(R.id.iv_back);
        ivMore = root.findViewById(R.id.iv_more);
        ivNoData = root.findViewById(R.id.iv_no_data);
        tvNoData = root.findViewById(R.id.tv_no_data);

        // The presenter is created before the adapter because the adapter is built on the
        // presenter's item list. The first page is requested with the flag true, together with a
        // check for new replies.
        dynamicPresent=new DynamicPresent(getContext(),this);

        pageIndex=1;
        dynamicPresent.loadData(pageIndex,true);
        dynamicPresent.checkNewNews();

        // The adapter uses the same presenter getter that commentDetail and makeGood index into,
        // so positions from adapter callbacks are taken as indices in that list.
        dynamicAdapter=new DynamicAdapter(getContext(),R.layout.item_dynamic,dynamicPresent.getmBjDyncCmtViews());
        dynamicPresent.setAdapter(dynamicAdapter);
        dynamicAdapter.setDynamicContractView(this);

        listview.setAdapter(dynamicAdapter);

        ivMakeComplains = root.findViewById(R.id.iv_make_complains);
        ivInquire = root.findViewById(R.id.iv_inquire);
        ivMakeComplains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getContext(), DynamicComplainActivity.class);
                startActivity(intent);
            }
        });

        ivInquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getContext(), DynamicInquireAcicity.class);
                startActivity(intent);
            }
        });

        //设置按钮
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DynamicSettingActivity.class);
                // The settings screen receives the presenter's current notify setting under the
                // key notifyOnoff.
                intent.putExtra("notifyOnoff", dynamicPresent.getmNotifyOnoff());
                startActivity(intent);
            }
        });
        //编辑用户名
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserNickEditDialog dialog = new UserNickEditDialog();
                // The dialog reports the entered nickname back through editNick on this fragment.
                dialog.setNickInterface(Dynamicfragment1.this);
                dialog.show(getActivity().getFragmentManager(), "UserNickEditDialog");
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dynamicfragment1.this.getActivity().finish();
            }
        });

        //上拉下拉刷新控件
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setDefaultCircleProgressColor(getResources().getColor(R.color.textOrange));
        swipeRefreshLayout.setOnPullRefreshListener(mOnPullRefreshListener);
        swipeRefreshLayout.setOnPushLoadMoreListener(mOnPushLoadMoreListener);

        //新评论消息条目提示
        newNewsTextView();

        //头部信息隐藏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                llHeadTips.setVisibility(View.GONE);
            }
        }, 10 * 1000);

        setListenerToRootView();
        isInit = false;

        return root;
    }

    /**
     * Builds the new-replies badge in code. It is a centred 120 x 35 dp label with 15 dp of space
     * above and below, added to the header's content block and kept hidden until addNewsNotice
     * gives it a count.
     */
    private void newNewsTextView() {
        newsTips = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 120),
                DensityUtil.dip2px(getContext(), 35));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        int margin = DensityUtil.dip2px(getContext(), 15);
        params.setMargins(0, margin, 0, margin);
        newsTips.setGravity(Gravity.CENTER);
        newsTips.setTextColor(getResources().getColor(R.color.textWhite));
        newsTips.setBackground(getResources().getDrawable(R.drawable.bg_dynamic_news));
        newsTips.setLayoutParams(params);
        newsTips.setVisibility(View.GONE);
        llContent.addView(newsTips);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload page 1 and check for new replies, and paging starts again from
        // page 1.
        if(!isInit){
            Log.e(TAG, "onResume: " );
            pageIndex = 1;
            dynamicPresent.loadData(pageIndex,true);
            dynamicPresent.checkNewNews();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //当前fragment可见
        if (!hidden) {
            try {
                // The avatar-changed preference is read as a Boolean, and a stored value of
                // another type makes the cast throw, which the catch only prints. After a reload
                // the flag is written back to false so the next show does not reload again.
                if(!isInit&&(boolean)SPUtils.get(getContext(),"user_avatar_changed",false)){
                    pageIndex = 1;
                    dynamicPresent.loadData(pageIndex,true);
                    dynamicPresent.checkNewNews();
                    SPUtils.put(MyApplication.getContext(), "user_avatar_changed", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setUserInfo(ResdSettingBean resdSettingBean) {
        // The avatar path comes from preferences, not from the bean, and is appended to BASE_URL.
        // A failed load shows the default head drawable.
        String url= (String) SPUtils.get(getContext(),"user_avatar","");
        AvatarCircleImageView avatar= head.findViewById(R.id.cv_user_avatar);
        Picasso.with(getContext()).load(BaseUrl.BASE_URL+url).error(R.drawable.head).into(avatar);

        // This is the same tv_name view that the nick field holds, so setNick and this method both
        // overwrite the one label.
        usernick = head.findViewById(R.id.tv_name);   //用户昵称
        usernick.setText(resdSettingBean.getNick());
    }

    @Override
    public void reviewerInfo(ResidentMinBean residentMinBean) {
        DynamicReviewerInfo dynamicReviewerInfo=new DynamicReviewerInfo();
        Bundle bundle=new Bundle();
        bundle.putParcelable("residentMin",residentMinBean);
        dynamicReviewerInfo.setArguments(bundle);
        // Shown with this fragment's own fragment manager, with the resident passed as a
        // Parcelable under residentMin.
        dynamicReviewerInfo.show(getFragmentManager(),"DynamicReviewerInfo");
    }

    @Override
    public void commentedInfo(int servicerId) {
        // The servicer id goes in as the servicer.id query value of a relative page opened in the
        // web view.
        String url="weixin/servdetails.do?r=pf&servicer.id="+servicerId;
        Webview.navToWebView(getActivity(),url);
    }

    @Override
    public void commentDetail(int position) {
        // get throws if position is outside the list. Only a null element stored at a valid
        // position is skipped.
        BjDyncCmtViewsBean viewsBean=dynamicPresent.getmBjDyncCmtViews().get(position);
        if(viewsBean==null){
            return;
        }
        DynamicDetailActvity.navToDynamicDetailActvity(getActivity(),viewsBean);
    }

    @Override
    public void announcementDetails(String information) {
        Webview.navToWebView(getContext(),information);
    }

    @Override
    public void showBigImage(String[] urls, int pos) {
        // A null array opens nothing, and pos is passed through unchanged.
        if(urls==null) return;
        DynamicImageActivity.navToDynamicImageActivity(urls,pos,getContext());
    }

    @Override
    public void makeComment(int position,String parentRid,String nickName,boolean isReplyUser) {
        DynamicPopupWindow popupWindow = new DynamicPopupWindow(getContext());
        // The reply popup is anchored to the bottom of this fragment's root view.
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        View view = popupWindow.getContentView();
        EditText editText = view.findViewById(R.id.edit);
        if (isReplyUser) {
            // The hint names the user only for a reply to a user; otherwise the layout's own hint
            // stays.
            editText.setHint("对" + nickName + "回复");
        }
        // Asks for the soft keyboard on every layout pass of the edit field. The listener is never
        // removed, so the request repeats whenever the field lays out again.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        });

        ImageView ivSend = view.findViewById(R.id.iv_send);
        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever text is in the field, with the same position, parent id and reply
                // flag that makeComment received, then closes the popup.
                dynamicPresent.uploadReply(position,parentRid,editText.getText().toString(),isReplyUser);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void loadMoreComment(int position) {
        dynamicPresent.loadMoreComment(position);
    }

    @Override
    public void setNick(String nickName) {
        nick.setText(nickName);
    }

    @Override
    public void addNewsNotice(String count) {
        // The count is shown as given, followed by the new-replies label. Tapping the badge opens
        // the message list and hides the badge until the next notice.
        newsTips.setText(count + "条新回复 >");
        newsTips.setVisibility(View.VISIBLE);
        newsTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DynamicMessageListActivity.class);
                startActivity(intent);
                newsTips.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showNoData() {
        // The empty and filled states swap the header's content block with the no-data image and
        // text, while the header row itself stays in the list.
        llContent.setVisibility(View.GONE);
        ivNoData.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void showData() {
        llContent.setVisibility(View.VISIBLE);
        ivNoData.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
    }

    @Override
    public void makeGood(int pos) {
        // Looks up the dynamic id of the item at pos and sends it as a string with the value 1 and
        // the position. For example, item 4 with dynId 57 sends "57", 1, 4.
        dynamicPresent.uploadLikes(String.valueOf(dynamicPresent.getmBjDyncCmtViews().get(pos).getBjDynamicCmt().getDynId()),1,pos);
    }

    @Override
    public void editNick(String nickName) {
        // Only the exact empty string is rejected with a toast. A name made of spaces is passed on
        // to the presenter.
        if("".equals(nickName)){
            Toast.makeText(getContext(),"昵称不能为空哦",Toast.LENGTH_SHORT).show();
                return;
        }
        dynamicPresent.uploadNick(nickName);
    }

    /**
     * Pull-down resets paging to page 1, reloads with the flag true and checks for new replies.
     * The spinner is stopped after a fixed 1000 ms, whether or not the load has finished.
     */
    SuperSwipeRefreshLayout.OnPullRefreshListener mOnPullRefreshListener = new SuperSwipeRefreshLayout.OnPullRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            dynamicPresent.loadData(pageIndex, true);
            dynamicPresent.checkNewNews();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }

        @Override
        public void onPullDistance(int distance) {

        }

        @Override
        public void onPullEnable(boolean enable) {

        }
    };


    /**
     * Push-up raises pageIndex before loading, so the first load-more after a reload asks for page
     * 2 with the flag false. The load-more indicator is cleared after a fixed 1000 ms.
     */
    SuperSwipeRefreshLayout.OnPushLoadMoreListener mOnPushLoadMoreListener = new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
        @Override
        public void onLoadMore() {
            pageIndex++;
            dynamicPresent.loadData(pageIndex, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setLoadMore(false);
                }
            }, 1000);
        }

        @Override
        public void onPushDistance(int distance) {

        }

        @Override
        public void onPushEnable(boolean enable) {

        }
    };

    /**
     * Compares the visible window frame with the content view to tell whether the soft keyboard is
     * up, and hides the complain and inquire buttons while it is. If no activity is attached, no
     * listener is installed.
     */
    private void setListenerToRootView() {
        if (getActivity() == null) return;
        final View decorView = ((ViewGroup) getActivity().getWindow().getDecorView()).getChildAt(0);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                if (getActivity() == null) return;
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // decorView is the decor view's first child, and its height is compared with the
                // bottom of the visible frame. For example, content 1920 px tall with the frame
                // ending at 1100 gives 820, which is above the 100 px threshold, so the buttons
                // hide.
                int heightDiff = decorView.getHeight() - r.bottom;
                if (heightDiff > 100) {
                    ivInquire.setVisibility(View.GONE);
                    ivMakeComplains.setVisibility(View.GONE);
                } else {
                    // The buttons come back 100 ms after a layout with no keyboard gap, and a new
                    // delayed show is posted on every such layout pass.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivInquire.setVisibility(View.VISIBLE);
                            ivMakeComplains.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }

            }
        });
    }

}
