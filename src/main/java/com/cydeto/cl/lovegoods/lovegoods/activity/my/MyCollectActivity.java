/*
 * Lists the user's collected goods with pull-to-refresh, load-more paging and removal from the
 * collection. A refresh resets page to 0 and replaces the list, while load-more raises page and
 * appends to it. Removing an item posts its collection id and, once the server answers, triggers a
 * fresh refresh. All three requests share httpClientListener, and a request code tells them apart.
 * mdata is the list handed to the adapter, so the handlers change it in place. Tapping an item
 * opens a detail screen only when it is marked as on sale.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.IphoneDetailsActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter.MyCollectAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.MyCollectBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.TwoHandDetailsActivity;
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

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collect)
public class MyCollectActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.amc_lv)
    private ListView lv;
    @ViewInject(R.id.amc_ptr)
    private PtrFrameLayout ptr;

    /**
     * Request codes passed to MyRestClient and returned as "what" to select the matching branch in
     * httpClientListener.
     */
    private static final int INIT_DATA = 1;
    private static final int MORE_DATA = 2;
    private static final int COLLECTION_NO = 3;

    private MyCollectAdapter adapter;
    /**
     * Given to the adapter once; the handlers only clear and addAll it, never reassign it, so the
     * adapter keeps showing this same list.
     */
    private List<MyCollectBean> mdata = new ArrayList<>();
    private VolleyBaseMethod volleyBaseMethod;
    private BaseApplaction applaction = new BaseApplaction();
    /**
     * Page index sent to the server; 0 is the first page, requested by every refresh.
     */
    private int page = 0;
    private LoadMoreUtils moreUtils = null;
    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }
    private void init(){
        volleyBaseMethod = new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("我的收藏",0);

        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        PostMyCollect();
                    }
                });
            }
        });
        // Posted rather than called directly, so it runs after init returns; by then the adapter
        // and moreUtils exist, which PostMyCollect needs. autoRefresh fires onRefreshBegin, so
        // this is the first load.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });

        adapter = new MyCollectAdapter(MyCollectActivity.this,mdata);
        adapter.setOnCollectListener(onCollectListener);
        // Attaches load-more handling to the list; its click callback requests the next page.
        moreUtils = new LoadMoreUtils(MyCollectActivity.this,lv,onLoadMoreListener);
        moreUtils.setTvcolor(getResources().getColorStateList(R.color.a_common_tv_black));
        lv.setAdapter(adapter);
        setlistener();
    }
    private void setlistener(){
        lv.setOnItemClickListener(onItemClickListener);
    }
    @Override
    public void onClick(View v) {

    }

    private void PostMyCollect(){
        page =0;
        // Clears the end-of-list state so load-more works again after a refresh.
        moreUtils.resetIsover();
        RequestParams params = new RequestParams();
        params.put("uid",UserUtils.getUserId(MyCollectActivity.this));
        params.put("page",page+"");
        // The full URL is the base URL plus the action path; INIT_DATA makes the response replace
        // the list.
        MyRestClient.postArray(MyCollectActivity.this, StringBase.Url + HttpRequestAction.CollectionList.getUrlPath(), params, INIT_DATA, httpClientListener);
    }
    private void PostMyCollectMore(){
        // The counter is raised before the request, so load-more asks for pages 1, 2, 3 and so on.
        // It is reset by a refresh and lowered again when a load-more fails.
        page++;
        RequestParams params = new RequestParams();
        params.put("uid",UserUtils.getUserId(MyCollectActivity.this));
        params.put("page",page+"");
        MyRestClient.postArray(MyCollectActivity.this,StringBase.Url + HttpRequestAction.CollectionList.getUrlPath(),params,MORE_DATA,httpClientListener);
    }

    /**
     * Sends the collection id that the adapter passed to OnCollectClick once the user confirms.
     */
    private void PostNoCollection(String collection){
        RequestParams params = new RequestParams();
        params.put("collection",collection);
        MyRestClient.postArray(MyCollectActivity.this,StringBase.Url + HttpRequestAction.UnCollection.getUrlPath(),params,COLLECTION_NO,httpClientListener);
    }
    private MyRestClient.HttpClientListener httpClientListener = new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject data, JSONArray arraydata) {
            switch (what) {
                case INIT_DATA:
                    Log.i("initdata",arraydata.toString());
                    try {
                        // Cleared before parsing, so a refresh replaces the earlier pages instead
                        // of adding to them.
                        mdata.clear();
                        Gson gson = new Gson();
                        // Gson turns the JSON array text into MyCollectBean objects through the
                        // TypeToken, which keeps the List element type.
                        mdata.addAll(gson.<List<MyCollectBean>>fromJson(arraydata.toString(),
                                new TypeToken<List<MyCollectBean>>() {
                                }.getType()));
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    // Reached on success and after an exception, so the refresh indicator always
                    // stops for this code.
                    ptr.refreshComplete();
                    break;
                case MORE_DATA:
                    try {
                        // A null or empty page marks the end of the list and appends nothing. For
                        // example, after a refresh loads page 0, the first load-more asks for page
                        // 1; if page 1 comes back empty, only setIsover runs.
                        if (arraydata==null||arraydata.length()<=0){
                            moreUtils.setIsover();
                        }else {
                            Gson gson = new Gson();
                            // Appends without clearing, so the new page follows the rows already
                            // shown.
                            mdata.addAll(gson.<List<MyCollectBean>>fromJson(arraydata.toString(),
                                    new TypeToken<List<MyCollectBean>>() {
                                    }.getType()));
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
                case COLLECTION_NO:
                    try {
                        // The server's reply is not read; a successful removal re-runs the
                        // refresh, which reloads the list from page 0 so the removed item
                        // disappears.
                        ptr.post(new Runnable() {
                            @Override
                            public void run() {
                                ptr.autoRefresh(true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        @Override
        public void Fails(int what, String err) {
            // One failure handler serves all three request codes. It stops the refresh indicator
            // and shows the server's message; a failed load-more gives its page back.
            if (what == MORE_DATA) {
                page--;
            }
            ptr.refreshComplete();
            disPaly(err);
        }
    };

    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener = new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean isover) {
            // Each load-more click asks for the next page through PostMyCollectMore.
            PostMyCollectMore();
        }
    };

    private MyCollectAdapter.OnCollectListener onCollectListener = new MyCollectAdapter.OnCollectListener() {
        @Override
        public void OnCollectClick(final String collect) {
            // Asks for confirmation first; the left button only closes the dialog, and the right
            // button closes it and sends the removal.
            final DialogConfrim dg = new DialogConfrim(MyCollectActivity.this,"确定取消收藏该商品？","取消","确定");
            dg.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                @Override
                public void onDialogLeftClick() {
                    dg.dismiss();
                }

                @Override
                public void onDialogRightClick() {
                    dg.dismiss();
                    PostNoCollection(collect);
                }
            });
            dg.show();
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks up the bean for the tapped row by its position in mdata.
            MyCollectBean bean = mdata.get(position);
            String belong = bean.getBelong();
            // Items whose issale is anything other than "1" do nothing on tap.
            if (bean.getIssale().equals("1")){
                // A belong of "6" opens the second-hand detail screen; any other value, including
                // null or empty, opens IphoneDetailsActivity.
                if (!TextUtils.isEmpty(belong)&&belong.equals("6")){
                    Bundle b = new Bundle();
                    b.putString("id",bean.getCid());
                    // The item's belong value is stored under "belong" before the detail screen
                    // opens, and its cid travels in the bundle as "id".
                    saveSp("belong",bean.getBelong());
                    openActivity(TwoHandDetailsActivity.class,b);
                }else {
                    Bundle b = new Bundle();
                    b.putString("id",bean.getCid());
                    saveSp("belong",bean.getBelong());
                    openActivity(IphoneDetailsActivity.class,b);

                }
            }
        }
    };
}
