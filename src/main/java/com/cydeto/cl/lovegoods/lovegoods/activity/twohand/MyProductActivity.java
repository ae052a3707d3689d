/*
 * Lists the goods of one user, whose uid comes from the intent extras, and lets the caller pick
 * one, because tapping a row returns that item's id as the activity result. init wires
 * pull-to-refresh and posts an automatic refresh. Each refresh runs PostData, and its reply fills
 * the header (name, avatar, goods count, title) and replaces mdata, which the adapter shares.
 * There is no paging: each refresh fetches the whole list again.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter.MyProductAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.MyProductBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.CircleImageView;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_product)
public class MyProductActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.amp_ptr)
    private PtrFrameLayout ptr;

    /**
     * This is the only request code; the listener ignores any other value of what.
     */
    private static final int INIT_DATA=1;
    private String uid;
    private VolleyBaseMethod volleyBaseMethod;
    private List<MyProductBean> mdata = new ArrayList<>();
    private MyProductAdapter adapter;

    @ViewInject(R.id.amp_lv)
    private ListView lv;
    @ViewInject(R.id.amp_civ_head)
    private CircleImageView civhead;
    @ViewInject(R.id.amp_tv_product_name)
    private TextView tvname;
    @ViewInject(R.id.amp_tv_product_num)
    private TextView tvproductnum;

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init() {
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with a bundle, ideally one holding uid.
        uid=getIntent().getExtras().getString("uid","");
        volleyBaseMethod=new VolleyBaseMethod(this);
        setHeaderleftBack();
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        PostData();
                    }
                });
            }
        });
        // Posted so the first refresh starts once the view is attached; autoRefresh calls
        // onRefreshBegin, which loads the data.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });
        adapter=new MyProductAdapter(this,mdata);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(onItemClickListener);
        setlistener();
    }
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mdata directly, because the adapter is built over that same list.
            MyProductBean bean = mdata.get(position);
            String productId = bean.getId();
            Intent intent =new Intent();
            Bundle b =new Bundle();
            b.putString("id",productId);
            intent.putExtras(b);
            // The caller must match result code 223 and read the chosen goods id from the "id"
            // extra.
            setResult(223,intent);
            backActivity();
        }
    };
    private void setlistener() {

    }

    @Override
    public void onClick(View v) {

    }

    private void PostData() {
        HashMap<String ,String > par =new HashMap<>();
        par.put("userid",uid);
        volleyBaseMethod.RequestObjectBase(INIT_DATA, HttpRequestAction.FindAllGoods.getUrlPath(),par,responseListener);
    }

    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what){
                case INIT_DATA:
                    try {
                        Log.i("initdata",object.toString());
                        // The reply must contain a user object and a goods array; if goods is
                        // missing, the header is already updated but the list is left unchanged.
                        JSONObject userobject = object.getJSONObject("user");
                        tvname.setText(userobject.getString("name"));
                        setheadertitle(userobject.getString("name")+"的宝贝",0);
                        // imgsrc is a path appended to the base Url.
                        OfenMethod.loadImage(MyProductActivity.this,StringBase.Url+userobject.getString("imgsrc"),civhead);
                        JSONArray productArr = object.getJSONArray("goods");
                        if (productArr!=null){
                            Gson gson =new Gson();
                            // Shows the number of goods returned, for example "3" for a
                            // three-element array.
                            tvproductnum.setText(""+productArr.length());

                            // Replaced in place so the adapter keeps its reference; Gson maps each
                            // array element onto MyProductBean by field name.
                            mdata.clear();
                            mdata.addAll(gson.fromJson(productArr.toString(),
                                    new TypeToken<List<MyProductBean>>(){}.getType()));
                            adapter.notifyDataSetChanged();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    // Runs on both the success and the error path, so the spinner always stops.
                    ptr.refreshComplete();
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String msg) {
            ptr.refreshComplete();
        }
    };
}
