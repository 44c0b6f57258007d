/*
 * Callbacks that DynamicInquirePresent uses to fill and switch the inquiry screen, implemented by
 * DynamicInquireAcicity, which also sends the presenter's camera intent.
 */
package com.selvoto.homeresident.fragment_dynamic;

import com.selvoto.homeresident.fragment_dynamic.Bean.InquireAssistant;

import java.util.List;

public interface DynamicInquireView {
    void setAssistantHeadAvatar(String path);

    void addTips(String content,int index);

    void tipsChosen(int index);

    void setServViewList(List<InquireAssistant.ServViewListBean> servViewList);

    void setPoint(int userScore);

    void setAssistantName(String servicerName);

    void showNodata();

    void showData();
}
