/*
 * Screen for changing the phone number, acting as the view that MeChangePhonePresent drives.
 * Clicks do local checks first, namely an 11-character phone and a non-empty SMS code, then hand
 * the request to the presenter. The presenter calls back to show a captcha bitmap, to reveal the
 * captcha row, or to start the 60-second resend countdown. On success, finishActivity returns the
 * new number to the caller through setResult with RESULT_CHANGE_PHONE, then closes the screen.
 */
package com.selvoto.homeresident.fragment_me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.homeresident.R;

/**
 * @描述 更换手机号
 */
    public class MeChangePhoneActivity extends Activity implements MeChangePhoneView, View.OnClickListener {
    private static final String TAG = "MeChangePhoneActivity";

    private EditText etPhone;
    private EditText etMessage;
    private EditText etGraphicVerification;
    private TextView timer;
    private Button btnVerification;
    private Button btnCommit;
    private ImageView ivGraphicVerification;
    /**
     * Built in onCreate with this activity as both its context and its view; setView must come
     * before any request, because the callbacks use the view without a null check.
     */
    private MeChangePhonePresent present;
    private LinearLayout llGraphicVerification;
    private View viewGraphicVerification;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_change);
        btnVerification = this
                .findViewById(R.id.btn_verification);
        etPhone = this.findViewById(R.id.et_phone);
        etMessage = this
                .findViewById(R.id.et_message);
        etGraphicVerification = this.findViewById(R.id.et_graphic_verification);
        ivGraphicVerification = this.findViewById(R.id.iv_graphic_verification);
        llGraphicVerification = this.findViewById(R.id.ll_graphic_verification);
        viewGraphicVerification = this.findViewById(R.id.view_graphic_verification);

        btnCommit = this.findViewById(R.id.btn_commit);
        timer = this
                .findViewById(R.id.tv_timer);
        back =this.findViewById(R.id.iv_back);
        //初始化Present
        present = new MeChangePhonePresent(this);
        //给present设置view
        present.setView(this);

        // All four click targets share the single onClick dispatcher below.
        back.setOnClickListener(this);
        btnVerification.setOnClickListener(this);
        ivGraphicVerification.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

    }

    @Override
    public void showGraphicVerification(Bitmap bm) {
        //显示图形验证码
        ivGraphicVerification.setImageBitmap(bm);
    }

    @Override
    public void showCountDownTimer() {
        //点击发送验证码后 显示的倒计时
        btnVerification.setBackground(getResources().getDrawable(R.drawable.btn_me_cannot_click));
        // Disabling the button and greying it out blocks a repeat SMS request until onFinish
        // restores both.
        btnVerification.setClickable(false);
        //倒计时
        new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is cut to whole seconds, so 59,400 ms shows as "59秒后可重发";
                // ticks come about every 1000 ms.
                timer.setText((millisUntilFinished / 1000) + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // Clearing the text and restoring the background and clickability ends the lock
                // started above.
                timer.setText("");
                btnVerification.setBackground(getResources().getDrawable(R.drawable.btn_dynamic_inquire));
                btnVerification.setClickable(true);
            }
        }.start();
    }

    @Override
    public void showGraphicView() {
        // The captcha row and its companion view are revealed together; nothing here hides them
        // again.
        llGraphicVerification.setVisibility(View.VISIBLE);
        viewGraphicVerification.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishActivity(String phoneNum) {
        //返回修改手机号后的手机号
        Intent intent = new Intent();
        // The new number goes back under the extra key "phoneNum".
        intent.putExtra("phoneNum",phoneNum);
        //设置返回码和返回携带的数据
        MeChangePhoneActivity.this.setResult(MeUserInfoActivity.RESULT_CHANGE_PHONE, intent);
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_commit://提交修改后的手机号
                String message = etMessage.getText().toString().trim();
                // getText().toString().trim() gives a string, so in practice this check rejects
                // only an empty code.
                if (message == null || "".equals(message)){
                    Toast.makeText(this,"请输入正确的短信验证码",Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                // Only the length is checked, after trimming the ends: "138 0000 0000" keeps its
                // inner spaces, counts 13 characters, and is rejected.
                if (phone.length() != 11){
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                present.commitPhoneNum(phone,message);
                break;

            case R.id.iv_graphic_verification://刷新图形验证码
                present.loadGraphicVerification();
                break;

            case R.id.btn_verification://获取验证码
                // The captcha text may be empty; the presenter learns from the reply's validGraph
                // whether a captcha is required.
                String graphicCode = etGraphicVerification.getText().toString().trim();
                Log.e(TAG, "onClick: " + graphicCode);
                // This assigns the phone variable declared in the btn_commit case, because all
                // cases of a switch share one scope.
                phone = etPhone.getText().toString().trim();
                if (phone.length() != 11){
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                present.getMessageVerification(phone,graphicCode);
                break;

            case R.id.iv_back://返回按钮 关闭页面
                finish();
                break;
        }
    }
}
