/*
 * Shows a four-page intro pager on first launch and jumps straight to WelcomeActivity on later
 * launches, based on a stored "ispage" flag. findViewById sets up translucent system bars, injects
 * views, then calls init, which chooses between the two paths. Tapping the enter area on the last
 * page stores the flag, opens WelcomeActivity and finishes this screen.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.WelcomeActivity;
import com.cydeto.cl.lovegoods.lovegoods.utils.SystemStatusManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 介绍页
 */

@ContentView(R.layout.activity_page)
public class PageActivity extends BaseActivity{
    @ViewInject(R.id.ap_vp)
    private ViewPager page;
    /**
     * Holds the page views themselves; the adapter adds and removes these same instances by
     * position, so they are created only once.
     */
    private List<View> mdata = new ArrayList<>();
    @Override
    protected void findViewById() {
        super.findViewById();
        setTranslucentStatus();
        // Injection must come before init, because init calls setAdapter on the injected pager
        // field.
        x.view().inject(this);
        init();
    }

    private void init(){
        String ispage = this.getSpValue("ispage");
        // An empty or missing flag builds the pager; a non-empty flag with any other value does
        // nothing, leaving the pager without an adapter.
        if(!TextUtils.isEmpty(ispage)){
            if(ispage.equals("已经引导")){
                openActivity(WelcomeActivity.class, null);
                finish();
            }
        }else {
            ImageView page1 = new ImageView(this);
            page1.setImageResource(R.mipmap.guide_page_1);
            ImageView page2 = new ImageView(this);
            page2.setImageResource(R.mipmap.guide_page_2);
            ImageView page3 = new ImageView(this);
            page3.setImageResource(R.mipmap.guide_page_3);
            View page4 = LayoutInflater.from(this).inflate(R.layout.item_page, null);

            page4.findViewById(R.id.ip_rl).setBackgroundResource(R.mipmap.page4);
            // Only the last page has the enter control, so the flag is saved only after the user
            // reaches page four and taps it.
            page4.findViewById(R.id.ip_ll_enter).setOnClickListener(onClickListener);
            mdata.add(page1);
            mdata.add(page2);
            mdata.add(page3);
            mdata.add(page4);
            PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page's key object is its own view, so an identity check is enough.
                    return view == object;
                }

                @Override
                public int getCount() {
                    return mdata.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                    // The view stays in mdata, so the same view can be added back when the user
                    // swipes to it again.
                    container.removeView(mdata.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(mdata.get(position));
                    // Returning the view as the key is what lets isViewFromObject match it.
                    return mdata.get(position);
                }
            };
            page.setAdapter(pagerAdapter);
        }
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This value must match the string checked in init exactly, or the intro will show
            // again.
            saveSp("ispage", "已经引导");
            openActivity(WelcomeActivity.class, null);
            finish();
        }
    };

    /**
     * 透明化状态栏
     *
     */
    private void setTranslucentStatus() {
        // Below KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemStatusManager tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.a_common_withe);
            // Pads the content so it is not drawn under the translucent bars.
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }
}
