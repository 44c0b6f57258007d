/*
 * Holds the response for a complaint screen: a return code, the user's score, and a list of
 * servicers. Each entry in that list pairs a servicer with the names of the orders they served. It
 * has no logic, and its getters return the stored objects.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import java.util.List;

/**
 * 吐槽: 可吐槽的帮姐列表及用户积分 (tobjdynccmt.do)
 */
public class ComplainAssistant {

    private String rtncode;
    /**
     * An int, so it stays 0 until it is set.
     */
    private int userScore;
    private List<ServViewListBean> servViewList;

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

    public List<ServViewListBean> getServViewList() {
        return servViewList;
    }

    public void setServViewList(List<ServViewListBean> servViewList) {
        this.servViewList = servViewList;
    }

    /**
     * 一个帮姐及其为用户服务过的订单名称
     */
    public static class ServViewListBean {
        private ServicerBean servicer;
        /**
         * Order names for this servicer. This is null until it is set.
         */
        private List<String> orderNameList;

        public ServicerBean getServicer() {
            return servicer;
        }

        public void setServicer(ServicerBean servicer) {
            this.servicer = servicer;
        }

        public List<String> getOrderNameList() {
            return orderNameList;
        }

        public void setOrderNameList(List<String> orderNameList) {
            this.orderNameList = orderNameList;
        }
    }
}
