/*
 * Callback for logging out; AboutUs implements it and hands itself to CancellDialog.
 */
package com.selvoto.homeresident.fragment_me;

/**
 * @描述 退出接口
 */
public interface LogoutInterface {
    void logout();
}
