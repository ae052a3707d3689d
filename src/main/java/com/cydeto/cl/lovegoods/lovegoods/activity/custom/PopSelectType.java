/*
 * Shows a list of plain strings in a full-width popup that drops down under a view chosen by the
 * caller. Tapping a row reports the string and its index to the registered OnPopSelectListener,
 * then closes the popup. The adapter reads the list given to the constructor by reference, so it
 * must be non-null. Unlike the bean-based variant, closing resets no anchor state.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择Type Pop
 */
public class PopSelectType extends PopupWindow {

    private Context mContext;
    private View v;
    private ListView lv;
    private SelectListadapter listadapter;
    private List<String> mdata = new ArrayList<>();
    private OnPopSelectListener listener;

    public PopSelectType(Context mContext, List<String> data) {
        super(mContext);
        this.mContext = mContext;
        // Kept by reference; a null list would fail in getCount once the ListView lays out.
        this.mdata = data;
        init();
    }

    private void init() {
        v = LayoutInflater.from(mContext).inflate(R.layout.pop_select_list_type, null);
        lv = (ListView) v.findViewById(R.id.pslt_lv);

        listadapter = new SelectListadapter();
        lv.setAdapter(listadapter);
        setContentView(v);
        setFocusable(true);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Transparent background, which lets outside touches and the back key close the popup.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        setBackgroundDrawable(colorDrawable);
        update();
        setlistener();
    }

    private void setlistener() {
        lv.setOnItemClickListener(itemClickListener);
    }

    public void setOnPopSelectListener(OnPopSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only delegates; this variant has no bar arrows to reset on close.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void ShowPop(View v) {
        // showAsDropDown lines the popup's top-left corner up with the anchor's bottom-left
        // corner, and MATCH_PARENT width makes it span the window.
        this.showAsDropDown(v);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Without a listener, taps leave the popup open and report nothing.
            if (listener != null) {
                // The index is passed along with the string; for example, tapping the third row
                // reports mdata.get(2) and position 2.
                listener.PopSelectOnclic(true, mdata.get(position), position);
                dismiss();
            }

        }
    };

    /**
     * 选择监听
     */
    public interface OnPopSelectListener {
        void PopSelectOnclic(boolean flag, String item, int position);
    }

    private class SelectListadapter extends BaseAdapter {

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
            // Item ids are just row positions, which matches the one-row-per-string mapping.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_list, null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.isl_tv_name);

                // Scaling runs only on first inflation, so reused rows are not scaled twice.
                AutoUtils.autoSize(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // If reading the string throws, the exception is printed and a recycled row keeps its
            // old text.
            try {
                String bean = mdata.get(position);
                viewHolder.tvName.setText(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView tvName;//类型
    }
}
