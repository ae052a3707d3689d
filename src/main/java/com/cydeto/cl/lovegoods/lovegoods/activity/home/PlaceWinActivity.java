/*
 * Shows the message after an order, chosen by the "type" extra: "1" and "2" get the shipping text,
 * "3" the contact text, and any other value keeps the layout's text. Confirm closes
 * PlaceOrderActivity, IphoneDetailsActivity and SessionActivity through the app manager, closes
 * this screen and opens MyOrderActivity. Injection in findViewById must run before init writes
 * into the views.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.MyOrderActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_placewin)
public class PlaceWinActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.apw_tv_title)
    private TextView tvname;
    @ViewInject(R.id.apw_ll_confirm)
    private LinearLayout llcomfirm;

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init() {
        setHeaderleftBack();
        setheadertitle("支付成功", 0);
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("1")) {
                //微信支付
                tvname.setText("我们会第一时间为您安排发货，请耐心等待！");
            } else if (type.equals("2")) {
                //支付宝
                tvname.setText("我们会第一时间为您安排发货，请耐心等待！");
            } else if (type.equals("3")) {
                //货到付款
                tvname.setText("稍后客服将与您联系，请耐心等待！");
            }
        }
        setlistener();
    }

    private void setlistener() {
        llcomfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apw_ll_confirm:
                try {
                    // The whole sequence is inside one try, so an exception from an earlier call
                    // skips the later calls, including opening MyOrderActivity.
                    getApplaction().getAppManager().finishActivity(PlaceOrderActivity.class);
                    getApplaction().getAppManager().finishActivity(IphoneDetailsActivity.class);
                    getApplaction().getAppManager().finishActivity(SessionActivity.class);
                    backActivity();
                    openActivity(MyOrderActivity.class, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
