/*
 * Shows the user's own posts on two swipeable pages: ReleaseTwoFragment at index 0 and
 * ReleaseOfficialFragment at index 1. A pair of text tabs switches pages, and both tab taps and
 * swipes call selection to color the active tab. The class extends FragmentActivity, so it sets up
 * its own header back button, title and translucent status bar.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.fragment.ReleaseOfficialFragment;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.fragment.ReleaseTwoFragment;
import com.cydeto.cl.lovegoods.lovegoods.adapter.MainPageAdapter;
import com.cydeto.cl.lovegoods.lovegoods.utils.SystemStatusManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_release)
public class MyReleaseActivity extends FragmentActivity implements View.OnClickListener {
    private MainPageAdapter adapter;
    private List<Fragment> data = new ArrayList<Fragment>();
    @ViewInject(R.id.amr_pag)
    private ViewPager page;
    @ViewInject(R.id.amr_tv_official)
    private TextView tvofficial;
    @ViewInject(R.id.amr_tv_two_hand)
    private TextView tvtwo;
    /**
     * Color resource ids, turned into colors when selection applies them.
     */
    private final int FocusOn = R.color.a_common_bg;
    private final int FocusOut = R.color.a_common_tv_black;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before injection inflates the layout. init must run after
        // injection because it uses the injected views.
        setTranslucentStatus();
        x.view().inject(this);
        init();
    }

    private void init() {
        setHeaderleftBack();
        setheadertitle("我的发布", 0);
        // The order of adding fragments sets the page indices that onClick and selection depend
        // on.
        data.add(new ReleaseTwoFragment());
        data.add(new ReleaseOfficialFragment());
        adapter = new MainPageAdapter(getSupportFragmentManager(), data);
        page.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both fragments alive while switching between
        // them.
        page.setOffscreenPageLimit(1);
        page.setOnPageChangeListener(onPageChangeListener);
        setlistener();
    }

    private void setlistener() {
        tvofficial.setOnClickListener(this);
        tvtwo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amr_tv_two_hand:
                // selection is also called directly, because setCurrentItem on the page already
                // showing does not fire onPageSelected.
                page.setCurrentItem(0);
                selection(0);
                break;
            case R.id.amr_tv_official:
                page.setCurrentItem(1);
                selection(1);
                break;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Any index other than 0 or 1 leaves both colors as they are. Until the first call, the colors
     * come from the layout.
     */
    private void selection(int n) {
        switch (n) {
            case 0:
                tvtwo.setTextColor(getResources().getColor(FocusOn));
                tvofficial.setTextColor(getResources().getColor(FocusOut));
                break;
            case 1:
                tvtwo.setTextColor(getResources().getColor(FocusOut));
                tvofficial.setTextColor(getResources().getColor(FocusOn));
                break;
        }
    }

    public void setHeaderleftBack() {
        // The back button is shown and wired only if the header view exists and is a
        // RelativeLayout; tapping it closes the screen.
        View v = findViewById(R.id.lt_rl_left);
        if (v instanceof RelativeLayout) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setheadertitle(String title, float size) {
        View v = findViewById(R.id.lt_tv_center);
        if (v instanceof TextView) {
            // A size of 0 keeps the text size set in the layout.
            if (size != 0) {
                ((TextView) v).setTextSize(size);
            }
            ((TextView) v).setText(title);
        }
    }

    private void setTranslucentStatus() {
        // Only on KitKat and later: makes the status and navigation bars translucent, tints the
        // status bar with the app color, and lets the root view fit the system windows so content
        // does not sit under the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemStatusManager tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.a_common_bg);
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }


}
