/*
 * A placeholder fragment that shows a title chosen by its "title" argument index, plus a login
 * text that calls Webview.prefetchNumber with the tab type. While its view exists, it is
 * registered on EventBus, and an EmptyfragmentTitleBean event replaces the title on the main
 * thread.
 */
package com.selvoto.homeresident.activity_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.homeresident.R;
import com.selvoto.homeresident.util.DebugUtil;
import com.selvoto.homeresident.webview.EmptyfragmentTitleBean;
import com.selvoto.homeresident.webview.Webview;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Emptyfragment extends Fragment {


    private TextView title;
    /**
     * Set only for indexes 1 to 3; for 0, 4 or any other value it stays -1. The click listener
     * reads it at tap time, so the value set by the later switch still applies.
     */
    private int tabtype = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_empty, null);

        title = view.findViewById(R.id.tv_title);
        TextView login= view.findViewById(R.id.tv_login);

        try{
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Webview.prefetchNumber(getActivity(),tabtype,true,true);

                }
            });

        }catch (Exception e){
            DebugUtil.printException(e);
        }

        // getArguments must not be null; a missing "title" key reads as 0, which gives the first
        // title.
        switch (getArguments().getInt("title")) {
            case 0:
                title.setText("首页");
                break;
            case 1:
                title.setText("e家帮客服");
                tabtype = 1;
                break;
            case 2:
                title.setText("会员卡");
                tabtype = 2;
                break;
            case 3:
                title.setText("订单");
                tabtype = 3;
                break;
            case 4:
                title.setText("我的账户");
                break;

        }

        return view;

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void titleEventBus(EmptyfragmentTitleBean bean){
        // A null event is ignored.
        if(bean!=null){
            title.setText(bean.getTitle());
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the register in onCreateView, so each view's lifetime gets
        // exactly one registration.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
