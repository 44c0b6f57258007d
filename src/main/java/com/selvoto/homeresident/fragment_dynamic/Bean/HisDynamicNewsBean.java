/*
 * Carries a return code and a list of notice entries like DynamicMessageBean, and adds a
 * notifyOnoff int and a settings object. Both nested types are declared in this file. By Java's
 * scoping rules, the resdSetting field therefore refers to the nested ResdSettingBean below and
 * not to any top-level class of that name in the package. Likewise, the notice entries are a type
 * separate from DynamicMessageBean's.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import java.util.List;

public class HisDynamicNewsBean {

    /**
     * This top-level notifyOnoff and resdSetting's notifyOnOff are two independent ints; setting
     * one leaves the other unchanged.
     */
    private int notifyOnoff;
    private ResdSettingBean resdSetting;
    private String rtncode;
    private List<BjDyncNoticeViewsBean> bjDyncNoticeViews;

    public int getNotifyOnoff() {
        return notifyOnoff;
    }

    public void setNotifyOnoff(int notifyOnoff) {
        this.notifyOnoff = notifyOnoff;
    }

    public ResdSettingBean getResdSetting() {
        return resdSetting;
    }

    public void setResdSetting(ResdSettingBean resdSetting) {
        this.resdSetting = resdSetting;
    }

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
     * Field for field the same as DynamicMessageBean.BjDyncNoticeViewsBean, but not assignable to
     * or from it.
     */
    public static class BjDyncNoticeViewsBean {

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
    /**
     * Holds an int id, an int notifyOnOff and a nick String. Being static, it is built without an
     * enclosing HisDynamicNewsBean.
     */
    public static class ResdSettingBean {

        private int resdid;
        /**
         * Spelled notifyOnOff with a capital O, unlike the outer notifyOnoff. Each accessor
         * follows its own field's spelling, so code written against one name does not reach the
         * other.
         */
        private int notifyOnOff;
        private String nick;

        public int getResdid() {
            return resdid;
        }

        public void setResdid(int resdid) {
            this.resdid = resdid;
        }

        public int getNotifyOnOff() {
            return notifyOnOff;
        }

        public void setNotifyOnOff(int notifyOnOff) {
            this.notifyOnOff = notifyOnOff;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }



}
