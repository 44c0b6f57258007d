/*
 * Sends the three change-phone requests through MeHttpService asynchronously and reports the
 * outcome to a MeChangePhoneView. Each string reply is parsed as JSON. An rtncode of "200" drives
 * view updates, while any other code shows the server's errmsg in a toast. Null bodies, network
 * failures and JSON errors lead to no view update; the JSON errors are only printed. The captcha
 * arrives as raw bytes and is decoded into a Bitmap for the view.
 */
package com.selvoto.homeresident.fragment_me;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.selvoto.homeresident.http.RetrofitServiceManager;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @描述 更换手机号的请求处理
 */

public class MeChangePhonePresent {
    private static final String TAG = "MeChangePhonePresent";
    private Context mContext;
    /**
     * Null until setView; every callback calls it unguarded, so setView must be called before the
     * first request is made.
     */
    private MeChangePhoneView view;
    public MeChangePhonePresent(Context mContext){
        this.mContext = mContext;
    }

    public void setView(MeChangePhoneView view){
        this.view = view;
    }

    //加载图形验证码
    public void loadGraphicVerification(){
        // The service proxy is fetched from the manager again on each call and not cached in a
        // field.
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance(mContext);
        MeHttpService meHttpService = manager.create(MeHttpService.class);
        Call<ResponseBody> call = meHttpService.getGraphicVerification();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //拿到图形验证码
                ResponseBody body = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, so the existing
                // captcha image stays as it is.
                if (body == null) {
                    return;
                }
                // decodeStream returns null for bytes that are not an image, and that null is
                // still passed on to the view.
                Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                //显示图形验证码
                view.showGraphicVerification(bitmap);
            }

            // Network failures are ignored, so the user sees no change and can tap the image to
            // retry.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    //点击获取验证码
    public void getMessageVerification(String phone,String graphicCode){
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance(mContext);
        MeHttpService meHttpService = manager.create(MeHttpService.class);
        Call<String> call = meHttpService.getMessageVerification(phone,graphicCode);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "onResponse: " + response.body());
                String responseString = response.body();
                if (responseString == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getString throws when rtncode is missing; the catch below prints the error
                    // and nothing is shown.
                    String rtncode = jsonObject.getString("rtncode");

                    switch (rtncode){
                        case "200":
                                //是否需要验证码
                                Boolean validGraph = jsonObject.getBoolean("validGraph");
                                // The countdown starts on every "200" reply, whether or not a
                                // captcha is required next.
                                view.showCountDownTimer();//显示倒计时
                                // If validGraph is missing, getBoolean throws before this check,
                                // and the handler swallows the error. When it is true, a fresh
                                // captcha is fetched and its row is revealed.
                                if(validGraph){
                                    loadGraphicVerification();//加载图片验证码
                                    view.showGraphicView();//显示图形验证码
                                }
                            break;
                        // "51" shows errmsg like the default case, but also reloads the captcha
                        // and reveals its row.
                        case "51":
                            String errmsg = jsonObject.getString("errmsg");
                            Toast.makeText(mContext,""+errmsg,Toast.LENGTH_SHORT).show();
                            loadGraphicVerification();//加载图片验证码
                            view.showGraphicView();//显示图形验证码
                            break;
                        default:
                            String errmsgDefault = jsonObject.getString("errmsg");
                            Toast.makeText(mContext,""+errmsgDefault,Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are dropped silently, so no countdown starts and the button stays usable.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    //提交修改后的手机号
    public void commitPhoneNum(String phone,String verificationCode){
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance(mContext);
        MeHttpService meHttpService = manager.create(MeHttpService.class);
        // The arguments map to the newphone and smsCode query parameters, in that order.
        Call<String> call = meHttpService.updatePhoneNum(phone,verificationCode);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "onResponse: " + response.body());
                String responseString = response.body();
                if (responseString == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String rtncode = jsonObject.getString("rtncode");

                    switch (rtncode){
                        case "200":
                            // The phone parameter is captured by the callback and returned to the
                            // view only on success.
                            view.finishActivity(phone);
                            break;
                        default:
                            // A missing errmsg makes getString throw, and no toast is shown.
                            String errmsg = jsonObject.getString("errmsg");
                            Toast.makeText(mContext,""+errmsg,Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
