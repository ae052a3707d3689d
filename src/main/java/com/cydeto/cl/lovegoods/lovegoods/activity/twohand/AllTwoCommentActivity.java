/*
 * Shows every comment for one item, whose id arrives in the launching intent's extras, with
 * pull-to-refresh for the first page and a load-more footer for later pages. findViewById injects
 * the views and calls init, which wires the refresh handler, posts an automatic refresh, and
 * attaches the adapter and LoadMoreUtils. A refresh runs PostComment and a load-more runs
 * PostCommentMore. Both send id and page to the same endpoint and pass their request code to one
 * listener, which parses each comment and its optional reply into mdata, the list the adapter
 * shares. The page field links the two paths, as its own comment describes.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter.AllTwoCommentAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.CommentTwoHandBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore.LoadMoreUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_all_two_commet)
public class AllTwoCommentActivity extends BaseActivity {
    @ViewInject(R.id.aatc_ptr)
    private PtrFrameLayout ptr;
    @ViewInject(R.id.aatc_lv)
    private ListView lv;

    private VolleyBaseMethod volleyBaseMethod;


    /**
     * These are request codes handed to RequestObjectBase and passed back as what, so the shared
     * listener knows whether to replace the list or append to it.
     */
    private final int INIT_DATA = 1, MORE_DATA = 2;
    /**
     * Page last requested. Every refresh resets it to 0, and each load-more raises it by one; a
     * failed load-more steps it back.
     */
    private int page = 0;

    /**
     * Stays empty when the intent has no extras, and is then still sent as the id parameter.
     */
    private String id = "";

    /**
     * The adapter shares this list by reference, so it is only changed in place with clear, add
     * and addAll and is never reassigned.
     */
    private List<CommentTwoHandBean> mdata = new ArrayList<>();

    private AllTwoCommentAdapter adapter;

    private LoadMoreUtils moreUtils = null;

    @Override
    protected void findViewById() {
        super.findViewById();
        // Injection must run before init, because init dereferences ptr and lv straight away.
        x.view().inject(this);
        init();
    }

    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("id", "");
        }
        setHeaderleftBack();
        setheadertitle("所有评论", 0);

        setlistener();
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list can't scroll up any further, so an ordinary
                // upward scroll isn't taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        PostComment();
                    }
                });
            }
        });
        // The posted runnable runs after init returns, so moreUtils below is already assigned when
        // the resulting refresh reaches PostComment and calls resetIsover on it.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });
        adapter = new AllTwoCommentAdapter(this, mdata);
        moreUtils = new LoadMoreUtils(this, lv, onLoadMoreListener);
        moreUtils.setTvcolor(getResources().getColorStateList(R.color.a_common_tv_black));
        lv.setAdapter(adapter);
    }

    private void setlistener() {

    }

    private void PostComment() {
        // Resets both the page and the end-of-list flag, so the first load-more after a refresh
        // asks for page 1 again.
        page = 0;
        moreUtils.resetIsover();
        HashMap<String, String> par = new HashMap<>();
        par.put("id", id);
        par.put("page", page + "");
        volleyBaseMethod.RequestObjectBase(INIT_DATA, HttpRequestAction.FindConcreteComment.getUrlPath(), par, responseListener);
    }

    private void PostCommentMore() {
        // Incremented before sending: after a refresh at page 0, the first load-more requests page
        // 1 and the second requests page 2.
        page++;
        HashMap<String, String> par = new HashMap<>();
        par.put("id", id);
        par.put("page", page + "");
        volleyBaseMethod.RequestObjectBase(MORE_DATA, HttpRequestAction.FindConcreteComment.getUrlPath(), par, responseListener);
    }

    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what) {
                case INIT_DATA:
                    try {
                        // Cleared before parsing, so a parse error partway through leaves only the
                        // comments read before it.
                        mdata.clear();
                        Gson gson = new Gson();
                        JSONArray commentArr = object.getJSONArray("comment");
                        for (int i = 0; i < commentArr.length(); i++) {
                            CommentTwoHandBean bean = new CommentTwoHandBean();
                            JSONObject o = commentArr.getJSONObject(i);
                            bean.setId(o.getString("id"));
                            bean.setUid(o.getString("uid"));
                            bean.setContent(o.getString("content"));
                            bean.setTime(o.getString("time"));
                            bean.setPid(o.getString("pid"));
                            bean.setUserimg(o.getString("userimg"));
                            bean.setUsername(o.getString("username"));
                            // A missing reply key makes getString throw, which ends the whole
                            // parse in the catch below; a non-empty value is read as a nested
                            // object with name and content.
                            if (!TextUtils.isEmpty(o.getString("reply"))) {
                                JSONObject joreply = o.getJSONObject("reply");
                                CommentTwoHandBean.Reply reply = new CommentTwoHandBean.Reply();
                                reply.setName(joreply.getString("name"));
                                reply.setContent(joreply.getString("content"));
                                bean.setReply(reply);
                            }

                            mdata.add(bean);

                        }
                        adapter.notifyDataSetChanged();

                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    // Ends the refresh spinner whether parsing succeeded or not.
                    ptr.refreshComplete();
                    break;
                case MORE_DATA:
                    try {
                        JSONArray commentArr = object.getJSONArray("comment");
                        // An empty page marks the list as finished and leaves page at that empty
                        // page's number; the break skips the refreshComplete call below.
                        if (commentArr.length() > 0 && commentArr != null) {
                            Gson gson = new Gson();
                            // Beans are collected here first, so mdata gains nothing if any
                            // comment on this page fails to parse.
                            List<CommentTwoHandBean> adddata=new ArrayList<>();
                            for (int i = 0; i < commentArr.length(); i++) {
                                CommentTwoHandBean bean = new CommentTwoHandBean();
                                JSONObject o = commentArr.getJSONObject(i);
                                bean.setId(o.getString("id"));
                                bean.setUid(o.getString("uid"));
                                bean.setContent(o.getString("content"));
                                bean.setTime(o.getString("time"));
                                bean.setPid(o.getString("pid"));
                                bean.setUserimg(o.getString("userimg"));
                                bean.setUsername(o.getString("username"));
                                if (!TextUtils.isEmpty(o.getString("reply"))) {
                                    JSONObject joreply = o.getJSONObject("reply");
                                    CommentTwoHandBean.Reply reply = new CommentTwoHandBean.Reply();
                                    reply.setName(joreply.getString("name"));
                                    reply.setContent(joreply.getString("content"));
                                    bean.setReply(reply);
                                }

                                adddata.add(bean);

                            }
                            mdata.addAll(adddata);
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();
                        } else {
                            moreUtils.setIsover();
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Steps back so the next load-more asks for the same page again; for
                        // example, if page 2 fails, page drops to 1 and the next click asks for 2.
                        page--;
                        ptr.refreshComplete();
                    }
                    ptr.refreshComplete();
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String msg) {
            // A refresh has already set page to 0. A failed load-more steps page back, so the
            // next one asks for the same page again.
            if (page > 0) {
                page--;
            }
            ptr.refreshComplete();
        }
    };
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener = new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean resume) {
            PostCommentMore();
        }
    };
}
