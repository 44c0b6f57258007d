/*
 * A plain mutable holder that combines a ServicerBean, a ResdSettingBean, a return-code string, an
 * int score and a list of BjDyncCmtViewsBean entries. Each field has a getter and setter with no
 * checks, and every object field is null until set.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import java.util.List;

public class DynamicAssistantBean {
    private ServicerBean servicer;
    private ResdSettingBean resdSetting;
    private String rtncode;
    private int userScore;

    /**
     * This class is not Parcelable, although each element of this list is. The list is null until
     * setBjDyncCmtViews is called, so callers that iterate it must check for null.
     */
    private List<BjDyncCmtViewsBean> bjDyncCmtViews;

    public ServicerBean getServicer() {
        return servicer;
    }

    public void setServicer(ServicerBean servicer) {
        this.servicer = servicer;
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
