/*
 * Shows the official buy-back entry screen: a grid of hot recommendations loaded from the server,
 * plus five category rows. Each category row opens BrandRecycleActivity with a type number from 1
 * to 5, and each grid item opens ModelRecycleActivity with that item's id. Both are opened with
 * the same request code, so a RESULT_OK from either closes this screen and passes RESULT_OK back.
 * The hot list mdata is shared by the grid adapter and the item click listener, so grid positions
 * index straight into it.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter.HotGridViewAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.HotBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.NestGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 官方回购页面
 */
@ContentView(R.layout.activity_official_buy_back_2)
public class OfficialBuyBackActivity2 extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.aobb2_ngv_hot)//热门推荐
    private NestGridView ngvhot;
    @ViewInject(R.id.aobb2_rl_phone)//手机
    private RelativeLayout rlphone;
    @ViewInject(R.id.aobb2_rl_pad)//平板
    private RelativeLayout rlpad;
    @ViewInject(R.id.aobb2_rl_netbook)//笔记本
    private RelativeLayout rlnetbook;
    @ViewInject(R.id.aobb2_rl_parts)//配件
    private RelativeLayout rlparts;
    @ViewInject(R.id.aobb2_rl_digital)//数码
    private RelativeLayout rldigital;

    private VolleyBaseMethod volleyBaseMethod;//接口调用类
    private final int INIT_HOT=1;//初始化热门
    /**
     * Shared request code for every screen opened from here; onActivityResult does not tell those
     * screens apart.
     */
    private final int OPEN_NEXT=33;//新建活动

    private HotGridViewAdapter adapter;
    private List<HotBean> mdata=new ArrayList<>();

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        initdata();
        // init sets the adapter before PostGetHot runs, so the reply only needs to refill mdata
        // and notify the adapter.
        init();
    }
    //初始化本地数据
    private void initdata() {

    }
    //初始化
    private void init() {
        volleyBaseMethod=new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("官方回购",0.0f);
        adapter=new HotGridViewAdapter(this,mdata);
        ngvhot.setAdapter(adapter);
        PostGetHot();
        setlistener();
    }
    //设置监听
    private void setlistener() {
        ngvhot.setOnItemClickListener(onItemClickListener);
        rlphone.setOnClickListener(this);
        rlpad.setOnClickListener(this);
        rlnetbook.setOnClickListener(this);
        rldigital.setOnClickListener(this);
        rlparts.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The type sent is 1 to 5 in the order the cases appear, and it is the only extra
        // BrandRecycleActivity gets.
        switch (view.getId()) {
            case R.id.aobb2_rl_phone://手机
                Bundle b=new Bundle();
                b.putInt("type",1);
                openReturnActivity(BrandRecycleActivity.class,b,OPEN_NEXT);
                break;
            case R.id.aobb2_rl_pad://平板
                Bundle b2=new Bundle();
                b2.putInt("type",2);
                openReturnActivity(BrandRecycleActivity.class,b2,OPEN_NEXT);
                break;
            case R.id.aobb2_rl_netbook://笔记本
                Bundle b3=new Bundle();
                b3.putInt("type",3);
                openReturnActivity(BrandRecycleActivity.class,b3,OPEN_NEXT);
                break;
            case R.id.aobb2_rl_parts://配件
                Bundle b4=new Bundle();
                b4.putInt("type",4);
                openReturnActivity(BrandRecycleActivity.class,b4,OPEN_NEXT);
                break;
            case R.id.aobb2_rl_digital://数码
                Bundle b5=new Bundle();
                b5.putInt("type",5);
                openReturnActivity(BrandRecycleActivity.class,b5,OPEN_NEXT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==OPEN_NEXT&&resultCode==RESULT_OK) {
            setResult(RESULT_OK);
            backActivity();
        }
    }

    private void PostGetHot(){
        HashMap<String,String> par=new HashMap<>();
        // Same hot request as the step-by-step buy-back screen, with no parameters.
        volleyBaseMethod.RequestArrayBase(INIT_HOT, HttpRequestAction.ReturnHot.getUrlPath(),par,responseListener);
    }
    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what) {
                case INIT_HOT:
                    try {
                        // The list is cleared before parsing, so a repeated reply replaces the
                        // items rather than adding to them. If parsing throws, mdata stays empty
                        // and the adapter is not notified.
                        mdata.clear();
                        Gson gson=new Gson();
                        // Gson maps each array element onto a HotBean through the TypeToken's
                        // List<HotBean> type.
                        mdata.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<HotBean>>(){}.getType()));
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        @Override
        public void VolleyTimeOut(String timeOutType) {

        }
    };
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes mdata directly because the adapter was built on this same list
            // object.
            HotBean bean=mdata.get(position);
            Bundle b=new Bundle();
            b.putString("id",bean.getId());
            // Only the item's id is passed on, and its result comes back under OPEN_NEXT like the
            // category rows.
            openReturnActivity(ModelRecycleActivity.class,b,OPEN_NEXT);
        }
    };
}
