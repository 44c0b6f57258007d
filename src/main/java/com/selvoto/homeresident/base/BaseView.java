package com.selvoto.homeresident.base;

/**
 * @描述 View 基类接口，绑定对应的 Presenter
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
