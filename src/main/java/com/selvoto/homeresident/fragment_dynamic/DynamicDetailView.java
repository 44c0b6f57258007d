/*
 * Callbacks that DynamicDetailPresent invokes after a 200 response: the full reply list, one new
 * reply, or a like-count update.
 */
package com.selvoto.homeresident.fragment_dynamic;

import com.selvoto.homeresident.fragment_dynamic.Bean.ReplyModel;

import java.util.List;

public interface DynamicDetailView {

    void showAllComment(List<ReplyModel>  beans);

    void addComment(ReplyModel replyModel);
    //更新点赞个数
    void addLikes();

}
