package com.selvoto.homeresident.fragment_me;

import android.graphics.Bitmap;

/**
 * @描述 修改手机号
 */
public interface MeChangePhoneView {
    //显示验证码图片
    void showGraphicVerification(Bitmap bitmap);

    //点击获取验证码后倒计时
    void showCountDownTimer();

    //显示图形验证码的控件
    void showGraphicView();

    //完成后关闭 并设回更新后的手机号
    void finishActivity(String phoneNum);
}
