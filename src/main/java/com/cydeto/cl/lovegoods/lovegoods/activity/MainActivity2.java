/*
 * Main screen with a footer that switches between three fragments, created with the activity, and
 * a sell entry that opens a PopBuy popup. Each fragment is added once and afterwards only hidden
 * or shown, so it keeps its state when the user switches back. A broadcast on MESSAGE_ACTION makes
 * the my-page fragment refresh its message count; the receiver is registered in the injection hook
 * and unregistered in onDestroy.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.FooterIndicator2;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopBuy;
import com.cydeto.cl.lovegoods.lovegoods.fragment.HomeFragment;
import com.cydeto.cl.lovegoods.lovegoods.fragment.MyFragment;
import com.cydeto.cl.lovegoods.lovegoods.fragment.TwoHandFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页：首页、二手、我的三个 tab，底部栏的卖按钮弹出 PopBuy
 */
@ContentView(R.layout.activity_main2)
public class MainActivity2 extends BaseActivity {
    public static final String MESSAGE_ACTION = "com.cydeto.cl.lovegoods.lovegoods.MAIN_MESSAGE_BECEIVER";

    @ViewInject(R.id.am_footer)
    private FooterIndicator2 footer;

    private HomeFragment homeFragment = new HomeFragment();
    private TwoHandFragment twoHandFragment = new TwoHandFragment();
    private MyFragment myFragment = new MyFragment();
    /**
     * The fragment currently shown; null until the first showFragment.
     */
    private Fragment current;

    //新消息：刷新我的页面的消息数
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped until the my tab has been opened once, because the fragment is only added
            // then.
            if (myFragment.isAdded()) {
                myFragment.RefreshMessage();
            }
        }
    };

    @Override
    protected void findViewById() {
        super.findViewById();
        // Injects the @ContentView layout and the footer field; this must happen before footer is
        // used below.
        x.view().inject(this);
        showFragment(homeFragment);
        footer.setFootOnClickListener(new FooterIndicator2.FootOnClickListener() {
            @Override
            public void FootOnClick(boolean b, View v) {
                switch (v.getId()) {
                    case R.id.lfi_ll_home:
                        showFragment(homeFragment);
                        break;
                    case R.id.lfi_ll_find:
                        showFragment(twoHandFragment);
                        break;
                    case R.id.lfi_ll_sell:
                        // Sell opens a popup below the footer instead of switching tabs, so
                        // current stays unchanged.
                        new PopBuy(MainActivity2.this).ShowAsDropDown(footer);
                        break;
                    case R.id.lfi_ll_my:
                        showFragment(myFragment);
                        break;
                }
            }
        });
        registerReceiver(messageReceiver, new IntentFilter(MESSAGE_ACTION));
    }

    private void showFragment(Fragment fragment) {
        // Tapping the tab already shown does nothing and commits no transaction.
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // The first visit adds the fragment to the container; later visits only show it again.
            transaction.add(R.id.am_fl_content, fragment);
        }
        transaction.commit();
        current = fragment;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
