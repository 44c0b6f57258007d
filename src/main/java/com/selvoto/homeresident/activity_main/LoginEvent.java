/*
 * Holds a process-wide login state code in a lazily created singleton built on
 * java.util.Observable. Each setter stores its code and notifies every registered observer,
 * passing the new code as an Integer.
 */
package com.selvoto.homeresident.activity_main;

import java.util.Observable;

/**
 * 登录事件
 */
public class LoginEvent extends Observable {
    private static LoginEvent instance;
    int loginStatus = 0;//0表示未登录或已退出,1表示已经登录,2表示取消登录

    private LoginEvent() {
        super();
    }

    /**
     * Creates the single instance on the first call, under a class lock, and returns the same
     * object after that.
     */
    public static LoginEvent getInstance() {
        if (instance == null) {
            synchronized (LoginEvent.class) {
                if (instance == null) {
                    instance = new LoginEvent();
                }
            }
        }
        return instance;
    }

    public boolean isLogin() {
        return loginStatus == 1;
    }

    public void setLogin() {
        loginStatus = 1;
        // notifyObservers does nothing unless setChanged is called first, so each setter calls
        // both in this order.
        setChanged();
        notifyObservers(loginStatus);
    }

    public void setCancelLogin() {
        loginStatus = 2;
        setChanged();
        notifyObservers(loginStatus);
    }

    public void setLogout() {
        loginStatus = 0;
        setChanged();
        notifyObservers(loginStatus);
    }

}
