/*
 * Shows a condition form for a digital device: seven grids of fixed options (body, storage, color,
 * warranty, version, screen, repairs) and a Next button. The option lists are filled before the
 * adapters are built, and each grid gets its own ConditionGridViewAdapter over its list. Next
 * opens the payment details screen with the model and price extras this screen received. Nothing
 * picked in the grids is passed along.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter.ConditionGridViewAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.Parbean;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.NestGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Uses the phone condition layout, so every grid and view id injected below must exist in that
 * layout.
 */
@ContentView(R.layout.activity_phone_condition)
public class DigitalConditionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.apc_tv_name)
    private TextView tvname;

    @ViewInject(R.id.apc_tv_price)
    private TextView tvprice;

    @ViewInject(R.id.apc_ngv_body)
    private NestGridView ngvbody;
    /**
     * Each grid pairs a list, filled once in initdata(), with an adapter built over it in init().
     */
    private List<Parbean> mdata_body=new ArrayList<>();
    private ConditionGridViewAdapter adapterbody;

    @ViewInject(R.id.apc_ngv_screen)
    private NestGridView ngvcreen;
    private List<Parbean> mdata_screen=new ArrayList<>();
    private ConditionGridViewAdapter adapterscreen;

    @ViewInject(R.id.apc_ngv_color)
    private NestGridView ngvcolor;
    private List<Parbean> mdata_color=new ArrayList<>();
    private ConditionGridViewAdapter adaptercolor;

    @ViewInject(R.id.apc_ngv_service)
    private NestGridView ngvservice;
    private List<Parbean> mdata_service=new ArrayList<>();
    private ConditionGridViewAdapter adapterservice;

    @ViewInject(R.id.apc_ngv_way)
    private NestGridView ngvway;
    private List<Parbean> mdata_way=new ArrayList<>();
    private ConditionGridViewAdapter adapterwayr;

    @ViewInject(R.id.apc_ngv_ram)
    private NestGridView ngvram;
    private List<Parbean> mdata_ram=new ArrayList<>();
    private ConditionGridViewAdapter adapterram;

    @ViewInject(R.id.apc_ngv_warranty)
    private NestGridView ngvwarranty;
    private List<Parbean> mdata_warranty=new ArrayList<>();
    private ConditionGridViewAdapter adapterwarranty;

    @ViewInject(R.id.apc_ll_next)
    private LinearLayout llnext;

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        // initdata() must run first, so the lists are already full when init() hands them to the
        // adapters.
        initdata();
        init();
    }

    /**
     * Fixed options for each condition group, kept in the order they are added: the label shown and
     * a code in the phone screen's scheme.
     */
    private void initdata() {
        mdata_body.add(new Parbean("仅拆封未激活", "b1"));
        mdata_body.add(new Parbean("完美机身", "b2"));
        mdata_body.add(new Parbean("轻微划伤", "b3"));
        mdata_body.add(new Parbean("明显划痕", "b4"));

        mdata_ram.add(new Parbean("16G", "m1"));
        mdata_ram.add(new Parbean("32G", "m2"));
        mdata_ram.add(new Parbean("64G", "m3"));

        mdata_color.add(new Parbean("深空灰", "c1"));
        mdata_color.add(new Parbean("金色", "c2"));
        mdata_color.add(new Parbean("银色", "c3"));

        mdata_warranty.add(new Parbean("一个月", "g1"));
        mdata_warranty.add(new Parbean("一个月以内或过保", "g2"));

        mdata_way.add(new Parbean("国行", "e1"));
        mdata_way.add(new Parbean("港版", "e2"));
        mdata_way.add(new Parbean("其他版本", "e3"));

        mdata_screen.add(new Parbean("屏幕完好", "s1"));
        mdata_screen.add(new Parbean("屏幕有划痕，裂痕", "s2"));
        mdata_screen.add(new Parbean("坏点，色差", "s3"));
        mdata_screen.add(new Parbean("触控失灵", "s4"));

        mdata_service.add(new Parbean("无进水和维修", "r1"));
        mdata_service.add(new Parbean("机身进水", "r2"));
        mdata_service.add(new Parbean("有拆机维修", "r3"));
    }

    private void init() {
        setHeaderleftBack();
        setheadertitle("预估回收价", 0f);
        String name=getIntent().getExtras().getString("name","");
        // An empty or missing name leaves whatever text the layout gives tvname.
        if (!TextUtils.isEmpty(name)){
            tvname.setText(name);
        }
        // Every grid is set up the same way, with the same third and fifth arguments; only its
        // list and its view differ.
        adapterbody=new ConditionGridViewAdapter(this,mdata_body,1,ngvbody,null);
        ngvbody.setAdapter(adapterbody);
        adapterram=new ConditionGridViewAdapter(this,mdata_ram,1,ngvram,null);
        ngvram.setAdapter(adapterram);
        adaptercolor=new ConditionGridViewAdapter(this,mdata_color,1,ngvcolor,null);
        ngvcolor.setAdapter(adaptercolor);
        adapterwarranty=new ConditionGridViewAdapter(this,mdata_warranty,1,ngvwarranty,null);
        ngvwarranty.setAdapter(adapterwarranty);
        adapterwayr=new ConditionGridViewAdapter(this,mdata_way,1,ngvway,null);
        ngvway.setAdapter(adapterwayr);
        adapterscreen=new ConditionGridViewAdapter(this,mdata_screen,1,ngvcreen,null);
        ngvcreen.setAdapter(adapterscreen);
        adapterservice=new ConditionGridViewAdapter(this,mdata_service,1,ngvservice,null);
        ngvservice.setAdapter(adapterservice);
        setlistener();
    }

    private void setlistener() {
        llnext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Hands on the model id and price this screen was opened with, as the model list does
            // for a digital model; CollectionActivity reads both.
            case R.id.apc_ll_next:
                Bundle b=new Bundle();
                // Either extra is sent as an empty string when this screen did not receive it.
                b.putString("model",getIntent().getExtras().getString("model",""));
                b.putString("pirce",getIntent().getExtras().getString("pirce",""));
                openReturnActivity(CollectionActivity.class,b,OPEN_NEXT);
                break;
        }
    }

    private final int INIT_HOT=1;
    /**
     * Request code for the payment details screen, the same 33 that the brand and payment screens
     * use.
     */
    private final int OPEN_NEXT=33;
}
