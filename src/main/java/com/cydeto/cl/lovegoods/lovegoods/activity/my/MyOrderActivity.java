/*
 * Shows the signed-in user's order list with pull-to-refresh and page-by-page loading, and lets
 * the user remind the seller to ship, confirm receipt, view shipping details or write a comment.
 * Each server call goes through MyRestClient.postArray with a request code (INIT_DATA, MORE_DATA,
 * REMIND or COMFIRM), and httpClientListener switches on that code to handle the reply. The mdata
 * list is shared with the adapter: a refresh replaces its contents and a load-more appends to
 * them. A successful remind or confirm, and an OK result from the comment screen, each start a
 * fresh pull-to-refresh, so the list is reloaded from page 0.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.DialogAwb;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter.MyOrderAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.MyOrderBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.DialogConfrim;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore.LoadMoreUtils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.amo_lv)
    private ListView lv;
    private MyOrderAdapter adapter;
    @ViewInject(R.id.amo_ptr)
    private PtrFrameLayout ptr;
    private VolleyBaseMethod volleyBaseMethod;
    /**
     * The first four values are the `what` codes that route each reply to its case in the
     * listeners. COMMENT_BACK is the request code for the comment screen and is checked again in
     * onActivityResult.
     */
    private final int INIT_DATA=1,MORE_DATA=2,REMIND=3,COMFIRM=4,COMMENT_BACK=66;
    /**
     * The adapter holds this same list, so it is only ever cleared, added to and followed by
     * notifyDataSetChanged. It is never reassigned, because the adapter would keep showing the old
     * list.
     */
    private List<MyOrderBean>mdata=new ArrayList<>();
    /**
     * Zero-based page index sent to the server. PostMyOrder resets it to 0 and PostMyOrderMore
     * increments it; a failed load-more decrements it again.
     */
    private int page=0;
    /**
     * Created in init after the adapter. Both listeners and PostMyOrder call it, so it must exist
     * before any request is sent.
     */
    private LoadMoreUtils moreUtils=null;

    @Override
    protected void findViewById() {
        super.findViewById();
        // The views must be injected before init runs, because init uses lv and ptr right away.
        x.view().inject(this);
        init();
    }

    private void init(){
        setHeaderleftBack();
        setheadertitle("我的订单",0);
        volleyBaseMethod=new VolleyBaseMethod(this);
        // A pull is allowed only when the list can no longer scroll up. A refresh that starts
        // calls PostMyOrder on the next UI-thread pass.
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
                        PostMyOrder();
                    }
                });
            }
        });
        // The initial load runs through this posted auto-refresh, which fires onRefreshBegin and
        // then PostMyOrder. Because it is posted, it runs after init returns, so the adapter and
        // moreUtils created below are already set.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });
        adapter=new MyOrderAdapter(MyOrderActivity.this,mdata,onOrderListener);
        lv.setAdapter(adapter);
        moreUtils=new LoadMoreUtils(MyOrderActivity.this,lv,onLoadMoreListener);
        setlistener();
    }

    private void setlistener(){

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * Handles the same request codes in the same way as httpClientListener.
     */
    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what){
                case INIT_DATA:
                    try {
                        // Clearing first makes a refresh replace the list instead of adding page 0
                        // a second time.
                        mdata.clear();
                        Gson gson=new Gson();
                        mdata.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<MyOrderBean>>(){}.getType()));
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                    }catch (Exception e){
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    // Runs after both the try and the catch, so the pull indicator stops whether
                    // or not parsing succeeded.
                    ptr.refreshComplete();
                    break;
                case MORE_DATA:
                    Log.i("moreorderddd", String.valueOf(jsonArray));
                    try {
                        // A non-empty page is appended after the existing rows. An empty page is
                        // passed to moreUtils.setIsover as the end of the list. For example, if
                        // page 0 and page 1 each return 10 orders, the list shows 20; if page 2
                        // then returns an empty array, setIsover is called.
                        if(jsonArray.length()>0&&jsonArray!=null) {
                            Gson gson=new Gson();
                            mdata.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<MyOrderBean>>(){}.getType()));
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();
                        } else {
                            moreUtils.setIsover();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
                // After a successful remind, the whole list reloads so the row shows its new
                // state, and then the message appears.
                case REMIND:
                    try{
                        ptr.post(new Runnable() {
                            @Override
                            public void run() {
                                ptr.autoRefresh(true);
                            }
                        });
                        disPaly("已经提醒卖家发货");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case COMFIRM:
                    try{
                        ptr.post(new Runnable() {
                            @Override
                            public void run() {
                                ptr.autoRefresh(true);
                            }
                        });
                        disPaly("已经确认收货");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String message) {

        }
    };

    /**
     * Every request in this class passes this listener, so it is where all replies are actually
     * handled.
     */
    MyRestClient.HttpClientListener httpClientListener=new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what){
                case INIT_DATA:
                    try {
                        Log.i("initdata", String.valueOf(jsonArray.toString()));
                        mdata.clear();
                        Gson gson=new Gson();
                        // Gson turns the array into a list of MyOrderBean. If parsing throws, the
                        // list stays cleared and the indicator still stops.
                        mdata.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<MyOrderBean>>(){}.getType()));
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                    }catch (Exception e){
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
                case MORE_DATA:
                    Log.i("moreorderddd", String.valueOf(jsonArray));
                    try {
                        // Follows the same append-or-end rule as the MORE_DATA case above.
                        if(jsonArray.length()>0&&jsonArray!=null) {
                            Gson gson=new Gson();
                            mdata.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<MyOrderBean>>(){}.getType()));
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();
                        } else {
                            moreUtils.setIsover();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
                // Remind and confirm replies only start a reload and show a message. The reply
                // body is not read.
                case REMIND:
                    try{
                        ptr.post(new Runnable() {
                            @Override
                            public void run() {
                                ptr.autoRefresh(true);
                            }
                        });
                        disPaly("已经提醒卖家发货");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case COMFIRM:
                    try{
                        ptr.post(new Runnable() {
                            @Override
                            public void run() {
                                ptr.autoRefresh(true);
                            }
                        });
                        disPaly("已经确认收货");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void Fails(int what, String err) {
            // Any failed request stops the refresh indicator and shows the message it reported;
            // a failed load-more gives its page back.
            if (what == MORE_DATA) {
                page--;
            }
            ptr.refreshComplete();
            disPaly(err);
        }
    };

    /**
     * The isLoad flag is ignored; every load-more request asks for the next page.
     */
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener=new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean isLoad) {
            Log.i("onLoadMoreListenerddd","onLoadMoreListener");
            PostMyOrderMore();
        }
    };

    /**
     * Callbacks from the buttons on each order row in the adapter.
     */
    private MyOrderAdapter.OnOrderListener onOrderListener=new MyOrderAdapter.OnOrderListener() {
        @Override
        public void OnOrderNumClick(String ordernum,String awbby) {
            // Shows the order number together with the awbby value passed in by the adapter.
            DialogAwb awb=new DialogAwb(MyOrderActivity.this,ordernum,awbby);
            awb.show();

        }

        @Override
        public void OnOrderConfirmClick(final String oid) {
            // The left button only closes the dialog. The right button closes it and sends the
            // confirm-receipt request for this order.
            final DialogConfrim dgend=new DialogConfrim(MyOrderActivity.this,"确认收货？","取消","确认");
            dgend.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                @Override
                public void onDialogLeftClick() {
                    dgend.dismiss();
                }

                @Override
                public void onDialogRightClick() {
                    dgend.dismiss();
                    PostConfrimIssure(oid);
                }
            });
            dgend.show();
        }

        @Override
        public void OnOrderWorrySendOutClick(final String oid) {
            // The value is compared with the marker string "已经提醒". On a match, only a message is
            // shown and no request is sent. Otherwise the value is used as the order id for the
            // remind request.
            if(oid.equals("已经提醒")){
                disPaly("已经提醒发货");
            }else{
                final DialogConfrim dgend=new DialogConfrim(MyOrderActivity.this,"确认提醒卖家发货？","取消","确认");
                dgend.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                    @Override
                    public void onDialogLeftClick() {
                        dgend.dismiss();
                    }

                    @Override
                    public void onDialogRightClick() {
                        dgend.dismiss();
                        PostWorrySend(oid);
                    }
                });
                dgend.show();
            }
        }

        @Override
        public void OnCommentClick(String oid,String by) {
            Bundle b=new Bundle();
            b.putString("oid",oid);
            b.putString("by",by);
            // Starting with COMMENT_BACK sends the comment screen's result back to
            // onActivityResult, which reloads the list on OK.
            openReturnActivity(ReleaseCommentActivity.class,b,COMMENT_BACK);
        }
    };

    private void PostMyOrder(){
        page=0;
        // Clears the end-of-list state left by an earlier load-more, so paging works again after a
        // refresh.
        moreUtils.resetIsover();
        RequestParams params=new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        params.put("page",""+page);
        MyRestClient.postArray(this, StringBase.Url+ HttpRequestAction.Orderlist.getUrlPath(),params,INIT_DATA,httpClientListener);
    }

    private void PostMyOrderMore(){
        // The page is advanced before sending. For example, with page 0 shown the first load-more
        // asks for page 1; if that fails, Fails sets page back to 0, so the next attempt asks for
        // page 1 again.
        page++;
        RequestParams params=new RequestParams();
        params.put("uid",UserUtils.getUserId(this));
        params.put("page",""+page);
        MyRestClient.postArray(this, StringBase.Url+ HttpRequestAction.Orderlist.getUrlPath(),params,MORE_DATA,httpClientListener);
    }

    //提醒发货
    private void PostWorrySend(String oid){
        RequestParams params=new RequestParams();
        params.put("oid",oid);
        MyRestClient.postArray(this,StringBase.Url+ HttpRequestAction.Remind.getUrlPath(),params,REMIND,httpClientListener);
    }

    //确认收货
    private void PostConfrimIssure(String oid){
        RequestParams params=new RequestParams();
        params.put("oid",oid);
        MyRestClient.postArray(this,StringBase.Url+ HttpRequestAction.Issure.getUrlPath(),params,COMFIRM,httpClientListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the comment screen causes a reload. Any other request code
        // or a cancelled result is ignored.
        if(requestCode==COMMENT_BACK&&resultCode==RESULT_OK){
            ptr.post(new Runnable() {
                @Override
                public void run() {
                    ptr.autoRefresh(true);
                }
            });
        }
    }
}
