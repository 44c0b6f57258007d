/*
 * Carries one message string, fixed at construction and read back through getMsg.
 */
package com.selvoto.homeresident.fragment_home;

public class SelectCityEvent {
    private String mMsg;

    public SelectCityEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
