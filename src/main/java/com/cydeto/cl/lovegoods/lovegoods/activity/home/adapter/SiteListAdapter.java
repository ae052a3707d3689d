/*
 * Turns a list of addresses into list rows through the usual BaseAdapter calls, keeping each row's
 * child views in a ViewHolder stored as the row's tag. getView either inflates a new row and looks
 * its views up once, or reuses a recycled row and its holder, and then binds the texts and both
 * click areas for the current position. Clicks go out through MySiteListener as a type code and a
 * row position, and the host decides what to do.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.SiteListBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Name: SiteListAdapter
 * @Description: 地址列表的适配器：姓名、电话、城市+地址，编辑和删除按钮
 */
public class SiteListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The empty list is always replaced by the constructor argument; if that argument is null,
     * getCount reports 0 rows, so the list asks for none.
     */
    private List<SiteListBean> mdata = new ArrayList<SiteListBean>();
    private MySiteListener mySiteListener;

    /**
     * The list is kept by reference, so the caller changes it and then calls notifyDataSetChanged.
     */
    public SiteListAdapter(Context mContext, List<SiteListBean> mdata, MySiteListener mySiteListener) {
        this.mContext = mContext;
        this.mdata = mdata;
        this.mySiteListener = mySiteListener;
    }

    @Override
    public int getCount() {
        return mdata != null ? mdata.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when rows above it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_site_list, null);
            viewHolder.tvname = (TextView) convertView.findViewById(R.id.isl_tv_name);
            viewHolder.tvphone = (TextView) convertView.findViewById(R.id.isl_tv_phone);
            viewHolder.tvaddress = (TextView) convertView.findViewById(R.id.isl_tv_address);
            viewHolder.lledit = (LinearLayout) convertView.findViewById(R.id.isl_ll_edit);
            viewHolder.lldelete = (LinearLayout) convertView.findViewById(R.id.isl_ll_delete);
            // Scaling runs only when a row is first inflated, because a recycled row has already
            // been scaled once.
            AutoUtils.autoSize(convertView);
            // Storing the holder as the tag is what lets a recycled row skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SiteListBean bean = mdata.get(position);
        viewHolder.tvname.setText(bean.getName());
        viewHolder.tvphone.setText(bean.getPhone());
        // City and address are joined with no separator, e.g. "Hangzhou" + "Wensan Rd 1" shows
        // "HangzhouWensan Rd 1"; a null part shows as the text "null".
        viewHolder.tvaddress.setText(bean.getCity() + bean.getAddress());
        // 编辑 = 1，删除 = 2（位置随每次绑定重新设置）
        viewHolder.lledit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click is simply ignored.
                if (mySiteListener != null) {
                    mySiteListener.MySiteClick(1, position);
                }
            }
        });
        viewHolder.lldelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mySiteListener != null) {
                    mySiteListener.MySiteClick(2, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the five views of one row, found once at inflation and then reused for every position
     * the row shows.
     */
    class ViewHolder {
        private TextView tvname, tvphone, tvaddress;
        private LinearLayout lledit, lldelete;
    }

    /**
     * 地址操作回调：type 1 编辑，2 删除；position 为行的位置
     */
    public interface MySiteListener {
        void MySiteClick(int type, int position);
    }
}
