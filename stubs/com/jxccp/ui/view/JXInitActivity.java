// Stand-in for the jxccp customer-service IM UI kit (not served by any registry): the screen that
// opens the customer-service chat. Built in code (no resources), it shows who the chat is for:
// cid and mobile from JXImManager.Config's customer config, each falling back to the start
// intent's extras "cid" and "servicesPhone".
//
// The manifest declares it: <activity android:name="com.jxccp.ui.view.JXInitActivity"/>
package com.jxccp.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jxccp.im.chat.common.entity.JXCustomerConfig;
import com.jxccp.im.chat.manager.JXImManager;

public class JXInitActivity extends Activity {
    private static final String EXTRA_CID = "cid";
    private static final String EXTRA_SERVICES_PHONE = "servicesPhone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JXCustomerConfig config = JXImManager.Config.getInstance().getCustomerConfig();
        String cid = config == null ? null : config.getCid();
        String mobile = config == null ? null : config.getMobile();
        if (isEmpty(cid)) {
            cid = getIntent().getStringExtra(EXTRA_CID);
        }
        if (isEmpty(mobile)) {
            mobile = getIntent().getStringExtra(EXTRA_SERVICES_PHONE);
        }

        setTitle("客服");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("cid: " + (isEmpty(cid) ? "-" : cid) + "\nmobile: " + (isEmpty(mobile) ? "-" : mobile));
        root.addView(text);
        setContentView(root);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
