/*
 * An update prompt that shows the version string given to setDownNewVersion and, on confirm,
 * passes the same string to DownNewVersion.downLoad before dismissing; cancel only dismisses.
 * setDownNewVersion has to be called before the view is created, because onCreateView reads both
 * fields. onStart makes the window transparent and DensityUtil.dip2px(280) wide.
 */
package com.selvoto.homeresident.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_me.DownNewVersion;
import com.selvoto.homeresident.util.DensityUtil;

/**
 * 新版本提示：确定后交给 DownNewVersion 下载
 */
public class VersionDialog extends DialogFragment {
    private DownNewVersion downNewVersion;
    private String version;

    public void setDownNewVersion(DownNewVersion downNewVersion, String version) {
        this.downNewVersion = downNewVersion;
        this.version = version;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_version, null);
        TextView tvVersion = v.findViewById(R.id.tv_version);
        // String concatenation shows a null version as the text "null".
        tvVersion.setText("发现新版本 " + version);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        v.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downNewVersion.downLoad(version);
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(DensityUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }
}
