/*
 * Inflates the same control_more_view layout without subclassing a view and hands its root out
 * through getView, for use as a list footer. It starts hidden, and the three setMore methods
 * switch the footer state from outside.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;

public class MoreViewUtils {

    private Context mContext;
    private View view;
    private ProgressBar pbr;
    private TextView tv;
    private RelativeLayout rl;
    private static final String MORE = "正在加载更多";
    private static final String OVER = "已经加载所有";

    public View getView() {
        return this.view;
    }

    public MoreViewUtils(Context context) {
        mContext = context;
        init();
    }

    private void init() {

        view = LayoutInflater.from(mContext).inflate(R.layout.control_more_view, null);
        pbr = (ProgressBar) view.findViewById(R.id.cmv_pbr);
        tv = (TextView) view.findViewById(R.id.cmv_tv);
        // cmv_rl is the container whose visibility each state switches.
        rl = (RelativeLayout) view.findViewById(R.id.cmv_rl);
        setStatus(Status.隐藏加载);
    }

    /**
     * Only the loading state makes the container visible; the finished and hidden states both set
     * it GONE and differ only in spinner visibility and text. The hidden state leaves the text
     * unchanged.
     */
    private void setStatus(Status status) {

        switch (status) {
            case 加载更多:
                this.rl.setVisibility(View.VISIBLE);
                this.pbr.setVisibility(View.VISIBLE);
                this.tv.setText(MORE);
                break;
            case 已经加载所有:
                this.rl.setVisibility(View.GONE);
                this.pbr.setVisibility(View.GONE);
                this.tv.setText(OVER);
                break;
            case 隐藏加载:
                this.rl.setVisibility(View.GONE);
                this.pbr.setVisibility(View.VISIBLE);
                break;
        }
    }

    public enum Status {
        加载更多, 已经加载所有, 隐藏加载;
    }

    public void setTvcolor(ColorStateList c) {
        tv.setTextColor(c);
    }

    public void setMoreGone() {
        setStatus(Status.隐藏加载);
    }

    public void setMoreLoad() {
        setStatus(Status.加载更多);
    }

    public void setMoreOver() {
        setStatus(Status.已经加载所有);
    }
}
