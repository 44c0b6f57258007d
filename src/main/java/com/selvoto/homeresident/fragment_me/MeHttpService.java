/*
 * Retrofit declarations for the account endpoints, with paths relative to the base URL the shared
 * RetrofitServiceManager client uses. Most calls return the raw body as a String for callers to
 * parse as JSON. The graphic captcha is returned as a streamed ResponseBody, and profile updates
 * send a RequestBody by POST.
 */
package com.selvoto.homeresident.fragment_me;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * @描述 请求访问接口的方法
 */
public interface MeHttpService {
    @GET("userapp/api/myAccount.do")
    Call<String> getUserInfo();
    //图形验证码
    @GET("sendVCode")
    @Streaming
    Call<ResponseBody> getGraphicVerification();
    //更换手机号
    @GET("userapp/sms/smsGraphVC4Change.do")
    Call<String> getMessageVerification(@Query("mobile")String phone,
                                        @Query("vcode")String graphicCode);
    //更换手机号
    @GET("userapp/api/updateResdPhone.do")
    Call<String> updatePhoneNum(@Query("newphone")String newPhone,
                                @Query("smsCode")String smsCode);
    //更改个人信息
    @POST("userapp/api/updateResdMain.do")
    Call<String> updateUserInfo(@Body RequestBody requestBody);
    //检查更新
    @GET("version/lastVersion.do")
    Call<String> checkVersion(@Query("clientName")String clientName,
                              @Query("clientVersionName")String versionNumber
    );

    //加载用户端配置
    @GET("config/loadUserClientCfgs.do")
    Call<String> checkLogo();
    
    //账号注销
    @GET("userapp/api/logoffresd.do")
    Call<String> cancellation();
}
