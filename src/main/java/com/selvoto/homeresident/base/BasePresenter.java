package com.selvoto.homeresident.base;

/**
 * @描述 Presenter 基类接口
 */
public interface BasePresenter {
    //订阅
    void subscribe();

    //取消订阅
    void unsubscribe();
}
