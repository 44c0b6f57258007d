/*
 * Shows one cleaning assistant at a time so the user can send them an inquiry, with an avatar and
 * name header, a row of selectable topic tags, a text box and a grid of attached photos.
 * DynamicInquirePresent loads the assistant list and calls back through DynamicInquireView. It
 * fills the header and tags for the first assistant before handing over the whole list, and after
 * that the arrow buttons move tab through the list and rebuild the tags. On submit, the text, the
 * selected tag indices in tips, tab and selectedPhotos go to the presenter together. Photos come
 * from the camera or a picker and return through onActivityResult.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.constant.BaseUrl;
import com.selvoto.homeresident.fragment_chat.ui.CircleImageView;
import com.selvoto.homeresident.fragment_dynamic.Bean.InquireAssistant;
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

/*
* 动态界面 向保洁助理打听界面
 */

public class DynamicInquireAcicity extends FragmentActivity implements View.OnClickListener,DynamicInquireView {

    private static final String TAG = "DynamicInquireAcicity" ;
    private CircleImageView cvAvatarAssistant;
    private TextView tvNameAssistant;

    private EditText etContent;
    private FlowLayout flowlayout;
    private Button btnSubmit;
    private TextView tvPoints;
    /**
     * Handles the network calls and the camera temp file. It is created in onCreate with this
     * activity as both its context and its view.
     */
    private DynamicInquirePresent dynamicInquirePresent;
    //保洁助理表明列表
    private List<InquireAssistant.ServViewListBean> servViewList;
    //保洁助理表明列表中i=某一个助理的名称列表
    private List<String> orderNameList;
    //当前显示的助理在列表中的下标
    private int tab=0;
    private RecyclerView recyclerView;
    /**
     * Paths of attached photos, handed to photoAdapter when it is created and edited here before
     * each notifyDataSetChanged.
     */
    private ArrayList<String> selectedPhotos=new ArrayList<>();
    private PhotoAdapter photoAdapter;
    //选中了第几个助理事项的数组
    private ArrayList<Integer> tips=new ArrayList<>();
    /**
     * showData and showNodata swap these views: llContent holds the form and the others make up
     * the empty state.
     */
    private LinearLayout llContent;
    private ImageView ivNoData;
    private TextView tvNoData;
    private Button btnNoData;
    private TextView tvNoData1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_inquire);
        Intent intent = getIntent();
        String servicerId = intent.getStringExtra("serviced_id");
        ImageView ivBack = findViewById(R.id.iv_back);
        ImageView ivBackAssistant = findViewById(R.id.iv_back_assistant);
        ImageView ivForwardAssistant = findViewById(R.id.iv_forward_assistant);
        // A non-null id hides both arrow buttons, so tab stays 0 on this screen. The same value,
        // null or not, is passed to initData.
        if(servicerId!=null){
            ivBackAssistant.setVisibility(View.GONE);
            ivForwardAssistant.setVisibility(View.GONE);
        }
        cvAvatarAssistant = findViewById(R.id.cv_avatar);
        tvNameAssistant = findViewById(R.id.tv_name_assistant);
        etContent = findViewById(R.id.et_content);
        flowlayout = findViewById(R.id.flowlayout);
        btnSubmit = findViewById(R.id.btn_submit);
        tvPoints = findViewById(R.id.tv_points);
        llContent = findViewById(R.id.ll_content);
        ivNoData = findViewById(R.id.iv_no_data);
        tvNoData = findViewById(R.id.tv_no_data);
        tvNoData1 = findViewById(R.id.tv_no_data1);
        btnNoData = findViewById(R.id.btn_no_data);
        recyclerView = findViewById(R.id.recycler_view);
        photoAdapter = new PhotoAdapter(this,selectedPhotos);
        // Photos are laid out five columns wide in a vertical staggered grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5,StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(photoAdapter);

        ivBackAssistant.setOnClickListener(this);
        ivForwardAssistant.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);



        // Loading starts only after every view has been found, because the asynchronous callbacks
        // write into these fields.
        dynamicInquirePresent = new DynamicInquirePresent(this, this);
        dynamicInquirePresent.initData(servicerId);

        photoAdapter.setPhotoAddListener(new PhotoAdapter.PhotoAddListener() {
            @Override
            public void addPhoto(ImageView ivAdd) {
                showListPopupWindow(ivAdd);
            }
        });

        photoAdapter.setPhotoDeleteListener(new PhotoAdapter.PhotoDeleteListener() {
            @Override
            public void deletePhoto(int position) {
                // The int argument removes the element at that position, which is the photo whose
                // delete button was tapped.
                selectedPhotos.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });


        tvPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DynamicPointDialog().show(getSupportFragmentManager(),"DynamicPointDialog");
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void setAssistantHeadAvatar(String path) {
        // The path from the server is appended to BaseUrl.BASE_URL, and a failed load shows the
        // default avatar drawable.
        Picasso.with(this).load(BaseUrl.BASE_URL+path).error(R.drawable.bangjietouxiang).into(cvAvatarAssistant);
    }

    @Override
    public void addTips(String content, int index) {
        // index must equal the tag's position in orderNameList and its child position in
        // flowlayout. tipsChosen finds the view with getChildAt(index), and uploadInquire maps it
        // back with nameList.get. Callers therefore clear flowlayout before adding tags from 0.
        TextView view = new TextView(this);
        view.setText(content);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        view.setTextColor(getResources().getColor(R.color.textBlack3));
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        // Converts 4dp to pixels for the current screen, for example 8px at density 2.0. It is
        // used as the top and right margin and as the side padding.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        layoutParams.setMargins(0,margin,margin,0);
        view.setPadding(margin,0,margin,0);
        view.setLayoutParams(layoutParams);
        view.setBackground(getResources().getDrawable(R.drawable.bg_dynamic_tips));
        flowlayout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this tag's index, so each tap toggles the same position in
                // tips.
                tipsChosen(index);
            }
        });
    }

    @Override
    public void tipsChosen(int index) {
        if (tips.contains(index)){
            // The Integer cast makes remove drop the matching value rather than the element at
            // that position. For example, with tips [2,0], tapping tag 0 must remove the value 0,
            // not element 0, which is 2.
            tips.remove((Integer)index);
            TextView childAt = (TextView) flowlayout.getChildAt(index);
            // getChildAt returns null when index is past the last tag, and the selection is still
            // recorded in tips.
            if(childAt!=null){
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_dynamic_tips));
                childAt.setTextColor(getResources().getColor(R.color.textBlack3));
            }

        }else {
            tips.add(index);
            TextView childAt = (TextView) flowlayout.getChildAt(index);
            if(childAt!=null){
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_dynamic_tips_pressed));
                childAt.setTextColor(getResources().getColor(R.color.textOrange));
            }
        }
        Log.e(TAG, "tipsChosen: tips.size="+tips.size()+"------------tips="+index );

    }

    @Override
    public void onClick(View view) {
        // servViewList is assigned only in setServViewList, so until the presenter delivers a
        // non-empty list the submit and arrow clicks do nothing.
        if (servViewList==null||servViewList.size()==0)return;
        switch (view.getId()){
            case R.id.btn_submit:
               String content = etContent.getText().toString().trim();
                // Trimmed text shorter than 5 characters shows a toast and sends nothing.
                if(content.length()<5){
                    Toast.makeText(DynamicInquireAcicity.this, "内容字数不得少于5个", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The presenter resolves the indices in tips against orderNameList, and tab picks
                // which assistant's id is sent.
                dynamicInquirePresent.uploadInquire(content,orderNameList,tips,tab,selectedPhotos);

                break;
            case R.id.iv_back_assistant:
                // Old tags are removed first so the new tag indices start again at child 0, as
                // addTips requires.
                flowlayout.removeAllViews();
                // Steps back with wrap-around. With three assistants, tab 0 becomes 2.
                tab=(tab-1)<0?servViewList.size()-1:tab-1;
                // Selections belong to the previous assistant's tags, so they are dropped before
                // tipsChosen(0) selects the first tag again.
                tips.clear();
                setAssistantHeadAvatar(servViewList.get(tab).getServicer().getHeadpic());
                orderNameList = servViewList.get(tab).getOrderNameList();
                tvNameAssistant.setText(servViewList.get(tab).getServicer().getName());
                for (int i = 0;i<orderNameList.size();i++){
                    addTips(orderNameList.get(i),i);
                }
                tipsChosen(0);
                break;
            case R.id.iv_forward_assistant:
                flowlayout.removeAllViews();
                // Steps forward with wrap-around. With three assistants, tab 2 becomes 0.
                tab=(tab+1)>(servViewList.size()-1)?0:tab+1;
                tips.clear();
                setAssistantHeadAvatar(servViewList.get(tab).getServicer().getHeadpic());
                orderNameList = servViewList.get(tab).getOrderNameList();
                tvNameAssistant.setText(servViewList.get(tab).getServicer().getName());
                for (int i = 0;i<orderNameList.size();i++){
                    addTips(orderNameList.get(i),i);
                }
                tipsChosen(0);
                break;
        }
    }

    /**
     * Offers two choices under the add button. Position 0 opens the camera and position 1 opens
     * the photo picker, and the popup closes after either choice.
     */
    private void showListPopupWindow(final ImageView ivAdd) {
        final ArrayList<String> options = new ArrayList<>();
        options.add("拍照");
        options.add("打开相册");
        final ListPopupWindow listPopup = new ListPopupWindow(this);
        //设置listview显示在那个控件之下
        listPopup.setAnchorView(ivAdd);
        //长度、宽度
        listPopup.setWidth(DensityUtil.dip2px(this,280));
        listPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //模态显示
        listPopup.setModal(true);
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, options);
        listPopup.setAdapter(arrayAdapter);
        listPopup.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if(position==0){//拍照
                            // The camera opens only when both the camera and the write checks
                            // return true. Otherwise a toast asks for both permissions.
                            if(SimplePermission.requestCamera(DynamicInquireAcicity.this)&& SimplePermission.requestWrite(DynamicInquireAcicity.this)){
                                dynamicInquirePresent.openCamera();
                            }else{
                                Toast.makeText(DynamicInquireAcicity.this, "请开启相机权限及读写内存权限", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // The picker allows up to 9 photos with its own camera tile hidden.
                            // Its result arrives in onActivityResult with
                            // PhotoPicker.REQUEST_CODE.
                            PhotoPicker.builder()
                                    .setPhotoCount(9)
                                    .setShowCamera(false)
                                    .setPreviewEnabled(true)
                                    .start(DynamicInquireAcicity.this);
                        }
                        listPopup.dismiss();
                    }
                });

        listPopup.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are merged into selectedPhotos, skipping any path already attached, so
        // picking the same image twice adds it once.
        if(resultCode==RESULT_OK &&(requestCode==PhotoPicker.REQUEST_CODE||requestCode==666 )){

            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }

            if (photos!= null) {
                for (int i = 0;i<photos.size();i++){
                    if(!selectedPhotos.contains(photos.get(i))){
                        selectedPhotos.add(photos.get(i));
                    }
                }


            }
        }
        // The camera returns no path in data, so the file the presenter created before the launch
        // is read back from it.
        if (requestCode == DynamicInquirePresent.REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            String photopath = dynamicInquirePresent.getmCurrentPhotoPath();
            if (photopath!=null){
                selectedPhotos.add(photopath);
            }
            Log.d(TAG, "onActivityResult: photopath"+photopath);

        }
        // Runs for every result, including cancellations, so the grid always reflects
        // selectedPhotos.
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void setServViewList(List<InquireAssistant.ServViewListBean> servViewList) {
        // orderNameList starts as the first assistant's names so that it matches tab 0 and the
        // tags the presenter has already added.
        this.servViewList = servViewList;
        orderNameList = servViewList.get(0).getOrderNameList();
    }

    @Override
    public void setPoint(int userScore) {
        // Puts the user's current score into the points label.
        tvPoints.setText("打听 -2分(现有"+userScore+"分) >>");
    }

    @Override
    public void setAssistantName(String servicerName) {
        tvNameAssistant.setText(servicerName);
    }

    @Override
    public void showNodata() {
        llContent.setVisibility(View.GONE);
        ivNoData.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.VISIBLE);
        tvNoData1.setVisibility(View.VISIBLE);
        btnNoData.setVisibility(View.VISIBLE);
        // A new listener is set each time the empty state is shown.
        btnNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored city name without the 市 suffix gets it appended, so "X" becomes "X市".
                // An empty or missing value falls back to the default city.
                String cityName = (String) SPUtils.get(DynamicInquireAcicity.this, "city_name", "");
                if (!TextUtils.isEmpty(cityName)){
                    if(!cityName.contains("市")){
                        cityName+="市";
                    }
                }else {
                    cityName="广州市";
                }
                // The relative path and the city query are passed to Webview.navToWebView.
                Webview.navToWebView(DynamicInquireAcicity.this,"weixin/tocreatecleanorder.do?r=pf&city="+cityName);
            }
        });
    }

    @Override
    public void showData() {
        // The reverse of showNodata: it shows the form and hides all four empty-state views.
        llContent.setVisibility(View.VISIBLE);
        ivNoData.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        tvNoData1.setVisibility(View.GONE);
        btnNoData.setVisibility(View.GONE);
    }
}
