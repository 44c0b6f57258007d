/*
 * Builds one shared Retrofit instance on an OkHttp client with fixed timeouts and a cookie-adding
 * interceptor, and creates API interfaces from it. getInstance stores the context in a static
 * field before it first touches the lazy holder. The constructor, via setCookies, hands that field
 * to the interceptor, so the context from the first call is the one kept. Later calls overwrite
 * the field, but the client is never rebuilt.
 */
package com.selvoto.homeresident.http;

import android.content.Context;
import android.util.Log;

import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.http.cookie.AddCookiesInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitServiceManager {

    /**
     * Seconds, used only for the connect timeout; write and read timeouts use
     * DEFAULT_READ_TIME_OUT instead.
     */
    private static final int DEFAULT_TIME_OUT = 5;  //超时时间
    private static final int DEFAULT_READ_TIME_OUT = 10;

    private static Context mcontext;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private Retrofit mRetrofit;

    public RetrofitServiceManager() {
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);

        builder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        // Must run before builder.build() below, because the built client keeps only the
        // interceptors added up to that point.
        setCookies(builder);

        Log.e("BASE_URL",BaseUrl.BASE_URL);
        // Retrofit tries converters in the order they are added, so String and primitive bodies go
        // through Scalars as raw text and all other types fall through to Gson.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())//单体返回
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BaseUrl.BASE_URL)
                .build();
    }

    private static class SingletonHolder {
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    public static RetrofitServiceManager getInstance(Context context) {
        mcontext = context;
        return SingletonHolder.INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }


    //添加cookie
    public void setCookies(OkHttpClient.Builder builder) {
        builder.addInterceptor(new AddCookiesInterceptor(mcontext));    //添加cookies
    }
}
