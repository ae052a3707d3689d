/*
 * Drop-down list popup with two fixed sort choices. initdata fills mdata before init builds the
 * ListView and its adapter, which reads mdata for the count, the items and the row text. Tapping a
 * row passes that row's string to the OnNearbyListener, if one is set, and always dismisses the
 * popup.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class PopNearby extends PopupWindow {

    private View v;
    private Context mContext;
    private ListView lv;

    /**
     * Backs both the adapter and the click handler; list positions index straight into it.
     */
    private List<String> mdata = new ArrayList<>();

    public PopNearby(Context context) {
        super(context);
        mContext = context;

        initdata();
        init();
    }

    private void initdata() {
        mdata.add("默认");
        mdata.add("附近");
    }

    private void init() {
        v = LayoutInflater.from(mContext).inflate(R.layout.pop_nearby, null);

        lv = (ListView) v.findViewById(R.id.pnb_lv);

        NearbyAdapter nearbyAdapter = new NearbyAdapter();
        lv.setAdapter(nearbyAdapter);

        setContentView(v);
        setFocusable(true);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        ColorDrawable colorDrawable = new ColorDrawable(0x000000);
        setBackgroundDrawable(colorDrawable);
        update();

        setlistener();
    }


    private void setlistener() {
        lv.setOnItemClickListener(itemClickListener);
    }

    /**
     * position maps directly into mdata, so position 1 gives the second entry. The popup closes
     * even when no listener is set.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != onNearbyListener){
                onNearbyListener.OnNearbyClick(mdata.get(position));
            }
            dismiss();
        }
    };


    /**
     * Adds nothing to PopupWindow's dismiss; this popup applies no window dimming and restores
     * none.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Keeps the row's text view in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvName;
    }

    private class NearbyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object getItem(int position) {
            return mdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions themselves, e.g. 0 and 1 for the two entries.
            return position;
        }

        /**
         * A null convertView means a fresh row, which is inflated, scaled by AutoUtils and tagged
         * with its holder. A recycled row reuses its holder and only gets new text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nearby, null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.in_tv_name);
                // 适配
                AutoUtils.autoSize(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                viewHolder.tvName.setText(mdata.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }


    private OnNearbyListener onNearbyListener;

    public void setOnNearbyListener(OnNearbyListener onNearbyListener) {
        this.onNearbyListener = onNearbyListener;
    }

    /**
     * Shown as a drop-down directly below v, at the full width set in init.
     */
    public void ShowPop(View v) {
        showAsDropDown(v);
    }

    /**
     * 排序接口
     */
    public interface OnNearbyListener{
        /**
         * item is the chosen string itself, not its index.
         */
        void OnNearbyClick(String item);
    }
}
