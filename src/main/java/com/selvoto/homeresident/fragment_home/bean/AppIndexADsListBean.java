/*
 * Wraps a response code and a list of AppIndexADsBean adverts, stored and returned as given.
 */
package com.selvoto.homeresident.fragment_home.bean;

import java.util.List;

/**
 * @描述 首页广告
 */
public class AppIndexADsListBean {

    private String rtncode;
    private List<AppIndexADsBean> indexADsBeans;

    public String getRtncode() {
        return rtncode;
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public List<AppIndexADsBean> getAppIndexADsBean() {
        return indexADsBeans;
    }

    /**
     * The list setter is named just set, and its getter is getAppIndexADsBean, not after the
     * field.
     */
    public void set(List<AppIndexADsBean> indexADsBeans) {
        this.indexADsBeans = indexADsBeans;
    }


}
