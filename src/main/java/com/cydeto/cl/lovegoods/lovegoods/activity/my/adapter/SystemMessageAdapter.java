/*
 * Binds system-message entries to rows of a ListView. Each row shows the entry's title, time and
 * content, and row views are reused through a view holder kept in the view's tag.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.SystemMessageBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater when a row has to be built from scratch.
     */
    private Context mContext;
    private List<SystemMessageBean> mdata = new ArrayList<>();

    /**
     * The adapter keeps the caller's list itself, so changes the caller makes to that list appear
     * after notifyDataSetChanged.
     */
    public SystemMessageAdapter(Context c, List<SystemMessageBean> data) {
        mContext = c;
        mdata = data;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mdata != null ? mdata.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay stable while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHander viewHander = null;
        // The layout is inflated and scaled only when no recycled view is offered; a recycled view
        // already carries its holder, so lookups and autoSize are not repeated.
        if (convertView == null) {
            viewHander = new ViewHander();
             convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_system_message, null);
            viewHander.tvtime=(TextView)convertView.findViewById(R.id.ism_tv_time);
            viewHander.tvtitle=(TextView)convertView.findViewById(R.id.ism_tv_title);
            viewHander.tvcontent=(TextView)convertView.findViewById(R.id.ism_tv_content);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHander);
        } else {
            viewHander = (ViewHander) convertView.getTag();
        }
        // An exception while binding is printed and the row view is still returned.
        try {
            SystemMessageBean systemMessageBean=mdata.get(position);
            viewHander.tvtitle.setText(systemMessageBean.getTitle());
            viewHander.tvtime.setText(systemMessageBean.getTime());
            viewHander.tvcontent.setText(systemMessageBean.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }




    /**
     * Holds the three TextViews found at inflate time, stored as the row's tag.
     */
    class ViewHander {

        private TextView tvtitle, tvtime,tvcontent;

    }
}
