/*
 * Retrofit service that POSTs to oneclicklogin.do with token, accessToken and city as query
 * parameters, and returns the raw string body.
 */
package com.selvoto.homeresident.webview;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WebViewHttpService {
    @POST("userapp/api/oneclicklogin.do")
    Call<String> oneClickLoginTokenValidate(@Query("token") String token, @Query("accessToken") String accessToken,@Query("city") String cityId);
}
