/*
 * Backs the dynamic feed screen by loading pages of feed items into mBjDyncCmtViews. It also posts
 * likes, replies and nickname changes and checks for unread notices through the dynamic HTTP
 * service, updating its own state and then the adapter or the view. A successful page-1 load also
 * sets the user score, resident settings and notify switch. Every request is asynchronous, and
 * each callback acts only when rtncode is "200". Item state is changed in place, so setAdapter
 * must be called before any response arrives. Positions passed in index mBjDyncCmtViews as it
 * stands when the call is made.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncRepliesBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.DynamicBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ReplyModel;
import com.selvoto.homeresident.fragment_dynamic.Bean.ResdSettingBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.ZanListBean;
import com.selvoto.homeresident.http.RetrofitServiceManager;
import com.selvoto.homeresident.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicPresent implements DynamicContract.Presenter {


    private static final String TAG = "DynamicPresent";
    /**
     * Starts at -1000. A successful page-1 load sets it from the response.
     */
    public int mUserScore = -1000;
    private Context mContext;
    private DynamicContract.View view;
    /**
     * Set by setAdapter. Every successful item update calls notifyDataSetChanged on it.
     */
    private DynamicAdapter mAdapter;
    /**
     * Null until page 1 loads with settings. createZanListBean reads the resident id from it.
     */
    public ResdSettingBean mResdSetting;
    /**
     * The list the adapter shows. Here it is only cleared and appended in place, and
     * getmBjDyncCmtViews returns this same object.
     */
    public ArrayList<BjDyncCmtViewsBean> mBjDyncCmtViews = new ArrayList<>();
    /**
     * Starts at -1. A successful page-1 load sets it to that page's notify switch value.
     */
    public int mNotifyOnoff = -1;
    /**
     * List positions already liked through this presenter since the last refresh. A position found
     * here skips the like request.
     */
    private ArrayList<Integer> likes = new ArrayList<>();

    /**
     * The view receives user info, nickname, data or no-data state and unread counts. The context
     * is used for HTTP setup, toasts and stored preferences.
     */
    public DynamicPresent(Context context, DynamicContract.View view) {
        this.mContext = context;
        this.view = view;
    }


    @Override
    public void loadData(final int pageIndex, final boolean isRefresh) {
        // pageIndex is sent as its decimal string. isRefresh, not pageIndex, decides whether
        // existing items are dropped.
        RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).initData(String.valueOf(pageIndex)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    Log.e(TAG, "onResponse: " + response.body());

                    String data = response.body();
                    // A null body ends the callback with no view update.
                    if (data == null) return;
                    JSONObject jsonObject = new JSONObject(data);
                    String rtncode = jsonObject.getString("rtncode");

                    if ("200".equals(rtncode)) {
                        Gson gson = new Gson();
                        DynamicBean dynamicBean = gson.fromJson(data, DynamicBean.class);

                        // Only page 1 updates score, settings and switch. Later pages leave them
                        // as they were.
                        if (pageIndex == 1) {
                            mUserScore = dynamicBean.getUserScore();
                            mResdSetting = dynamicBean.getResdSetting();
                            if (mResdSetting != null) {
                                view.setUserInfo(mResdSetting);
                            }
                            mNotifyOnoff = dynamicBean.getNotifyOnoff();
                        }
                        // A refresh replaces the items, while other loads append. For example, 10
                        // items plus a 10-item page gives 20. The liked positions go with the
                        // replaced items.
                        if (isRefresh) {
                            mBjDyncCmtViews.clear();
                            likes.clear();
                        }
                        List<BjDyncCmtViewsBean> bjDyncCmtViews = dynamicBean.getBjDyncCmtViews();
                        // Items are appended one by one into the same list object, keeping the
                        // server's order.
                        for (int i = 0; i < bjDyncCmtViews.size(); i++) {
                            mBjDyncCmtViews.add(bjDyncCmtViews.get(i));
                        }
                        // showNoData and showData judge only the page just received, not the whole
                        // list. An empty later page therefore also calls showNoData while earlier
                        // items stay.
                        mAdapter.notifyDataSetChanged();
                        if (dynamicBean.getBjDyncCmtViews() == null || dynamicBean.getBjDyncCmtViews().size() == 0) {
                            view.showNoData();
                        } else {
                            view.showData();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or updating is printed, and the load ends
                    // without a view update.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    @Override
    public void uploadLikes(String dynId, int type, final int position) {
        // likes.get(i) is unboxed to int, so the check compares position values, not Integer
        // objects.
        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i) == position) {
                return;
            }
        }
        // Taken before the request so the callback can look it up again with indexOf.
        final BjDyncCmtViewsBean item = getmBjDyncCmtViews().get(position);
        // dynId and type are passed through as given. The list position is used only locally.
        RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).uploadLikes(dynId, type).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                if (data == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The like goes to the item where it is now; one that a refresh replaced is
                    // shown as the refresh read it.
                    int at = getmBjDyncCmtViews().indexOf(item);
                    if ("200".equals(jsonObject.getString("rtncode")) && at >= 0) {
                        // The recorded position is the item's current index, so later taps at that
                        // position send nothing.
                        likes.add(at);
                        showLikes(at);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a failed call shows a toast. A response without rtncode "200" is ignored.
                Toast.makeText(mContext, "请检测网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void uploadReply(final int position, String parentRid, String content, boolean isReplyUser) {
        // `position` indexes the current mBjDyncCmtViews. The item is taken before the request is
        // sent, and the reply goes to it even if a refresh has moved or replaced it meanwhile.
        final BjDyncCmtViewsBean item = getmBjDyncCmtViews().get(position);
        // getBjDynamicCmt() must be non-null here, since its id is read before the request is
        // sent.
        int dynId = item.getBjDynamicCmt().getDynId();

        RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).uploadReplyUser(String.valueOf(dynId), parentRid, content).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                String data = response.body();
                if (data == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String rtncode = jsonObject.getString("rtncode");
                    // 上传完成后加载数据
                    if ("200".equals(rtncode)) {
                        // The new reply is read from the bjDynamicReply object and put first in
                        // the item's replies. For example, with 2 replies the new one becomes
                        // index 0 of 3.
                        JSONObject jsonReply = jsonObject.getJSONObject("bjDynamicReply");
                        Gson gson = new Gson();
                        ReplyModel replyModel = gson.fromJson(jsonReply.toString(), ReplyModel.class);
                        ArrayList<ReplyModel> replies = item.getReplies();
                        if (replies == null) {
                            replies = new ArrayList<>();
                            item.setReplies(replies);
                        }
                        replies.add(0, replyModel);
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

    @Override
    public void loadMoreComment(final int position) {
        // As in uploadReply, the item is captured before the request and updated directly in the
        // callback.
        final BjDyncCmtViewsBean item = getmBjDyncCmtViews().get(position);
        int dynId = item.getBjDynamicCmt().getDynId();
        RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).loadComment(String.valueOf(dynId)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                if (data == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String rtncode = jsonObject.getString("rtncode");
                    if ("200".equals(rtncode)) {
                        Gson gson = new Gson();
                        BjDyncRepliesBean bjDyncRepliesBean = gson.fromJson(data, BjDyncRepliesBean.class);
                        final List bjDyncReplies = bjDyncRepliesBean.getBjDyncReplies();
                        ArrayList replies = item.getReplies();
                        // The item's replies are replaced in place by the full list from the
                        // server. The list is created when the item has none.
                        if (replies == null) {
                            replies = new ArrayList<>();
                            item.setReplies(replies);
                        }
                        // For example, an item showing 2 replies whose server list has 5 ends with
                        // exactly those 5.
                        replies.clear();
                        for (int i = 0; i < bjDyncReplies.size(); i++) {
                            replies.add(bjDyncReplies.get(i));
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
     * Applies a confirmed like locally. The count goes up by one (for example 3 to 4), and a
     * ZanListBean for the current user is appended, creating the item's list when it is null. The
     * adapter is then notified.
     */
    private void showLikes(int position) {
        BjDyncCmtViewsBean bjDyncCmtViewsBean = getmBjDyncCmtViews().get(position);
        bjDyncCmtViewsBean.getBjDynamicCmt().setZanCount(bjDyncCmtViewsBean.getBjDynamicCmt().getZanCount() + 1);
        ArrayList<ZanListBean> zanListBeanList = bjDyncCmtViewsBean.getZanList();
        ZanListBean zanListBean = createZanListBean(position);
        if (zanListBeanList == null) {
            zanListBeanList = new ArrayList<>();
            getmBjDyncCmtViews().get(position).setZanList(zanListBeanList);
        }
        zanListBeanList.add(zanListBean);
        mAdapter.notifyDataSetChanged();
    }


    public int getmUserScore() {
        return mUserScore;
    }

    public ResdSettingBean getmResdSetting() {
        return mResdSetting;
    }

    public ArrayList<BjDyncCmtViewsBean> getmBjDyncCmtViews() {
        return mBjDyncCmtViews;
    }

    public int getmNotifyOnoff() {
        return mNotifyOnoff;
    }

    public void setAdapter(DynamicAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Builds the like entry for the current user from the item's dynamic id, the resident id and
     * the avatar stored under "user_avatar", read with an empty default.
     */
    private ZanListBean createZanListBean(int position) {
        ZanListBean zanListBean = new ZanListBean();
        zanListBean.setDynId(getmBjDyncCmtViews().get(position).getBjDynamicCmt().getDynId());
        // mResdSetting is set only when page 1 has loaded with settings; without it the id stays 0.
        if (getmResdSetting() != null) {
            zanListBean.setResdid(getmResdSetting().getResdid());
        }
        zanListBean.setResdHeadPic((String) SPUtils.get(mContext, "user_avatar", ""));
        return zanListBean;
    }

    /**
     * Uploads a new nickname. The view shows it through setNick only after the server answers
     * "200".
     */
    public void uploadNick(final String nick) {
        RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).uploadUserNick(nick).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "onResponse: uploadNick" + response.body());
                String data = response.body();
                if (data == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String rtncode = jsonObject.getString("rtncode");
                    if ("200".equals(rtncode)) {

                        view.setNick(nick);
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
     * Asks for the unread notice count and passes it to addNewsNotice as the returned string,
     * unless it is exactly "0". Any exception, including one from parsing the body, is printed and
     * dropped.
     */
    public void checkNewNews() {
        RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).checkNews().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    Log.e(TAG, "onResponse: checkNewNews" + response.body());
                    String data = response.body();
                    JSONObject jsonObject = new JSONObject(data);
                    String rtncode = jsonObject.getString("rtncode");
                    if ("200".equals(rtncode)) {
                        String unreadNotices = jsonObject.getString("unreadNotices");
                        if ("0".equals(unreadNotices)) return;
                        view.addNewsNotice(unreadNotices);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
