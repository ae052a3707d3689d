/*
 * Shows a recycle condition screen: it fills seven lists of option labels, sets the header and the
 * device name from the launching extras, and opens CollectionActivity when the next button is
 * tapped. findViewById fixes the order: inject views, fill the lists, then run init, which wires
 * the click listener.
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
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.NestGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 回收条件选择
 */
@ContentView(value = R.layout.activity_phone_condition)
public class PartsConditionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.apc_tv_name)
    private TextView tvname;//手机的名称
    @ViewInject(R.id.apc_tv_price)
    private TextView tvprice;//估价的价格
    @ViewInject(R.id.apc_ngv_body)
    private NestGridView ngvbody;//机身状况
    @ViewInject(R.id.apc_ngv_ram)
    private NestGridView ngvram;//内存
    @ViewInject(R.id.apc_ngv_screen)
    private NestGridView ngvcreen;//屏幕
    @ViewInject(R.id.apc_ngv_warranty)
    private NestGridView ngvwarranty;//保修时间
    @ViewInject(R.id.apc_ngv_way)
    private NestGridView ngvway;//购买渠道
    @ViewInject(R.id.apc_ngv_color)
    private NestGridView ngvcolor;//颜色
    @ViewInject(R.id.apc_ngv_service)
    private NestGridView ngvservice;//服务情况
    @ViewInject(R.id.apc_ll_next)
    private LinearLayout llnext;//下一步
    //*****************************
    private final int INIT_HOT = 0x01;
    private final int OPEN_NEXT = 0x21;//打开填写回收页面

    private ConditionGridViewAdapter adapterbody;
    private ConditionGridViewAdapter adapterram;
    private ConditionGridViewAdapter adaptercolor;
    private ConditionGridViewAdapter adapterscreen;
    private ConditionGridViewAdapter adapterwarranty;
    private ConditionGridViewAdapter adapterwayr;
    private ConditionGridViewAdapter adapterservice;

    /**
     * Options are plain label strings with no separate code, unlike the Parbean entries used by
     * PadConditionActivity.
     */
    private List<String> mdata_body = new ArrayList<>();//机身状况
    private List<String> mdata_ram = new ArrayList<>();//内存
    private List<String> mdata_color = new ArrayList<>();//颜色
    private List<String> mdata_warranty = new ArrayList<>();//保修时间
    private List<String> mdata_way = new ArrayList<>();//购买渠道
    private List<String> mdata_screen = new ArrayList<>();//屏幕
    private List<String> mdata_service = new ArrayList<>();//服务情况

    @Override
    protected void findViewById() {
        super.findViewById();
        // Injection must precede init, which writes to tvname and sets a listener on llnext.
        x.view().inject(this);
        initdata();
        init();
    }

    private void initdata(){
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

    private void init(){
        // The header gets a back action and the title 预估回收价, the same as on the Pad screen.
        setHeaderleftBack();
        setheadertitle("预估回收价",0f);
        Bundle b = getIntent().getExtras();
        // Precondition: the launching Intent carries extras, since b is dereferenced directly; a
        // missing "name" extra yields "" and leaves the layout's text in place.
        String name = b.getString("name","");
        if (!TextUtils.isEmpty(name)){
            tvname.setText(name);
        }
        setlistener();
    }

    private void setlistener(){
        llnext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opening the next screen does not depend on any grid choice, and the Bundle carries one
        // fixed entry and no selection data.
        switch (v.getId()){
            case R.id.apc_ll_next:
                Bundle b = new Bundle();
                b.putString("","");
                // OPEN_NEXT is passed as the request code, the same value the Pad screen uses.
                openReturnActivity(CollectionActivity.class,b,OPEN_NEXT);
                break;
        }
    }
}
