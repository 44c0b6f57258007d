/*
 * Loads a servicer's feed of dynamic posts over Retrofit and keeps it in mBjDyncCmtViews, the list
 * that the adapter set through setAdapter displays. Feed, reply and like responses that succeed
 * change that list or one of its items and then call notifyDataSetChanged, so setAdapter must run
 * before any of them arrives. initData also runs a permission check that decides whether the
 * view's inquire and complain buttons stay visible, and it reaches those buttons by casting the
 * view to DynamicAssistantActivity. Reply, reply-reload and like calls each take an item by list
 * position before sending and apply the response to that item. Confirmed likes are recorded by
 * position in likes, and uploadLikes skips any position already recorded there.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncCmtViewsBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.BjDyncRepliesBean;
import com.selvoto.homeresident.fragment_dynamic.Bean.DynamicAssistantBean;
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

public class DynamicAssistantPresent {
    private static final String TAG = "DynamicAssistantPresent";

    private Context mContext;
    private DynamicContract.View view;
    private DynamicAdapter mAdapter;
    /**
     * Set only by a page-1 response and stays 0 until one arrives.
     */
    private int mUserScore;
    private ResdSettingBean mResdSetting;
    /**
     * initData clears and appends to this instance and never assigns a new list, so anyone holding
     * this reference, including through getmBjDyncCmtViews, sees each reload.
     */
    public ArrayList<BjDyncCmtViewsBean> mBjDyncCmtViews = new ArrayList<>();


    /**
     * Stores list positions, not dynamic ids. It is cleared with mBjDyncCmtViews when initData
     * replaces the items.
     */
    private ArrayList<Integer> likes = new ArrayList<>();

    public DynamicAssistantPresent(Context context, DynamicContract.View view) {
        this.mContext = context;
        this.view = view;
    }

    /**
     * Sends two independent requests, the feed page and the permission check, and their callbacks
     * may arrive in either order. Only pageNum 1 refreshes the score and settings. clear decides
     * whether the page replaces the list or is appended to it: pageNum 2 with clear false puts
     * page 2's posts after page 1's.
     */
    public void initData(String servicerId, final int pageNum, final boolean clear) {
        RetrofitServiceManager instance = RetrofitServiceManager.getInstance(mContext);
        Call<String> call = instance.create(DynamicHttpService.class).
                initAssistantData(servicerId, pageNum);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                // A null body leaves the list and the view unchanged, and Retrofit returns a null
                // body for a non-2xx response.
                if (result == null) {
                    return;
                }
                //2用户信息
                //3动态列表
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only rtncode "200" is applied; any other code is dropped without notice. A
                    // missing rtncode key makes getString throw JSONException, which the catch
                    // below handles.
                    if ("200".equals(jsonObject.getString("rtncode"))) {
                        //数据封装
                        DynamicAssistantBean dynamicAssistantBean =
                                new Gson().fromJson(result, DynamicAssistantBean.class);

                        if (pageNum == 1) {
                            mUserScore = dynamicAssistantBean.getUserScore();
                            mResdSetting = dynamicAssistantBean.getResdSetting();
                            if (mResdSetting != null) {
                                view.setUserInfo(mResdSetting);
                            }
                        }
                        // Clearing inside the callback keeps the old items on screen until the new
                        // page has arrived. likes is cleared at the same time because its entries
                        // are positions in this list.
                        if (clear) {
                            mBjDyncCmtViews.clear();
                            likes.clear();
                        }

                        List<BjDyncCmtViewsBean> bjDyncCmtViews = dynamicAssistantBean
                                .getBjDyncCmtViews();
                        // Posts are appended in the order the server sent them.
                        for (int i = 0; i < bjDyncCmtViews.size(); i++) {
                            mBjDyncCmtViews.add(bjDyncCmtViews.get(i));
                        }

                        mAdapter.notifyDataSetChanged();
                        Log.e(TAG, "onResponse: " + mBjDyncCmtViews.size());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

        // Sent right after the feed request without waiting for it.
        Call<String> checkCall = instance.create(DynamicHttpService.class).
                checkAssistantPermission(servicerId);

        checkCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                Log.e(TAG, "onResponse: "+result );
                if (result == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A code other than 200 leaves both buttons as they are. A parse error or a
                    // network failure hides both.
                    if ("200".equals(jsonObject.getString("rtncode"))) {
                        //1隐藏询问，2隐藏投诉，3全部保留，其他值全部隐藏
                        String candianping = jsonObject.getString("candianping");
                        if ("1".equals(candianping)) {
                            ((DynamicAssistantActivity) view).setImageButtonInquireGone();
                        } else if ("2".equals(candianping)) {
                            ((DynamicAssistantActivity) view).setImageButtonComplainGone();
                        } else if ("3".equals(candianping)) {

                        }else {
                            ((DynamicAssistantActivity) view).setImageButtonInquireGone();
                            ((DynamicAssistantActivity) view).setImageButtonComplainGone();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed body hides both buttons, the same result as onFailure.
                    e.printStackTrace();
                    ((DynamicAssistantActivity) view).setImageButtonInquireGone();
                    ((DynamicAssistantActivity) view).setImageButtonComplainGone();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ((DynamicAssistantActivity) view).setImageButtonInquireGone();
                ((DynamicAssistantActivity) view).setImageButtonComplainGone();
            }
        });
    }


    /**
     * position indexes mBjDyncCmtViews when the reply is sent. The reply is attached to that item,
     * even if a reload has moved or replaced it by the time the response arrives.
     */
    public void uploadReply(final int position, String parentRid, String content, boolean isReplyUser) {
        final BjDyncCmtViewsBean item = mBjDyncCmtViews.get(position);
        RetrofitServiceManager instance = RetrofitServiceManager.getInstance(mContext);
        // The post is identified by its dynId converted to a string, and the reply's parent by
        // parentRid as given.
        Call<String> call = instance.create(DynamicHttpService.class).uploadReplyUser(
                String.valueOf(item.getBjDynamicCmt().getDynId()),
                parentRid, content);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                if (result == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    //设置评论成功
                    if ("200".equals(jsonObject.getString("rtncode"))) {
                        JSONObject jsonReply = jsonObject.getJSONObject("bjDynamicReply");
                        ReplyModel replyModel = new Gson().fromJson(jsonReply.toString(), ReplyModel.class);
                        ArrayList<ReplyModel> replies = item.getReplies();
                        // Creates and attaches a list when the item has none, so the first reply
                        // on a post still shows.
                        if (replies == null) {
                            replies = new ArrayList<>();
                            item.setReplies(replies);
                        }
                        // Inserted at index 0 so the new reply is listed ahead of the replies
                        // already loaded.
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

    /**
     * 加载更多评论
     *
     * @param position
     */
    public void loadMoreComment(final int position) {
        // Captured before the request, so the fetched replies go to this object whatever later
        // sits at position.
        final BjDyncCmtViewsBean item = mBjDyncCmtViews.get(position);
        RetrofitServiceManager instance = RetrofitServiceManager.getInstance(mContext);
        Call<String> call = instance.create(DynamicHttpService.class).loadComment(
                String.valueOf(item.getBjDynamicCmt().getDynId()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                if (result == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("200".equals(jsonObject.getString("rtncode"))) {
                        BjDyncRepliesBean bjDyncRepliesBean = new Gson().fromJson(result, BjDyncRepliesBean.class);
                        List<ReplyModel> bjDyncReplies = bjDyncRepliesBean.getBjDyncReplies();

                        ArrayList<ReplyModel> replies = item.getReplies();
                        if (replies == null) {
                            replies = new ArrayList<>();
                            item.setReplies(replies);
                        }
                        // The fetched list replaces the item's replies instead of merging with
                        // them. A reply that uploadReply added locally stays only if the server
                        // returns it.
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
     * dynId and type are sent as given, while the item to update is taken from position. If
     * position is already in likes, the method returns before any request: after position 3 is
     * confirmed, a second call with 3 does nothing.
     */
    public void uploadLikes(String dynId, int type, final int position) {

        for (int i= 0;i<likes.size();i++){
            if (likes.get(i) == position) {
                return;
            }
        }

        final BjDyncCmtViewsBean item = mBjDyncCmtViews.get(position);
        RetrofitServiceManager instance = RetrofitServiceManager.getInstance(mContext);
        Call<String> call = instance.create(DynamicHttpService.class).uploadLikes(dynId, type);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                if (result == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The like goes to the item where it is now; one that a reload replaced is
                    // shown as the reload read it.
                    int at = mBjDyncCmtViews.indexOf(item);
                    // Records at, not position, so entries in likes follow the list's order at the
                    // time the response arrives.
                    if ("200".equals(jsonObject.getString("rtncode")) && at >= 0) {
                        likes.add(at);
                        showLikes(at);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a network failure shows a toast; error codes and null bodies pass silently.
                Toast.makeText(mContext, "请检测网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Updates the post locally instead of reloading it: zanCount goes up by one, so 4 becomes 5,
     * and one entry for the current user is appended to zanList.
     */
    private void showLikes(int position) {
        BjDyncCmtViewsBean bjDyncCmtViewsBean = getmBjDyncCmtViews().get(position);
        int zanCount = bjDyncCmtViewsBean.getBjDynamicCmt().getZanCount();
        bjDyncCmtViewsBean.getBjDynamicCmt().setZanCount(zanCount + 1);
        ArrayList<ZanListBean> zanList = bjDyncCmtViewsBean.getZanList();
        ZanListBean bean = createZanListBean(position);
        // A post with no likes yet gets a new list attached before the entry is added.
        if (zanList == null) {
            zanList = new ArrayList<>();
            getmBjDyncCmtViews().get(position).setZanList(zanList);
        }
        zanList.add(bean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The resident id comes from mResdSetting, which only a page-1 response sets; without it the
     * id stays 0. The avatar falls back to "" when none is saved.
     */
    private ZanListBean createZanListBean(int position) {
        ZanListBean bean = new ZanListBean();
        // dynId is taken from the item at position, so it matches the post whose count was just
        // raised.
        bean.setDynId(getmBjDyncCmtViews().get(position).getBjDynamicCmt().getDynId());
        if (getmResdSetting() != null) {
            bean.setResdid(getmResdSetting().getResdid());
        }
        bean.setResdHeadPic((String) SPUtils.get(mContext, "user_avatar", ""));
        return bean;
    }


    public void setAdapter(DynamicAdapter adapter) {
        mAdapter = adapter;
    }

    public int getmUserScore() {
        return mUserScore;
    }

    public ResdSettingBean getmResdSetting() {
        return mResdSetting;
    }

    /**
     * Returns the field itself, the same list the callbacks change.
     */
    public ArrayList<BjDyncCmtViewsBean> getmBjDyncCmtViews() {
        return mBjDyncCmtViews;
    }
}
