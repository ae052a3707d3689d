/*
 * Lists the second-hand items the current user has posted, with pull-to-refresh, load-more and a
 * way to close an item's sale. A refresh or load-more asks for a page of items, and closing a sale
 * sends the item id; all three requests go through MyRestClient.postArray to httpClientListener,
 * keyed by INIT_DATA, MORE_DATA or UNSALE. A row action in the adapter calls myReleaseTwoListener
 * with a position, which opens a confirm dialog and then PostUnsale. A successful UNSALE reply
 * reloads the list from page 0. mdata and page are shared by all these paths.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter.ReleaseTwoAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.MyReleaseTwoBean;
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

/**
 * 我发布的二手商品列表
 */
public class ReleaseTwoFragment extends BaseFragment2 {

    /**
     * The root view is cached, so init runs once per fragment instance even if onCreateView is
     * called again.
     */
    private View v;
    private ListView lv;
    private PtrFrameLayout ptr;
    private ReleaseTwoAdapter adapter;
    private VolleyBaseMethod volleyBaseMethod;

    /**
     * Request codes that route each reply to its branch in Response or Fails.
     */
    private final int INIT_DATA = 1;
    private final int MORE_DATA = 2;
    private final int UNSALE = 3;

    /**
     * Each adapter built here wraps this same list, so it is changed in place and never
     * reassigned.
     */
    private List<MyReleaseTwoBean> mdata = new ArrayList<MyReleaseTwoBean>();
    private int page = 0;

    private LoadMoreUtils moreUtils = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_release_two, container, false);
            init();
        }
        return v;
    }

    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(getActivity());
        lv = (ListView) v.findViewById(R.id.frt_lv);
        ptr = (PtrFrameLayout) v.findViewById(R.id.frt_ptr);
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
                        PostReleaseTwo();
                    }
                });
            }
        });

        // Posted so it runs after init has created moreUtils, which PostReleaseTwo uses straight
        // away through resetIsover.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });

        // The listener passed here is how row actions reach the fragment with the tapped position.
        adapter = new ReleaseTwoAdapter(getActivity(), mdata,myReleaseTwoListener);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(onItemClickListener);
        moreUtils = new LoadMoreUtils(getActivity(), lv, onLoadMoreListener);
        moreUtils.setTvcolor(getResources().getColorStateList(R.color.a_common_tv_black));


    }


    /**
     * 加载数据
     **/
    private void PostReleaseTwo() {
        // A refresh starts over at page 0 and clears the footer's finished state before asking for
        // data.
        page = 0;
        moreUtils.resetIsover();
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(getActivity()));
        params.put("page", "" + page);
        MyRestClient.postArray(getActivity(), StringBase.Url + HttpRequestAction.UsedListByUid.getUrlPath(), params, INIT_DATA, httpClientListener);
    }


    /**
     * 加载更多
     **/
    private void PostReleaseTwoMore() {

        // For example, after a refresh page is 0, so the first load-more asks for "1".
        page = page + 1;
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(getActivity()));
        params.put("page", "" + page);
        MyRestClient.postArray(getActivity(), StringBase.Url + HttpRequestAction.UsedListByUid.getUrlPath(), params, MORE_DATA, httpClientListener);
    }

    /**
     * 下架
     **/
    private void PostUnsale(String id) {

        // The progress dialog stays open until the UNSALE reply or Fails, and both of them close
        // it.
        showProgressDialog("正在下架商品...");
        RequestParams  params = new RequestParams();
        // Only the item id is sent; unlike the list requests, no uid goes with it.
        params.put("id", id);
        MyRestClient.postArray(getActivity(), StringBase.Url + HttpRequestAction.Unsale.getUrlPath(), params, UNSALE, httpClientListener);
    }

    private MyRestClient.HttpClientListener httpClientListener = new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what) {
                case INIT_DATA:
                    Log.i("initdata", jsonArray.toString());
                    try {
                        mdata.clear();
                        Gson gson = new Gson();
                        mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<MyReleaseTwoBean>>() {
                        }.getType()));
                        // After a refresh a new adapter is built on the same mdata and set on lv,
                        // instead of calling notifyDataSetChanged, so the list is rebound from
                        // scratch. The new adapter gets the same row listener.
                        adapter = new ReleaseTwoAdapter(getActivity(), mdata,myReleaseTwoListener);

                        lv.setAdapter(adapter);
                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;

                case MORE_DATA:
                    try {
                        // An empty page marks the footer as finished and returns without
                        // refreshComplete, and page keeps its raised value until the next refresh.
                        if (jsonArray.length() <= 0 || jsonArray == null) {
                            moreUtils.setIsover();
                            return;
                        }

                        Gson gson = new Gson();
                        mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<MyReleaseTwoBean>>() {
                        }.getType()));
                        // Appended pages reuse the current adapter, so notifying it is enough.
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
                // On success the user gets a toast, the progress dialog closes, and the list is
                // loaded again from page 0.
                case UNSALE:
                    Toast.makeText(getActivity(),"关闭成功",Toast.LENGTH_SHORT).show();
                    dissProgressDialog();
                    ptr.post(new Runnable() {
                        @Override
                        public void run() {
                            ptr.autoRefresh(true);
                        }
                    });
                    PostReleaseTwo();
                   break;


            }

        }

        @Override
        public void Fails(int what, String err) {
            // Runs for every request code, including UNSALE (its progress dialog closes); a failed
            // load-more gives its page back.
            if (what == MORE_DATA) {
                page--;
            }
            ptr.refreshComplete();
            dissProgressDialog();
            disPaly(err);
        }
    };

    /**
     * Each footer callback asks for the next page, whatever isLoadSuc says.
     */
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener = new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean isLoadSuc) {
            PostReleaseTwoMore();
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks branch on the issale text. "2" only shows a toast that the deal is closed,
            // "1" opens TwoHandDetailsActivity with the item id under "id", and any other value
            // does nothing.
            if (mdata.get(position).getIssale().equals("2")) {
                Toast.makeText(getActivity(), "交易已经关闭", Toast.LENGTH_SHORT).show();
            } else if (mdata.get(position).getIssale().equals("1")) {
                Bundle b = new Bundle();
                b.putString("id", mdata.get(position).getId());
                openActivity(TwoHandDetailsActivity.class, b);
            }

        }
    };


    /**
     * Confirming the dialog is the only way to send PostUnsale. The left button just dismisses the
     * dialog, and the right one dismisses it and sends the request.
     */
    private ReleaseTwoAdapter.MyReleaseTwoListener myReleaseTwoListener =new ReleaseTwoAdapter.MyReleaseTwoListener() {
        @Override
        public void MyReleaseClick(final int position) {
          final DialogConfrim dg= new DialogConfrim(getActivity(),"是否关闭该交易","取消","确定");
            dg.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                @Override
                public void onDialogLeftClick() {
                    dg.dismiss();
                }

                @Override
                public void onDialogRightClick() {
                    dg.dismiss();
                    // The item is read from mdata when the user confirms, using the position
                    // captured when the dialog opened.
                    MyReleaseTwoBean bean =mdata.get(position);
                    PostUnsale(bean.getId());
                }
            });
           dg.show();
        }
    };

}
