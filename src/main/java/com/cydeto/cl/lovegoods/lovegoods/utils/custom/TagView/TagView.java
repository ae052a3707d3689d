/*
 * A plain TextView subclass; TagListView sets its text, padding, colours and background.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView;

import android.content.Context;
import android.widget.TextView;

/**
 * 一个标签按钮，由 TagListView 创建
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
    }
}
