/*
 * A MyListView subclass that adds only the two-argument constructor, which inflation from layout
 * XML uses, and a nested OnRefreshListener that extends MyListView.OnRefreshListener without
 * adding methods.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selvoto.homeresident.fragment_chat.ui.MyListView;

/**
 * 活动消息列表：与 MyListView 相同的下拉刷新 ListView
 */
public class MyHuodongListView extends MyListView {

    public MyHuodongListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRefreshListener extends MyListView.OnRefreshListener {
    }
}
