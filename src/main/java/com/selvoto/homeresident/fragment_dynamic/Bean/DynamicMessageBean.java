/*
 * Holds a return code and a list of notice entries, each a nested BjDyncNoticeViewsBean with an
 * int dynId and four Strings, all through plain accessors with no checks.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import java.util.List;

public class DynamicMessageBean {

    private String rtncode;
    private List<BjDyncNoticeViewsBean> bjDyncNoticeViews;

    public String getRtncode() {
        return rtncode;
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public List<BjDyncNoticeViewsBean> getBjDyncNoticeViews() {
        return bjDyncNoticeViews;
    }

    public void setBjDyncNoticeViews(List<BjDyncNoticeViewsBean> bjDyncNoticeViews) {
        this.bjDyncNoticeViews = bjDyncNoticeViews;
    }

    /**
     * Being static, it can be created without an enclosing DynamicMessageBean. It is a distinct
     * type from HisDynamicNewsBean.BjDyncNoticeViewsBean even though the fields match, so moving
     * entries between the two lists needs field-by-field copying.
     */
    public static class BjDyncNoticeViewsBean {

        /**
         * An int, the same type as dynId in BjDynamicCmtBean and ReplyModel.
         */
        private int dynId;
        private String topTitle;
        private String senderName;
        private String content;
        private String noticeTime;

        public int getDynId() {
            return dynId;
        }

        public void setDynId(int dynId) {
            this.dynId = dynId;
        }

        public String getTopTitle() {
            return topTitle;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNoticeTime() {
            return noticeTime;
        }

        public void setNoticeTime(String noticeTime) {
            this.noticeTime = noticeTime;
        }
    }
}
