/*
 * Backs a NestGridView of Parbean conditions in which one entry at a time is highlighted as
 * chosen. The ischeck list runs parallel to mdata and holds one flag per position; the constructor
 * fills it with false and routes the grid's item clicks to this adapter. A click clears every
 * flag, sets the clicked one, redraws the cells through getView and then calls OnConditionClick,
 * so the listener can read the choice with Detection or ischeck.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.Parbean;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.NestGridView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ConditionGridViewAdapter extends BaseAdapter {
    private Context mContext;
    public List<Parbean> mdata = new ArrayList<Parbean>();
    /**
     * Public and indexed like mdata; a true entry paints that cell as selected.
     */
    public List<Boolean> ischeck = new ArrayList<Boolean>();
    private NestGridView ngv;
    private int type;
    private final int TYPE_GONE = 1;
    private final int TYPE_COLOR = 2;
    private final int TYPE_BG = 3;

    public ConditionGridViewAdapter(Context mContext, List<Parbean> mdata, int type, NestGridView ngv, OnConditionlistener onConditionlistener) {
        this.mContext = mContext;
        this.mdata = mdata;
        this.onConditionlistener = onConditionlistener;
        this.type = type;
        this.ngv = ngv;
        // The anonymous click listener is a field initializer, which Java runs before this
        // constructor body, so it is already set when it is handed to the grid here.
        this.ngv.setOnItemClickListener(onItemClickListener);
        initIsCheck();
    }


    private OnConditionlistener onConditionlistener;

    public interface OnConditionlistener {
        void OnConditionClick();
    }

    /**
     * 初始化成员变量list
     */
    private void initIsCheck() {
        // Clearing first means a rebuild drops every earlier choice, so two items give [false,
        // false].
        ischeck.clear();
        for (int i = 0; i < mdata.size(); i++) {
            ischeck.add(false);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Only grows the flag list, padding new positions with false when mdata got longer: 3
        // flags and 5 items add 2. Flags for removed items are kept.
        if (ischeck == null || ischeck.size() < mdata.size()) {
            int n = mdata.size() - ischeck.size();
            for (int i = 0; i < n; i++) {
                ischeck.add(false);
            }
        }
    }

    /**
     * 切换该位置的选中状态
     */
    public void changeCheck(int positon) {
        if (ischeck != null) {
            Boolean b = ischeck.get(positon);
            // Flips the flag; the position must lie within ischeck or get throws.
            b = b ? false : true;
            ischeck.set(positon, b);
        }
    }

    /**
     * 检测有没有选中的条件
     */
    public boolean Detection() {
        boolean b = false;
        // Stops at the first true flag; an empty list returns false.
        for (int i = 0; i < ischeck.size(); i++) {
            if (ischeck.get(i)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * item条目点击监听事件；只选中被点击的条目并通知监听
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resetting before toggling makes the selection single, because the clicked cell
            // becomes the only true flag.
            initIsCheck();
            changeCheck(position);
            notifyDataSetChanged();
            if (onConditionlistener != null) {
                onConditionlistener.OnConditionClick();
            }
        }
    };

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

    /**
     * setBackground exists from API 16, which this annotation declares for the method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHander viewHander;
        if (view == null) {
            viewHander = new ViewHander();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_condition, null);
            viewHander.tvname = (TextView) view.findViewById(R.id.igc_tv_name);
            viewHander.llselect = (LinearLayout) view.findViewById(R.id.igc_ll_select);
            AutoUtils.autoSize(view);
            view.setTag(viewHander);
        } else {
            viewHander = (ViewHander) view.getTag();
        }
        try {
            Parbean bean = mdata.get(i);
            viewHander.tvname.setText(bean.getName());
            // Both branches set the background and the text colour, so a recycled cell never keeps
            // another item's selected look.
            if (ischeck.get(i)) {
                viewHander.llselect.setBackground(mContext.getResources().getDrawable(R.drawable.condition_bg_indext));
                viewHander.tvname.setTextColor(mContext.getResources().getColorStateList(R.color.a_common_bg));
            } else {
                viewHander.llselect.setBackground(mContext.getResources().getDrawable(R.drawable.condition_bg_out));
                viewHander.tvname.setTextColor(mContext.getResources().getColorStateList(R.color.a_common_tv_black));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Cached on the row through setTag so the child lookups run only when a row is first inflated.
     */
    class ViewHander {
        private TextView tvname;
        private LinearLayout llselect;

    }

}
