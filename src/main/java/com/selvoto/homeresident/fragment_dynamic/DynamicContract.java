/*
 * Pairs the view and presenter interfaces of the dynamic feed screen. The presenter loads pages,
 * toggles likes, posts replies and fetches more comments, and many view methods take a list
 * position so only the affected item changes.
 */
package com.selvoto.homeresident.fragment_dynamic;

import com.selvoto.homeresident.fragment_dynamic.Bean.ResdSettingBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ResidentMinBean;

public interface DynamicContract {

    interface View {


        //设置头部设置
        void setUserInfo(ResdSettingBean resdSettingBean);

        //设置昵称
        void setNick(String nick);

        //新消息通知条目点赞
        void makeGood(int position);

        //新消息通知条目点击
        void commentedInfo(int servicerId);

       //展示数据
        void showData();
        //评论详情
        void commentDetail(int position);

        //浏览点赞人信息
        void reviewerInfo(ResidentMinBean residentMinBean);

        //动态列表无数据
        void showNoData();
        //添加最新消息通知
        void addNewsNotice(String s);
        //展示大图
        void showBigImage(String[] images, int i);

        void announcementDetails(String bjDyncId);

        void loadMoreComment(int position);

        /**
         * The same position, parentRid and isReplyUser values appear in Presenter.uploadReply,
         * alongside the typed content.
         */
        void makeComment(int position, String parentRid, String replyName, boolean isReplyUser);
    }

    interface Presenter {
        //点赞/取消点赞
        void uploadLikes(String dynamicId, int type, int position);
        //发表评论/回复评论
        void uploadReply(int position, String parentRid, String content, boolean isReplyUser);
        //加载更多评论
        void loadMoreComment(int position);

        //加载动态数据
        void loadData(int pageIndex, boolean refresh);

    }
}
