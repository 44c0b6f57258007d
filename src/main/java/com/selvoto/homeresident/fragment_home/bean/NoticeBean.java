/*
 * Carries a response code, a flag for whether a new notice exists, and a list of NoticeDto
 * entries, all through plain accessors; hasNewNotice is false until it is set.
 */
package com.selvoto.homeresident.fragment_home.bean;

import java.util.List;

/**
 * @描述 公告
 */
public class NoticeBean {

    private String rtncode;
    private boolean hasNewNotice;
    private List<NoticeDto> notices;

    public String getRtncode() {
        return rtncode;
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public boolean isHasNewNotice() {
        return hasNewNotice;
    }

    public void setHasNewNotice(boolean hasNewNotice) {
        this.hasNewNotice = hasNewNotice;
    }

    public List<NoticeDto> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeDto> notices) {
        this.notices = notices;
    }

}
