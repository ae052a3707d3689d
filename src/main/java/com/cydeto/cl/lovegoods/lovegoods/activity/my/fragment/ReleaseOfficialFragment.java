/*
 * Shows the current user's items, fetched from the server page by page, in a pull-to-refresh
 * ListView with a load-more footer. Opening the view posts an automatic refresh; its handler sends
 * a page-0 request, and the footer sends the following pages. Both requests go through
 * MyRestClient.postArray to the shared httpClientListener, which tells the replies apart by
 * request code. INIT_DATA clears and refills mdata, and MORE_DATA appends to it. The adapter reads
 * mdata directly, so each change is followed by notifyDataSetChanged, and page is shared by both
 * request paths.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter.ReleaseOfficialAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.ReleaseOfficialBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore.LoadMoreUtils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布的正品
 */

public class ReleaseOfficialFragment extends BaseFragment2 {

    /**
     * The root view is cached here, so a repeated onCreateView returns the same view and init runs
     * only once per fragment instance.
     */
    private View v;
    private ListView lv;
    private PtrFrameLayout ptr;
    private ReleaseOfficialAdapter adapter;
    private VolleyBaseMethod volleyBaseMethod;

    /**
     * Request codes passed with each request and returned in Response or Fails; the listener picks
     * its branch by them.
     */
    private final int INIT_DATA = 1;
    private final int MORE_DATA = 2;


    /**
     * The adapter is built on this exact list. It must be changed in place with clear and addAll,
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<ReleaseOfficialBean> mdata = new ArrayList<ReleaseOfficialBean>();
    /**
     * Index of the last page requested. It goes back to 0 on every refresh and rises by one per
     * load-more.
     */
    private int page = 0;

    private LoadMoreUtils moreUtils = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only on the first call.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_release_official, container, false);
            init();
        }

        return v;
    }

    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(getActivity());
        lv = (ListView) v.findViewById(R.id.fro_lv);
        ptr = (PtrFrameLayout) v.findViewById(R.id.fro_ptr);
        // checkCanDoRefresh lets a pull start only when lv is scrolled to its top, so the pull
        // gesture does not take over normal scrolling.
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request is posted to the view's queue rather than sent from inside the
                // refresh callback.
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        PostRecycleList();
                    }
                });
            }
        });

        // This runs after init returns, so adapter and moreUtils, created below, already exist
        // when PostRecycleList calls moreUtils.resetIsover. Sending the request directly at this
        // point would meet a null moreUtils.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });

         adapter = new ReleaseOfficialAdapter(getActivity(), mdata);
       // The footer attached to lv calls onLoadMoreListener, which requests the next page.
       moreUtils = new LoadMoreUtils(getActivity(), lv, onLoadMoreListener);
        moreUtils.setTvcolor(getResources().getColorStateList(R.color.a_common_tv_black));
        lv.setAdapter(adapter);
        setlistener();

    }

    private void setlistener() {

    }


    /**
     * Full reload from page 0. The reply comes back as INIT_DATA, which replaces the list.
     */
    private void PostRecycleList() {
        page = 0;
        moreUtils.resetIsover();
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(getActivity()));
        // The page goes out as a decimal string, for example "0" on a refresh.
        params.put("page", "" + page);
        Log.i("postrecy", UserUtils.getUserId(getActivity()));
        MyRestClient.postArray(getActivity(), StringBase.Url + HttpRequestAction.RecycleList.getUrlPath(), params, INIT_DATA, httpClientListener);
    }


    /**
     * 加载更多
     **/
    private void PostRecycleListMore() {
        // The next page of PostRecycleList, tagged MORE_DATA so the reply is appended instead
        // of replacing the list.
        page++;
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(getActivity()));
        params.put("page", "" + page);
        Log.i("postrecy", UserUtils.getUserId(getActivity()));
        MyRestClient.postArray(getActivity(), StringBase.Url + HttpRequestAction.RecycleList.getUrlPath(), params, MORE_DATA, httpClientListener);
    }

    /**
     * Every reply to this fragment's requests arrives here, whatever its code. ptr.refreshComplete
     * closes the pull header once a reply has been handled.
     */
    private MyRestClient.HttpClientListener httpClientListener = new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what) {
                case INIT_DATA:
                    Log.i("volleydddd", jsonArray.toString());
                    try {
                        // Clearing first makes a refresh replace the list instead of adding to it.
                        mdata.clear();
                        Gson gson = new Gson();
                        // Gson needs the TypeToken because a plain List class would lose the
                        // element type, and the items would not become ReleaseOfficialBean
                        // objects.
                        mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<ReleaseOfficialBean>>() {
                        }.getType()));
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;

                case MORE_DATA:
                    try {
                        // An empty page marks the footer as finished and returns before
                        // refreshComplete, while page keeps its raised value. For example, if page
                        // 3 comes back empty, page stays 3 until the next refresh resets it to 0
                        // and calls resetIsover.
                        if (jsonArray.length() <= 0 || jsonArray == null) {
                            moreUtils.setIsover();
                            return;
                        }

                        Gson gson = new Gson();
                        // Appended pages go after the existing rows, so row order follows request
                        // order.
                        mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<ReleaseOfficialBean>>() {
                        }.getType()));
                        adapter.notifyDataSetChanged();

                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();

                    break;


            }

        }

        @Override
        public void Fails(int what, String err) {
            // Any request code that fails closes the pull header and shows the server's message;
            // a failed load-more gives its page back.
            if (what == MORE_DATA) {
                page--;
            }
            ptr.refreshComplete();
            disPaly(err);
        }
    };

    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {

            switch (what) {
                case INIT_DATA:
                    Log.i("volleydddd", jsonArray.toString());
                    try {
                        mdata.clear();
                        Gson gson = new Gson();
                        mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<ReleaseOfficialBean>>() {
                        }.getType()));
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;

                case MORE_DATA:
                    try {
                        if (jsonArray.length() <= 0 || jsonArray == null) {
                            moreUtils.setIsover();
                            return;
                        }

                        Gson gson = new Gson();
                        mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<ReleaseOfficialBean>>() {
                        }.getType()));
                        adapter.notifyDataSetChanged();

                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();

                    break;

            }

        }

        @Override
        public void VolleyTimeOut(String message) {

        }
    };


    /**
     * isLoadSuc is ignored, and every footer callback requests the next page.
     */
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener = new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean isLoadSuc) {
               PostRecycleListMore();

        }
    };

}
