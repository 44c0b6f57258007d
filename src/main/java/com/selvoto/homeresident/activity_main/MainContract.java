/*
 * Defines the contract between the main screen's presenter and view. The presenter side covers
 * receiver registration, write permission, config loading, version updates and timSetting. The
 * view side covers the unread count, notifications, logout and tab selection.
 */
package com.selvoto.homeresident.activity_main;

/**
 * MainView页的契约
 */
public interface MainContract {

    interface Presenter {

        /**
         * 注册监听以及接收的广播
         */
        void registerReceiver();

        /**
         * 取消注册监听
         */
        void unRegisterReceiver();

        /*
            获取权限
         */
        void requestWritePermission();

        //加载配置文件
        void loadConfigFile();

        //拿到版本更新信息
        void versionUpdate();

        void timSetting();
    }

    interface View {

        //展示未读消息条数
        void setInitUnreadMessage(int length);

        //清除未读消息
        void clearNotification();

        void checkNotificationIsOpen();

        //登出
        void logOut();

        //选中
        void select(int tabId);

    }
}
