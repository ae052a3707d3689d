/*
 * Loads the signed-in user's red packets (coupons) with pull-to-refresh and shows them in a list.
 * When the screen is opened with the extra "back" set to "1", tapping a row returns that packet's
 * money to the caller as "couponprice", with "coupon" set to "1" and RESULT_OK, and closes the
 * screen. With any other "back" value, tapping a row does nothing. Each refresh sends one request
 * and replaces the whole list.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter.MyRedPacketAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.MyRedPacketBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_red_packet)
public class MyRedPacketActivity extends BaseActivity {
    @ViewInject(R.id.arp_lv)
    private ListView lv;
    @ViewInject(R.id.arp_ptr)
    private PtrFrameLayout ptr;
    private VolleyBaseMethod volleyBaseMethod;
    private final int INIT_DATA=1;
    private MyRedPacketAdapter adapter;
    private List<MyRedPacketBean>mdata=new ArrayList<>();
    /**
     * Selection mode flag. Stays "0", meaning view only, unless the caller passes "back".
     */
    private String back="0";

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init(){
        Bundle b=getIntent().getExtras();
        if(b!=null){
            // The default keeps "0" when the extras exist but have no "back" key.
            back=b.getString("back","0");
        }
        volleyBaseMethod=new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("我的红包",0);
        // A pull is allowed only when the list is scrolled to the top. The request is posted to
        // the UI thread.
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        PostGetRedPacket();
                    }
                });
            }
        });
        // The posted auto-refresh runs after init finishes, so the adapter is set before the first
        // reply arrives.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });
        adapter=new MyRedPacketAdapter(MyRedPacketActivity.this,mdata);
        lv.setAdapter(adapter);
        setlistener();
    }

    private void setlistener(){
        lv.setOnItemClickListener(onItemClickListener);
    }

    private MyRestClient.HttpClientListener httpClientListener=new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what){
                case INIT_DATA:
                    try {
                        // Clearing first means each refresh replaces the list. If parsing fails,
                        // the list stays empty and the adapter is still notified.
                        mdata.clear();
                        Gson gson=new Gson();
                        mdata.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<MyRedPacketBean>>(){}.getType()));
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        ptr.refreshComplete();
                    }
                    // Stops the indicator on both the success path and the parse-failure path.
                    ptr.refreshComplete();
                    break;
            }
        }

        @Override
        public void Fails(int what, String err) {
            // On failure, the current rows are kept and the server's message is shown.
            ptr.refreshComplete();
            disPaly(err);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!TextUtils.isEmpty(back)){
                // Only selection mode returns a result. The row at the tapped position in mdata
                // supplies the money value.
                if(back.equals("1")){
                    MyRedPacketBean bean=mdata.get(position);
                    Bundle b=new Bundle();
                    b.putString("couponprice",bean.getMoney());
                    b.putString("coupon","1");
                    Intent intent=new Intent();
                    intent.putExtras(b);
                    setResult(RESULT_OK,intent);
                    backActivity();
                }
            }
        }
    };

    private void PostGetRedPacket(){
        HashMap<String,String>data=new HashMap<>();
        // The request carries only the user id and no page, so the server's reply is taken as the
        // full list.
        RequestParams params=new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        MyRestClient.postArray(this, StringBase.Url+HttpRequestAction.Coupon.getUrlPath(),params,INIT_DATA,httpClientListener);
    }
}
