/*
 * Callbacks that DynamicComplainPresent uses to render the complaint screen: data or no-data
 * state, user score, assistant name and avatar, and indexed service tags.
 */
package com.selvoto.homeresident.fragment_dynamic;

import com.selvoto.homeresident.fragment_dynamic.Bean.ComplainAssistant;

import java.util.List;

public interface DynamicComplainView {

    void setPoint(int userScore);

    void tipsChosen(int index);

    void addTips(String content, int index);

    void showData();

    void showNodata();

    void setAssistantName(String name);

    void setServViewList(List<ComplainAssistant.ServViewListBean> servViewList);

    void setAssistantHeadAvatar(String path);
}
