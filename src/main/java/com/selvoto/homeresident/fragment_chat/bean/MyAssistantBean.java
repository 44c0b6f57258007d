/*
 * Holds a String return code and a list of ServicerListBean entries. getServicerList returns the
 * stored list itself, which is null until setServicerList is called.
 */
package com.selvoto.homeresident.fragment_chat.bean;

import java.util.List;

public class MyAssistantBean {

    private String rtncode;
    private List<ServicerListBean> servicerList;

    public String getRtncode() {
        return rtncode;
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public List<ServicerListBean> getServicerList() {
        return servicerList;
    }

    public void setServicerList(List<ServicerListBean> servicerList) {
        this.servicerList = servicerList;
    }
}
