/*
 * Holds a reply made of a service phone string, a servClientVersionTooOld flag and a return code,
 * each with a plain getter and setter.
 */
package com.selvoto.homeresident.fragment_chat.bean;

public class ConversationQueryBean {
    private String servPhone;
    private boolean servClientVersionTooOld;
    /**
     * Unlike the String rtncode in the other beans, this one is an int, and it reads 0 until set.
     */
    private int rtncode;

    public String getServPhone() {
        return servPhone;
    }

    public void setServPhone(String servPhone) {
        this.servPhone = servPhone;
    }

    public boolean isServClientVersionTooOld() {
        return servClientVersionTooOld;
    }

    public void setServClientVersionTooOld(boolean servClientVersionTooOld) {
        this.servClientVersionTooOld = servClientVersionTooOld;
    }

    public int getRtncode() {
        return rtncode;
    }

    public void setRtncode(int rtncode) {
        this.rtncode = rtncode;
    }
}
