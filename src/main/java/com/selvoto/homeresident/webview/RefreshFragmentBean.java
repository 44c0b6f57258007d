/*
 * Holds one tab type integer, set at construction and changeable through its setter.
 */
package com.selvoto.homeresident.webview;

public class RefreshFragmentBean {


    private int tabType;


    public RefreshFragmentBean(int tabType){
        this.tabType = tabType;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
