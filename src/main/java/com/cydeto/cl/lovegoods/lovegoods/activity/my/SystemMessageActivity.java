/*
 * Shows the current user's system messages in a pull-to-refresh list that loads page by page, and
 * deletes a message after a long press and a confirmation. findViewById injects the views and then
 * calls init, which wires the refresh handler and starts an automatic refresh. Every refresh
 * resets paging and requests page 0. Replies come back to httpClientListener keyed by INIT_DATA,
 * MORE_DATA or DELETE. Parsed messages live in mdata, the same list the adapter reads. A
 * successful first-page load also purges locally stored type "2" messages and broadcasts an
 * intent, and a successful delete triggers a fresh refresh.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.content.Intent;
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
import com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter.SystemMessageAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.SystemMessageBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.DBMessage;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.DialogConfrim;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore.LoadMoreUtils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_system_message)
public class SystemMessageActivity extends BaseActivity {
    @ViewInject(R.id.asm_ptr)
    private PtrFrameLayout ptr;
    @ViewInject(R.id.asm_lv)
    private ListView lv;
    private SystemMessageAdapter adapter;
    private VolleyBaseMethod volleyBaseMethod;
    /**
     * Request codes passed to MyRestClient.postArray and handed back as what, so one listener can
     * tell the first page, a further page and a delete apart.
     */
    private final int INIT_DATA = 1;
    private final int MORE_DATA = 2;
    private final int DELETE = 3;
    /**
     * Zero-based page index sent as the "page" parameter: reset to 0 by every refresh, raised by
     * one per load-more and lowered again by Fails when that load-more fails.
     */
    private int page = 0;
    /**
     * The same list instance is handed to SystemMessageAdapter, so it is cleared and refilled in
     * place; reassigning it would leave the adapter showing the old list.
     */
    private List<SystemMessageBean> mdata = new ArrayList<SystemMessageBean>();
    private LoadMoreUtils moreUtils = null;

    @Override
    protected void findViewById() {
        super.findViewById();
        // Injection has to come before init, because init uses ptr and lv straight away.
        x.view().inject(this);
        init();
    }

    //data init
    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("系统消息", 0);
        // A pull is allowed only when the list is scrolled to its top. The load is posted to the
        // frame's queue instead of running inside the callback.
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
                        PostSystemList();
                    }
                });
            }
        });
        // autoRefresh is posted so it runs from the view's queue after init returns; it starts a
        // refresh that reaches onRefreshBegin and so loads page 0.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });
        adapter = new SystemMessageAdapter(this, mdata);
        // Reaching the end of the list, or tapping the load-more footer, calls onLoadMoreListener,
        // which fetches the next page.
        moreUtils = new LoadMoreUtils(this, lv, onLoadMoreListener);
        moreUtils.setTvcolor(getResources().getColorStateList(R.color.a_common_tv_black));
        lv.setAdapter(adapter);
        setlistener();
    }

    //set listener
    private void setlistener() {
        lv.setOnItemLongClickListener(onItemLongClickListener);
    }

    //clear db system mesage
    private void clearDbmessage() {
        // Removes every stored DBMessage whose type is "2" and skips rows with an empty type, then
        // broadcasts an empty "message" extra. A DbException ends the loop and also skips the
        // broadcast.
        try {
            DbManager db = x.getDb(((BaseApplaction) getApplicationContext()).getDaoConfig());
            List<DBMessage> dblist = db.selector(DBMessage.class).findAll();
            if (dblist != null) {
                for (int i = 0; i < dblist.size(); i++) {
                    DBMessage message = dblist.get(i);
                    if (!TextUtils.isEmpty(message.getType()))
                        if (message.getType().equals("2")) {
                            db.deleteById(DBMessage.class, message.getId());
                        }
                }
            }
            Intent intent = new Intent("com.cydeto.cl.lovegoods.lovegoods.MAIN_MESSAGE_BECEIVER");
            intent.putExtra("message", "");
            sendBroadcast(intent);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    //----------------------------------------------get Data start----------------------------------------------
    //get System Message data
    private void PostSystemList() {
        // A refresh restarts paging: page goes back to 0 and the load-more end flag is cleared, so
        // a later scroll can fetch page 1 again.
        page = 0;
        moreUtils.resetIsover();
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        params.put("page", page + "");
        MyRestClient.postArray(SystemMessageActivity.this, StringBase.Url + HttpRequestAction.Message.getUrlPath(), params, INIT_DATA, httpClientListener);
    }

    private void PostSystemListMore() {
        // page is raised before sending. For example, after a refresh (page 0) the first load-more
        // asks for page 1, and a failure sets page back to 0.
        page++;
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        params.put("page", page + "");
        MyRestClient.postArray(SystemMessageActivity.this, StringBase.Url + HttpRequestAction.Message.getUrlPath(), params, MORE_DATA, httpClientListener);
    }

    //delete Message
    private void PostDeleteMessage(String mid) {
        Map<String, String> map = new HashMap<>();
        RequestParams params = new RequestParams();
        // Only the message id is sent; the reply is handled under DELETE.
        params.put("mid", mid);
        MyRestClient.postArray(SystemMessageActivity.this, StringBase.Url + HttpRequestAction.PorcessMsg.getUrlPath(), params, DELETE, httpClientListener);
    }

    /**
     * Single callback for all three requests; what is the request code given to postArray.
     */
    MyRestClient.HttpClientListener httpClientListener = new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what) {
                case INIT_DATA:
                    Log.i("systemmessageinfo", jsonArray.toString());
                    try {
                        // The first page replaces the whole list.
                        mdata.clear();
                        Gson gson = new Gson();
                        mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<SystemMessageBean>>() {
                        }.getType()));
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                        // Stored system-message rows are purged only after the page has parsed,
                        // because a Gson failure jumps straight to the catch.
                        clearDbmessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
                case MORE_DATA:
                    try {
                        // A null or empty page means nothing more to load: the footer is marked
                        // finished and break leaves the switch early, before refreshComplete is
                        // reached.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<SystemMessageBean>>() {
                            }.getType()));
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();
                        } else {
                            moreUtils.setIsover();
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
                case DELETE:
                    // After a delete the list is reloaded from page 0 by posting another auto
                    // refresh, rather than removing the row locally.
                    disPaly("删除消息成功");
                    ptr.post(new Runnable() {
                        @Override
                        public void run() {
                            ptr.autoRefresh(true);
                        }
                    });
                    break;
            }
        }

        @Override
        public void Fails(int what, String info) {
            // A failed load-more gives its page back, so a retry asks for the same page.
            if (what == MORE_DATA) {
                page--;
            }
            // Whichever request failed, this stops any running pull-to-refresh animation and then
            // shows the failure text.
            ptr.refreshComplete();
            disPaly(info);
        }
    };

    /**
     * Same handling as httpClientListener, keyed by requestCode, for replies delivered through
     * VolleyBaseMethod; a timeout does nothing.
     */
    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int requestCode, JSONObject jsonObject, JSONArray jsonArray) {
            switch (requestCode) {
                case INIT_DATA:
                    Log.i("systemmessageinfo", jsonArray.toString());
                    try {
                        mdata.clear();
                        Gson gson = new Gson();
                        mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<SystemMessageBean>>() {
                        }.getType()));
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                        clearDbmessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
                case MORE_DATA:
                    try {
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            mdata.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<SystemMessageBean>>() {
                            }.getType()));
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();
                        } else {
                            moreUtils.setIsover();
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
                case DELETE:
                    disPaly("删除消息成功");
                    ptr.post(new Runnable() {
                        @Override
                        public void run() {
                            ptr.autoRefresh(true);
                        }
                    });
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String message) {

        }
    };


    //---------------------------------------------------get Data end ---------------------------------------------------------

    //listener START
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Only the right-hand dialog button sends the delete. The message id is read from
            // mdata at the pressed position when that button is tapped, not when the dialog opens.
            final DialogConfrim dg = new DialogConfrim(SystemMessageActivity.this, "确定是否删除该消息", "取消", "确定");
            dg.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                @Override
                public void onDialogLeftClick() {
                    dg.dismiss();
                }

                @Override
                public void onDialogRightClick() {
                    dg.dismiss();
                    PostDeleteMessage(mdata.get(position).getId());
                }
            });
            dg.show();
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener = new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean isFailClick) {
            // isFailClick is ignored: a normal click and a retry both ask for page + 1, which
            // after a failed load is the same page again, because Fails already stepped page back.
            PostSystemListMore();
        }
    };


}
