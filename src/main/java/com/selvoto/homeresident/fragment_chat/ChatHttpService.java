package com.selvoto.homeresident.fragment_chat;

import com.selvoto.homeresident.fragment_chat.bean.ChatLogin;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 聊天相关的请求
 */
public interface ChatHttpService {
    //聊天登录，返回聊天用户信息（用户名、头像、签名）
    @GET("userapp/api/chatlogin.do")
    Call<ChatLogin> login();
}
