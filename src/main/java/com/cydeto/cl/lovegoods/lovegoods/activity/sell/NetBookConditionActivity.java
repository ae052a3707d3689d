/*
 * Collects a notebook's condition in six groups (body, CPU, memory, disk, graphics, other), asks
 * the server for a recycle price and opens CollectionActivity with it. Each group is a grid whose
 * adapter tracks which option is checked; getPar turns that into the option's code. Any tap in a
 * grid re-reads all six codes and highlights the next button once every group has one. The next
 * button re-reads and checks them in order, posts them with the model id, and on reply stores the
 * selections through BaseApplaction before opening CollectionActivity with the price.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter.ConditionGridViewAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.Parbean;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.RecylerParNetbookBean;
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
 * 功能：笔记本成色
 */
@ContentView(R.layout.activity_netbook_condition)
public class NetBookConditionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * RECYLER_NEXT tags the price request so responseListener recognises its reply; OPEN_NEXT is
     * the request code for CollectionActivity.
     */
    private final int RECYLER_NEXT=1;
    private final int OPEN_NEXT=33;
    @ViewInject(R.id.anc_ngv_body)//机身状况
    private NestGridView ngvbody;
    @ViewInject(R.id.anc_ngv_cpu)//cpu
    private NestGridView ngvcpu;
    @ViewInject(R.id.anc_ngv_arm)//内存
    private NestGridView ngvarm;
    @ViewInject(R.id.anc_ngv_hard_disk)//hard disk硬盘
    private NestGridView ngvhard_disk;
    @ViewInject(R.id.anc_ngv_vga)//显卡
    private NestGridView ngvvga;
    @ViewInject(R.id.anc_ngv_else)//其他
    private NestGridView ngvelse;
    @ViewInject(R.id.anc_tv_name)//型号
    private TextView tvname;
    @ViewInject(R.id.anc_tv_price)//价格
    private TextView tvprice;
    @ViewInject(R.id.anc_ll_next)
    private LinearLayout llnext;
    private ConditionGridViewAdapter adapterbody;
    private ConditionGridViewAdapter adaptercpu;
    private ConditionGridViewAdapter adapterarm;
    private ConditionGridViewAdapter adapterhard_disk;
    private ConditionGridViewAdapter adaptervgar;
    private ConditionGridViewAdapter adapterelse;
    private VolleyBaseMethod volleyBaseMethod;
    private String model;
    private BaseApplaction applaction=new BaseApplaction();
    /**
     * 机身状况，CPU，内存，硬盘，显卡，其它问题
     */
    private String body;
    /**
     * These hold the chosen option code per group, null until the first read and "" while a group
     * has nothing checked; they are refreshed from the adapters before each use.
     */
    private String cpu;
    private String memory;
    private String hard;
    private String video;
    private String other;
    /**
     * Each list holds one group's options, pairing the text shown with the code sent to the
     * server.
     */
    private List<Parbean> mdata_body=new ArrayList<>();
    private List<Parbean> mdata_cpu=new ArrayList<>();
    private List<Parbean> mdata_arm=new ArrayList<>();
    private List<Parbean> mdata_hard_disk=new ArrayList<>();
    private List<Parbean> mdata_vga=new ArrayList<>();
    private List<Parbean> mdata_else=new ArrayList<>();
    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        initdata();
        init();
    }

    private void initdata() {
        // The codes are what getPar returns and what is posted; for example choosing the second
        // body option sends "b2".
        mdata_body.add(new Parbean("无任合使用痕迹","b1"));
        mdata_body.add(new Parbean("轻微使用痕迹","b2"));
        mdata_body.add(new Parbean("明显使用痕迹","b3"));
        mdata_cpu.add(new Parbean("Intel i3","c1"));
        mdata_cpu.add(new Parbean("Intel i5","c2"));
        mdata_cpu.add(new Parbean("Intel i7","c3"));
        mdata_cpu.add(new Parbean("其他","c4"));
        mdata_arm.add(new Parbean("4GB","m1"));
        mdata_arm.add(new Parbean("8GB","m2"));
        mdata_arm.add(new Parbean("16GB","m3"));
        mdata_arm.add(new Parbean("其他","m4"));
        mdata_hard_disk.add(new Parbean("128GB","h1"));
        mdata_hard_disk.add(new Parbean("256GB","h2"));
        mdata_hard_disk.add(new Parbean("512GB","h3"));
        mdata_hard_disk.add(new Parbean("1TB","h4"));
        mdata_vga.add(new Parbean("集成显卡","v1"));
        mdata_vga.add(new Parbean("独立显卡","v2"));
        mdata_else.add(new Parbean("屏幕有划痕，裂痕","o1"));
        mdata_else.add(new Parbean("硬盘损耗","o2"));
        mdata_else.add(new Parbean("电池损耗大于20%","o3"));
    }

    private void init() {
        volleyBaseMethod=new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("预估回收价",0);
        // The launching intent must carry extras; model is always posted, while name is shown only
        // when non-empty.
        Bundle b=getIntent().getExtras();
        String name=b.getString("name","");
        model=b.getString("model","");
        if(!TextUtils.isEmpty(name)){
            tvname.setText(name);
        }
        // Every grid gets its own adapter over its option list but shares onConditionlistener, so
        // a tap in any group triggers a re-read of all six.
        adapterbody=new ConditionGridViewAdapter(this,mdata_body,1,ngvbody,onConditionlistener);
        ngvbody.setAdapter(adapterbody);
        adaptercpu=new ConditionGridViewAdapter(this,mdata_cpu,1,ngvcpu,onConditionlistener);
        ngvcpu.setAdapter(adaptercpu);
        adapterarm=new ConditionGridViewAdapter(this,mdata_arm,1,ngvarm,onConditionlistener);
        ngvarm.setAdapter(adapterarm);
        adapterhard_disk=new ConditionGridViewAdapter(this,mdata_hard_disk,1,ngvhard_disk,onConditionlistener);
        ngvhard_disk.setAdapter(adapterhard_disk);
        adaptervgar=new ConditionGridViewAdapter(this,mdata_vga,1,ngvvga,onConditionlistener);
        ngvvga.setAdapter(adaptervgar);
        adapterelse=new ConditionGridViewAdapter(this,mdata_else,1,ngvelse,onConditionlistener);
        ngvelse.setAdapter(adapterelse);
        setlistener();
    }

    private void setlistener() {
        llnext.setOnClickListener(this);
    }
    ConditionGridViewAdapter.OnConditionlistener onConditionlistener=new ConditionGridViewAdapter.OnConditionlistener() {
        @Override
        public void OnConditionClick() {
            // All six groups are re-read on every tap, not just the tapped one, so the fields
            // always match the grids.
            body=getPar(adapterbody);
            cpu=getPar(adaptercpu);
            memory=getPar(adapterarm);
            hard=getPar(adapterhard_disk);
            video=getPar(adaptervgar);
            other=getPar(adapterelse);
            if(!TextUtils.isEmpty(body) && !TextUtils.isEmpty(cpu)
                    && !TextUtils.isEmpty(memory)
                    && !TextUtils.isEmpty(hard)
                    && !TextUtils.isEmpty(video)
                    && !TextUtils.isEmpty(other)){
                // The highlight is set only once every group has a code; nothing here changes it
                // back if a choice is later cleared.
                llnext.setBackgroundResource(R.color.a_common_bg);
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.anc_ll_next:
                // Values are read again here rather than taken from the fields, so the posted data
                // matches the grids at the moment of the click.
                body=getPar(adapterbody);
                cpu=getPar(adaptercpu);
                memory=getPar(adapterarm);
                hard=getPar(adapterhard_disk);
                video=getPar(adaptervgar);
                other=getPar(adapterelse);
                // Groups are checked in screen order and the first empty one shows its prompt and
                // stops; with CPU and memory both unset, only the CPU prompt appears.
                if(TextUtils.isEmpty(body)){
                    disPaly("请选择机身状况");
                    return;
                }
                if(TextUtils.isEmpty(cpu)){
                    disPaly("请选择cpu");
                    return;
                }
                if(TextUtils.isEmpty(memory)){
                    disPaly("请选择内存");
                    return;
                }
                if(TextUtils.isEmpty(hard)){
                    disPaly("请选择硬盘");
                    return;
                }
                if(TextUtils.isEmpty(video)){
                    disPaly("请选择显卡");
                    return;
                }
                if(TextUtils.isEmpty(other)){
                    disPaly("请选择其它问题");
                    return;
                }
                PostRecycleNetBook();
                break;
        }
    }
    /**
     * Scans ischeck for the first true entry and returns the code of the option at that index, or
     * "" if none is checked; it relies on ischeck and mdata sharing the same order. For example
     * ischeck [false, true, false, false] on the CPU adapter gives "c2"; if several are checked,
     * only the first counts.
     */
    private String getPar(ConditionGridViewAdapter adapter) {
        String par="";
        for(int i=0;i<adapter.ischeck.size();i++) {
            if(adapter.ischeck.get(i)){
               par=adapter.mdata.get(i).getPar();
                break;
            }
        }
        return par;
    }

    private void PostRecycleNetBook() {
        // The dialog opened here is dismissed in responseListener once the reply has been handled.
        showProgressDialog("正在估算价格");
        HashMap<String, String> par=new HashMap<>();
        // The model id and the six codes go as form parameters; all six are known non-empty
        // because onClick checked them first.
        par.put("model",model);
        par.put("body",body);
        par.put("cpu",cpu);
        par.put("memory",memory);
        par.put("hard",hard);
        par.put("video",video);
        par.put("other",other);
        volleyBaseMethod.RequestObjectBase(RECYLER_NEXT, HttpRequestAction.RecycleNotebook.getUrlPath(),par,responseListener);
    }
    VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what){
                case RECYLER_NEXT:
                    try {
                        // Throws JSONException if the reply lacks "pirce", and NullPointerException
                        // if the request was refused (null reply, its msg already shown). Then
                        // nothing is saved and no screen opens, but the dialog is still dismissed.
                        String pirce=object.getString("pirce");
                        //保存参数并跳转
                        Bundle b=new Bundle();
                        // The server's price is forwarded to CollectionActivity under the same
                        // "pirce" key used by the model list screen.
                        b.putString("pirce",pirce);
                        // The selections are kept through the static BaseApplaction.setRecylerPar
                        // rather than in the bundle, so only the price travels with the intent.
                        RecylerParNetbookBean bean=new RecylerParNetbookBean();
                        bean.setModel(model);
                        bean.setBody(body);
                        bean.setCpu(cpu);
                        bean.setMemory(memory);
                        bean.setHard(hard);
                        bean.setVideo(video);
                        bean.setOther(other);
                        BaseApplaction.setRecylerPar(bean);
                        openReturnActivity(CollectionActivity.class,b,OPEN_NEXT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dissProgressDialog();
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String error) {

        }
    };
}
