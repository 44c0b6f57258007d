/*
 * Lets a resident file a complaint against a servicer. The activity implements
 * DynamicComplainView, and the DynamicComplainPresent it creates with itself as the view fills the
 * avatar, name, points and tag list through that interface, or switches to the empty state. When
 * no serviced_id is passed, the arrow buttons cycle through servicers. The user picks tags in a
 * FlowLayout whose child indexes match positions in orderNameList, attaches photos from the camera
 * or the picker, and submits at least five characters of text. State shared across callbacks is
 * tab (the current servicer index), tips (selected tag indexes) and selectedPhotos, which
 * PhotoAdapter displays.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_chat.ui.CircleImageView;
import com.selvoto.homeresident.fragment_dynamic.Bean.ComplainAssistant;
import com.selvoto.homeresident.util.DensityUtil;
import com.selvoto.homeresident.util.SPUtils;
import com.selvoto.homeresident.util.SimplePermission;
import com.selvoto.homeresident.view.DynamicPointDialog;
import com.selvoto.homeresident.view.FlowLayout;
import com.selvoto.homeresident.webview.Webview;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class DynamicComplainActivity extends FragmentActivity implements DynamicComplainView, View.OnClickListener {


    private static final String TAG = "DynamicComplainActivity";
    private DynamicComplainPresent dynamicComplainPresent;
    //提交信息
    private EditText etContent;
    private Button btnSubmit;
    private TextView tvPoints;
    //当前管家下标
    private int tab = 0;
    //被投诉管家相关信息
    private CircleImageView cvAvatarAssistant;
    private TextView tvNameAssistant;
    private LinearLayout llContent;
    private ImageView ivNoData;
    private TextView tvNoData;
    private TextView tvNoData1;
    private Button btnNoData;


    //投诉内容
    private List<ComplainAssistant.ServViewListBean> servViewList;
    private List<String> orderNameList;

    //标签
    private FlowLayout flowLayout;
    /**
     * Selected tag positions, each both an index into orderNameList and a FlowLayout child index.
     * The whole list is passed to uploadComplain on submit.
     */
    private ArrayList<Integer> tips = new ArrayList<>();

    //添加图片
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Given selectedPhotos at construction. This activity edits that list and then calls
     * notifyDataSetChanged so the grid shows the change.
     */
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_complain);

        // Null when the screen is opened without a specific servicer, and passed to initData
        // unchanged.
        String servicedId = getIntent().getStringExtra("serviced_id");
        //返回  上一个管家 下一个管家
        ImageView ivBack = findViewById(R.id.iv_back);
        ImageView ivBackAssistant = findViewById(R.id.iv_back_assistant);
        ImageView ivForwardAssistant = findViewById(R.id.iv_forward_assistant);
        //指定了管家时不可切换
        if (servicedId != null) {
            ivBackAssistant.setVisibility(View.GONE);
            ivForwardAssistant.setVisibility(View.GONE);
        }

        //1老管家信息 用于被投诉
        cvAvatarAssistant = findViewById(R.id.cv_avatar);
        tvNameAssistant = findViewById(R.id.tv_name_assistant);
        etContent = findViewById(R.id.et_content);
        btnSubmit = findViewById(R.id.btn_submit);
        tvPoints = findViewById(R.id.tv_points);
        llContent = findViewById(R.id.ll_content);
        ivNoData = findViewById(R.id.iv_no_data);
        tvNoData = findViewById(R.id.tv_no_data);
        tvNoData1 = findViewById(R.id.tv_no_data1);
        btnNoData = findViewById(R.id.btn_no_data);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        //添加图片的listener
        photoAdapter = new PhotoAdapter(this, selectedPhotos);
        // Photos are laid out in five columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photoAdapter);
        //标签
        flowLayout = findViewById(R.id.flowlayout);

        ivBackAssistant.setOnClickListener(this);
        ivForwardAssistant.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Created and started only after every view is found and the click listeners are set,
        // since its results are shown through this activity's view methods.
        dynamicComplainPresent = new DynamicComplainPresent(this, this);

        dynamicComplainPresent.initData(servicedId);
        photoAdapter.setPhotoAddListener(new PhotoAdapter.PhotoAddListener() {
            @Override
            public void addPhoto(ImageView view) {
                showListPopupWindow(view);
            }
        });
        photoAdapter.setPhotoDeleteListener(new PhotoAdapter.PhotoDeleteListener() {
            @Override
            public void deletePhoto(int position) {
                // position indexes selectedPhotos directly.
                selectedPhotos.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });

        //弹出扣分提示
        tvPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicPointDialog dialog = new DynamicPointDialog();
                dialog.show(getSupportFragmentManager(), "DynamicPointDialog");
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicComplainActivity.this.finish();
            }
        });
    }

    /**
     * Shows a two-item popup anchored to the add-photo cell. Index 0 opens the camera and any
     * other index opens the album picker, which allows up to 9 photos with its own camera button
     * turned off.
     */
    private void showListPopupWindow(ImageView view) {
        final ArrayList<String> strings = new ArrayList<>();
        strings.add("拍照");
        strings.add("打开相册");
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAnchorView(view);
        listPopupWindow.setWidth(DensityUtil.dip2px(this, 280));
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setModal(true);

        ListAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strings);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera opens only when both the camera and the write permission calls return
                // true. Otherwise a toast asks for the permissions and the user has to choose
                // again.
                if (position == 0) {
                    //调用相机
                    if (SimplePermission.requestCamera(DynamicComplainActivity.this)
                            && SimplePermission.requestWrite(DynamicComplainActivity.this)) {
                        dynamicComplainPresent.openCamera();
                    } else {
                        Toast.makeText(DynamicComplainActivity.this, "请开启相机权限及读写内存权限", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //相册
                    PhotoPicker.builder()
                            .setPhotoCount(9)
                            .setShowCamera(false)
                            .setPreviewEnabled(true)
                            .start(DynamicComplainActivity.this);
                }
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }

    /**
     * Picker results, or request code 666, are merged into selectedPhotos with paths already
     * present skipped: picking A and B when A is already selected adds only B. A camera result
     * adds the presenter's photo path without that check. notifyDataSetChanged runs for every
     * result, including cancelled ones.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666) {
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    for (int i = 0; i < photos.size(); i++) {
                        if (!selectedPhotos.contains(photos.get(i))) {
                            selectedPhotos.add(photos.get(i));
                        }
                    }
                }
            }
        }
        // The photo path comes from the presenter, which holds it from openCamera, not from the
        // result Intent.
        if (requestCode == DynamicComplainPresent.REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            String currentPhotoPath = dynamicComplainPresent.getmCurrentPhotoPath();
            if (currentPhotoPath != null) {
                selectedPhotos.add(currentPhotoPath);
            }
        }
        photoAdapter.notifyDataSetChanged();
    }


    @Override
    public void setAssistantHeadAvatar(String url) {
        // url is relative and is appended to BASE_URL. A failed load shows the default avatar
        // drawable.
        Picasso.with(this).load(BaseUrl.BASE_URL + url).error(R.drawable.bangjietouxiang).into(cvAvatarAssistant);
    }


    /**
     * Builds one tag TextView with 4dp spacing and the unselected background and color, then
     * appends it as the last child of flowLayout.
     */
    @Override
    public void addTips(String orderName, final int position) {
        //投诉标签
        TextView textView = new TextView(this);
        textView.setText(orderName);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(getResources().getColor(R.color.textBlack3));
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        layoutParams.setMargins(0, px, px, 0);
        textView.setPadding(px, 0, px, 0);
        textView.setLayoutParams(layoutParams);
        textView.setBackground(getResources().getDrawable(R.drawable.bg_dynamic_tips));
        flowLayout.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the tag's index in orderNameList. tipsChosen uses it as the
                // FlowLayout child index, so tags must be added in list order into an emptied
                // layout.
                tipsChosen(position);
            }
        });
    }

    /**
     * Toggles position in tips and restyles the FlowLayout child at the same index, and a missing
     * child changes only tips. The Integer cast makes remove delete the value, not an index: with
     * tips [0, 2] and position 2, tips becomes [0].
     */
    @Override
    public void tipsChosen(int position) {
        if (tips.contains(position)) {
            tips.remove((Integer) position);
            TextView childAt = (TextView) flowLayout.getChildAt(position);
            if (childAt != null) {
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_dynamic_tips));
                childAt.setTextColor(getResources().getColor(R.color.textBlack3));
            }
        } else {
            tips.add(position);
            TextView childAt = (TextView) flowLayout.getChildAt(position);
            if (childAt != null) {
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_dynamic_tips_pressed));
                childAt.setTextColor(getResources().getColor(R.color.textOrange));
            }
        }

    }

    /**
     * Expects a non-empty list. It starts with the first servicer's tags, which matches tab's
     * initial value of 0.
     */
    @Override
    public void setServViewList(List<ComplainAssistant.ServViewListBean> servViewList) {
        this.servViewList = servViewList;
        orderNameList = this.servViewList.get(0).getOrderNameList();
    }

    @Override
    public void onClick(View v) {
        // All three buttons do nothing until servicers have been loaded.
        if (servViewList == null || servViewList.size() == 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_submit:
                String content = etContent.getText().toString().trim();
                // The length counts characters after trimming, so five spaces fail and "abcde"
                // passes.
                if (content.length() < 5) {
                    Toast.makeText(this, "内容字数不得少于5个", Toast.LENGTH_SHORT).show();
                } else {
                    // tab tells the presenter which servicer the complaint is about.
                    dynamicComplainPresent.uploadComplain(content, orderNameList, tips, tab, selectedPhotos);
                }

                break;
            case R.id.iv_back_assistant:
                // Old tags are removed first so that addTips below rebuilds the children at
                // indexes 0 to n-1, the indexes tipsChosen relies on.
                flowLayout.removeAllViews();
                // Wraps backwards: with 3 servicers, tab 0 is set to 3 here and becomes 2 after
                // the decrement, while any other tab is simply decremented.
                tab = tab - 1 < 0 ? servViewList.size() : tab;

                tab = tab - 1;
                // Cleared together with the views, since the old indexes referred to the previous
                // servicer's tags.
                tips.clear();
                setAssistantHeadAvatar(servViewList.get(tab).getServicer().getHeadpic());
                orderNameList = servViewList.get(tab).getOrderNameList();
                tvNameAssistant.setText(servViewList.get(tab).getServicer().getName());
                for (int i = 0; i < orderNameList.size(); i++) {
                    addTips(orderNameList.get(i), i);
                }
                // After the rebuild the first tag is selected by default.
                tipsChosen(0);

                break;
            case R.id.iv_forward_assistant:

                flowLayout.removeAllViews();
                // Wraps forwards: the last index goes back to 0, and any other index goes up by
                // one.
                tab = tab + 1 > servViewList.size() - 1 ? 0 : tab + 1;

                tips.clear();
                setAssistantHeadAvatar(servViewList.get(tab).getServicer().getHeadpic());
                orderNameList = servViewList.get(tab).getOrderNameList();
                tvNameAssistant.setText(servViewList.get(tab).getServicer().getName());
                for (int i = 0; i < orderNameList.size(); i++) {
                    addTips(orderNameList.get(i), i);
                }
                // Same rebuild as the back arrow, ending with the first tag selected.
                tipsChosen(0);

                break;
        }
    }

    @Override
    public void setPoint(int point) {
        // Only the current score comes from the argument; the rest of the label text is fixed.
        tvPoints.setText("吐槽 -2分(现有" + point + "分) >>");
    }

    @Override
    public void setAssistantName(String name) {
        tvNameAssistant.setText(name);
    }

    @Override
    public void showNodata() {
        llContent.setVisibility(View.GONE);
        ivNoData.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.VISIBLE);
        tvNoData1.setVisibility(View.VISIBLE);
        btnNoData.setVisibility(View.VISIBLE);
        btnNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cityName = (String) SPUtils.get(DynamicComplainActivity.this, "city_name", "");
                // Appends 市 when the saved name lacks it, and falls back to 广州市 when no city is
                // saved.
                if (!TextUtils.isEmpty(cityName)) {
                    if (!cityName.contains("市")) {
                        cityName = cityName + "市";
                    }
                } else {
                    cityName = "广州市";
                }
                Webview.navToWebView(DynamicComplainActivity.this, "weixin/tocreatecleanorder.do?r=pf&city=" +
                        cityName);
            }
        });
    }

    @Override
    public void showData() {
        llContent.setVisibility(View.VISIBLE);
        ivNoData.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        tvNoData1.setVisibility(View.GONE);
        btnNoData.setVisibility(View.GONE);
    }
}
