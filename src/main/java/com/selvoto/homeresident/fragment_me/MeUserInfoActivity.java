/*
 * Shows the resident's profile from a parcelable that comes in the starting intent, and opens the
 * phone-change screen when the phone row is tapped. onCreate binds the views and sets the click
 * listeners before it reads the extra, so back and the phone row still work when the extra is
 * missing. A phone change comes back through onActivityResult, which writes the new number into
 * the phone TextView kept as a field.
 */
package com.selvoto.homeresident.fragment_me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_me.bean.UserInfoBean;
import com.selvoto.homeresident.util.UrlUtils;
import com.selvoto.homeresident.view.AvatarCircleImageView;
import com.squareup.picasso.Picasso;

/**
 * @描述 个人信息：显示住户资料，点手机号一行进入更换手机号页面
 */
public class MeUserInfoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MeUserInfoActivity";
    //更换手机号的请求码，MeChangePhoneActivity 成功后返回 201
    private static final int REQUEST_CHANGE_PHONE = 101;
    /**
     * Package-private, so classes in this package can read it. onActivityResult acts only on this
     * value, not on RESULT_OK.
     */
    static final int RESULT_CHANGE_PHONE = 201;
    /**
     * Kept as a field, unlike the other views, because onActivityResult rewrites it later.
     */
    private TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_user_info);
        AvatarCircleImageView ivAvatar = findViewById(R.id.iv_avatar);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvSex = findViewById(R.id.tv_sex);
        TextView tvBirthday = findViewById(R.id.tv_birthday);
        tvPhone = findViewById(R.id.tv_phone);
        LinearLayout llPhone = findViewById(R.id.ll_phone);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        llPhone.setOnClickListener(this);

        //Mefragment1 传过来的住户信息
        UserInfoBean.ResidentBean resident = getIntent().getParcelableExtra("ResidentBean");
        // With no resident data the fields stay as the layout defines them, but both click
        // listeners are already active.
        if (resident == null) {
            return;
        }
        //没有名字时显示账号，与我的页面一致
        tvName.setText(resident.getName() == null ? resident.getAccount() : resident.getName());
        //性别：1 男，2 女，其他不显示
        tvSex.setText("1".equals(resident.getSex()) ? "男" : "2".equals(resident.getSex()) ? "女" : "");
        tvBirthday.setText(resident.getBirthday() == null ? "" : resident.getBirthday());
        //账号即手机号
        tvPhone.setText(resident.getAccount());
        // The avatar loads only when a head-picture path exists; otherwise the view keeps what the
        // layout gives it.
        if (resident.getHeadpic() != null) {
            Picasso.with(this).load(UrlUtils.getUrl(resident.getHeadpic())).into(ivAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_phone://更换手机号
                startActivityForResult(new Intent(this, MeChangePhoneActivity.class), REQUEST_CHANGE_PHONE);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //显示更换后的手机号
        if (requestCode == REQUEST_CHANGE_PHONE && resultCode == RESULT_CHANGE_PHONE && data != null) {
            // If the returned intent has no phoneNum extra, getStringExtra gives null and the row
            // shows empty text.
            tvPhone.setText(data.getStringExtra("phoneNum"));
        }
    }
}
