/*
 * Builds a detail page for one dynamic post: the bean passed in through the launching Intent is
 * unpacked in onCreate, and a series of init methods fill the fixed layout and add views in code
 * for the author, the person being reviewed, the post type, the body, images, link card, tags,
 * like avatars and reply rows. A DynamicDetailPresent built with this activity handles network
 * work (loading replies, sending a reply, sending a like) and reports back through the
 * DynamicDetailView callbacks addLikes, addComment and showAllComment. Those callbacks change the
 * bean's reply list or the like row and then redraw the matching views. The parentRid field is
 * state shared by the click handlers: tapping a reply row sets it, tapping the reply icon or text
 * clears it, and the send button reads it and then clears it.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_chat.ui.CircleImageView;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDynamicCmtBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ReplyModel;
import com.selvoto.homeresident.fragment_dynamic.Bean.ResidentMinBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ZanListBean;
import com.selvoto.homeresident.util.DensityUtil;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.view.DynamicReviewerInfo;
import com.selvoto.homeresident.view.NoScrollGridView;
import com.selvoto.homeresident.webview.Webview;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈详情页
 **/

public class DynamicDetailActvity extends FragmentActivity implements DynamicDetailView {
    /**
     * Intent extra key shared by navToDynamicDetailActvity, which writes the Parcelable bean under
     * it, and onCreate, which reads it back.
     */
    public static final String BJDYNCCMTVIEWSBEAN = "BjDyncCmtViewsBean";
    private static final String TAG = "DynamicDetailActvity";
    private LinearLayout llReviewer;//点评人的头像，名字，短信 所在的Linearlayout
    private ImageView ivReviewer;//点评人的头像
    private TextView tvReviewer;//点评人的姓名
    private ImageView ivMessageType;//评论类型的头像，比如说比如说是吐槽、评论点赞...
    private TextView tvMessageTitle;//评论类型的标题
    private CircleImageView cvCommented;//被评论人的头像
    private TextView tvCommented;//被评论人的姓名
    private LinearLayout llCommented;
    private TextView tvTime;//评论时间
    private LinearLayout llLikes;//点赞用户的头像
    private TextView tvGood;//赞同数量
    private LinearLayout llContent;//主要显示评论内容的布局
    /**
     * Vertical spacing in pixels (12dp), computed in initCmtContent and used below each block
     * added to llContent. It stays 0 if bjDynamicCmt is null.
     */
    private int bottomMargin;
    private BjDynamicCmtBean bjDynamicCmt;
    /**
     * Set once in onCreate from getCommentWidth before initCmtContent runs. The single-image size
     * and the grid cell size are both derived from it, so it must be assigned first.
     */
    private int commentWidth; //每个noscrollgridview的宽度
    /**
     * The whole page model taken from the Intent. Its reply list is the source that initReply and
     * showComment read, and it is changed in place by addComment and showAllComment.
     */
    private BjDyncCmtViewsBean bjDyncCmtViewsBean;
    private LinearLayout llUserReply;//所有回复的linearlayout
    private ImageView ivGood;
    private ImageView ivReply;
    private TextView tvReply;
    private ResidentMinBean residentMin;
    private LinearLayout llReply;
    private EditText editText;
    private ImageView send;
    private InputMethodManager imm;
    private ScrollView scrollview;
    private DynamicDetailPresent dynamicDetailPresent;
    /**
     * Target of the next reply. Null means a reply to the post itself; otherwise it holds the rid,
     * as a string, of the reply row the user tapped.
     */
    private String parentRid;

    /**
     * 跳转到该Activity的方法
     *
     * @param context
     * @param bjDyncCmtViewsBean
     */
    public static void navToDynamicDetailActvity(Context context, BjDyncCmtViewsBean bjDyncCmtViewsBean) {
        // The bean travels as a Parcelable in the extras Bundle, so it arrives in onCreate as a
        // separate copy rebuilt from the parcel.
        Intent intent = new Intent(context, DynamicDetailActvity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BJDYNCCMTVIEWSBEAN, bjDyncCmtViewsBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamicdetail);
        scrollview = findViewById(R.id.scrollview);
        tvReviewer = findViewById(R.id.tv_reviewer);
        ivReviewer = findViewById(R.id.iv_reviewer);
        ivMessageType = findViewById(R.id.iv_message_type);
        tvMessageTitle = findViewById(R.id.tv_message_title);
        cvCommented = findViewById(R.id.cv_commented);
        tvCommented = findViewById(R.id.tv_commented);
        tvTime = findViewById(R.id.tv_time);
        tvGood = findViewById(R.id.tv_good);
        ivGood = findViewById(R.id.iv_good);
        ivReply = findViewById(R.id.iv_reply);
        tvReply = findViewById(R.id.tv_reply);
        llContent = findViewById(R.id.ll_content);
        llReply = findViewById(R.id.ll_reply);
        llReviewer = findViewById(R.id.ll_reviewer);
        llCommented = findViewById(R.id.ll_commented);
        llLikes = findViewById(R.id.ll_likes);
        llUserReply = findViewById(R.id.ll_user_reply);
        editText = findViewById(R.id.edit);
        send = findViewById(R.id.iv_send);
        ImageView back = findViewById(R.id.iv_back);
        Intent intent = getIntent();
        // onCreate expects the extras Bundle to be present, because getExtras() is dereferenced
        // directly. The Activity must be started through navToDynamicDetailActvity or with the
        // same key.
        bjDyncCmtViewsBean = (BjDyncCmtViewsBean) intent.getExtras().get(BJDYNCCMTVIEWSBEAN);
        bjDynamicCmt = bjDyncCmtViewsBean.getBjDynamicCmt();
        residentMin = bjDyncCmtViewsBean.getResidentMin();
        // The reply box gets its framed background only when there is something to show in it,
        // meaning at least one reply or one like. addLikes and the reply callbacks can apply it
        // later.
        if ((bjDyncCmtViewsBean.getReplies() != null && bjDyncCmtViewsBean.getReplies().size() != 0)
                || (bjDyncCmtViewsBean.getZanList() != null && bjDyncCmtViewsBean.getZanList().size() != 0)) {
            setReplyBackground(llReply);
        }
        // The presenter is created before the views are filled, and the full reply list is
        // requested right away. When it arrives, showAllComment replaces the rows that initReply
        // draws from the bean.
        dynamicDetailPresent = new DynamicDetailPresent(this, this);
        if (bjDynamicCmt != null) {
            dynamicDetailPresent.loadMoreComment(bjDynamicCmt.getDynId());
        }
        // Must come before initCmtContent, which sizes images from commentWidth. Otherwise the
        // images would be computed from 0.
        commentWidth = getCommentWidth();
        initReviewer();
        initCommented();
        initCmtType();
        if (bjDynamicCmt != null) {
            tvTime.setText(bjDynamicCmt.getCommentTime());
            tvGood.setText("赞同(" + bjDynamicCmt.getZanCount() + ")");
        }
        initCmtContent();
        initLikes();
        initReply();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.setHint("回复评论：");
        // The send button posts the typed text against the post id and the current parentRid. It
        // then empties the field, hides the keyboard and resets parentRid, so the next reply goes
        // to the post unless another row is tapped.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicDetailPresent.uploadReply(bjDynamicCmt.getDynId(), parentRid, editText.getText().toString());
                editText.setText(null);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                parentRid = null;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Draws one row per reply in list order by calling showComment with each index. It also wires
     * the reply icon and text to reply to the post author. It is called again after every change
     * to the reply list, so it adds rows without clearing them first.
     */
    private void initReply() {
        if (bjDyncCmtViewsBean == null) {
            return;
        }
        // 显示评论界面
        ArrayList<ReplyModel> replies = bjDyncCmtViewsBean.getReplies();
        Log.e(TAG, "initReply: replies" + (replies == null ? 0 : replies.size()));
        if (replies != null && replies.size() > 0) {
            for (int i = 0; i < replies.size(); i++) {
                showComment(i);
            }
        }
        // Both the icon and the label clear parentRid and use the author name already shown in
        // tvReviewer as the hint target.
        ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentRid = null;
                makeComment(tvReviewer.getText().toString());
            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentRid = null;
                makeComment(tvReviewer.getText().toString());
            }
        });
    }

    /**
     * Builds one row for the reply at index in the bean's list. The row is a horizontal
     * LinearLayout holding a styled TextView, indented 10dp and spaced 4dp from the row above.
     * Tapping the row makes that reply the parent of the next message.
     */
    private void showComment(final int index) {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()),
                0,
                0
        );
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        TextView textView = new TextView(this);
        String senderName = bjDyncCmtViewsBean.getReplies().get(index).getSenderName();
        String receiverName = bjDyncCmtViewsBean.getReplies().get(index).getReceiverName();
        String content = bjDyncCmtViewsBean.getReplies().get(index).getContent();
        // A reply is shown in the short "sender : content" form when it has an empty receiver name
        // or a parentRid of 0, meaning it answers the post. Otherwise the "sender 回复 receiver :
        // content" form is used.
        if ("".equals(bjDyncCmtViewsBean.getReplies().get(index).getReceiverName())
                || bjDyncCmtViewsBean.getReplies().get(index).getParentRid() == 0) {
            // Span offsets depend on the separator " : " being exactly 3 characters. For sender
            // "Ann" and content "hi", the text "Ann : hi" has length 8, the name span covers 0..3
            // and the rest covers 3..8. If the separator changes, the end offsets must change with
            // it.
            SpannableString text = new SpannableString(senderName + " : " + content);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textBlack3)),
                    0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(this, 14)),
                    0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textBlack)),
                    senderName.length(), senderName.length() + 3 + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(this, 15)),
                    senderName.length(), senderName.length() + 3 + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(text);
        } else {
            // Four spans are laid out back to back: the sender name, the 2-character "回复", the
            // receiver name, then " : " plus the content. For "Ann", "Bo" and "hi", the text has
            // length 12, with spans at 0..3, 3..5, 5..7 and 7..12. Names get the textBlack3 color
            // at 14sp, and the connector and body get textBlack at 15sp.
            SpannableString text = new SpannableString(senderName + "回复" + receiverName + " : " + content);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textBlack3)),
                    0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(this, 14)),
                    0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textBlack)),
                    senderName.length(), senderName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(this, 15)),
                    senderName.length(), senderName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textBlack3)),
                    senderName.length() + 2, senderName.length() + 2 + receiverName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(this, 14)),
                    senderName.length() + 2, senderName.length() + 2 + receiverName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textBlack)),
                    senderName.length() + 2 + receiverName.length(), senderName.length() + 2 + receiverName.length() + 3 + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(this, 15)),
                    senderName.length() + 2 + receiverName.length(), senderName.length() + 2 + receiverName.length() + 3 + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(text);
        }
        linearLayout.addView(textView);
        llUserReply.addView(linearLayout);

        // The sender name is captured now, for the hint text. The rid, by contrast, is read from
        // the list at click time, so it reflects whatever reply sits at this index when the row is
        // tapped.
        final String clickSenderName = bjDyncCmtViewsBean.getReplies().get(index).getSenderName();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentRid = bjDyncCmtViewsBean.getReplies().get(index).getRid() + "";
                // A rid of 0 is treated the same as "no parent", so the reply goes to the post
                // rather than to a reply with id 0.
                if ("0".equals(parentRid)) {
                    parentRid = null;
                }
                makeComment(clickSenderName);
            }
        });
    }

    /**
     * 评论方法
     *
     * @param name
     */
    private void makeComment(String name) {
        // Focus is requested only when an InputMethodManager was obtained, so that the keyboard
        // opens on the field. The hint is changed either way so the user sees whom they are
        // answering.
        if (imm != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
        editText.setHint("对" + name + "回复");
    }


    /**
     * Fills llLikes from the bean's like list: one thumbs-up icon, then one 25dp avatar per like
     * in list order. The ivGood click handler is attached even when the list is empty, so the
     * first like can still be sent.
     */
    private void initLikes() {
        if (bjDyncCmtViewsBean == null) {
            return;
        }
        ArrayList<ZanListBean> zanList = bjDyncCmtViewsBean.getZanList();
        if (zanList != null && zanList.size() != 0) {
            // 点赞用户头像
            int avatarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
            // 点赞
            int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            // The icon is added only here, or in addLikes when llLikes is empty. This keeps it as
            // the first child and present exactly once.
            ImageView iconView = new ImageView(this);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth,
                    iconWidth);
            iconParams.setMargins(leftMargin, 0, 0, 0);
            iconView.setLayoutParams(iconParams);
            iconView.setImageResource(R.drawable.good);
            llLikes.addView(iconView);
            for (int i = 0; i < zanList.size(); i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarWidth,
                        avatarWidth);
                avatarParams.setMargins(leftMargin, 0, 0, 0);
                imageView.setLayoutParams(avatarParams);
                // Avatar paths are relative and are prefixed with BaseUrl.BASE_URL before Picasso
                // loads them.
                Picasso.with(this).load(BaseUrl.BASE_URL + zanList.get(i).getResdHeadPic()).into(imageView);
                llLikes.addView(imageView);
            }


        }
        ivGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request sends the post id as a string together with the value 1. The
                // presenter is expected to report success through addLikes, which updates the row
                // and the count.
                dynamicDetailPresent.uploadLikes(String.valueOf(bjDyncCmtViewsBean.getBjDynamicCmt().getDynId()), 1);
            }
        });
    }

    /**
     * 显示评论的内容
     */
    private void initCmtContent() {
        if (bjDynamicCmt == null) {
            return;
        }
        // Computed here rather than in onCreate, so bottomMargin is only valid after this method
        // runs. Every block below uses it as spacing.
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        TextView tvContent = new TextView(this);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setTextColor(getResources().getColor(R.color.textBlack));
        tvContent.setText(bjDynamicCmt.getContent());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, bottomMargin, 0, bottomMargin);
        tvContent.setLayoutParams(layoutParams);
        llContent.addView(tvContent);

        // 点评图片
        final String picUris = bjDynamicCmt.getPicUris();
        // Image URIs arrive as one comma-separated string. Null or empty strings add no image view
        // at all.
        if (picUris != null && !picUris.isEmpty()) {
            final String[] uris = picUris.split(",");
            if (uris.length == 1) {
                // 大图
                final ImageView imageView = new ImageView(this);
                // A single image is shown as a square at three fifths of commentWidth. For
                // example, a width of 600px gives a 360px square. It loads the whole picUris
                // string, which equals uris[0] when there is no comma.
                int bigimageSize = commentWidth * 3 / 5;
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(bigimageSize, bigimageSize);
                imageParams.setMargins(0, 0, 0, bottomMargin);
                imageView.setLayoutParams(imageParams);
                Picasso.with(this).load(BaseUrl.BASE_URL + picUris).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 opens the image viewer on the first, and here only, image of the
                        // array.
                        DynamicImageActivity.navToDynamicImageActivity(uris, 0, DynamicDetailActvity.this);
                    }
                });
                llContent.addView(imageView);
            } else {
                // More than one image goes into a 3-column grid showing at most 9 cells. The
                // viewer still receives the full uris array, so an image beyond the ninth can be
                // reached only by swiping.
                final int count = uris.length <= 9 ? uris.length : 9;
                NoScrollGridView gridView = new NoScrollGridView(this);
                LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(commentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                gridParams.setMargins(0, 0, 0, bottomMargin);
                gridView.setLayoutParams(gridParams);
                gridView.setNumColumns(3);
                gridView.setVerticalSpacing(DensityUtil.dip2px(this, 6));
                gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return count;
                    }

                    @Override
                    public Object getItem(int position) {
                        return uris[position];
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        ImageView cellView = new ImageView(DynamicDetailActvity.this);
                        // Each cell is a square one third of commentWidth after 12dp is taken off
                        // for spacing. For commentWidth 600px and 12dp = 24px, each side is (600 -
                        // 24) / 3 = 192px. A new ImageView is made for every call and convertView
                        // is ignored.
                        cellView.setLayoutParams(new AbsListView.LayoutParams(
                                (commentWidth - DensityUtil.dip2px(DynamicDetailActvity.this, 12)) / 3,
                                (commentWidth - DensityUtil.dip2px(DynamicDetailActvity.this, 12)) / 3));
                        cellView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DynamicImageActivity.navToDynamicImageActivity(uris, position, DynamicDetailActvity.this);
                            }
                        });
                        // The bitmap is resized to the same square as the cell and center-cropped,
                        // so images that are not square fill the cell without distortion.
                        Picasso.with(DynamicDetailActvity.this).load(BaseUrl.BASE_URL + uris[position]).
                                resize((commentWidth - DensityUtil.dip2px(DynamicDetailActvity.this, 12)) / 3,
                                        (commentWidth - DensityUtil.dip2px(DynamicDetailActvity.this, 12)) / 3)
                                .centerCrop().into(cellView);
                        return cellView;
                    }
                });
                llContent.addView(gridView);
            }
        }
        final String linkUrl = bjDynamicCmt.getLinkUrl();
        final String linkPicUri = bjDynamicCmt.getLinkPicUri();
        String linkTitle = bjDynamicCmt.getLinkTitle();

        //链接
        if (linkUrl != null || linkPicUri != null || linkTitle != null) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.background));
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 70));
            cardParams.setMargins(0, 0, 0, bottomMargin);
            linearLayout.setLayoutParams(cardParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (linkPicUri != null) {
                ImageView ivLink = new ImageView(this);
                LinearLayout.LayoutParams linkPicParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 47), DensityUtil.dip2px(this, 47));
                linkPicParams.gravity = Gravity.CENTER_VERTICAL;
                linkPicParams.setMargins(DensityUtil.dip2px(this, 11.5f), 0, 0, 0);
                ivLink.setLayoutParams(linkPicParams);
                Picasso.with(this).load(BaseUrl.BASE_URL + linkPicUri).into(ivLink);
                linearLayout.addView(ivLink);
            }
            if (linkTitle != null) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(DensityUtil.dip2px(this, 11.5f), DensityUtil.dip2px(this, 11.5f), 0, 0);
                textView.setLayoutParams(titleParams);
                textView.setTextColor(getResources().getColor(R.color.textBlack));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setText(linkTitle);
                linearLayout.addView(textView);
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkUrl != null) {
                        Webview.navToWebView(DynamicDetailActvity.this, linkUrl);
                    }
                }
            });
            llContent.addView(linearLayout);
        }

        // The tag string is split on commas, and each piece becomes a 23dp-high pill with 6dp
        // after it, all in one horizontal row.
        final String orderNames = bjDynamicCmt.getOrderNames();
        //订单标签，逗号拼接的字符串
        if (orderNames != null) {
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            rowParams.setMargins(0, 0, 0, bottomMargin);
            linearLayout.setLayoutParams(rowParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            String[] split = orderNames.split(",");
            for (int i = 0; i < split.length; i++) {
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(getResources().getColor(R.color.textBlack3));
                textView.setText(split[i]);
                textView.setGravity(Gravity.CENTER);
                textView.setBackground(getResources().getDrawable(R.drawable.bg_dynamic_tips));
                LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 23));
                tagParams.setMargins(0, 0, DensityUtil.dip2px(this, 6), 0);
                textView.setPadding(DensityUtil.dip2px(this, 2), 0, DensityUtil.dip2px(this, 2), 0);
                textView.setLayoutParams(tagParams);
                linearLayout.addView(textView);
            }
            llContent.addView(linearLayout);
        }
    }

    /**
     * 显示评论类型
     */
    private void initCmtType() {
        if (bjDynamicCmt == null) {
            return;
        }
        // Maps the numeric type to an icon and a title. Types 0 to 6 are user or service events,
        // -1 to -3 are announcement kinds, and any other value leaves both as the layout defaults.
        int cmtType = bjDynamicCmt.getCmtType();
        if (cmtType == 0) {
            ivMessageType.setImageResource(R.drawable.comment);
            int cmtlevel = bjDynamicCmt.getCmtlevel();
            String levelName = "";
            // Levels 0, 1 and 2 select a rating word. Any other level leaves levelName empty, so
            // the title ends right after the '#'.
            switch (cmtlevel) {
                case 0:
                    levelName = "差评";
                    break;
                case 1:
                    levelName = "中评";
                    break;
                case 2:
                    levelName = "好评";
                    break;
                default:
                    break;
            }
            tvMessageTitle.setText("给了一个#" + levelName);
        } else if (cmtType == 1) {
            ivMessageType.setImageResource(R.drawable.comment);

            //当评论类型是吐槽
        } else if (cmtType == 2) {
            ivMessageType.setImageResource(R.drawable.tucao);
            tvMessageTitle.setText("吐槽了帮姐一次");
            //当评论类型是最新动态的时候
        } else if (cmtType == 3) {
            ivMessageType.setImageResource(R.drawable.comment);
            tvMessageTitle.setText("最新动态");
        } else if (cmtType == 4) {
            ivMessageType.setImageResource(R.drawable.dating);
            tvMessageTitle.setText("打听了一下帮姐");
        } else if (cmtType == 5) {
            ivMessageType.setImageResource(R.drawable.notice);
            tvMessageTitle.setText("帮姐请假一次");
        } else if (cmtType == 6) {
            ivMessageType.setImageResource(R.drawable.notice);
            tvMessageTitle.setText("培训消息");
        } else if (cmtType == -1) {
            ivMessageType.setImageResource(R.drawable.notice);
            tvMessageTitle.setText("最新公告");
        } else if (cmtType == -2) {
            ivMessageType.setImageResource(R.drawable.notice);
            tvMessageTitle.setText("最新活动");
        } else if (cmtType == -3) {
            ivMessageType.setImageResource(R.drawable.notice);
            tvMessageTitle.setText("最新话题");
        }
    }

    /**
     * 显示被点评人的信息
     */
    private void initCommented() {
        if (bjDynamicCmt == null) {
            return;
        }
        tvCommented.setText(bjDynamicCmt.getServicerName());
        // The id is copied into a final local so that the click handler can build the page path
        // without reading bjDynamicCmt again.
        final int servicerId = bjDynamicCmt.getServicerId();
        //加载头像
        Picasso.with(this).load(BaseUrl.BASE_URL + bjDynamicCmt.getServicerHeadimg())
                .error(R.drawable.bangjietouxiang)
                .into(cvCommented);
        llCommented.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is relative. Webview.navToWebView is given only the page path plus the
                // servicer id as a query parameter.
                String url = "weixin/servdetails.do?r=pf&servicer.id=" + servicerId;
                Webview.navToWebView(DynamicDetailActvity.this, url);
            }
        });
    }

    /**
     * 显示点评人的信息
     */
    private void initReviewer() {
        // With no resident attached, a fixed default name and icon are shown and no click handler
        // is set, so the header cannot be tapped.
        if (residentMin == null) {
            tvReviewer.setText("e管家");
            ivReviewer.setImageResource(R.drawable.ejbang);
        } else {
            // Display name fallback order is nickname, then name, then a label built from the
            // resident id. Only a null value moves to the next choice; an empty string is shown as
            // it is.
            if (residentMin.getNickname() != null) {
                tvReviewer.setText(residentMin.getNickname());
            } else if (residentMin.getName() != null) {
                tvReviewer.setText(residentMin.getName());
            } else {
                tvReviewer.setText("用户ID：" + residentMin.getId());
            }
            Picasso.with(this).load(BaseUrl.BASE_URL + residentMin.getHeadpic()).error(R.drawable.head).into(ivReviewer);
            llReviewer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicReviewerInfo dynamicReviewerInfo = new DynamicReviewerInfo();
                    // The resident is passed as a Parcelable under "residentMin", and
                    // DynamicReviewerInfo is shown as a dialog fragment through the support
                    // fragment manager.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("residentMin", residentMin);
                    dynamicReviewerInfo.setArguments(bundle);
                    dynamicReviewerInfo.show(getSupportFragmentManager(), "DynamicReviewerInfo");
                }
            });
        }
    }

    private int getCommentWidth() {
        // Scales the screen width by a fixed factor and subtracts 50dp. On a 1080px screen where
        // dip2px(50) is 150, that gives (int)(910.11 - 150) = 760px. The result is truncated
        // toward zero by the int cast.
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8426966292134831 - DensityUtil.dip2px(this, 50));
    }

    private void setReplyBackground(LinearLayout linearLayout) {
        // Applies the framed reply-box drawable with 14dp top and 8dp bottom padding. It may run
        // several times, for example from onCreate and then from addLikes, with the same result.
        linearLayout.setBackground(getResources().getDrawable(R.drawable.pinglun_box));
        linearLayout.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()),
                0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
    }

    /**
     * 增加点赞用户
     */
    @Override
    public void addLikes() {
        // 设置回复布局的背景
        setReplyBackground(llReply);
        // The child count of llLikes tells whether any like is already shown. Zero means the
        // thumbs-up icon has not been added yet and must go in first, before the new avatar.
        int childCount = llLikes.getChildCount();

        // 点赞用户头像
        int avatarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        // 点赞
        int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
        int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        if (childCount == 0) {
            ImageView iconView = new ImageView(this);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth,
                    iconWidth);
            iconParams.setMargins(leftMargin, 0, 0, 0);
            iconView.setLayoutParams(iconParams);
            iconView.setImageResource(R.drawable.good);
            llLikes.addView(iconView);


            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarWidth,
                    avatarWidth);
            avatarParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(avatarParams);
            // The new avatar is the current user's, taken from preferences under "user_avatar". If
            // it fails to load, it falls back to the default head drawable.
            String userAvatar = (String) SPUtils.get(this, "user_avatar", "");
            Picasso.with(this).load(BaseUrl.BASE_URL + userAvatar).error(R.drawable.head).into(imageView);
            llLikes.addView(imageView);
        } else {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarWidth,
                    avatarWidth);
            avatarParams.setMargins(leftMargin, 0, 0, 0);
            imageView.setLayoutParams(avatarParams);
            String userAvatar = (String) SPUtils.get(this, "user_avatar", "");
            Picasso.with(this).load(BaseUrl.BASE_URL + userAvatar).error(R.drawable.head).into(imageView);
            llLikes.addView(imageView);
        }
        // The shown count is the post's stored zanCount plus one. This method does not write the
        // count back to bjDynamicCmt.
        int i = bjDynamicCmt.getZanCount();
        i++;
        tvGood.setText("赞同(" + i + ")");

    }

    /**
     * 发送评论后，将评论更新到界面上
     *
     * @param replyModel
     */
    @Override
    public void addComment(ReplyModel replyModel) {
        // Called after a reply is sent. If the bean has no list yet, a new one is created and
        // stored, so that initReply and showComment read the same list this method changes.
        ArrayList<ReplyModel> replies = bjDyncCmtViewsBean.getReplies();
        if (replies == null) {
            replies = new ArrayList<>();
            bjDyncCmtViewsBean.setReplies(replies);
        }
        // New replies are inserted at index 0, so the newest appears at the top and every other
        // row moves down one index.
        replies.add(0, replyModel);
        // Every row is removed before the rebuild, because initReply only appends. Without this
        // the old rows would appear twice.
        llUserReply.removeAllViews();
        initReply();
    }

    @Override
    public void showAllComment(List<ReplyModel> list) {
        ArrayList<ReplyModel> replies = bjDyncCmtViewsBean.getReplies();
        // Server results are copied into the bean's list in place; a bean without one gets a new
        // list, as in addComment. The rows are then rebuilt from it.
        if (replies == null) {
            replies = new ArrayList<>();
        }
        replies.clear();
        for (int i = 0; i < list.size(); i++) {
            replies.add(list.get(i));
        }
        // Writing the list back matters when it was newly created above; otherwise it is the same
        // object the bean already holds.
        bjDyncCmtViewsBean.setReplies(replies);
        llUserReply.removeAllViews();
        initReply();
    }
}
