/*
 * Shows a success screen whose header and message depend on the integer "type" extra, and on the
 * confirm tap sets RESULT_OK before going back.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_release_win)
public class ReleaseWinActivity extends BaseActivity implements View.OnClickListener {

    private final String titleofficial = "爱优品已收到你的申请，稍后客户将联系您！";
    private final String titlerelease = "恭喜你，发布成功！";

    @ViewInject(R.id.arw_ll_confirm)
    private LinearLayout llconfirm;
    @ViewInject(R.id.arw_tv_title)
    private TextView tvtitle;

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(ReleaseWinActivity.this);

        init();

    }

    private void init() {
        setHeaderleftBack();
        Bundle b = getIntent().getExtras();
        // 1 picks the recycle wording and 2 the release wording; any other value, including the
        // default 0, leaves header and text as they were.
        int type = b.getInt("type", 0);
        if (type ==1){
            setheadertitle("回收成功",0);
            tvtitle.setText(titleofficial);
        }else if (type ==2){
            setheadertitle("发布成功",0);
            tvtitle.setText(titlerelease);
        }
        setlistener();
    }

    private void setlistener() {
        llconfirm.setOnClickListener(ReleaseWinActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.arw_ll_confirm:

                // The result is set before backActivity so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                backActivity();

                break;
        }
    }
}
