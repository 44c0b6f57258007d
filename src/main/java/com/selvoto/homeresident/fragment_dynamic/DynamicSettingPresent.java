/*
 * Fetches a user's notice history page by page, opens a single notice's detail, and sends the
 * news-notification switch to the server. Each of these runs as an asynchronous call built from
 * RetrofitServiceManager and DynamicHttpService. Every response is read as a JSON string, and only
 * an rtncode of 200 is acted on; a null body or a JSONException ends the callback with no change.
 * Loaded notices gather in one list that the getter exposes. setAdapter has to be called before
 * the first loadData reply arrives, because a successful page ends by refreshing that adapter.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.HisDynamicNewsBean;
import com.selvoto.homeresident.http.RetrofitServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicSettingPresent {
    private static final String TAG = "DynamicSettingPresent";
    private Context mContext;
    private DynamicSettingView view;
    private DynamicSettingAdapter mAdapter;
    /**
     * Holds every loaded notice across pages; the adapter shows new rows only if it was built over
     * this same list, which getmBjDyncNoticeViews returns.
     */
    private ArrayList<HisDynamicNewsBean.BjDyncNoticeViewsBean> mBjDyncNoticeViews = new ArrayList<>();

    public DynamicSettingPresent(Context context) {
        this.mContext = context;
    }

    public void setView(DynamicSettingView mView) {
        this.view = mView;
    }

    public void setAdapter(DynamicSettingAdapter adapter) {
        this.mAdapter = adapter;
    }

    public ArrayList<HisDynamicNewsBean.BjDyncNoticeViewsBean> getmBjDyncNoticeViews() {
        return mBjDyncNoticeViews;
    }

    /**
     * pageNo is sent as its decimal text, and isRefresh chooses between replacing the list and
     * appending to it.
     */
    public void loadData(int pageNo, final boolean isRefresh) {
        RetrofitServiceManager.getInstance(mContext)
                .create(DynamicHttpService.class)
                .getUserHistoryNews(String.valueOf(pageNo))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        if (body == null) {
                            return;
                        }
                        JSONObject object = null;
                        try {
                            object = new JSONObject(body);
                            String rtncode = object.getString("rtncode");
                            // getString turns a numeric rtncode into text, so both 200 and "200"
                            // in the JSON match; a missing rtncode throws and is caught below.
                            if ("200".equals(rtncode)) {
                                Gson gson = new Gson();
                                HisDynamicNewsBean newsBean = gson.fromJson(body, HisDynamicNewsBean.class);
                                List<HisDynamicNewsBean.BjDyncNoticeViewsBean> views = newsBean.getBjDyncNoticeViews();
                                // With isRefresh the list is emptied first, so the new page
                                // replaces it; otherwise rows append, e.g. a 10-row page 1
                                // followed by a 10-row page 2 leaves 20 rows.
                                if (isRefresh) {
                                    mBjDyncNoticeViews.clear();
                                }
                                for (int i = 0; i < views.size(); i++) {
                                    mBjDyncNoticeViews.add(views.get(i));
                                }
                                // Retrofit on Android delivers this callback on the main thread,
                                // so the adapter can be told to redraw directly.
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
     * Asks the server for one notice by id and, on success, opens the detail screen with the
     * parsed item; nothing opens on failure or on a non-200 code.
     */
    public void toDynamicDetailActivity(int dynamicId) {
        RetrofitServiceManager.getInstance(mContext)
                .create(DynamicHttpService.class)
                .getDynamicDetailById(String.valueOf(dynamicId))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e(TAG, "onResponse: " + response.body());
                        String body = response.body();
                        if (body == null) {
                            return;
                        }
                        JSONObject object = null;
                        try {
                            object = new JSONObject(body);
                            String rtncode = object.getString("rtncode");
                            if ("200".equals(rtncode)) {
                                // viewItem holds a nested object; getString returns its JSON text,
                                // which Gson then parses into the detail bean.
                                String viewItem = object.getString("viewItem");
                                Gson gson = new Gson();
                                BjDyncCmtViewsBean views = gson.fromJson(viewItem, BjDyncCmtViewsBean.class);
                                if (views != null) {
                                    DynamicDetailActvity.navToDynamicDetailActvity(mContext,views);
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

    /**
     * The switch state is sent as "1" for on and "0" for off; the reply changes no state kept
     * here.
     */
    public void uploadNotifyOnOrOff(boolean isChecked) {
        String onoff;
        if (isChecked) {
            onoff = "1";
        } else {
            onoff = "0";
        }
        RetrofitServiceManager.getInstance(mContext)
                .create(DynamicHttpService.class)
                .uploadUserNewSetting(onoff)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.body() == null) {
                            return;
                        }
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response.body());
                            String rtncode = object.getString("rtncode");
                            if ("200".equals(rtncode)) {
                                // 开关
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
