/*
 * Adds a footer to a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter. With any
 * other adapter, or none, setFooterView does nothing, so set the adapter first.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.RecyclerUtils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 加底部 View 的工具；先 setAdapter(HeaderAndFooterRecyclerViewAdapter) 再调用
 */
public class RecyclerViewUtils {

    public static void setFooterView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter == null || !(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).addFooterView(view);
    }
}
