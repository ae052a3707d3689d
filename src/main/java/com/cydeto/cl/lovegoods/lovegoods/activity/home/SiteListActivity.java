/*
 * Shows the current user's saved addresses in a pull-to-refresh list and lets the user pick, add,
 * edit or delete one. The list request and the delete request share one response listener, which
 * tells them apart by request code. A list response refills mdata in place and ends the refresh. A
 * delete response removes the row at cancelPosition and sends the SITE_RECEIVER broadcast when the
 * deleted id equals the id the caller passed in. Tapping a row returns that address with result
 * code 101. Adding or editing opens EditSiteActivity for a result, and result code 102 reloads the
 * list.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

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
import com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter.SiteListAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.SiteListBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;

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

/**
 * @Name: SiteListActivity
 * @Description: 站点列表   地址列表
 */
@ContentView(R.layout.activity_site_list)
public class SiteListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.asl_ptr)
    private PtrFrameLayout ptr;
    @ViewInject(R.id.asl_lv)
    private ListView lv;

    /**
     * INIT_SITE_LIST and CANCEL_SITE are passed with each request and come back as the what
     * argument of responseListener. RETU_SSTE is the request code for EditSiteActivity and is
     * checked in onActivityResult.
     */
    private static final int INIT_SITE_LIST = 0x0001;
    private static final int RETU_SSTE = 0x0002;
    private static final int CANCEL_SITE = 0x0003;
    private SiteListAdapter adapter;
    private List<SiteListBean> mdata = new ArrayList<>();
    private VolleyBaseMethod volleyBaseMethod;
    /**
     * cancelPosition and cancelId are set when delete is tapped and read when the delete response
     * arrives, so they always describe the latest delete request.
     */
    private int cancelPosition;
    /**
     * Id of the address the caller passed in under extra "id". It stays null when there are no
     * extras, and the delete handler's isEmpty check allows for that.
     */
    private String addressId;
    private String cancelId;
    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        // init runs after injection because it uses ptr and lv straight away.
        init();
    }

    private void init() {
        Bundle b = this.getIntent().getExtras();
        if (b != null){
            addressId = b.getString("id","");
        }
        volleyBaseMethod = new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("新增地址",0);
        setheaderrighttext("添加",0);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, so a pull
                // in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        PostSiteList();
                    }
                });
            }
        });
        // The first load goes through autoRefresh, which calls onRefreshBegin and so PostSiteList,
        // the same path as a manual pull. It is posted so it runs after the current setup has
        // finished.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        });

        adapter = new SiteListAdapter(this, mdata,siteListener);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(onItemClickListener);
        setlistener();
    }

    private void setlistener() {
        setheaderRightClick(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lt_rl_right:
                // Adding uses the same request code as editing but passes no bundle, so the edit
                // screen opens empty.
                openReturnActivity(EditSiteActivity.class,null,RETU_SSTE);
                break;
        }
    }
    //地址列表
    private void PostSiteList(){
        HashMap<String,String> par = new HashMap<>();
        par.put("uid", UserUtils.getUserId(this));
        // The response comes back to responseListener as INIT_SITE_LIST and is read from the
        // jsonArray argument.
        volleyBaseMethod.RequestArrayBase(INIT_SITE_LIST,HttpRequestAction.AddressList.getUrlPath(),par,responseListener);

    }
    //删除
    private void PostCancelSite(String id){
        showProgressDialog("删除中...");
        HashMap<String,String> par = new HashMap<>();
        par.put("id",id);
        volleyBaseMethod.RequestBaseAll(CANCEL_SITE,HttpRequestAction.DelAddress.getUrlPath(),par,responseListener);
    }
    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what){
                case INIT_SITE_LIST:
                    try {
                        // A null or empty array leaves the rows already shown in place. Rows are
                        // replaced only when at least one address comes back.
                        if (jsonArray != null && jsonArray.length() > 0){
                            // mdata is cleared and refilled in place rather than replaced, so the
                            // list handed to the adapter in init stays the same object.
                            mdata.clear();
                            Gson gson = new Gson();
                            mdata.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<SiteListBean>>(){}.getType()));
                            adapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Sits outside the try so the refresh header always closes, even after a parse
                    // failure.
                    ptr.refreshComplete();
                    break;
                case CANCEL_SITE:
                    try {
                        // The row is removed only when status is exactly "1". A missing status
                        // throws JSONException, which is logged, and the progress dialog is still
                        // dismissed.
                        String status = jsonObject.getString("status");
                        if (!TextUtils.isEmpty(status) && status.equals("1")){
                            mdata.remove(cancelPosition);
                            adapter.notifyDataSetChanged();
                            // Example: the caller passed id "12" and the user deletes address
                            // "12", so the broadcast is sent. Deleting any other address sends
                            // nothing.
                            if (!TextUtils.isEmpty(addressId) && addressId.equals(cancelId)) {
                                Intent intent = new Intent("com.cydeto.cl.lovegoods.lovegoods.SITE_RECEIVER");
                                SiteListActivity.this.sendBroadcast(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dissProgressDialog();
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String s) {
            // Only the list request reports here; the failure toast is already shown.
            ptr.refreshComplete();
        }
    };
    // lv 点击事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The address is built by joining city and address with no separator, and the phone
            // goes under the key "iphone".
            SiteListBean bean = mdata.get(position);
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("id",bean.getId());
            b.putString("name",bean.getName());
            b.putString("address",bean.getCity()+bean.getAddress());
            b.putString("iphone",bean.getPhone());
            intent.putExtras(b);
            setResult(101,intent);
            backActivity();

        }
    };

    //  adapter 控件监听
    private SiteListAdapter.MySiteListener siteListener = new SiteListAdapter.MySiteListener() {
        @Override
        public void MySiteClick(int type, int position) {
            // Type 1 edits and type 2 deletes. Any other type is ignored.
            if (type == 1) {
                // 编辑
                SiteListBean bean = mdata.get(position);
                Bundle b = new Bundle();
                b.putString("id", bean.getId());
                b.putString("name", bean.getName());
                b.putString("phone", bean.getPhone());
                b.putString("city", bean.getCity());
                b.putString("address", bean.getAddress());
                // The edit screen is pre-filled from the row. Because it shares RETU_SSTE with
                // adding, a 102 result from either one reloads the list.
                openReturnActivity(EditSiteActivity.class, b, RETU_SSTE);
            } else if (type == 2) {
                // 删除
                cancelPosition = position;
                // The response handler removes the row at cancelPosition and compares cancelId, so both
                // must be set before the request goes out.
                cancelId = mdata.get(position).getId();
                PostCancelSite(mdata.get(position).getId());
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RETU_SSTE request that returns 102 triggers a reload. Cancelled or other results
        // leave the list as it is.
        if (requestCode == RETU_SSTE && resultCode == 102){
            ptr.autoRefresh();
        }
    }
}
