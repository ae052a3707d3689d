/*
 * Binds release beans to rows of item_release_official, showing model, trimmed price and time plus
 * a type header. The header is either an icon or a text label, chosen from the bean's type parsed
 * as a number. Row views are recycled through a holder stored in each view's tag, so getView hides
 * both header views before choosing one. Any binding error is printed and swallowed.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.ReleaseOfficialBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ReleaseOfficialAdapter extends BaseAdapter {
    /**
     * Holds the caller's list reference; a null list gives zero rows in getCount, while getItem
     * and getView index it directly.
     */
    private List<ReleaseOfficialBean> mdata = new ArrayList<>();
    private Context mContext;

    public ReleaseOfficialAdapter(Context mContext, List<ReleaseOfficialBean> mdata) {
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
        // New rows are inflated and their views looked up once; recycled rows bring their holder
        // in the tag and show the previous position's values until each one is overwritten.
        if (convertView == null) {
            viewHander = new ViewHander();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_release_official, null);
            viewHander.tvmodel = (TextView) convertView.findViewById(R.id.iro_tv_model);
            viewHander.tvprice = (TextView) convertView.findViewById(R.id.iro_tv_price);
            viewHander.tvtime = (TextView) convertView.findViewById(R.id.iro_tv_time);
            viewHander.imghander = (ImageView) convertView.findViewById(R.id.iro_img_header);
            viewHander.tvhander = (TextView) convertView.findViewById(R.id.iro_tv_hander);
            // AutoLayout scaling is applied once per inflated row, not on reuse.
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHander);
        } else {
            viewHander = (ViewHander) convertView.getTag();
        }
        try {
            ReleaseOfficialBean bean = mdata.get(position);
            viewHander.tvmodel.setText(bean.getModel());
            // Shows the price without its last three characters, e.g. "3200.00" gives "3200"; if
            // this throws, time and header keep the recycled row's state, since those steps come
            // later.
            viewHander.tvprice.setText(bean.getPrice().substring(0, bean.getPrice().length() - 3));
            viewHander.tvtime.setText(bean.getAddtime());
            // Both header views start hidden, so an empty, non-numeric or unknown type shows no
            // header instead of the recycled row's. A non-numeric type throws
            // NumberFormatException, which the catch absorbs.
            viewHander.imghander.setVisibility(View.GONE);
            viewHander.tvhander.setVisibility(View.GONE);
            // TextUtils.isEmpty is true for null as well as "", so either skips the switch and
            // leaves both header views hidden.
            if (!TextUtils.isEmpty(bean.getType())) {
                // Types 1 to 3 show an icon and hide the text; types 4 and 5 show text and hide
                // the icon. Each case sets both visibilities because rows are recycled. Numbers
                // outside 1 to 5 leave both hidden.
                switch (Integer.parseInt(bean.getType())) {
                    case 1:
                        // Icon types differ only in the mipmap used; a new type needs its own case
                        // here, since unmatched numbers show no header.
                        viewHander.imghander.setImageResource(R.mipmap.icon_sj);
                        viewHander.imghander.setVisibility(View.VISIBLE);
                        viewHander.tvhander.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHander.imghander.setImageResource(R.mipmap.icon_pad);
                        viewHander.imghander.setVisibility(View.VISIBLE);
                        viewHander.tvhander.setVisibility(View.GONE);
                        break;
                    case 3:
                        viewHander.imghander.setImageResource(R.mipmap.icon_bijiben);
                        viewHander.imghander.setVisibility(View.VISIBLE);
                        viewHander.tvhander.setVisibility(View.GONE);
                        break;
                    case 4:
                        viewHander.imghander.setVisibility(View.GONE);
                        viewHander.tvhander.setVisibility(View.VISIBLE);
                        // Text types show a fixed label and need no image.
                        viewHander.tvhander.setText("配件");
                        break;
                    case 5:
                        viewHander.imghander.setVisibility(View.GONE);
                        viewHander.tvhander.setVisibility(View.VISIBLE);
                        viewHander.tvhander.setText("数码");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * tvhander and imghander share the header slot; the switch makes at most one of them visible.
     */
    class ViewHander {
        //型号、价格、时间
        private TextView tvmodel, tvprice, tvtime;
        private TextView tvhander;
        //类型图标
        private ImageView imghander;
    }
}
