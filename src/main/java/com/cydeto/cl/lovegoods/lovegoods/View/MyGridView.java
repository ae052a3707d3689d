/*
 * Adds only the (Context, AttributeSet) constructor that layout inflation calls; all measuring and
 * scrolling comes from NestGridView.
 */
package com.cydeto.cl.lovegoods.lovegoods.View;

import android.content.Context;
import android.util.AttributeSet;

import com.cydeto.cl.lovegoods.lovegoods.utils.custom.NestGridView;

/**
 * 放在 ScrollView 里的 GridView：按全部内容的高度显示，不自己滚动（与 NestGridView 相同）
 */
public class MyGridView extends NestGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
