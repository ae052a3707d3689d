/*
 * Shows each string of a list as one label cell. The list is held by reference and read again on
 * every call, so a caller that changes it must then call notifyDataSetChanged.
 */
package com.cydeto.cl.lovegoods.lovegoods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;

import java.util.List;

/**
 * 二手宝贝详情的使用标签：每个标签一个小块
 */
public class GridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mdata;

    public GridAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mdata = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getView is never asked for one.
        return mdata == null ? 0 : mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false keeps the cell's layout params without attaching it;
            // the grid attaches it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_label, parent, false);
        }
        // With no holder, the label view is looked up on every bind, for new and recycled cells
        // alike.
        TextView tvlabel = (TextView) convertView.findViewById(R.id.igl_tv_label);
        tvlabel.setText(mdata.get(position));
        return convertView;
    }
}
