/*
 * Read-only page of device specifications. The type extra picks phone or tablet labels and title,
 * the belong preference picks which ViewStub of processor fields to inflate, and every value comes
 * from the map returned by BaseApplaction.getDataMap. Values are shown with +"", so a missing key
 * displays as the text null.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手机详细信息
 */
@ContentView(R.layout.activity_iphone_parameter)
public class IphoneParameterActivity extends BaseActivity {
    @ViewInject(R.id.aip_tv_belong)
    private TextView tvbelong;
    @ViewInject(R.id.aip_tv_memory)
    private TextView tvmemory;
    @ViewInject(R.id.aip_tv_format)
    private TextView tvformat;
    @ViewInject(R.id.aip_tv_guar)
    private TextView tvguar;
    @ViewInject(R.id.aip_tv_old)
    private TextView tvold;
    @ViewInject(R.id.aip_tv_color)
    private TextView tvcolor;
    @ViewInject(R.id.aip_tv_iosedition)
    private TextView tviosedition;
    @ViewInject(R.id.aip_tv_screen)
    private TextView tvscreen;
    @ViewInject(R.id.aip_tv_resolution)
    private TextView tvresolution;
    @ViewInject(R.id.aip_tv_size)
    private TextView tvsize;
    @ViewInject(R.id.aip_tv_size_name)
    private TextView tvsizename;
    @ViewInject(R.id.aip_tv_sim)
    private TextView tvsim;
    @ViewInject(R.id.aip_tv_weight)
    private TextView tvweight;
    @ViewInject(R.id.aip_tv_bcarmer)
    private TextView tvbcarmer;
    @ViewInject(R.id.aip_tv_fcarmer)
    private TextView tvfcarmer;
    @ViewInject(R.id.aip_tv_flash)
    private TextView tvflash;
    @ViewInject(R.id.aip_tv_belong_name)
    private TextView tvbelongname;
    @ViewInject(R.id.aip_tv_memory_name)
    private TextView tvmemoryname;
    /**
     * Not injected: these live inside the stubs and exist only after setDetails inflates one.
     */
    private TextView tvcpu,tvhz,tvarm;
   @ViewInject(R.id.aip_stub_phone_hal)
    private ViewStub vsphone;
    @ViewInject(R.id.aip_stub_pad_hal)
    private ViewStub vspad;
    private HashMap<String,Object> dataMap;
    private BaseApplaction applaction=new BaseApplaction();
    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init() {
        Bundle b=getIntent().getExtras();
        if(b!=null)
        {
            String type=b.getString("type");
            // type 1 gives phone labels and title, and 2 gives tablet ones; any other value, or no
            // extras, keeps the layout's own label text and sets no title.
            if(!TextUtils.isEmpty(type)&&type.equals("1"))
            {
                tvbelongname.setText("手机型号");
                tvmemoryname.setText("手机容量");
                tvsizename.setText("手机尺寸");
                setheadertitle("手机详细参数",0);

            }else if(!TextUtils.isEmpty(type)&&type.equals("2"))
            {
                tvbelongname.setText("平板型号");
                tvmemoryname.setText("平板容量");
                tvsizename.setText("平板尺寸");
                setheadertitle("平板详细参数",0);
            }
        }
        setHeaderleftBack();
        // Must be read before setDetails, which fills the stub fields from it.
        dataMap= BaseApplaction.getDataMap();
        // belong is stored in shared preferences as text and parsed to an int here; parseInt
        // throws on non-numeric text.
        setDetails(Integer.parseInt(getSpValue("belong")));
        tvbelong.setText(dataMap.get("belong")+"");
        tvmemory.setText(dataMap.get("memory")+"");
        tvformat.setText(dataMap.get("format")+"");
        tvguar.setText(dataMap.get("guar")+"");
        tvold.setText(dataMap.get("old")+"");
        tvcolor.setText(dataMap.get("color")+"");
        tviosedition.setText(dataMap.get("iosedition")+"");
        tvscreen.setText(dataMap.get("screen")+"");
        tvresolution.setText(dataMap.get("resolution")+"");
        tvsize.setText(dataMap.get("size")+"");
        tvsim.setText(dataMap.get("sim")+"");
        tvweight.setText(dataMap.get("weight")+"");
        tvbcarmer.setText(dataMap.get("bcarmer")+"");
        tvfcarmer.setText(dataMap.get("fcarmer")+"");
        tvflash.setText(dataMap.get("flash")+"");

        setlistener();
    }

    private void setlistener() {

        
    }
    /**
     * ViewStub inflate works only once, so this must run a single time per activity. belong values
     * other than 1 or 2 inflate nothing and leave tvcpu, tvhz and tvarm null.
     */
    private void setDetails(int belong)
    {
        switch (belong)
        {
            case 1:
                vsphone.inflate();
                // Looked up after inflate because the stub's views are not in the hierarchy before
                // it.
                tvcpu=(TextView)findViewById(R.id.aip_stub_phone_tv_cpu);
                tvhz=(TextView)findViewById(R.id.aip_stub_phone_tv_hz);
                tvarm=(TextView)findViewById(R.id.aip_stub_phone_tv_arm);
                tvcpu.setText(dataMap.get("cpu")+"");
                tvhz.setText(dataMap.get("hz")+"");
                // The third stub field shows the memory value, the same one tvmemory shows.
                tvarm.setText(dataMap.get("memory")+"");
                break;
            case 2:
                vspad.inflate();
                tvcpu=(TextView)findViewById(R.id.aip_stub_phone_tv_cpu);
                tvhz=(TextView)findViewById(R.id.aip_stub_phone_tv_hz);
                tvarm=(TextView)findViewById(R.id.aip_stub_phone_tv_arm);
                tvcpu.setText(dataMap.get("cpu")+"");
                tvhz.setText(dataMap.get("hz")+"");
                tvarm.setText(dataMap.get("memory")+"");
                break;
        }
    }
}
