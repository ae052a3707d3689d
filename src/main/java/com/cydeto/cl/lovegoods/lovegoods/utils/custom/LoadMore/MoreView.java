/*
 * A LinearLayout that wraps the control_more_view layout and shows one of three footer states: a
 * spinner with the loading text, the finished text alone, or nothing. It starts hidden, and
 * callers switch states only through setMoreLoad, setMoreOver and setMoreGone.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;

public class MoreView extends LinearLayout {

    private Context mContext;
    private View view;
    private ProgressBar pbr;
    private TextView tv;
    private static final String MORE = "正在加载更多";
    private static final String OVER = "已经加载所有";

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MoreView(Context context) {
        super(context);
        mContext = context;
        init();
    }


    private void init() {
        // Inflated without a parent, so the child has no layout params until addView gives it this
        // LinearLayout's defaults.
        view = LayoutInflater.from(mContext).inflate(R.layout.control_more_view, null);
        pbr = (ProgressBar) view.findViewById(R.id.cmv_pbr);
        tv = (TextView) view.findViewById(R.id.cmv_tv);
        setStatus(Status.隐藏加载);
        this.addView(view);

        // The cast relies on addView having run first; before it, getLayoutParams returns null.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.view.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        this.view.setLayoutParams(lp);
    }

    public void setTvcolor(ColorStateList c) {
        tv.setTextColor(c);
    }


    /**
     * Each state sets spinner and text visibility together, so switching never leaves the spinner
     * of an earlier state showing.
     */
    private void setStatus(Status status) {
        switch (status) {
            case 加载更多:
                this.pbr.setVisibility(View.VISIBLE);
                this.tv.setVisibility(View.VISIBLE);
                this.tv.setText(MORE);
                break;
            case 已经加载所有:
                this.pbr.setVisibility(View.GONE);
                this.tv.setVisibility(View.VISIBLE);
                this.tv.setText(OVER);
                break;
            case 隐藏加载:
                this.pbr.setVisibility(View.GONE);
                this.tv.setVisibility(View.GONE);
                break;
        }
    }

    public enum Status {
        加载更多, 已经加载所有, 隐藏加载;
    }

    public void setMoreGone() {
        // The hidden state hides the text but leaves whatever text was set last.
        setStatus(Status.隐藏加载);
    }

    public void setMoreLoad() {
        setStatus(Status.加载更多);
    }

    public void setMoreOver() {
        setStatus(Status.已经加载所有);
    }

}
