/*
 * A DialogFragment that shows the progress layout, optionally replacing its text with the string
 * passed under KEY in the arguments. In onStart it makes the window transparent, centred and sized
 * to its content.
 */
package com.selvoto.homeresident.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.homeresident.R;

public class LoadingDialog extends DialogFragment {
    private TextView mContent;
    public static final String KEY = "content";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.progressbar_dialog, null);
        // Arguments must have been set, since getArguments is dereferenced directly; when no
        // content is passed, the layout's own text stays.
        String content = getArguments().getString(KEY, "");
        mContent = v.findViewById(R.id.tv_content);
        if (!"".equals(content))
        	mContent.setText(content);
        return v;
    }
    
   

    @Override
    public void onStart() {
        // The window is configured before super.onStart, so the dialog is shown with these
        // settings.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        //设置宽和高
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }
}
