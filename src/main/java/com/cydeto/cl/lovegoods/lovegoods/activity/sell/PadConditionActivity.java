/*
 * Collects an iPad's condition from six single-pick grids, asks the server for a recycle price,
 * and then opens CollectionActivity. initdata fills the option lists. init binds each list to its
 * grid through a ConditionGridViewAdapter that calls onConditionlistener on every pick, and six
 * String fields hold the currently picked codes. getPar turns an adapter's check flags into one
 * code: the listener uses it to light up the next button, and onClick uses it to validate and call
 * PostRecyclePad. The reply handler reads the price, stores the picked codes in a
 * RecylerParPadBean on applaction and opens the next screen.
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
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.RecylerParPadBean;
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
 * Ipad回收获取价格
 */
@ContentView(value = R.layout.activity_pad_condition)
public class PadConditionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.apdc_tv_name)
    private TextView tvname;//设备的名称
    @ViewInject(R.id.apdc_tv_price)
    private TextView tvprice;//估价的价格
    @ViewInject(R.id.apdc_ngv_body)
    private NestGridView ngvbody;//机身状况
    @ViewInject(R.id.apdc_ngv_ram)
    private NestGridView ngvram;//容量
    @ViewInject(R.id.apdc_ngv_screen)
    private NestGridView ngvcreen;//屏幕
    @ViewInject(R.id.apdc_ngv_warranty)
    private NestGridView ngvwarranty;//保修时间
    @ViewInject(R.id.apdc_ngv_way)
    private NestGridView ngvway;//购买渠道
    @ViewInject(R.id.apdc_ngv_service)
    private NestGridView ngvservice;//服务情况
    @ViewInject(R.id.apdc_ll_next)
    private LinearLayout llnext;//下一步
    //*****************************
    private final int RECYLER_NEXT = 0x01;//回收下一步
    /**
     * Request code given to openReturnActivity when CollectionActivity is started after a price
     * reply.
     */
    private final int OPEN_NEXT = 0x21;//打开填写回收页面

    //***********************************
    private VolleyBaseMethod volleyBaseMethod;
    private ConditionGridViewAdapter adapterbody;
    private ConditionGridViewAdapter adapterram;
    private ConditionGridViewAdapter adapterscreen;
    private ConditionGridViewAdapter adapterwarranty;
    private ConditionGridViewAdapter adapterwayr;
    private ConditionGridViewAdapter adapterservice;
    private BaseApplaction applaction = new BaseApplaction();

    /**
     * Each entry pairs a display label with the code sent to the server. List order must match the
     * adapter's ischeck indices, since getPar reads mdata at the index of the first true flag.
     */
    private List<Parbean> mdata_body = new ArrayList<>();//机身状况
    private List<Parbean> mdata_ram = new ArrayList<>();//容量
    private List<Parbean> mdata_warranty = new ArrayList<>();//保修时间
    private List<Parbean> mdata_way = new ArrayList<>();//购买渠道
    private List<Parbean> mdata_screen = new ArrayList<>();//屏幕
    private List<Parbean> mdata_service = new ArrayList<>();//服务情况
    //*****************************************
    private String body;//机身状况
    private String memory;//容量
    private String guar;//保修
    private String edition;//版本
    private String screen;//屏幕
    private String repair;//维修
    /**
     * Device model from the launching extras; it stays null when the Intent has no extras at all
     * and is "" when only this extra is absent.
     */
    private String model;

    @Override
    protected void findViewById() {
        super.findViewById();
        // Views must be injected before init, which sets text on tvname and attaches adapters to
        // the grids; initdata runs first so each adapter receives filled lists.
        x.view().inject(this);
        initdata();
        init();
    }

    private void initdata(){
        mdata_body.add(new Parbean("无任合使用痕迹","b1"));
        mdata_body.add(new Parbean("轻微使用痕迹","b2"));
        mdata_body.add(new Parbean("明显使用痕迹","b3"));
        mdata_ram.add(new Parbean("16GB","m1"));
        mdata_ram.add(new Parbean("32GB","m2"));
        mdata_ram.add(new Parbean("64GB","m3"));
        mdata_ram.add(new Parbean("128GB","m4"));
        mdata_warranty.add(new Parbean("1个月以上","g1"));
        mdata_warranty.add(new Parbean("1个月以内或过保","g2"));
        mdata_way.add(new Parbean("国行","e1"));
        mdata_way.add(new Parbean("港版","e2"));
        mdata_way.add(new Parbean("其他","e3"));
        mdata_screen.add(new Parbean("屏幕完好","s1"));
        mdata_screen.add(new Parbean("屏幕有划痕，裂痕","s2"));
        mdata_screen.add(new Parbean("坏点，色差","s3"));
        mdata_screen.add(new Parbean("触控失灵","s4"));
        mdata_service.add(new Parbean("无进水和维修","r1"));
        mdata_service.add(new Parbean("机身进水","r2"));
        mdata_service.add(new Parbean("有拆机维修","r3"));
    }

    private void init(){
        volleyBaseMethod = new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("预估回收价",0f);
        // Extras are optional here: without them the header name keeps its layout text and model
        // stays null.
        Bundle b = getIntent().getExtras();
        if (null != b){
            String name = b.getString("name","");
            model = b.getString("model","");
            if (!TextUtils.isEmpty(name)){
                tvname.setText(name);
            }
        }
        // All six grids share one listener, so a pick in any grid re-reads all six selections.
        adapterbody = new ConditionGridViewAdapter(PadConditionActivity.this,mdata_body,1,ngvbody,onConditionlistener);
        ngvbody.setAdapter(adapterbody);

        adapterram = new ConditionGridViewAdapter(PadConditionActivity.this,mdata_ram,1,ngvram,onConditionlistener);
        ngvram.setAdapter(adapterram);

        adapterwarranty = new ConditionGridViewAdapter(PadConditionActivity.this,mdata_warranty,1,ngvwarranty,onConditionlistener);
        ngvwarranty.setAdapter(adapterwarranty);

        adapterwayr = new ConditionGridViewAdapter(PadConditionActivity.this,mdata_way,1,ngvway,onConditionlistener);
        ngvway.setAdapter(adapterwayr);

        adapterscreen = new ConditionGridViewAdapter(PadConditionActivity.this,mdata_screen,1,ngvcreen,onConditionlistener);
        ngvcreen.setAdapter(adapterscreen);

        adapterservice = new ConditionGridViewAdapter(PadConditionActivity.this,mdata_service,1,ngvservice,onConditionlistener);
        ngvservice.setAdapter(adapterservice);

        setlistener();
    }

    private void setlistener(){
        llnext.setOnClickListener(this);
    }

    /**
     * 所有条件都选中后改变下一步的背景
     */
    private ConditionGridViewAdapter.OnConditionlistener onConditionlistener = new ConditionGridViewAdapter.OnConditionlistener() {
        // Re-reads every grid on each pick and switches the next button's background only once all
        // six codes are non-empty; this listener sets that background but never restores it.
        @Override
        public void OnConditionClick() {
            body = getPar(adapterbody);
            memory = getPar(adapterram);
            guar = getPar(adapterwarranty);
            edition = getPar(adapterwayr);
            screen = getPar(adapterscreen);
            repair = getPar(adapterservice);
            if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(memory) && !TextUtils.isEmpty(guar)
            && !TextUtils.isEmpty(edition) && !TextUtils.isEmpty(screen) && !TextUtils.isEmpty(repair)){
                llnext.setBackgroundResource(R.color.a_common_bg);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apdc_ll_next:
                // Selections are re-read at click time rather than taken from the fields, so the
                // check reflects the current grid state.
                body = getPar(adapterbody);
                memory = getPar(adapterram);
                guar = getPar(adapterwarranty);
                edition = getPar(adapterwayr);
                screen = getPar(adapterscreen);
                repair = getPar(adapterservice);
                // Checks run in a fixed order and only the first missing choice is reported. For
                // example, with body and memory picked but no warranty, the user sees 请选择保修时间 and
                // no request is sent.
                if (TextUtils.isEmpty(body)){
                    disPaly("请选择机身状况");
                } else if (TextUtils.isEmpty(memory)){
                    disPaly("请选择手机容量");
                } else if (TextUtils.isEmpty(guar)){
                    disPaly("请选择保修时间");
                } else if (TextUtils.isEmpty(edition)){
                    disPaly("请选择购买渠道");
                } else if (TextUtils.isEmpty(screen)){
                    disPaly("请选择屏幕");
                } else if (TextUtils.isEmpty(repair)){
                    disPaly("请选择进水和维修情况");
                } else {
                    PostRecyclePad();
                }
                break;
        }
    }

    /**
     * 获取选中项的参数
     * @param adapter
     * @return
     */
    private String getPar(ConditionGridViewAdapter adapter){
        // Returns the code of the lowest-index checked item, or "" when none is checked; e.g.
        // flags [false, true, false] on the body grid give "b2". ischeck and mdata must have
        // matching lengths for the index lookup to hold.
        String par = "";
        for (int i = 0; i < adapter.ischeck.size(); i++) {
            if (adapter.ischeck.get(i) == true){
                par = adapter.mdata.get(i).getPar();
                break;
            }
        }
        return par;
    }

    /**
     * ipad 回收获取价格
     */
    private void PostRecyclePad(){
        // The dialog is closed in the reply handler's RECYLER_NEXT branch.
        showProgressDialog("正在估算价格");
        HashMap<String,String> par = new HashMap<>();
        // Keys are the server's parameter names; model is sent as read from the extras, possibly
        // "" or null.
        par.put("model",model);
        par.put("body",body);
        par.put("memory",memory);
        par.put("guar",guar);
        par.put("edition",edition);
        par.put("screen",screen);
        par.put("repair",repair);
        // The reply arrives at responseListener tagged with RECYLER_NEXT.
        volleyBaseMethod.RequestObjectBase(RECYLER_NEXT, HttpRequestAction.RecycleIpad.getUrlPath(),par,responseListener);
    }

    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what){
                case RECYLER_NEXT:
                    try {
                        // The reply key is spelled "pirce", and the same key is reused for the
                        // Bundle handed to CollectionActivity.
                        String pirce = object.getString("pirce");
                        Bundle b = new Bundle();
                        b.putString("pirce",pirce);
                        // The bean is built from the fields as they stand when the reply arrives,
                        // so a grid pick made while waiting is what gets stored.
                        RecylerParPadBean bean = new RecylerParPadBean();
                        bean.setModel(model);
                        bean.setBody(body);
                        bean.setMemory(memory);
                        bean.setGuar(guar);
                        bean.setEdition(edition);
                        bean.setScreen(screen);
                        bean.setRepair(repair);
                        applaction.setRecylerPar(bean);
                        // Any exception above, such as a missing key or a null object, skips
                        // opening the screen and is only printed.
                        openReturnActivity(CollectionActivity.class,b,OPEN_NEXT);//打开填写回收界面
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs after the try/catch, so the dialog also closes when "pirce" is
                    // missing from the reply or the request was refused (null reply).
                    dissProgressDialog();
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String result) {

        }
    };

}
