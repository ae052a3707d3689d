/*
 * Shows a list of SessionSelectBean entries in a full-width popup that drops down under one of two
 * SelectLayout bars; the top bar is used whenever it is visible. Tapping a row hands that bean to
 * the registered OnPopSelectListener and closes the popup. Every call to dismiss resets the arrow
 * icons of the bar chosen by the same visibility test. The adapter reads the list passed to the
 * constructor, held by reference, so both bars and the list must be non-null.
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
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.SessionSelectBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择Type Pop
 */
public class PopSelectListType extends PopupWindow {

    private SelectListadapter listadapter;
    private SelectLayout selectLayout;
    private SelectLayout selectLayoutTop;
    private Context mContext;
    private View v;
    private ListView lv;
    /**
     * This empty list is replaced by the constructor argument before the adapter is created.
     */
    private List<SessionSelectBean> mdata = new ArrayList<SessionSelectBean>();
    private OnPopSelectListener listener;

    public PopSelectListType(Context mContext, SelectLayout selectLayout, SelectLayout selectLayoutTop, List<SessionSelectBean> data) {
        super(mContext);
        this.mContext = mContext;
        this.selectLayout = selectLayout;
        this.selectLayoutTop = selectLayoutTop;
        // The list must not be null, because getCount calls size() on it as soon as the ListView
        // lays out.
        this.mdata = data;
        initdata();
        init();
    }

    private void initdata() {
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
        // Transparent background, which also lets an outside touch or the back key close the
        // popup.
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
     * Uses the same visibility test as ShowPop, so the bar the popup hung from gets both of its
     * arrows rotated back to rest. This happens for row taps, outside touches and explicit calls
     * alike.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (selectLayoutTop.getVisibility() == View.VISIBLE) {
            if (selectLayoutTop != null) {
                selectLayoutTop.IintRotationAnim();
            }
        } else {
            if (selectLayout != null) {
                selectLayout.IintRotationAnim();
            }
        }

    }

    /**
     * The top bar takes priority whenever it is VISIBLE. If it is GONE or INVISIBLE, the popup
     * drops down under selectLayout instead.
     */
    public void ShowPop() {
        if (selectLayoutTop.getVisibility() == View.VISIBLE) {
            this.showAsDropDown(selectLayoutTop);
        } else {
            this.showAsDropDown(selectLayout);
        }
    }

    /**
     * With no listener registered, a row tap neither reports nor dismisses, so the popup stays
     * open.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                // The flag is always true here. Row positions index mdata directly because the
                // adapter maps one row to each entry.
                listener.PopSelectOnclic(true, mdata.get(position));
                dismiss();
            }

        }
    };

    /**
     * 选择监听
     */
    public interface OnPopSelectListener {
        void PopSelectOnclic(boolean flag, SessionSelectBean bean);
    }

    /**
     * One row per list entry, and each item id is simply the row position.
     */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_list, null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.isl_tv_name);

                // Scaling is applied only when a row is first inflated, so recycled rows are not
                // scaled a second time.
                AutoUtils.autoSize(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // If reading the bean throws, the exception is printed and a recycled row keeps its
            // previous text.
            try {
                SessionSelectBean bean = mdata.get(position);
                viewHolder.tvName.setText(bean.getContent());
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
