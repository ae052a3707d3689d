/*
 * Binds the home category list. Each row shows a drawable resource, a title and a text from the
 * caller's HomeListBean list, and rows are recycled through a ViewHolder kept in the convertView
 * tag.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.HomeListBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Name: HomeListAdapter
 * @Description: 首页分类列表的适配器：图片、标题、说明
 */
public class HomeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeListBean> mdata = new ArrayList<HomeListBean>();
    private OnHomeGoListener onHomeGoListener;

    /**
     * The list is kept by reference, so the caller fills it and then calls notifyDataSetChanged.
     */
    public HomeListAdapter(Context mContext, List<HomeListBean> mdata, OnHomeGoListener onHomeGoListener) {
        this.mContext = mContext;
        this.mdata = mdata;
        this.onHomeGoListener = onHomeGoListener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_list, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.ihl_img);
            viewHolder.tvtitle = (TextView) convertView.findViewById(R.id.ihl_tv_title);
            viewHolder.tvexplain = (TextView) convertView.findViewById(R.id.ihl_tv_explain);
            // Scaling happens only when a row is first inflated; a recycled row keeps its sizes.
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeListBean bean = mdata.get(position);
        // getImgPath is used as a drawable resource id, so these images come from the app's
        // resources, not the network.
        viewHolder.img.setImageResource(bean.getImgPath());
        viewHolder.tvtitle.setText(bean.getTitle());
        viewHolder.tvexplain.setText(bean.getExplain());
        return convertView;
    }

    class ViewHolder {
        private ImageView img;
        private TextView tvtitle;
        private TextView tvexplain;
    }

    /**
     * 进入某个分类的回调（num 为行的位置）
     */
    public interface OnHomeGoListener {
        void HomeGoClick(boolean b, int num);
    }
}
