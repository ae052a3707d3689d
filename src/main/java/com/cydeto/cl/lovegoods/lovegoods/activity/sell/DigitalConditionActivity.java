package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter.ConditionGridViewAdapter;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.NestGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Reuses the phone-condition layout, so every injected id below must exist in
 * activity_phone_condition.
 */
@ContentView(R.layout.activity_phone_condition)
public class DigitalConditionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.apc_tv_name)
    private TextView tvname;

    @ViewInject(R.id.apc_tv_price)
    private TextView tvprice;

    @ViewInject(R.id.apc_ngv_body)
    private NestGridView ngvbody;
    private List<String> mdata_body=new ArrayList<>();
    private ConditionGridViewAdapter adapterbody;

    @ViewInject(R.id.apc_ngv_screen)
    private NestGridView ngvcreen;
    private List<String> mdata_screen=new ArrayList<>();
    private ConditionGridViewAdapter adapterscreen;

    @ViewInject(R.id.apc_ngv_color)
    private NestGridView ngvcolor;
    private List<String> mdata_color=new ArrayList<>();
    private ConditionGridViewAdapter adaptercolor;

    @ViewInject(R.id.apc_ngv_service)
    private NestGridView ngvservice;
    private List<String> mdata_service=new ArrayList<>();
    private ConditionGridViewAdapter adapterservice;

    @ViewInject(R.id.apc_ngv_way)
    private NestGridView ngvway;
    private List<String> mdata_way=new ArrayList<>();
    private ConditionGridViewAdapter adapterwayr;

    @ViewInject(R.id.apc_ngv_ram)
    private NestGridView ngvram;
    private List<String> mdata_ram=new ArrayList<>();
    private ConditionGridViewAdapter adapterram;

    @ViewInject(R.id.apc_ngv_warranty)
    private NestGridView ngvwarranty;
    private List<String> mdata_warranty=new ArrayList<>();
    private ConditionGridViewAdapter adapterwarranty;

    @ViewInject(R.id.apc_ll_next)
    private LinearLayout llnext;

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        initdata();
        init();
    }

    /**
     * Fixed option labels for each condition group, kept in the order they are added.
     */
    private void initdata() {
        mdata_body.add("仅拆封未激活");
        mdata_body.add("完美机身");
        mdata_body.add("轻微划伤");
        mdata_body.add("明显划痕");

        mdata_ram.add("16G");
        mdata_ram.add("32G");
        mdata_ram.add("64G");

        mdata_color.add("深空灰");
        mdata_color.add("金色");
        mdata_color.add("银色");

        mdata_warranty.add("一个月");
        mdata_warranty.add("一个月以内或过保");

        mdata_way.add("国行");
        mdata_way.add("港版");
        mdata_way.add("其他版本");

        mdata_screen.add("屏幕完好");
        mdata_screen.add("屏幕有划痕，裂痕");
        mdata_screen.add("坏点，色差");
        mdata_screen.add("触控失灵");

        mdata_service.add("无进水和维修");
        mdata_service.add("机身进水");
        mdata_service.add("有拆机维修");
    }

    private void init() {
        setHeaderleftBack();
        setheadertitle("预估回收价", 0f);
        // The launching Intent must carry extras. An empty or missing "name" leaves the layout's
        // own text in place.
        String name=getIntent().getExtras().getString("name","");
        if (!TextUtils.isEmpty(name)){
            tvname.setText(name);
        }
        setlistener();
    }

    private void setlistener() {
        llnext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // This bundle carries neither "pirce" nor "model", so CollectionActivity falls back to
            // "" for both.
            case R.id.apc_ll_next:
                Bundle b=new Bundle();
                b.putString("","");
                openReturnActivity(CollectionActivity.class,b,OPEN_NEXT);
                break;
        }
    }

    private final int INIT_HOT=1;
    private final int OPEN_NEXT=33;
}
