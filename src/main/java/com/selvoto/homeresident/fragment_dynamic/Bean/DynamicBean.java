/*
 * The same shape as DynamicAssistantBean, except that a notifyOnoff int takes the place of the
 * ServicerBean. It holds settings, a return code, a score and a list of BjDyncCmtViewsBean
 * entries, all through plain accessors.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import java.util.List;

public class DynamicBean {

    /**
     * An int kept separately from whatever resdSetting holds; nothing in this class keeps the two
     * in step.
     */
    private int notifyOnoff;
    private ResdSettingBean resdSetting;
    private String rtncode;
    private int userScore;
    private List<BjDyncCmtViewsBean> bjDyncCmtViews;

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

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public List<BjDyncCmtViewsBean> getBjDyncCmtViews() {
        return bjDyncCmtViews;
    }

    public void setBjDyncCmtViews(List<BjDyncCmtViewsBean> bjDyncCmtViews) {
        this.bjDyncCmtViews = bjDyncCmtViews;
    }


}
