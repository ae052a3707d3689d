/*
 * Collects a phone's condition across seven option grids, checks that each grid has a selection,
 * posts the chosen codes with the model as a quick price-estimate request, and on reply opens
 * CollectionActivity with the returned price. findViewById injects the views, fills the option
 * lists, then init builds one adapter per grid, and all seven share onConditionlistener. Every
 * selection change and every next-step click re-read the seven codes through getPar into shared
 * fields. PostRecyclePhone sends those fields, and responseListener copies them into a
 * RecylerParPhoneBean. The request id RECYLER_NEXT ties the post to its branch in
 * responseListener.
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
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.RecylerParPhoneBean;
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

@ContentView(R.layout.activity_phone_condition)
public class PhoneConditionActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Passed as the request id in PostRecyclePhone and matched in responseListener's switch; if
     * one changes without the other, the reply matches no case and is ignored.
     */
    private final int RECYLER_NEXT = 1; //快速估价回收价格 下一步
    /**
     * Request code given to openReturnActivity when CollectionActivity is opened after a parsed
     * reply.
     */
    private final int OPEN_NEXT = 33; //打开 预估价资格

    @ViewInject(R.id.apc_tv_name)
    private TextView tvname;
    @ViewInject(R.id.apc_tv_price)
    private TextView tvprice;
    @ViewInject(R.id.apc_ngv_body)
    private NestGridView ngvbody;
    @ViewInject(R.id.apc_ngv_ram)
    private NestGridView ngvram;
    @ViewInject(R.id.apc_ngv_color)
    private NestGridView ngvcolor;
    @ViewInject(R.id.apc_ngv_warranty)
    private NestGridView ngvwarranty;
    @ViewInject(R.id.apc_ngv_way)
    private NestGridView ngvway;
    @ViewInject(R.id.apc_ngv_screen)
    private NestGridView ngvcreen;
    @ViewInject(R.id.apc_ngv_service)
    private NestGridView ngvservice;
    @ViewInject(R.id.apc_ll_next)
    private LinearLayout llnext;


    private VolleyBaseMethod volleyBaseMethod;//数据提交

    private ConditionGridViewAdapter adapterbody;//机身状况
    private ConditionGridViewAdapter adapterram;//手机容量
    private ConditionGridViewAdapter adaptercolor;//手机颜色
    private ConditionGridViewAdapter adapterwarranty;//保修时间
    private ConditionGridViewAdapter adapterwayr;//购买渠道
    private ConditionGridViewAdapter adapterscreen;//屏幕状况
    private ConditionGridViewAdapter adapterservice;//进水维修情况

    /**
     * Receives the RecylerParPhoneBean built once the estimate reply parses.
     */
    private BaseApplaction applaction = new BaseApplaction(); //保存的数据
    /**
     * Each list holds Parbean entries of a label and a short code, filled in initdata and wrapped
     * by one adapter each.
     */
    private List<Parbean> mdata_body = new ArrayList<>();//机身状况
    private List<Parbean> mdata_ram = new ArrayList<>();//手机容量
    private List<Parbean> mdata_color = new ArrayList<>();//手机颜色
    private List<Parbean> mdata_warranty = new ArrayList<>();//保修情况
    private List<Parbean> mdata_way = new ArrayList<>();//购买渠道
    private List<Parbean> mdata_screen = new ArrayList<>();//屏幕状况
    private List<Parbean> mdata_service = new ArrayList<>();//维修情况

    /**
     * model comes from the launching Intent; the seven codes below are rewritten from the grids on
     * every selection and on every next-step click, and hold empty strings for grids with no
     * selection.
     */
    private String model;
    private String body; //机身状况
    private String memory; //手机容量
    private String color; //手机颜色
    private String guar; //保修时间
    private String edition; //购买渠道
    private String screen; //屏幕状况
    private String repair; //维修情况


    @Override
    protected void findViewById() {
        super.findViewById(); //BaseActivity 里面的方法
        // Injection must come before init, which reads tvname, the grids and llnext.
        x.view().inject(PhoneConditionActivity.this);

        // The lists are filled before init hands them to the adapters.
        initdata();

        init();
    }


    /**
     * Fills the seven lists in display order; getPar reads ischeck and mdata with the same index,
     * so each list's order must match its adapter's flags.
     */
    private void initdata() {

        //机身状况
        mdata_body.add(new Parbean("无任合使用痕迹", "b1"));
        mdata_body.add(new Parbean("轻微使用痕迹", "b2"));
        mdata_body.add(new Parbean("明显使用痕迹", "b3"));

        //手机容量
        mdata_ram.add(new Parbean("16GB", "m1"));
        mdata_ram.add(new Parbean("32GB", "m2"));
        mdata_ram.add(new Parbean("64GB", "m3"));
        mdata_ram.add(new Parbean("128GB", "m4"));
        mdata_ram.add(new Parbean("其他", "m5"));

        //手机颜色
        mdata_color.add(new Parbean("深空灰色", "c1"));
        mdata_color.add(new Parbean("金色", "c2"));
        mdata_color.add(new Parbean("玫瑰金", "c3"));
        mdata_color.add(new Parbean("银色", "c4"));
        mdata_color.add(new Parbean("其他", "c5"));

        //保修状态
        mdata_warranty.add(new Parbean("1个月以上", "g1"));
        mdata_warranty.add(new Parbean("1个月以内或过保", "g2"));

        //购买渠道
        mdata_way.add(new Parbean("国行", "e1"));
        mdata_way.add(new Parbean("港版", "e2"));
        mdata_way.add(new Parbean("其他", "e3"));

        //屏幕状况
        mdata_screen.add(new Parbean("屏幕完好", "s1"));
        mdata_screen.add(new Parbean("屏幕有划痕，裂痕", "s2"));
        mdata_screen.add(new Parbean("坏点，色差", "s3"));
        mdata_screen.add(new Parbean("触控失灵", "s4"));

        //进水维修情况
        mdata_service.add(new Parbean("无进水和维修", "r1"));
        mdata_service.add(new Parbean("机身进水", "r2"));
        mdata_service.add(new Parbean("有拆机维修", "r3"));

    }


    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(PhoneConditionActivity.this);
        setHeaderleftBack();
        setheadertitle("预估回收价", 0);

        // The launching Intent supplies "name" for the header text and "model", which goes into
        // the request unchanged; both default to an empty string when absent, and an empty name
        // leaves tvname as the layout sets it.
        Bundle b = getIntent().getExtras();
        String name = b.getString("name","");
        model = b.getString("model","");
        if (!TextUtils.isEmpty(name)){
            tvname.setText(name);
        }

        //机身状况
        adapterbody = new ConditionGridViewAdapter(PhoneConditionActivity.this,mdata_body,1,ngvbody,onConditionlistener);
        ngvbody.setAdapter(adapterbody);
        //手机容量
        adapterram = new ConditionGridViewAdapter(PhoneConditionActivity.this,mdata_ram,1,ngvram,onConditionlistener);
        ngvram.setAdapter(adapterram);
        //手机颜色
        adaptercolor = new ConditionGridViewAdapter(PhoneConditionActivity.this,mdata_color,1,ngvcolor,onConditionlistener);
        ngvcolor.setAdapter(adaptercolor);
        //保修时间
        adapterwarranty = new ConditionGridViewAdapter(PhoneConditionActivity.this,mdata_warranty,1,ngvwarranty,onConditionlistener);
        ngvwarranty.setAdapter(adapterwarranty);
        //购买渠道
        adapterwayr = new ConditionGridViewAdapter(PhoneConditionActivity.this,mdata_way,1,ngvway,onConditionlistener);
        ngvway.setAdapter(adapterwayr);
        //屏幕状况
        adapterscreen = new ConditionGridViewAdapter(PhoneConditionActivity.this,mdata_screen,1,ngvcreen,onConditionlistener);
        ngvcreen.setAdapter(adapterscreen);
        //维修情况
        adapterservice = new ConditionGridViewAdapter(PhoneConditionActivity.this,mdata_service,1,ngvservice,onConditionlistener);
        ngvservice.setAdapter(adapterservice);


        setlistener();
    }

    private void setlistener() {
        llnext.setOnClickListener(PhoneConditionActivity.this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apc_ll_next: //下一步 快速预估

                // Re-read here rather than reusing the listener's values, so the check reflects
                // the grids at click time.
                body = getPar(adapterbody);
                memory = getPar(adapterram);
                color = getPar(adaptercolor);
                guar = getPar(adapterwarranty);
                edition = getPar(adapterwayr);
                screen = getPar(adapterscreen);
                repair = getPar(adapterservice);

                // Only the first empty field in this order gets its prompt and nothing is sent;
                // e.g. body "b2" with no capacity picked shows the capacity prompt even when later
                // grids are also empty.
                if (TextUtils.isEmpty(body)){
                    disPaly("请选择机身状况");
                }else if (TextUtils.isEmpty(memory)){
                    disPaly("请选择手机容量");
                }else if (TextUtils.isEmpty(color)){
                    disPaly("请选择手机颜色");
                }else if (TextUtils.isEmpty(guar)){
                    disPaly("请选择保修时间");
                }else if (TextUtils.isEmpty(edition)){
                    disPaly("请选择购买渠道");
                }else if (TextUtils.isEmpty(screen)){
                    disPaly("请选择屏幕");
                }else if (TextUtils.isEmpty(repair)){
                    disPaly("请选择进水和维修情况");
                }else {
                    // Reached only when all seven codes are non-empty.
                    PostRecyclePhone();
                }

                break;

        }
    }

    /**
     * 条件选择监听，全部选中后改变下一步按钮背景
     */
    private ConditionGridViewAdapter.OnConditionlistener onConditionlistener = new ConditionGridViewAdapter.OnConditionlistener() {
        @Override
        public void OnConditionClick() {

            // Same reads as in onClick, so the shared fields follow the latest selection.
            body = getPar(adapterbody);
            memory = getPar(adapterram);
            color = getPar(adaptercolor);
            guar = getPar(adapterwarranty);
            edition = getPar(adapterwayr);
            screen = getPar(adapterscreen);
            repair = getPar(adapterservice);

            //所有都要有值
            if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(memory) &&
                !TextUtils.isEmpty(color) && !TextUtils.isEmpty(guar) &&
                !TextUtils.isEmpty(edition) && !TextUtils.isEmpty(screen) &&
                !TextUtils.isEmpty(repair)){
                // Highlights the next-step button once every grid has a choice; nothing here
                // restores the old background if a choice is later cleared.
                llnext.setBackgroundResource(R.color.a_common_bg);
            }
        }
    };

    /**
     * 获取选中状态的值
     * @param adapter
     */
    private String getPar(ConditionGridViewAdapter adapter){
        // Returns the code of the first checked index, or "" when none is checked; e.g. ischeck
        // [false, true, false] on the body list gives the second entry's code. mdata is read with
        // the same i, so ischeck must not be longer than mdata.
        String par = "";
        for (int i = 0; i < adapter.ischeck.size(); i++){
            if (adapter.ischeck.get(i)){
                par = adapter.mdata.get(i).getPar();
                break;
            }
        }
        return par;
    }

    /**
     * 快速预估价
     */

    private void PostRecyclePhone(){

        // Closed in responseListener after the reply is handled.
        showProgressDialog("正在估算价格");


        // Keys match the field names; the values are the codes read at the last next-step click.
        HashMap<String,String> par = new HashMap<>();
        par.put("model",model);
        par.put("body",body);
        par.put("memory",memory);
        par.put("color",color);
        par.put("guar",guar);
        par.put("edition",edition);
        par.put("screen",screen);
        par.put("repair",repair);
        volleyBaseMethod.RequestObjectBase(RECYLER_NEXT, HttpRequestAction.RecycleIpone.getUrlPath(),par,responseListener);
    }

    /**********************网络返回数据***************************/
    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject obresult, JSONArray arresult) {
            switch (what){
                case RECYLER_NEXT: //快速预估价 下一步

                    try {
                        // A missing "pirce" key throws and lands in the catch below, so no screen
                        // opens.
                        String pirce = obresult.getString("pirce");
                        Bundle b = new Bundle();
                        b.putString("pirce",pirce);

                        // Built from the fields at reply time, so a selection changed while the
                        // request was pending is what gets stored.
                        RecylerParPhoneBean bean = new RecylerParPhoneBean();
                        bean.setModel(model);
                        bean.setBody(body);
                        bean.setMemory(memory);
                        bean.setColor(color);
                        bean.setGuar(guar);
                        bean.setEdition(edition);
                        bean.setScreen(screen);
                        bean.setRepair(repair);
                        applaction.setRecylerPar(bean);


                        // Only reached when "pirce" parsed. On a JSONException, or a refused
                        // request (null reply, its msg already shown), no screen opens.
                        openReturnActivity(CollectionActivity.class,b,OPEN_NEXT);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after success, a JSON parse failure and a refused request.
                    dissProgressDialog();

                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String result) {

        }
    };
}
