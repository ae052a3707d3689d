/*
 * Binds red packet beans to rows of item_red_packet that show title, content and amount, reusing
 * row views through a holder kept in each view's tag.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.MyRedPacketBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRedPacketAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list; a null list gives zero rows.
     */
    private List<MyRedPacketBean> mdata = new ArrayList<>();
    private Context mContext;

    public MyRedPacketAdapter(Context mContext, List<MyRedPacketBean> mdata) {
        this.mContext = mContext;
        this.mdata = mdata;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHander viewHander;
        // View lookups and AutoLayout sizing run only when a row is first inflated; recycled rows
        // reuse the holder.
        if(convertView == null){
            viewHander = new ViewHander();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_red_packet, null);
            viewHander.tvtitle = (TextView) convertView.findViewById(R.id.irp_tv_title);
            viewHander.tvcontent = (TextView) convertView.findViewById(R.id.irp_tv_content);
            viewHander.tvmoney = (TextView) convertView.findViewById(R.id.irp_tv_money);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHander);
        }else{
            viewHander = (ViewHander) convertView.getTag();
        }
        try {
            MyRedPacketBean bean = mdata.get(position);
            viewHander.tvtitle.setText(bean.getTitle());
            viewHander.tvcontent.setText(bean.getContent());
            // The amount loses its last three characters, e.g. "5.00" becomes "5"; a shorter or
            // null string throws, which the catch prints, and the recycled row's old amount stays
            // shown.
            viewHander.tvmoney.setText(bean.getMoney().substring(0, bean.getMoney().length() - 3));
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHander{
        private TextView tvtitle, tvcontent, tvmoney;
    }
}
