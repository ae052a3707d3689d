/*
 * Lists the comments other users left on the current user's goods, with pull-to-refresh,
 * page-by-page loading and a way into system messages. xUtils injects the views when findViewById
 * runs, and init then wires the refresh handler, the adapter and the load-more footer and starts
 * the first refresh. All three requests go through MyRestClient.postArray into one listener that
 * tells them apart by the what code. A refresh resets page to 0 and replaces mdata; load-more
 * raises page and appends; a successful reply starts a new refresh.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopComment;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter.MyCommentListAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.CommentMyBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的消息：系统消息入口，和别人对我的商品的评论（点一条评论回复）
 */
@ContentView(R.layout.activity_my_message)
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields stay null until x.view().inject runs.
     */
    @ViewInject(R.id.amm_ll_system)
    private LinearLayout llsystem;
    @ViewInject(R.id.amm_lv)
    private ListView lv;
    @ViewInject(R.id.amm_ptr)
    private PtrFrameLayout ptr;

    /**
     * Request codes that are passed to postArray and handed back to Response and Fails to tell
     * which call answered.
     */
    private static final int INIT_DATA = 1;
    private static final int MORE_DATA = 2;
    private static final int REPLY = 3;

    private MyCommentListAdapter adapter;
    /**
     * The adapter holds this same list, so it is only ever cleared and refilled, never reassigned.
     */
    private List<CommentMyBean> mdata = new ArrayList<>();
    /**
     * Zero-based: 0 is the first page.
     */
    private int page = 0;
    private LoadMoreUtils moreUtils = null;

    @Override
    protected void findViewById() {
        super.findViewById();
        // Injection has to come before init, which uses the injected views.
        x.view().inject(this);
        init();
    }

    private void init() {
        setHeaderleftBack();
        setheadertitle("我的消息", 0);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        PostMyComment();
                    }
                });
            }
        });
        // This posted auto refresh calls onRefreshBegin and so makes the first load; it runs after
        // init returns, so adapter and moreUtils already exist by then.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });
        adapter = new MyCommentListAdapter(this, mdata, myCommentListener);
        moreUtils = new LoadMoreUtils(this, lv, onLoadMoreListener);
        moreUtils.setTvcolor(getResources().getColorStateList(R.color.a_common_tv_black));
        lv.setAdapter(adapter);
        llsystem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amm_ll_system:
                openActivity(SystemMessageActivity.class, null);
                break;
        }
    }

    private void PostMyComment() {
        // The over flag is reset as well, so load-more works again after an earlier load reached
        // the end.
        page = 0;
        moreUtils.resetIsover();
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        params.put("page", page + "");
        MyRestClient.postArray(this, StringBase.Url + HttpRequestAction.MyComment.getUrlPath(), params, INIT_DATA, httpClientListener);
    }

    private void PostMyCommentMore() {
        // The page goes up before the request, e.g. after a refresh page is 0 and the first
        // load-more asks for page 1.
        page++;
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        params.put("page", page + "");
        MyRestClient.postArray(this, StringBase.Url + HttpRequestAction.MyComment.getUrlPath(), params, MORE_DATA, httpClientListener);
    }

    //回复评论
    private void PostReplyComment(String id, String content) {
        // The dialog is closed either in the REPLY branch or in Fails.
        showProgressDialog("正在回复");
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("uid", UserUtils.getUserId(this));
        params.put("content", content);
        MyRestClient.postArray(this, StringBase.Url + HttpRequestAction.ReplyComment.getUrlPath(), params, REPLY, httpClientListener);
    }

    private MyRestClient.HttpClientListener httpClientListener = new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject data, JSONArray arraydata) {
            switch (what) {
                case INIT_DATA:
                    try {
                        // The list is cleared and refilled in place so the adapter keeps pointing
                        // at it.
                        mdata.clear();
                        mdata.addAll(new Gson().<List<CommentMyBean>>fromJson(arraydata.toString(),
                                new TypeToken<List<CommentMyBean>>() {
                                }.getType()));
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        // A parse failure is only logged, and refreshComplete below still runs so
                        // the header does not stay spinning.
                        e.printStackTrace();
                    }
                    ptr.refreshComplete();
                    break;
                case MORE_DATA:
                    try {
                        // An empty or missing page marks the end; page keeps its raised value.
                        if (arraydata == null || arraydata.length() <= 0) {
                            moreUtils.setIsover();
                        } else {
                            mdata.addAll(new Gson().<List<CommentMyBean>>fromJson(arraydata.toString(),
                                    new TypeToken<List<CommentMyBean>>() {
                                    }.getType()));
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ptr.refreshComplete();
                    break;
                case REPLY:
                    dissProgressDialog();
                    // 失败时 MyRestClient 已提示服务器的 msg
                    if (arraydata != null) {
                        // Success reruns a full refresh from page 0 through onRefreshBegin.
                        disPaly("回复成功");
                        ptr.post(new Runnable() {
                            @Override
                            public void run() {
                                ptr.autoRefresh(true);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public void Fails(int what, String err) {
            // A failed load-more gives its page back, so a retry asks for the same page.
            if (what == MORE_DATA) {
                page--;
            }
            // Both the dialog and the refresh header are closed whichever request failed, since
            // either may be showing.
            dissProgressDialog();
            ptr.refreshComplete();
            disPaly(err);
        }
    };

    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener = new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean isover) {
            // The isover flag is not checked; every click asks for the next page.
            PostMyCommentMore();
        }
    };

    private MyCommentListAdapter.MyCommentListener myCommentListener = new MyCommentListAdapter.MyCommentListener() {
        @Override
        public void OnCommentClick(int position) {
            // The bean is taken now, so the reply goes to the clicked comment even if mdata is
            // refreshed while the popup is open.
            final CommentMyBean bean = mdata.get(position);
            PopComment pop = new PopComment(MyMessageActivity.this);
            pop.setOnPopCommentListener(new PopComment.OnPopCommentListener() {
                @Override
                public void OnCommentClick(boolean isSend, String content) {
                    // isSend is not checked; every callback posts the entered text as a reply.
                    PostReplyComment(bean.getId(), content);
                }
            });
            pop.show(findViewById(R.id.amm_root));
        }
    };
}
