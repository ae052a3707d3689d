/*
 * Shows a submission-success screen with the price passed in the "pirce" extra.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_submit_win)
public class SubmitWinActivity extends BaseActivity{


    @ViewInject(R.id.asw_tv_price)
    private TextView tvprice;

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(SubmitWinActivity.this);


        init();

    }

    private void init() {
        setHeaderleftBack();
        setheadertitle("提交成功",0);

        Bundle b = getIntent().getExtras();
        // An absent or empty "pirce" leaves tvprice showing whatever the layout sets.
        String pirce = b.getString("pirce","");

        if (!TextUtils.isEmpty(pirce)){
            tvprice.setText(pirce);
        }

        setlistener();
    }

    private void setlistener() {

    }

}
