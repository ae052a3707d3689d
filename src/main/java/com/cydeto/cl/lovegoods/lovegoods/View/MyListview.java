/*
 * Adds only the (Context, AttributeSet) constructor that layout inflation calls; all measuring and
 * scrolling comes from NestListView.
 */
package com.cydeto.cl.lovegoods.lovegoods.View;

import android.content.Context;
import android.util.AttributeSet;

import com.cydeto.cl.lovegoods.lovegoods.utils.custom.NestListView;

/**
 * 放在 ScrollView 里的 ListView：按全部内容的高度显示，不自己滚动（与 NestListView 相同）
 */
public class MyListview extends NestListView {

    public MyListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
