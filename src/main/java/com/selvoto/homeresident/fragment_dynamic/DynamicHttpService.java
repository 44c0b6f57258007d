/*
 * Declares the Retrofit endpoints of the dynamic feature. Every one returns Call<String>, so each
 * caller parses the raw JSON itself and checks rtncode. Paths are relative to the base URL of the
 * Retrofit instance, and dotted names such as bjDynamicCmt.dynId are sent literally as parameter
 * names. Posting with pictures and posting without them share one path per kind of post. The
 * @Multipart variants send text as URL query parameters and pictures through a PartMap, while the
 * no-file variants send only the query parameters.
 */
package com.selvoto.homeresident.fragment_dynamic;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface DynamicHttpService {

    //加载数据
    @GET("userapp/api/bjdync/queryfamiliarbjdync.do")
    Call<String> initData(@Query("pageIndex") String pageIndex);

    //点赞
    @FormUrlEncoded
    @POST("userapp/api/bjdync/zanorcai.do")
    Call<String> uploadLikes(@Field("bjDynamicCmt.dynId") String dynId, @Field("zanorcai") int type);

    //发表评论
    @FormUrlEncoded
    @POST("userapp/api/bjdync/replybjdynccmt.do")
    Call<String> uploadReplyUser(@Field("bjDynamicReply.dynId") String dynId, @Field("bjDynamicReply.parentRid") String parentRid, @Field("bjDynamicReply.content") String reply);

    //加载更多评论
    @FormUrlEncoded
    @POST("userapp/api/bjdync/querymorereplies.do")
    Call<String> loadComment(@Field("bjDynamicCmt.dynId") String dynId);

    //查询是否有最新的新消息
    @GET("userapp/api/bjdync/countresdunreadnoticesnum.do")
    Call<String> checkNews();
    //最新新消息
    @GET("userapp/api/bjdync/listresdunreadnotices.do")
    Call<String> loadMessageList();

    //修改昵称
    @GET("userapp/api/bjdync/updateresdnick.do")
    Call<String> uploadUserNick(@Query("nick") String nickStr);

    //修改新消息通知是否开启
    @GET("userapp/api/bjdync/switchresdsetting.do")
    Call<String> uploadUserNewSetting(@Query("onoff") String onoff);



    //根据id 查看详情
    @GET("userapp/api/bjdync/loadbjdynccmtdetail.do")
    Call<String> getDynamicDetailById(@Query("bjDynamicCmt.dynId") String dynId);


    //历史消息加载
    @GET("userapp/api/bjdync/listresdhisnotices.do")
    Call<String> getUserHistoryNews(@Query("pageIndex") String pageIndex);
    //我要发帖 —— 查看帮姐列表
    @GET("userapp/api/bjdync/todating.do")
    Call<String> inquireAssistant(@Query("bjDynamicCmt.servicerId") String servicerId);

    //我要发帖  发布带图帖子
    @Multipart
    @POST("userapp/api/bjdync/addbjdating.do")
    Call<String> uploadInquire(@Query("bjDynamicCmt.content") String question,
                                                   @Query("bjDynamicCmt.servicerId") String servId,
                                                   @Query("bjDynamicCmt.orderNames") String assistantItem,
                                                   @PartMap Map<String, RequestBody> paths);
    //我要发帖  发布无图帖子
    @POST("userapp/api/bjdync/addbjdating.do")
    Call<String> uploadInquireNoFile(@Query("bjDynamicCmt.content") String question,
                                     @Query("bjDynamicCmt.servicerId") String servId,
                                     @Query("bjDynamicCmt.orderNames") String assistantItem);


    //查看帮姐积分，设置姐姐名单等
    @GET("userapp/api/bjdync/tobjdynccmt.do")
    Call<String> inquireComplain( @Query("bjDynamicCmt.servicerId") String servicerId);

    //吐槽 提交
    @Multipart
    @POST("userapp/api/bjdync/addbjdynccmt.do")
    Call<String> uploadComplain( @Query("bjDynamicCmt.content") String question,
                                 @Query("bjDynamicCmt.servicerId") String servId,
                                 @Query("bjDynamicCmt.orderNames") String items,
                                 @PartMap Map<String, RequestBody> paths);
    //吐槽 提交 无图
    @POST("userapp/api/bjdync/addbjdynccmt.do")
    Call<String> uploadComplainNoFile( @Query("bjDynamicCmt.content") String question,
                                 @Query("bjDynamicCmt.servicerId") String servId,
                                 @Query("bjDynamicCmt.orderNames") String items);

    //查找当前帮姐可咨询项目及能否吐槽
    @GET("userapp/api/bjdync/checkservcandp.do")
    Call<String> checkAssistantPermission(@Query("bjDynamicCmt.servicerId") String servicerId);

    //初始化帮姐的所有动态
    @GET("userapp/api/bjdync/queryonebjdync.do")
    Call<String> initAssistantData(@Query("bjDynamicCmt.servicerId") String servicerId, @Query("pageIndex") int pageIndex);
}
