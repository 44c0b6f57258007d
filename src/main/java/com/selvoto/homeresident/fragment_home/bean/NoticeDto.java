/*
 * Carries one notice's title and display-time text, both plain strings with getters only.
 */
package com.selvoto.homeresident.fragment_home.bean;

/**
 * @描述 单条公告
 */
public class NoticeDto {

    private String title;
    private String showtime;

    public String getTitle() {
        return title;
    }

    public String getShowtime() {
        return showtime;
    }
}
