/*
 * Binds a list of MyCollectBean items to rows showing name, price, time, image and a sell marker.
 * A tap on a row's right-hand area reports that item's id to an optional OnCollectListener. The
 * list passed to the constructor is kept by reference, so the owner updates it and then calls
 * notifyDataSetChanged. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.MyCollectBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor; getCount reports 0 if that list is null.
     */
    private List<MyCollectBean> mdata = new ArrayList<MyCollectBean>();
    private Context mContext;
    private OnCollectListener onCollectListener;

    public MyCollectAdapter(Context context, List<MyCollectBean> data) {
        this.mContext = context;
        this.mdata = data;
    }

    public void setOnCollectListener(OnCollectListener onCollectListener) {
        this.onCollectListener = onCollectListener;
    }

    @Override
    public int getCount() {
        return mdata != null ? mdata.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A row is inflated without a parent and scaled by AutoUtils only when it is new;
            // recycled rows skip both and reuse the tagged holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_collect, null);
            viewHolder.tvname = (TextView) convertView.findViewById(R.id.imc_tv_name);
            viewHolder.tvnowprice = (TextView) convertView.findViewById(R.id.imc_tv_nowprice);
            viewHolder.tvtime = (TextView) convertView.findViewById(R.id.imc_tv_time);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.imc_img);
            viewHolder.tSell = (TextView) convertView.findViewById(R.id.imc_tv_sell);
            viewHolder.llcollect = (LinearLayout) convertView.findViewById(R.id.imc_ll_right);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        try {
            final MyCollectBean bean = mdata.get(i);
            // A fresh click listener is set on every bind, so a recycled row reports the item it
            // now shows rather than the one it was created for.
            viewHolder.llcollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCollectListener != null)
                        onCollectListener.OnCollectClick(bean.getId());
                }
            });
            // issale "1" hides the sell label and any other value shows it; colour and background
            // are set the same way in both branches.
            if (bean.getIssale().equals("1")) {
                viewHolder.tSell.setVisibility(View.GONE);
                viewHolder.tSell.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.tSell.setBackgroundResource(R.drawable.corner_order_bg);
            } else {
                viewHolder.tSell.setVisibility(View.VISIBLE);
                viewHolder.tSell.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.tSell.setBackgroundResource(R.drawable.corner_order_bg);
            }
            viewHolder.tvname.setText(bean.getName());
            // The last three characters of the price are cut off, e.g. "129.00" becomes "129"; a
            // shorter string throws and is caught below.
            viewHolder.tvnowprice.setText(bean.getNowprice().substring(0, bean.getNowprice().length() - 3));
            viewHolder.tvtime.setText(bean.getTime());
            // Fixed resize parameters are appended to the image URL; Glide shows bgzhanwei while
            // loading and icon_load_failed on error.
            Glide.with(mContext).load(bean.getImgsrc() + "?imageView2/2/w/250/h/250/interlace/1").asBitmap().placeholder(R.mipmap.bgzhanwei).error(R.mipmap.icon_load_failed).into(viewHolder.img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvname;
        private ImageView img;
        private TextView tvnowprice;
        private TextView tSell;
        private TextView tvtime;
        private LinearLayout llcollect;
    }

    /**
     * Receives the id of the item whose right-hand area was tapped.
     */
    public interface OnCollectListener {
        public void OnCollectClick(String id);
    }
}
