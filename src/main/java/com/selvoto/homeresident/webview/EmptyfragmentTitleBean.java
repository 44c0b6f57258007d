/*
 * Holds one title, set only in the constructor, and is posted on the EventBus to retitle the
 * placeholder tab.
 */
package com.selvoto.homeresident.webview;

/**
 * 占位页标题事件
 */
public class EmptyfragmentTitleBean {
    private String title;

    public EmptyfragmentTitleBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
