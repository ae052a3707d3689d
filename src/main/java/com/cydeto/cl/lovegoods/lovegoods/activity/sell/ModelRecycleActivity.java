/*
 * Lets the user pick a model of the brand whose id arrives in the launching intent, then opens the
 * next step for that model. On start it injects the views, binds a list adapter to mdata and posts
 * the brand id; the reply array is parsed with Gson into mdata and the list refreshed. A tap reads
 * the model's numeric type, stores it under "belong", and opens the matching condition screen for
 * types 1 to 3 or CollectionActivity with the listed price for types 4 and 5.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter.ModelListViewAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.Modelbean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：选择型号
 */
@ContentView(R.layout.activity_model_recycle)
public class ModelRecycleActivity extends BaseActivity {
    /**
     * GET_MODLE tags the model request so responseListener can recognise its reply; OPEN_NEXT is
     * the request code for every screen opened from the list.
     */
    private final int GET_MODLE=1;
    private final int OPEN_NEXT=33;
    @ViewInject(R.id.amr_lv)
    private ListView lv;
    private VolleyBaseMethod volleyBaseMethod;
    private String id;
    private BaseApplaction applaction=new BaseApplaction();
    private ModelListViewAdapter adapter;
    /**
     * This is the same list handed to the adapter, so replies are loaded into it in place and the
     * adapter is notified, instead of assigning a new list.
     */
    private List<Modelbean> mdata=new ArrayList<>();
    @Override
    protected void findViewById() {
        super.findViewById();
        // xUtils injection must run before init(), which uses lv; calling init() first would hit a
        // null ListView.
        x.view().inject(this);
        initdata();
        init();
    }
    private void initdata() {}

    private void init() {
        // The launching intent must carry extras; "id" is the brand sent as the "brand" parameter
        // and defaults to "" when absent.
        id=getIntent().getExtras().getString("id","");
        volleyBaseMethod=new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("型号",0);
        adapter=new ModelListViewAdapter(this,mdata);
        lv.setAdapter(adapter);
        PostGetModle(id);
        setlistener();
    }

    private void setlistener() {
        lv.setOnItemClickListener(onItemClickListener);
    }
    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mdata directly because the adapter was built on that list.
            Modelbean modelbean=mdata.get(position);
            Bundle b=new Bundle();
            // The type must be numeric text or parseInt throws NumberFormatException; it is saved
            // under "belong" before the switch, so a value outside 1 to 5 is still saved but opens
            // nothing.
            int type=Integer.parseInt(modelbean.getType());
            saveSp("belong",type+"");
            switch (type){
                case 1:
                    //手机
                    b.putString("name",modelbean.getModel());
                    b.putString("model",modelbean.getId());
                    openReturnActivity(PhoneConditionActivity.class,b,OPEN_NEXT);
                    break;
                case 2:
                    //pad
                    b.putString("name",modelbean.getModel());
                    b.putString("model",modelbean.getId());
                    openReturnActivity(PadConditionActivity.class,b,OPEN_NEXT);
                    break;
                case 3:
                    //笔记本
                    b.putString("name",modelbean.getModel());
                    b.putString("model",modelbean.getId());
                    openReturnActivity(NetBookConditionActivity.class,b,OPEN_NEXT);
                    break;
                // Types 4 and 5 skip the condition screens and send the model id and its listed
                // price straight to CollectionActivity.
                case 4:
                    b.putString("model",modelbean.getId());
                    b.putString("pirce",modelbean.getPrice());
                    openReturnActivity(CollectionActivity.class,b,OPEN_NEXT);
                    break;
                case 5:
                    b.putString("model",modelbean.getId());
                    b.putString("pirce",modelbean.getPrice());
                    openReturnActivity(CollectionActivity.class,b,OPEN_NEXT);
                    break;
            }
        }
    };
    /**
     * 获取型号
     * @param id
     */
    private void PostGetModle(String id) {
        HashMap<String, String> par=new HashMap<>();
        par.put("brand",id);
        volleyBaseMethod.RequestArrayBase(GET_MODLE, HttpRequestAction.ReturnModel.getUrlPath(),par,responseListener);
    }
    VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what){
                case GET_MODLE:
                    try {
                        // Clearing first makes each reply replace the rows; a second reply of 3
                        // models leaves 3 rows, not the old ones plus 3.
                        mdata.clear();
                        Gson gson=new Gson();
                        // The TypeToken keeps the generic element type so Gson builds a Modelbean
                        // for each array element.
                        mdata.addAll(gson.fromJson(
                                array.toString(),
                                new TypeToken<List<Modelbean>>(){}.getType()));
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String error) {

        }
    };
}
