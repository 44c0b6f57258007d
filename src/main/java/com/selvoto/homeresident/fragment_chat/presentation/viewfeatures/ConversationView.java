package com.selvoto.homeresident.fragment_chat.presentation.viewfeatures;

/**
 * 会话界面
 */
public interface ConversationView {

    /**
     * 刷新会话列表
     */
    void refresh();
}
