// Stand-in for the NetEase quick-login SDK (a sign-in service, not served): click on a custom view
// added with UnifyUiConfig.Builder.addCustomView.
package com.netease.nis.quicklogin.listener;

import android.content.Context;
import android.view.View;

public interface CustomViewListener {
    void onClick(Context context, View view);
}
