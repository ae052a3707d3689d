/*
 * Custom LinearLayout that inflates a four-tab footer and keeps it in step with a ViewPager. init
 * must be called first. After that, tapping home, find or my moves the pager to page 0, 1 or 2,
 * and the sell tab only shows a toast. Because the bar registers as the pager's page-change
 * listener, each selected page goes through SwitchRadio, which greys every tab and then highlights
 * the one for that page. onMeasure copies exact size constraints onto the inflated child so it
 * fills the bar.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeto.cl.lovegoods.lovegoods.R;

/**
 * 底部栏控件
 */
public class FooterIndicator extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private Context mContext;
    private View v;
    private LinearLayout llHome,llFind,llSell,llMy;//底部四个按钮
    private ImageView imgHome,imgFind,imgSell,imgMy;//按钮图片
    private TextView tvHome,tvFind,tvSell,tvMy;//按钮下面的文字
    /**
     * Null until init is called. Until then onClick skips the page change.
     */
    private ViewPager viewPager;//需要关联的viewPager
    private boolean isTouch=false;
    /**
     * These hold color resource IDs, not color values. Each use resolves them through getColor.
     */
    private  int grey= R.color.a_common_gray;//定义的灰色
    private  int green=R.color.a_common_bg;
    private LinearLayout.LayoutParams params;
    public FooterIndicator(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.mContext=context;
        initView();
    }
    private void initView(){
        setFocusable(true);
        // Inflated with no parent, so v has no layout params until addView gives it defaults.
        v= LayoutInflater.from(mContext).inflate(R.layout.layout_footer_indicator,null);
        llHome=(LinearLayout)v.findViewById(R.id.lfi_ll_home);
        llFind=(LinearLayout)v.findViewById(R.id.lfi_ll_find);
        llSell=(LinearLayout)v.findViewById(R.id.lfi_ll_sell);
        llMy=(LinearLayout)v.findViewById(R.id.lfi_ll_my);
        imgHome=(ImageView)v.findViewById(R.id.lfi_img_home);
        imgFind=(ImageView)v.findViewById(R.id.lfi_img_find);
        imgSell=(ImageView)v.findViewById(R.id.lfi_img_sell);
        imgMy=(ImageView)v.findViewById(R.id.lfi_img_my);
        tvHome=(TextView)v.findViewById(R.id.lfi_tv_home);
        tvFind=(TextView)v.findViewById(R.id.lfi_tv_find);
        tvSell=(TextView)v.findViewById(R.id.lfi_tv_sell);
        tvMy=(TextView)v.findViewById(R.id.lfi_tv_my);
        addView(v);
        // addView gave v LinearLayout params, which makes this cast valid. onMeasure reuses the
        // same object.
        params=(LinearLayout.LayoutParams)v.getLayoutParams();
        params.width=LayoutParams.MATCH_PARENT;
        params.height=LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);
        this.setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setlistener();

    }
    private void setlistener(){
        llHome.setOnClickListener(this);
        llFind.setOnClickListener(this);
        llSell.setOnClickListener(this);
        llMy.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Tabs map to pages 0 home, 1 find and 2 my. The highlight is not changed here; it follows
        // from onPageSelected once the pager moves. Example: tapping my calls setCurrentItem(2),
        // and onPageSelected(2) then turns the my tab green.
        switch (v.getId()){
            case R.id.lfi_ll_home:
                if(viewPager!=null){
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.lfi_ll_find:
                if(viewPager!=null){
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.lfi_ll_sell:
                Toast.makeText(mContext,"我要卖",Toast.LENGTH_SHORT).show();
                break;
            case R.id.lfi_ll_my:
                if(viewPager!=null){
                    viewPager.setCurrentItem(2);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only page selections repaint the tabs. Before the first selection the bar shows whatever
        // state the layout file defines.
        SwitchRadio(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * 初始化viewPager
     * @param viewPage  需要关联的viewPager
     */
    public void init(ViewPager viewPage){
        viewPager=viewPage;
        // setOnPageChangeListener holds a single listener, so this replaces any listener set
        // earlier on the same pager.
        viewPager.setOnPageChangeListener(this);
    }
    /***
     * 同步底部按钮状态
     */
    private void SwitchRadio(int position){
        // Resets all tabs first, so exactly one tab is highlighted for positions 0–2. Any other
        // position leaves every tab grey.
        initButton();
        switch(position){
            case 0:
                tvHome.setTextColor(mContext.getResources().getColor(green));
                imgHome.setImageResource(R.mipmap.icon_hone_click);
                break;
            case 1:
                tvFind.setTextColor(mContext.getResources().getColor(green));
                imgFind.setImageResource(R.mipmap.icon_find_two_goods_click);
                break;
            case 2:
                tvMy.setTextColor(mContext.getResources().getColor(green));
                imgMy.setImageResource(R.mipmap.icon_my_click);
                break;
        }
    }

    /**
     * 初始化所有按钮
     */
    private void initButton(){
        // Every tab, sell included, goes back to grey text and its default icon, even though sell
        // itself is never highlighted.
        tvHome.setTextColor(mContext.getResources().getColor(grey));
        tvMy.setTextColor(mContext.getResources().getColor(grey));
        tvSell.setTextColor(mContext.getResources().getColor(grey));
        tvFind.setTextColor(mContext.getResources().getColor(grey));
        imgHome.setImageResource(R.mipmap.icon_home_default);
        imgFind.setImageResource(R.mipmap.icon_find_two_goods_default);
        imgSell.setImageResource(R.mipmap.icon_sell_default);
        imgMy.setImageResource(R.mipmap.icon_my_default);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar measures itself first. The child's params are then adjusted for the next pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthmode=View.MeasureSpec.getMode(widthMeasureSpec);
        int widthsize=View.MeasureSpec.getSize(widthMeasureSpec);
        int heightmode=View.MeasureSpec.getMode(heightMeasureSpec);
        int heightsize=View.MeasureSpec.getSize(heightMeasureSpec);
        int width=LayoutParams.MATCH_PARENT,height=LayoutParams.MATCH_PARENT;
        // Only an EXACTLY spec passes its size to the child; any other mode leaves it matching
        // the bar. Example: EXACTLY 1080 wide and AT_MOST 150 high (a wrap_content height) makes
        // the child 1080 wide and as high as its content.
        if(widthmode==View.MeasureSpec.EXACTLY){
            width=widthsize;
        }
        if(heightmode==View.MeasureSpec.EXACTLY){
            height=heightsize;
        }
        try {
            params.width = width;
            params.height = height;
            // setLayoutParams requests another layout, so the size chosen here applies on the
            // following measure pass.
            v.setLayoutParams(params);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
