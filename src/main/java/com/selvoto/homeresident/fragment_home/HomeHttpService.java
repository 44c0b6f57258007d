/*
 * Declares Retrofit endpoints for the home screen, and every call returns the raw response body as
 * a String, leaving parsing to the caller.
 */
package com.selvoto.homeresident.fragment_home;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The location path begins with a slash, so Retrofit resolves it from the host root rather than
 * under the base URL's path.
 */
public interface HomeHttpService {
	/*
	获取顶部的数据*/
	@GET("userapp/loadcityidxdatas.do")
	Call<String> initData(@Query("city") String city);

	/*
	获取推荐阿姨列表*/
	@GET("userapp/api/tuijianayi.do")
	Call<String> getRecommendationAyiLists(@Query("city") String city);

	//百度获取当前城市
	@GET("/location/ip?")
	Call<String> getBaiduLocationCity(@Query("ak") String ak, @Query("coor") String coor);

	/**
	 * Unlike the city endpoints, this one takes no city parameter.
	 */
	@GET("userapp/notice/newestnotices.do")
	Call<String> getNoticesData();

	//广告图请求
	@GET("userapp/appcityindexads.do")
	Call<String> getAppCityIndexAds(@Query("city") String city);

	@GET("userapp/api/supportCities.do")
	Call<String> getSupportCities();
}
