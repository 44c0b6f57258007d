/*
 * Fetches the notice list and, on demand, one item's details from the dynamic HTTP service.
 * loadData refills a list that the adapter also holds, then notifies the adapter given through
 * setAdapter. toDynamicDetailActivity parses the returned item and opens the detail screen. Both
 * calls are asynchronous, act only on a non-null body whose rtncode is the string "200", and print
 * a JSONException instead of passing it on.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.DynamicMessageBean;
import com.selvoto.homeresident.http.RetrofitServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicMessagePresent {


    private static final String TAG = "DynamicMessagePresent";
    /**
     * Set by setAdapter. loadData's callback calls notifyDataSetChanged on it, so it must be set
     * before a successful response is handled.
     */
    private BaseAdapter mAdapter;
    private List<DynamicMessageBean.BjDyncNoticeViewsBean> bjDyncNoticeViewsBeanList = new ArrayList<>();
    private Context mContext;

    public DynamicMessagePresent(Context context) {
        this.mContext = context;
    }

    public void setAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public void loadData() {
        RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).loadMessageList().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "onResponse: " + response.body());
                String data = response.body();
                if (data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String rtncode = jsonObject.getString("rtncode");
                    if ("200".equals(rtncode)) {
                        Gson gson = new Gson();
                        DynamicMessageBean dynamicMessageBean = gson.fromJson(data, DynamicMessageBean.class);
                        List<DynamicMessageBean.BjDyncNoticeViewsBean> bjDyncNoticeViews = dynamicMessageBean.getBjDyncNoticeViews();
                        // The list is cleared and refilled rather than reassigned because the
                        // adapter was built with this same object, and a new list would never
                        // reach it. A reply with 3 notices leaves exactly 3, whatever was there
                        // before.
                        bjDyncNoticeViewsBeanList.clear();
                        for (int i = 0; i < bjDyncNoticeViews.size(); i++) {
                            bjDyncNoticeViewsBeanList.add(bjDyncNoticeViews.get(i));
                        }
                        mAdapter.notifyDataSetChanged();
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

    /**
     * Returns the field itself, so callers see every later refill.
     */
    public List<DynamicMessageBean.BjDyncNoticeViewsBean> getBjDyncNoticeViewsBeanList() {
        return bjDyncNoticeViewsBeanList;
    }

    public void toDynamicDetailActivity(int dynId) {
        // The int id is sent as its decimal string, for example 42 as "42".
        RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).getDynamicDetailById(String.valueOf(dynId)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "onResponse: " + response.body());
                String data = response.body();
                if (data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String rtncode = jsonObject.getString("rtncode");
                    if ("200".equals(rtncode)) {
                        // The item is read from the viewItem field as a string and parsed by Gson
                        // on its own, unlike loadData, which maps the whole body.
                        String viewItem = jsonObject.getString("viewItem");
                        Gson gson = new Gson();
                        BjDyncCmtViewsBean bjDyncCmtViewsBean = gson.fromJson(viewItem, BjDyncCmtViewsBean.class);

                        if (bjDyncCmtViewsBean != null) {
                            //解析数据完成后发送到详情页面
                            DynamicDetailActvity.navToDynamicDetailActvity(mContext, bjDyncCmtViewsBean);
                        }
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
