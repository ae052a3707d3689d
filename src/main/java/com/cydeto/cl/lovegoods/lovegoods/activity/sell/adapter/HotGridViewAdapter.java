/*
 * Feeds a grid of HotBean entries in which each cell shows the brand name and, depending on the
 * bean's numeric type string, a device icon or no image. Rows are inflated once, scaled by
 * AutoUtils and then reused through the holder kept in the view tag.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.HotBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class HotGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotBean> mdata=new ArrayList<HotBean>();

    public HotGridViewAdapter(Context mContext, List<HotBean> mdata) {
        this.mContext = mContext;
        this.mdata=mdata;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid rather than failing.
        return mdata!=null?mdata.size():0;
    }

    @Override
    public Object getItem(int i) {
        return mdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHander viewHander;
        if (view == null) {
            viewHander = new ViewHander();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_grid_view, null);
            viewHander.img=(ImageView)view.findViewById(R.id.ihgv_img);
            viewHander.tvname=(TextView)view.findViewById(R.id.ihgv_tv_name);
            AutoUtils.autoSize(view);
            view.setTag(viewHander);
        }else{
            viewHander=(ViewHander)view.getTag();
        }
        try {
            HotBean bean=mdata.get(i);
            viewHander.tvname.setText(bean.getBrand());
            // The type arrives as text. A non-numeric value throws NumberFormatException, which
            // the catch below logs, leaving the brand set and the image as it was.
            int type=Integer.parseInt(bean.getType());
            // Types 1–3 show their icon (a recycled cell may have hidden it), 4 and 5 hide the image,
            // and any other value leaves the image as the recycled view had it.
            switch (type){
                case 1:
                    viewHander.img.setVisibility(View.VISIBLE);
                    viewHander.img.setImageResource(R.mipmap.icon_sj);
                    break;
                case 2:
                    viewHander.img.setVisibility(View.VISIBLE);
                    viewHander.img.setImageResource(R.mipmap.icon_pad);
                    break;
                case 3:
                    viewHander.img.setVisibility(View.VISIBLE);
                    viewHander.img.setImageResource(R.mipmap.icon_bijiben);
                    break;
                case 4:
                    viewHander.img.setVisibility(View.GONE);
                    break;
                case 5:
                    viewHander.img.setVisibility(View.GONE);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }
    /**
     * Holds the two child views found at inflation so that reused rows skip findViewById.
     */
    class ViewHander{
        private ImageView img;
        private TextView tvname;
    }
}
