/*
 * Carries a response code and two lists of city names, the hot cities and the other cities. The
 * plain getters and setters store and return the lists as passed, with no copying and no null
 * checks.
 */
package com.selvoto.homeresident.fragment_home.bean;

import java.util.List;

/**
 * @描述 城市
 */
public class CityResultBean {
   private String rtncode;
    private List<String> hotcities;
    private List<String> othercities;

    public String getRtncode() {
        return rtncode;
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public List<String> getHotcities() {
        return hotcities;
    }

    public void setHotcities(List<String> hotcities) {
        this.hotcities = hotcities;
    }

    public List<String> getOthercities() {
        return othercities;
    }

    public void setOthercities(List<String> othercities) {
        this.othercities = othercities;
    }
}
