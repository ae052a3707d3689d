/*
 * Bottom tab bar with four tabs (home, find, sell, my), each a clickable row holding an icon and a
 * label inflated from one layout. Every tab click goes to onClick, which first tells the
 * registered FootOnClickListener which view was hit and then restyles the tabs. SwitchRadio resets
 * all four to grey text and default icons through initButton and then highlights one. onMeasure
 * copies any EXACTLY-measured size onto the inner layout's params, so the inflated row fills the
 * bar.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;

/**
 * 底部指示器
 */

public class FooterIndicator2 extends LinearLayout implements View.OnClickListener {

    /**
     * Used to inflate the layout and to resolve colour resources on every restyle.
     */
    private Context mContext;

    private boolean isTouch = false;

    private View v;

    private LinearLayout llHome;
    private LinearLayout llFind;
    private LinearLayout llSell;
    private LinearLayout llMy;

    private FootOnClickListener footOnClickListener;

    /**
     * These are colour resource ids, not colour values; getResources().getColor turns them into
     * colours each time a tab is restyled.
     */
    private int grey = R.color.a_common_gray;
    private int green = R.color.a_common_bg;

    private ImageView imgHome, imgFind, imgSell, imgMy;

    private TextView tvHome, tvFind, tvSell, tvMy;

    //获取布局params
    private LinearLayout.LayoutParams params;

    /**
     * Only the XML-inflation constructor exists, so the bar is meant to be declared in a layout;
     * the whole view tree is built here at once.
     */
    public FooterIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }


    private void initView() {
        setFocusable(true);

        // Inflated without a parent, so the view has no layout params until addView below supplies
        // default ones.
        v = LayoutInflater.from(mContext).inflate(R.layout.layout_footer_indicator, null);

        llHome = (LinearLayout) v.findViewById(R.id.lfi_ll_home);
        llFind = (LinearLayout) v.findViewById(R.id.lfi_ll_find);
        llSell = (LinearLayout) v.findViewById(R.id.lfi_ll_sell);
        llMy = (LinearLayout) v.findViewById(R.id.lfi_ll_my);

        imgHome = (ImageView) v.findViewById(R.id.lfi_img_home);
        imgFind = (ImageView) v.findViewById(R.id.lfi_img_find);
        imgSell = (ImageView) v.findViewById(R.id.lfi_img_sell);
        imgMy = (ImageView) v.findViewById(R.id.lfi_img_my);

        tvHome = (TextView) v.findViewById(R.id.lfi_tv_home);
        tvFind = (TextView) v.findViewById(R.id.lfi_tv_find);
        tvSell = (TextView) v.findViewById(R.id.lfi_tv_sell);
        tvMy = (TextView) v.findViewById(R.id.lfi_tv_my);

        addView(v);


        // The params are read after addView, which is what makes them non-null, and the cast holds
        // because the parent is a LinearLayout. Both sides are then forced to MATCH_PARENT until
        // onMeasure replaces them.
        params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;

        v.setLayoutParams(params);


        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        //设置监听
        setlistener();
    }

    private void setlistener() {
        llHome.setOnClickListener(this);
        llFind.setOnClickListener(this);
        llSell.setOnClickListener(this);
        llMy.setOnClickListener(this);
    }

    //获取点击事件
    public void setFootOnClickListener(FootOnClickListener footOnClickListener) {
        this.footOnClickListener = footOnClickListener;
    }

    /**
     * The listener is called before the restyle and for every tab, with isClick always true. A tab
     * id missing from the switch, such as the sell row, reaches the listener but leaves the
     * highlight as it was.
     */
    @Override
    public void onClick(View v) {

        if (footOnClickListener != null) {
            footOnClickListener.FootOnClick(true, v);
        }

        switch (v.getId()) {
            case R.id.lfi_ll_home:
                SwitchRadio(0);
                break;
            case R.id.lfi_ll_find:
                SwitchRadio(1);
                break;
            case R.id.lfi_ll_my:
                SwitchRadio(3);
                break;
        }
    }

    /**
     * Index order is 0 home, 1 find, 2 sell, 3 my; any other value leaves all four grey. For
     * example, SwitchRadio(1) greys every tab, then gives find the green text and its click icon.
     */
    private void SwitchRadio(int n) {
        initButton();
        switch (n) {
            case 0:
                tvHome.setTextColor(mContext.getResources().getColor(green));
                imgHome.setImageResource(R.mipmap.icon_hone_click);
                break;
            case 1:
                tvFind.setTextColor(mContext.getResources().getColor(green));
                imgFind.setImageResource(R.mipmap.icon_find_two_goods_click);
                break;
            case 2:
                tvSell.setTextColor(mContext.getResources().getColor(green));
                imgSell.setImageResource(R.mipmap.icon_sell_click);
                break;
            case 3:
                tvMy.setTextColor(mContext.getResources().getColor(green));
                imgMy.setImageResource(R.mipmap.icon_my_click);
                break;

        }
    }

    /**
     * Resets all four tabs to grey labels and default icons. Nothing calls this before the first
     * click, so the starting look is whatever the layout file sets.
     */
    private void initButton() {
        tvHome.setTextColor(mContext.getResources().getColor(grey));
        tvMy.setTextColor(mContext.getResources().getColor(grey));
        tvSell.setTextColor(mContext.getResources().getColor(grey));
        tvFind.setTextColor(mContext.getResources().getColor(grey));

        imgHome.setImageResource(R.mipmap.icon_home_default);
        imgFind.setImageResource(R.mipmap.icon_find_two_goods_default);
        imgSell.setImageResource(R.mipmap.icon_sell_default);
        imgMy.setImageResource(R.mipmap.icon_my_default);
    }


    /**
     * 测量navagationbar长宽
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // super measures the children with the params as they stand. The values written below
        // apply from the next measure pass, which setLayoutParams requests.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);
        // A dimension not measured EXACTLY stays MATCH_PARENT. For example, width EXACTLY 1080 and
        // height AT_MOST 150 (wrap_content) give the inner view 1080 wide and its content's height.
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthsize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightsize;
        }
        //获取到宽高，重新设置布局参数大小
        try {
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback for tab clicks. view is the clicked tab row, and its id tells the receiver which
     * tab it was.
     */
    public interface FootOnClickListener {
        /**
         * 传回是否点击事件
         *
         * @param isClick
         */
        public void FootOnClick(boolean isClick, View view);
    }
}
