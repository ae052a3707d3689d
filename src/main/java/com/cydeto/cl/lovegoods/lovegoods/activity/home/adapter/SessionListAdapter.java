/*
 * Binds a category's goods list. Each row shows an image loaded by Glide, the name, an optional
 * model text, and a current and a struck-through original price. belong is fixed at construction
 * and decides, when a row is inflated, whether the model text is hidden. Rows are recycled only
 * within this list, so every row follows the same rule.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.SessionBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Name: SessionListAdapter
 * @Description: 自营分类商品列表的适配器。配件(4)和数码(5)没有型号，不显示型号一栏
 */
public class SessionListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, kept by reference; SessionActivity reads the tapped row from it.
     */
    public List<SessionBean> mdata = new ArrayList<SessionBean>();
    private ListView lv;
    /**
     * Read only when a row is inflated, never when a recycled row is bound.
     */
    private int belong;

    public SessionListAdapter(Context mContext, List<SessionBean> mdata, ListView lv, int belong) {
        this.mContext = mContext;
        this.mdata = mdata;
        this.lv = lv;
        this.belong = belong;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_session_list, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.isl_img);
            viewHolder.tvname = (TextView) convertView.findViewById(R.id.isl_tv_goods_name);
            viewHolder.tvformat = (TextView) convertView.findViewById(R.id.isl_tv_format);
            viewHolder.tvnowprice = (TextView) convertView.findViewById(R.id.isl_tv_nowprice);
            viewHolder.tvoldprice = (TextView) convertView.findViewById(R.id.isl_tv_oldprice);
            // Set once at inflation; recycled rows keep the strike-through.
            viewHolder.tvoldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            // Hidden only at inflation and never shown again, which holds because belong doesn't
            // change for the adapter's life.
            if (belong == 4 || belong == 5) {
                viewHolder.tvformat.setVisibility(View.GONE);
            }
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A failure while binding is only printed; prices are cut like on the detail page,
        // "3999.00" shows as "3999".
        try {
            SessionBean bean = mdata.get(position);
            viewHolder.tvname.setText(bean.getName());
            viewHolder.tvformat.setText(bean.getFormat());
            // Drops the last three characters without rounding, so "12.50" becomes ￥12. A price
            // shorter than three characters throws here, and the catch leaves the rest of the row
            // unbound.
            viewHolder.tvnowprice.setText("￥" + bean.getNowprice().substring(0, bean.getNowprice().length() - 3));
            viewHolder.tvoldprice.setText("￥" + bean.getOldprice().substring(0, bean.getOldprice().length() - 3));
            // A fixed query string is appended to the image url; the placeholder shows while the
            // image loads and the load-failed icon shows if loading fails.
            Glide.with(mContext).load(bean.getImgsrc() + "?imageView2/1/w/250/h/250/interlace/1").placeholder(R.mipmap.bgzhanwei).error(R.mipmap.icon_load_failed).into(viewHolder.img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView img;
        private TextView tvname;
        private TextView tvformat;
        private TextView tvnowprice;
        private TextView tvoldprice;
    }
}
