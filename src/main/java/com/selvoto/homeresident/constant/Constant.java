package com.selvoto.homeresident.constant;

/**
 * SP 的键
 */
public class Constant {
    //同意协议后还未触发过权限申请
    public static final String USER_HAS_NOT_TRIGGERED_PERMISSION = "user_has_not_triggered_permission";
}
