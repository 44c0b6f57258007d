/*
 * Binds each feed entry of a list to a row view: who posted, which staff member it concerns, a
 * title chosen by comment type, the text, any pictures, a link card, order tags, likes and
 * replies. getView either inflates the row layout and caches its child views in a ViewHolder
 * stored as the row's tag, or reuses a recycled row after clearing the containers it fills by
 * hand. Most content is built as new views added to those containers on every bind. showComment
 * and showLoadMore add to the holder that the current getView call has just put in a shared field.
 * Every click is forwarded to a DynamicContract.View set through setDynamicContractView, and until
 * one is set, clicks do nothing.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selvoto.homeresident.util.UrlUtils;
import com.selvoto.homeresident.view.NoScrollGridView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

/**
 * An ArrayAdapter whose rows are read straight from the list it was built with, indexed by
 * position; hasLoadReply lives as long as the adapter and is kept across binds.
 */
public class DynamicAdapter extends ArrayAdapter<BjDyncCmtViewsBean> {

    private static final String TAG = "DynamicAdapter";
    private Context mContext;
    private int resourceId;
    /**
     * view and viewHolder hold the row being bound by the current getView call. showComment and
     * showLoadMore add children to viewHolder, so they are only meaningful while getView is
     * running for that row.
     */
    private View view;
    private ViewHolder viewHolder;
    /**
     * Measured once when a row is first inflated and then reused for recycled rows; the picture
     * sizes in getView are all derived from it.
     */
    private int commentWidth;
    /**
     * Recomputed as 12dp in pixels at each bind and used as the gap below the text, pictures, link
     * card and tag row.
     */
    private int bottomMargin; //item间的间距
    private ArrayList<BjDyncCmtViewsBean> mBjDyncCmtViewsBeanList ;
    /**
     * Receiver of every click in the rows. Each listener checks it for null at click time, so
     * assigning it later still takes effect for rows already bound.
     */
    public DynamicContract.View dynamicContractView;
    /**
     * Holds the items whose load-more row was clicked. A listed item keeps its load-more row hidden
     * on every later bind; the items a refresh brings in are new objects, so they show theirs.
     */
    private ArrayList<BjDyncCmtViewsBean> hasLoadReply = new ArrayList<>();//已经显示加载更多的条目数组

    /**
     * The same list is given to ArrayAdapter and kept in mBjDyncCmtViewsBeanList; getView and the
     * load-more handler index that field by position, so both see the same entries.
     */
    public DynamicAdapter(Context context, int resource, ArrayList<BjDyncCmtViewsBean> bjDyncCmtViewsBeanList) {
        super(context, resource, bjDyncCmtViewsBeanList);
        this.mContext = context;
        resourceId = resource;
        mBjDyncCmtViewsBeanList = bjDyncCmtViewsBeanList;
    }

    /**
     * Builds one row. Fixed views from the layout are filled in place, while the content, likes
     * and reply areas are rebuilt from scratch on every call, so the work per bind grows with the
     * number of pictures, likes and replies the entry holds.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row still holds the children added for its previous entry. Clearing the three
        // hand-filled containers and the reply box background and padding keeps that content from
        // piling up or showing under a different entry.
        if (convertView != null){
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.llContent.removeAllViews();
            viewHolder.llLikes.removeAllViews();
            viewHolder.llUserReply.removeAllViews();
            viewHolder.llReply.setBackground(null);
            viewHolder.llReply.setPadding(0,0,0,0);
        }else{
            // Lookups by id happen only here; later binds read the cached holder back from the
            // tag.
            view  = LayoutInflater.from(getContext()).inflate(resourceId,null);
            viewHolder = new ViewHolder();
            /**
             * 赋值
             */
            viewHolder.tvReviewer = view.findViewById(R.id.tv_reviewer);
            viewHolder.ivReviewer= view.findViewById(R.id.iv_reviewer);
            viewHolder.ivMessageType = view.findViewById(R.id.iv_message_type);
            viewHolder.tvMessageTitle = view.findViewById(R.id.tv_message_title);
            viewHolder.cvCommented = view.findViewById(R.id.cv_commented);
            viewHolder.tvCommented = view.findViewById(R.id.tv_commented);
            viewHolder.tvTime = view.findViewById(R.id.tv_time);
            viewHolder.tvGood = view.findViewById(R.id.tv_good);
            viewHolder.ivGood = view.findViewById(R.id.iv_good);
            viewHolder.ivReply = view.findViewById(R.id.iv_reply);
            viewHolder.tvReply = view.findViewById(R.id.tv_reply);
            viewHolder.llContent = view.findViewById(R.id.ll_content); //可扩展部分
            viewHolder.llReply = view.findViewById(R.id.ll_reply);
            viewHolder.llReviewer = view.findViewById(R.id.ll_reviewer);
            viewHolder.llCommented = view.findViewById(R.id.ll_commented);
            viewHolder.llLikes = view.findViewById(R.id.ll_likes);
            viewHolder.llUserReply = view.findViewById(R.id.ll_user_reply);
            view.setTag(viewHolder);
            // Set only on inflation, since the screen width it depends on is the same for every
            // row.
            commentWidth = getCommentWidth();
        }
        BjDyncCmtViewsBean bean = mBjDyncCmtViewsBeanList.get(position);
        // The reply box gets its framed background, with 14dp top and 8dp bottom padding, only
        // when there is at least one reply or one like; otherwise the reset above leaves it bare.
        if ((bean.getReplies() !=null && bean.getReplies().size() !=0) || (bean.getZanList() !=null && bean.getZanList().size() != 0) ){
            viewHolder.llReply.setBackground(getContext().getResources().getDrawable(R.drawable.pinglun_box));
            viewHolder.llReply.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14.0f,getContext().getResources().getDisplayMetrics()),0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8.0f,getContext().getResources().getDisplayMetrics()));
        }
        final BjDynamicCmtBean bjDynamicCmt = bean.getBjDynamicCmt();//评论内容
        final ResidentMinBean residentMin = bean.getResidentMin();
        // With no resident, a fixed label and a local drawable are used and no image request is
        // made; a recycled row's pending request is cancelled so it cannot replace the drawable.
        if (residentMin == null)
        {
            Picasso.with(getContext()).cancelRequest(viewHolder.ivReviewer);
            viewHolder.tvReviewer.setText("e管家");
            viewHolder.ivReviewer.setImageResource(R.drawable.ejbang);
        }else{
            // The label falls back from nickname to name, then to a prefix plus the resident id
            // when both are empty; for example, id 42 with no names shows 用户:42.
            if (!TextUtils.isEmpty(residentMin.getNickname())){
                viewHolder.tvReviewer.setText(residentMin.getNickname());
            }else{
                if (!TextUtils.isEmpty(residentMin.getName())){
                    viewHolder.tvReviewer.setText(residentMin.getName());
                }else{
                    viewHolder.tvReviewer.setText("用户:"+residentMin.getId());
                }
            }
            // Loading into ivReviewer replaces any pending Picasso request for that view, so a
            // recycled row ends up with the new resident's avatar; a failed load shows a local
            // default.
            Picasso
                    .with(getContext())
                    .load(UrlUtils.getUrl(residentMin.getHeadpic()))
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            // Rounded-corner crop: a rounded rectangle with radii of a sixth of
                            // each side is painted first, then the source is drawn with SRC_ATOP
                            // so it appears only where that shape has pixels. A 120x90 avatar gets
                            // corner radii of 20 and 15; integer division drops any remainder.
                            int x = source.getWidth();
                            int y = source.getHeight();
                            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(output);

                            final Paint paintout = new Paint();
                            paintout.setFlags(Paint.ANTI_ALIAS_FLAG);
                            paintout.setDither(true);
                            canvas.drawRoundRect(new RectF(0, 0, x, y), x / 6, y / 6, paintout);

                            Paint paint = new Paint();
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                            canvas.drawBitmap(source, 0, 0, paint);
                            // The input is recycled because a new bitmap is returned, which is
                            // what Picasso expects of a transformation that returns a different
                            // bitmap.
                            source.recycle();
                            return output;
                        }

                        @Override
                        public String key() {
                            // Picasso uses this in the cache key, so transformed avatars are
                            // cached apart from plain loads of the same URL.
                            return "roundcorner";
                        }
                    })
                    .error(R.drawable.head)
                    .into(viewHolder.ivReviewer);
        }
        // Listeners are reassigned on every bind so a recycled row reports its current entry;
        // residentMin is captured per bind, and taps on rows without a resident do nothing.
        viewHolder.llReviewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dynamicContractView != null && residentMin != null){
                    dynamicContractView.reviewerInfo(residentMin);
                }
            }
        });

        // The staff avatar path is appended to BASE_URL, whereas the resident avatar goes through
        // UrlUtils.getUrl; a failed load falls back to a local drawable.
        viewHolder.tvCommented.setText(bjDynamicCmt.getServicerName());
        final int servicerId =  bjDynamicCmt.getServicerId();
        Picasso
                .with(getContext())
                .load(BaseUrl.BASE_URL+bjDynamicCmt.getServicerHeadimg())
                .error(R.drawable.bangjietouxiang)
                .into(viewHolder.cvCommented);

        viewHolder.llCommented.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dynamicContractView != null){
                    dynamicContractView.commentedInfo(servicerId);
                }

            }
        });

        // cmtType picks the icon and title. Codes 0 through 6 and -1 through -3 each have their
        // own title; 5, 6 and the negative codes share the notice icon. Any other value gets the
        // notice icon and the same title as 3.
        int cmtType = bjDynamicCmt.getCmtType();

        if (cmtType == 0) {
            viewHolder.ivMessageType.setImageResource(R.drawable.comment);
            // Only levels 0, 1 and 2 have a label; any other level leaves startNum empty, and the
            // title then ends right after the #.
            int cmtlevel = bjDynamicCmt.getCmtlevel();
            String startNum="";
            switch (cmtlevel) {
                case 0://差评
                    startNum = "差评";
                    break;
                case 1://中评
                    startNum = "中评";
                    break;
                case 2://好评
                    startNum = "好评";
                    break;
            }
            viewHolder.tvMessageTitle.setText("给了一个#" + startNum);

        }else if (cmtType ==1){//追加评论
            viewHolder.ivMessageType.setImageResource(R.drawable.comment);
            viewHolder.tvMessageTitle.setText("追评了一下");
        }
        else if (cmtType == 2) {
            viewHolder.ivMessageType.setImageResource(R.drawable.tucao);
            viewHolder.tvMessageTitle.setText("吐槽了一下");
        }else if (cmtType == 3 ){
            viewHolder.ivMessageType.setImageResource(R.drawable.comment);
            viewHolder.tvMessageTitle.setText("更新了一个动态");
        } else if (cmtType == 4){
            viewHolder.ivMessageType.setImageResource(R.drawable.dating);
            viewHolder.tvMessageTitle.setText("打听了一下");
        }else if (cmtType == 5){
            viewHolder.ivMessageType.setImageResource(R.drawable.notice);
            viewHolder.tvMessageTitle.setText("收到帮姐请假一次");
        }else if (cmtType == 6){
            viewHolder.ivMessageType.setImageResource(R.drawable.notice);
            viewHolder.tvMessageTitle.setText("培训了一次消息");
        }else if(cmtType ==  -1){//公告
            viewHolder.ivMessageType.setImageResource(R.drawable.notice);
            viewHolder.tvMessageTitle.setText("发了一个公告");

        }else if(cmtType == -2){

            viewHolder.ivMessageType.setImageResource(R.drawable.notice);
            viewHolder.tvMessageTitle.setText("发了一个活动活动");
        }else if(cmtType == -3 ){
            viewHolder.ivMessageType.setImageResource(R.drawable.notice);
            viewHolder.tvMessageTitle.setText("发了一个话题");
        }else {
            viewHolder.ivMessageType.setImageResource(R.drawable.notice);
            viewHolder.tvMessageTitle.setText("更新了一个动态");

        }

        viewHolder.tvTime.setText(bjDynamicCmt.getCommentTime());
        // The count comes from the comment data as given; tapping ivGood only reports the position
        // and does not change this label here.
        viewHolder.tvGood.setText("赞同("+bjDynamicCmt.getZanCount()+")");

        /**
         * 评论内容 bottomMargin
         */
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());

        // The comment text is always the first child of llContent, with the 12dp gap above and
        // below it. Pictures, the link card and tags follow in that order, each with the gap below
        // only.
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textView.setTextColor(getContext().getResources().getColor(R.color.textBlack));
        textView.setText(bjDynamicCmt.getContent());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0,bottomMargin,0,bottomMargin);
        textView.setLayoutParams(textParams);
        viewHolder.llContent.addView(textView);
        // Taps in the content area that no child with its own click listener takes, such as taps
        // on the plain text, open the detail for this position.
        viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dynamicContractView != null){
                    dynamicContractView.commentDetail(position);
                }
            }
        });

        /**
         * 图片数量
         */
        String picUri = bjDynamicCmt.getPicUris();
        // picUris is a comma-separated list of paths relative to BASE_URL. One path gives a single
        // square image 3/5 of commentWidth wide; more paths give a three-column grid of the first
        // nine at most.
        if (!TextUtils.isEmpty(picUri)){
            final String[] split = picUri.split(",");
            if (split.length == 1){
                final ImageView imageView = new ImageView(getContext());
                // With commentWidth 760, the image is 760*3/5 = 456 pixels square.
                int imageWidth = commentWidth*3/5;
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth,imageWidth);
                imageParams.setMargins(0,0,0,bottomMargin);
                imageView.setLayoutParams(imageParams);
                Picasso
                        .with(getContext())
                        .load(BaseUrl.BASE_URL+picUri)
                        .into(imageView);
                //点击放大
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(dynamicContractView != null){
                            // The viewer gets the whole split array, opened at index 0.
                            dynamicContractView.showBigImage(split,0);
                        }
                    }
                });
                viewHolder.llContent.addView(imageView);
            }else{
                int count;
                 // For example, 12 paths give count 9, so the grid adapter never reads split past
                 // index 8.
                 if (split.length <=9){
                     count = split.length;
                 }else {
                     count = 9;
                 }
                NoScrollGridView gridView = new NoScrollGridView(getContext());
                LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(commentWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                gridParams.setMargins(0,0,0,bottomMargin);
                gridView.setLayoutParams(gridParams);
                gridView.setNumColumns(3);
                gridView.setVerticalSpacing(DensityUtil.dip2px(getContext(),6));
                gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return count;
                    }
                    @Override
                    public Object getItem(int i) {
                        return split[i];
                    }
                    @Override
                    public long getItemId(int i) {
                        return i;
                    }
                    @Override
                    public View getView(final int i, View view, ViewGroup viewGroup) {
                        // Cell views are not reused: a new ImageView is made on every call. The
                        // side length is (commentWidth - 12dp) / 3; with commentWidth 760 and 12dp
                        // as 36 pixels, that is (760 - 36) / 3 = 241. The same size is passed to
                        // resize with centerCrop, so the picture fills the square.
                        ImageView imageView = new ImageView(getContext());
                        imageView.setLayoutParams(new AbsListView.LayoutParams((commentWidth
                                -DensityUtil.dip2px(getContext(),12))/ 3
                                , (commentWidth-DensityUtil.dip2px(getContext(),12))/ 3));
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dynamicContractView !=null){
                                    // Opens the viewer on the full path list at this cell's index,
                                    // including any paths past the ninth that the grid does not
                                    // show.
                                    dynamicContractView.showBigImage(split,i);
                                }

                            }
                        });
                        Picasso
                                .with(getContext())
                                .load(BaseUrl.BASE_URL+split[i])
                                .resize((commentWidth-DensityUtil.dip2px(getContext(),12))/ 3, (commentWidth-DensityUtil.dip2px(getContext(),12) )/ 3)
                                .centerCrop()
                                .into(imageView);
                        return imageView;
                    }
                });
                viewHolder.llContent.addView(gridView);

            }

        }
        /**
         *动态卡片
         */
        final String linkUrl = bjDynamicCmt.getLinkUrl();
        final String linkPicUri = bjDynamicCmt.getLinkPicUri();
        final String linkTitle = bjDynamicCmt.getLinkTitle();
        // The card appears when any one of linkUrl, linkPicUri or linkTitle is non-null. It is a
        // 70dp horizontal row on the background colour, holding an optional 47dp thumbnail
        // followed by an optional title.
        if (linkUrl != null || linkPicUri!= null || linkTitle!= null ){
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setBackgroundColor(getContext().getResources().getColor(R.color.background));
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),70));
            linearParams.setMargins(0,0,0,bottomMargin);
            linearLayout.setLayoutParams(linearParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (linkPicUri!=null){

                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(),47),DensityUtil.dip2px(getContext(),47));
                imageParams.gravity = Gravity.CENTER_VERTICAL;
                imageParams.setMargins(DensityUtil.dip2px(getContext(),11.5f),0,0,0);
                imageView.setLayoutParams(imageParams);
                // A thumbnail path that already contains BASE_URL is loaded as it is; otherwise
                // BASE_URL is prefixed, as it is for the other images.
                if (linkPicUri.contains(BaseUrl.BASE_URL)){
                    Picasso
                            .with(getContext())
                            .load(linkPicUri)
                            .into(imageView);
                }else{
                    Picasso
                            .with(getContext())
                            .load(BaseUrl.BASE_URL+linkPicUri)
                            .into(imageView);
                }
                linearLayout.addView(imageView);
            }
            if (linkTitle!=null){
                TextView titleView = new TextView(getContext());
                LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                textLayout.setMargins(DensityUtil.dip2px(getContext(),11.5f),DensityUtil.dip2px(getContext(),11.5f),0,0);
                titleView.setLayoutParams(textLayout);
                titleView.setTextColor(getContext().getResources().getColor(R.color.textBlack));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                titleView.setText(linkTitle);
                linearLayout.addView(titleView);
            }
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card opens its linkUrl, as the detail screen does. A card without a
                    // URL does nothing when clicked.
                    if (dynamicContractView != null && linkUrl != null){
                        dynamicContractView.announcementDetails(linkUrl);
                    }
                }
            });
            viewHolder.llContent.addView(linearLayout);
        }
        /**
         * 订单名字
         */
        String orderNames = bjDynamicCmt.getOrderNames();

        // orderNames is split on commas into one tag view per part, placed side by side in a
        // single horizontal row. Each tag is 23dp high, with a 6dp gap after it and 2dp side
        // padding.
        if (orderNames != null){
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(0,0,0,bottomMargin);
            linearLayout.setLayoutParams(linearParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            String[] split = orderNames.split(",");
            for (int i = 0 ;i<split.length ; i++){
                TextView tagView = new TextView(getContext());
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                tagView.setTextColor(getContext().getResources().getColor(R.color.textBlack3));
                tagView.setText(split[i]);
                tagView.setGravity(Gravity.CENTER);
                tagView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_dynamic_tips));
                LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                        ,DensityUtil.dip2px(getContext(),23));
                tipParams.setMargins(0,0,DensityUtil.dip2px(getContext(),6),0);
                tagView.setPadding(DensityUtil.dip2px(getContext(),2),0,DensityUtil.dip2px(getContext(),2),0);
                tagView.setLayoutParams(tipParams);
                linearLayout.addView(tagView);
            }
            viewHolder.llContent.addView(linearLayout);
        }


        final ArrayList<ReplyModel> replies =  bean.getReplies();
        ArrayList<ZanListBean> zanList = bean.getZanList();
        //赞显示部分
        if (zanList != null && zanList.size()!= 0){
            int likeAvatarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getContext().getResources().getDisplayMetrics());
             int likeIconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getContext().getResources().getDisplayMetrics());
             int likeMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getContext().getResources().getDisplayMetrics());
             ImageView imageView = new ImageView(getContext());
             LinearLayout.LayoutParams likeImageViewParams = new LinearLayout.LayoutParams(likeIconWidth, likeIconWidth);
             likeImageViewParams.setMargins(likeMargin,0,0,0);
             imageView.setLayoutParams(likeImageViewParams);
             imageView.setImageResource(R.drawable.good);
             viewHolder.llLikes.addView(imageView);
             for (int j = 0 ;j<zanList.size() ; j++)
             {
                 ImageView avatarView = new ImageView(getContext());
                 LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(likeAvatarWidth, likeAvatarWidth);
                 avatarParams.setMargins(likeMargin,0,0,0);
                 avatarView.setLayoutParams(avatarParams);
                 Picasso
                         .with(getContext())
                         .load(BaseUrl.BASE_URL+ zanList.get(j).getResdHeadPic())
                         .into(avatarView);
                 viewHolder.llLikes.addView(avatarView);

             }
        }
        /**
         * 赞同
         */
        viewHolder.ivGood.setOnClickListener(new View.OnClickListener() {
            // Like taps report only the row position; the count label and avatars change only when
            // the row is bound again with new data.
            @Override
            public void onClick(View view) {
                if (dynamicContractView != null){
                    dynamicContractView.makeGood(position);
                }
            }
        });
        /**
         * 评论
         */
        Log.e(TAG, "getView: replies"+(replies != null ? replies.size() : 0) );
        // Reply lines and the load-more link are decided by the size of replies. With 5 replies,
        // all 5 show and there is no link. With 6, the first 5 show plus the link. With 7 or more,
        // all show plus the link, since only a size of exactly 6 is cut back.
        if (replies != null && replies.size() > 0 ){
            int count;
            if (replies.size() == 6){
                count =5;
            }else{

                count = replies.size();
            }
                for (int i = 0; i < count; i++) {
                    showComment(position, replies, i);
                }
            if (replies.size()>5){
                showLoadMore(position);
            }
        }
        // The reply icon and the reply label both start a new top-level comment on this entry,
        // with no target reply id or name and false as the last argument.
        viewHolder.ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dynamicContractView != null ){
                    dynamicContractView.makeComment(position,null,null,false);
                }

            }
        });
        viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dynamicContractView != null ){
                    dynamicContractView.makeComment(position,null,null,false);
                }

            }
        });


        return view;
    }

    /**
     *  加载更多
     */
    private void showLoadMore(final int position) {
        // Adds the load-more link as a child of llUserReply in the row held by viewHolder, after
        // the reply lines added earlier in the same getView call. It uses the same 10dp left and
        // 4dp top margins as a reply line, so it lines up under them.
        LinearLayout linearLayoutLoadMore = new LinearLayout(getContext());
        LinearLayout.LayoutParams likeViewLayoutMore = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        int moreLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        int  moreTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4,getContext().getResources().getDisplayMetrics());
        likeViewLayoutMore.setMargins(moreLeft,moreTop,0,0);
        linearLayoutLoadMore.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutLoadMore.setGravity(Gravity.CENTER_VERTICAL);
        linearLayoutLoadMore.setLayoutParams(likeViewLayoutMore);
        TextView loadMoreView = new TextView(getContext());
        loadMoreView.setText("点击加载更多...");
        loadMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        loadMoreView.setTextColor(getContext().getResources().getColor(R.color.btn_blue));
        linearLayoutLoadMore.addView(loadMoreView);
        viewHolder.llUserReply.addView(linearLayoutLoadMore);
        // Entries are matched with ==, so only the exact bean object stored on an earlier click
        // hides the link. The link is still added and only set to GONE, so it takes no space.
        for (int i= 0 ; i<hasLoadReply.size();i++){
            if (mBjDyncCmtViewsBeanList.get(position) == hasLoadReply.get(i)){
                linearLayoutLoadMore.setVisibility(View.GONE);
            }
        }
        linearLayoutLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is recorded before the callback. When the row is bound again after
                // more replies arrive, showLoadMore hides its link.
                hasLoadReply.add(mBjDyncCmtViewsBeanList.get(position));
                if (dynamicContractView != null) {
                    dynamicContractView.loadMoreComment(position);
                }
            }
        });

    }

    /**
     * 评论显示
     * @param position 当前评论的position
     * @param replies 当前评论的集合
     * @param index  i 值
     */
    private void showComment(final int position, final ArrayList<ReplyModel> replies, final int index) {
        // Builds one reply line and appends it to llUserReply of the row in viewHolder; getView
        // calls it in index order, so lines appear in reply order.
        LinearLayout linearLayoutComment = new LinearLayout(getContext());
        LinearLayout.LayoutParams likeViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        int  top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4,getContext().getResources().getDisplayMetrics());
        likeViewLayout.setMargins(left,top,0,0);
        linearLayoutComment.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutComment.setGravity(Gravity.CENTER_VERTICAL);
        linearLayoutComment.setLayoutParams(likeViewLayout);
        TextView textView = new TextView(mContext);
        String senderNames = replies.get(index).getSenderName();//发送者名字
        String receiverNames = replies.get(index).getReceiverName();//接收者名字
        String textMessage = replies.get(index).getContent();
        // A reply is shown as addressed to someone when its receiver name is not the empty string
        // and its parentRid is non-zero; otherwise it is shown as sender, colon and content.
        if (  !"".equals(replies.get(index).getReceiverName()) && replies.get(index).getParentRid() != 0) {//回复评论者
            SpannableString spannableString = new SpannableString(replies.get(index).getSenderName() + "回复" + replies.get(index).getReceiverName() + " : " + replies.get(index).getContent());
            // Span ranges follow the text layout sender + 回复 + receiver + space-colon-space +
            // content. With sender A (length 1) and receiver BC (length 2): A is [0,1) grey at
            // 14sp, 回复 is [1,3) black at 15sp, BC is [3,5) grey at 14sp, and [5, 8 + content
            // length) is black at 15sp, covering the separator and the content.
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.textBlack3)), 0, senderNames.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext,14)), 0, senderNames.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.textBlack)), senderNames.length(), senderNames.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext,15)),senderNames.length(), senderNames.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.textBlack3)), senderNames.length() + 2, (senderNames.length() + 2 + receiverNames.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext,14)), senderNames.length() + 2, (senderNames.length() + 2 + receiverNames.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.textBlack)), (senderNames.length() + 2 + receiverNames.length()), (senderNames.length() + 2 + receiverNames.length() + 3+textMessage.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext,15)), (senderNames.length() + 2 + receiverNames.length()), (senderNames.length() + 2 + receiverNames.length() ) + 3+textMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {//普通评论者
            SpannableString spannableString = new SpannableString(replies.get(index).getSenderName() + " : " + replies.get(index).getContent());
            // With sender A, the name is [0,1) grey at 14sp, and [1, 4 + content length) is black
            // at 15sp, covering the three-character separator and the content.
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.textBlack3)), 0, senderNames.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext,14)), 0, senderNames.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.textBlack)), senderNames.length(), senderNames.length() +3+ textMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext,15)), senderNames.length(), senderNames.length() +3+ textMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
        linearLayoutComment.addView(textView);

        viewHolder.llUserReply.addView(linearLayoutComment);

        linearLayoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dynamicContractView != null) {
                    // A rid of 0 is sent as a null id, and any other rid as its decimal string.
                    // The sender's name and true go with it, whereas the reply buttons in getView
                    // pass null, null and false.
                    String rid = String.valueOf(replies.get(index).getRid());
                    String id = "0".equals(rid) ? null : rid;
                    dynamicContractView.makeComment(position, id, replies.get(index).getSenderName(), true);
                }
            }
        });
    }

    /**
     * 计算评论宽度
     * @return 宽度
     */
    private int getCommentWidth() {
        // A fixed fraction of the screen width in pixels, minus 50dp. On a 1080-pixel-wide screen
        // where 50dp comes to 150 pixels, that is 1080 * 0.8427 ≈ 910.1, less 150, giving 760
        // after truncation.
        return (int) (getContext().getResources().getDisplayMetrics().widthPixels*0.8426966292134831 - DensityUtil.dip2px(getContext(),50));
    }

    /**
     * Caches the row's child views found at inflation and is stored as the row's tag, then read
     * back when the row is recycled. llContent, llLikes and llUserReply are filled entirely in
     * code; the other views come from the layout and only have their values set.
     */
    public class ViewHolder{
        public TextView tvReviewer;
        public ImageView ivReviewer;
        public ImageView ivMessageType;
        public TextView tvMessageTitle;
        public CircleImageView cvCommented;
        public TextView tvCommented;
        public TextView tvTime;
        public TextView tvGood; //好评度
        public ImageView ivGood;
        public ImageView ivReply;
        public TextView tvReply;
        public LinearLayout llContent;   //动态扩展部分  图片 评论 名字
        public LinearLayout llReply;
        public LinearLayout llReviewer;
        public LinearLayout llCommented;
        public LinearLayout llLikes;
        public LinearLayout llUserReply;   //用户回复


    }

    /**
     * Stores the receiver of row clicks. Listeners read the field only when clicked, so calling
     * this after rows are bound still routes their clicks.
     */
    public void setDynamicContractView(DynamicContract.View contractView) {
        dynamicContractView = contractView;
    }
}
