/*
 * Fetches the user info over Retrofit and hands the parsed parts to the MeView given in setView.
 * On each response loadData clears the cached resident, extendMap and orderLists. Only when
 * rtncode is "200" does it parse the body with Gson and call showOrderType and showUserInfo. The
 * getters return the last cached values, which the fragment reads on taps.
 */
package com.selvoto.homeresident.fragment_me;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.selvoto.homeresident.fragment_me.bean.OrderListsBean;
import com.selvoto.homeresident.fragment_me.bean.UserInfoBean;
import com.selvoto.homeresident.http.RetrofitServiceManager;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MefragmentPresent {
    private static final String TAG = "MefragmentPresent";
    /**
     * Must be set before a response arrives, because the callback calls it without a null check.
     */
    private MeView view;
    private Context mContext;
    private UserInfoBean.ResidentBean resident;
    private UserInfoBean.ExtendMapBean extendMap;
    private List<OrderListsBean> orderLists;


    public MefragmentPresent(Context context){
        mContext = context;
    }

    public void setView(MeView view){
        this.view = view;
    }

    /**
     * Each call builds the service and enqueues a new request. If calls overlap, each response
     * overwrites the cached fields when it arrives.
     */
    public void loadData(){
        MeHttpService service = RetrofitServiceManager.getInstance(mContext).create(MeHttpService.class);
        service.getUserInfo().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Cleared before parsing, so a non-200 or unparsable body leaves the getters
                // returning null instead of earlier data.
                extendMap = null;
                resident = null;
                orderLists = null;
                Log.e(TAG, "onResponse: "+response.body() );
                String json = response.body();
                if (json==null)return;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result = jsonObject.getString("rtncode");
                    if ("200".equals(result)){
                        UserInfoBean userInfoBean = new Gson().fromJson(json, UserInfoBean.class);
                        extendMap = userInfoBean.getExtendMap();
                        resident = userInfoBean.getResident();
                        orderLists = userInfoBean.getOrderLists();
                        // only the first order type is kept
                        if (orderLists!=null&& orderLists.size()>0){
                            if (orderLists.size()>1){
                                OrderListsBean orderListsBean = orderLists.get(0);
                                orderLists.clear();
                                orderLists.add(orderListsBean);
                            }
                            view.showOrderType(orderLists);
                        }
                        // showUserInfo is called only when both parts are present, since it reads
                        // from both.
                        if (resident !=null&&extendMap!=null){
                            view.showUserInfo(resident,extendMap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure leaves the cached fields and the view as they were.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    public UserInfoBean.ResidentBean getResident() {
        return resident;
    }

    public UserInfoBean.ExtendMapBean getExtendMap() {
        return extendMap;
    }

    public List<OrderListsBean> getOrderLists() {
        return orderLists;
    }
}
