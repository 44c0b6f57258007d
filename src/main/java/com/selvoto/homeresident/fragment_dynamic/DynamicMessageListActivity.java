/*
 * Shows the notice list by building a DynamicMessagePresent, starting its load, and backing a
 * ListView with an adapter over the presenter's own list object. The presenter's in-place updates
 * appear once it notifies that adapter. Row taps are forwarded to the presenter, which fetches the
 * item's details.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvoto.homeresident.R;

/**
 * Lists the user's notices. A tapped row comes back through itemClick with its dynamic id.
 */
public class DynamicMessageListActivity extends Activity implements DynamicMessageView {


    private DynamicMessagePresent present;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_message_list);

        ImageView ivBack = findViewById(R.id.iv_back);
        ListView lv = findViewById(R.id.lv);
        present = new DynamicMessagePresent(this);
        present.loadData();

        //加载适配器
        DynamicMessageAdapter adapter = new DynamicMessageAdapter(this, R.layout.item_dynamic_setting, present.getBjDyncNoticeViewsBeanList());
        // The presenter's load callback calls notifyDataSetChanged on this adapter, so it has to
        // be set before a response is handled.
        present.setAdapter(adapter);
        adapter.setDynamicMessageView(this);
        lv.setAdapter(adapter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicMessageListActivity.this.finish();
            }
        });

    }

    @Override
    public void itemClick(final int dynId) {
        present.toDynamicDetailActivity(dynId);
    }
}
