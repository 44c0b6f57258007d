/*
 * A focusable popup that fills the screen width and wraps its height around the reply layout. The
 * true passed to the super constructor makes it focusable, so the EditText inside can take
 * keyboard input.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selvoto.homeresident.R;

/**
 * 动态回复弹窗: 底部一条输入框 (R.id.edit) 加发送按钮 (R.id.iv_send)。可获得焦点, 以便弹出键盘输入。
 */
public class DynamicPopupWindow extends PopupWindow {

    public DynamicPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_dynamic_reply, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is set together with setOutsideTouchable(true) so that touches
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // 键盘弹出时弹窗随之上移
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
