package com.selvoto.homeresident.view;

import android.content.Context;

/**
 * 不滚动的 GridView: 即 MyGridView, 在 ListView / ScrollView 中按全部内容的高度测量。
 */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }
}
