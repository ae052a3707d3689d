/*
 * Fills a list with one text row per Modelbean, showing its model string. Rows are inflated once,
 * scaled with AutoUtils and reused through a holder stored in the view tag. A failure while
 * filling a row is logged, and the row is returned as it stands.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.Modelbean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ModelListViewAdapter extends BaseAdapter {
    private Context mContext;
   private List<Modelbean> mdata=new ArrayList<Modelbean>();

    public ModelListViewAdapter(Context mContext,List<Modelbean> mdata) {
        this.mContext = mContext;
        this.mdata=mdata;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mdata!=null?mdata.size():0;
    }

    @Override
    public Object getItem(int i) {
        return mdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, not values taken from the beans.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHander viewHander;
        if (view == null) {
            viewHander = new ViewHander();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_model_list_view, null);
            viewHander.name=(TextView)view.findViewById(R.id.imlv_tv_name);
            AutoUtils.autoSize(view);
            view.setTag(viewHander);
        }else{
            viewHander=(ViewHander)view.getTag();
        }
        try {
           Modelbean bean=mdata.get(i);
            viewHander.name.setText(bean.getModel());
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }
    /**
     * Keeps the row's TextView so that reused rows skip findViewById.
     */
    class ViewHander{
        private TextView name;
    }
}
