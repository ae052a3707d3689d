/*
 * Shows a grid of brands fetched from the server for one category and opens the model list for the
 * tapped brand. The category number arrives as the int extra "type" and is sent as the request's
 * "type" parameter. The JSON array that comes back is parsed into HotBean items in mdata, which
 * the grid's adapter reads. A tap takes the item at that position in mdata and passes its id on.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_brand_recycle)
public class BrandRecycleActivity extends BaseActivity {

    private final int GET_BRAND=1;

    @ViewInject(R.id.abr_ngv_brand)
    private NestGridView ngvbrand;
    /**
     * Shared with the adapter by reference, so responses refill it in place with clear and addAll
     * instead of assigning a new list.
     */
    private List<HotBean> mdata=new ArrayList<HotBean>();
    private HotGridViewAdapter adapter;
    private VolleyBaseMethod volleyBaseMethod;
    private int num;

    @Override
    protected void findViewById() {
        super.findViewById();
        // Views must be injected before init() runs, because init() binds the adapter to ngvbrand.
        x.view().inject(this);
        initdata();
        init();
    }

    private void initdata() {
    }

    private void init() {
        // getInt yields 0 when the key is absent. The value is sent as text, so 3 becomes "3".
        num=getIntent().getExtras().getInt("type");
        volleyBaseMethod=new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("品牌",0f);

        adapter=new HotGridViewAdapter(this,mdata);
        ngvbrand.setAdapter(adapter);
        PostGetBrand(num+"");
        setlistener();
    }

    private void setlistener() {
        ngvbrand.setOnItemClickListener(onItemClickListener);
    }

    private void PostGetBrand(String num) {
        HashMap<String,String> par=new HashMap<>();
        par.put("type",num);
        volleyBaseMethod.RequestArrayBase(GET_BRAND, HttpRequestAction.ReturnBy.getUrlPath(),par,responseListener);
    }

    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what){
                case GET_BRAND:
                    try {
                        // Clearing first makes each response replace the grid's items rather than
                        // append to them. If the array is null or parsing throws, the catch is
                        // reached after the clear, so mdata stays empty.
                        mdata.clear();
                        Gson gson=new Gson();
                        List<HotBean> list=gson.fromJson(jsonArray.toString(),new TypeToken<List<HotBean>>(){}.getType());
                        mdata.addAll(list);
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String s) {

        }
    };

    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes mdata directly. The id goes on under the key "id", with request
            // code OPEN_NEXT (33).
            HotBean bean=mdata.get(i);
            Bundle b=new Bundle();
            b.putString("id",bean.getId());
            openReturnActivity(ModelRecycleActivity.class,b,OPEN_NEXT);
        }
    };

    private final int OPEN_NEXT=33;
}
