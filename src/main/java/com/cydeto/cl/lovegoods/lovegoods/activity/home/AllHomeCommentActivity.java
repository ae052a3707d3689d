/*
 * Shows a paged list of comments in a pull-to-refresh ListView. A pull, or the automatic refresh
 * posted at start-up, calls PostAllComment, which resets page to 0 and asks for the first page.
 * The load-more footer calls PostAllCommentMore, which bumps page and asks for the next one. Both
 * requests return to the shared responseListener, which tells them apart by the INIT_DATA or
 * MORE_DATA code: the first replaces mdata, the second appends to it. The adapter holds mdata
 * itself, so the list is changed in place and never reassigned.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter.AllHomeCommentAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.AllHomeCommentBean;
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

/**
 * 首页 更多评论
 */
@ContentView(R.layout.activity_all_home_comment)
public class AllHomeCommentActivity extends BaseActivity {
    /**
     * Request codes passed to RequestArrayBase and handed back as what, so one listener can route
     * both responses.
     */
    private final int INIT_DATA=1;
    private final int MORE_DATA=2;
    @ViewInject(R.id.aahc_lv)
    private ListView lv;
    @ViewInject(R.id.aahc_ptr)
    private PtrFrameLayout ptr;
    private VolleyBaseMethod volleyBaseMethod;
    private BaseApplaction applaction=new BaseApplaction();
    private AllHomeCommentAdapter adapter;
    /**
     * Same list instance the adapter reads; clear and addAll on it, followed by
     * notifyDataSetChanged, keep the rows in step.
     */
    private List<AllHomeCommentBean> mdata=new ArrayList<>();
    private LoadMoreUtils moreUtils=null;
    /**
     * Last page number requested, with 0 as the first page; it is changed before a request is sent
     * and rolled back on timeout.
     */
    private int  page=0;
    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("更多评论",0);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Checks lv, not the content view passed in, so a pull starts a refresh only when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, lv, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
               ptr.post(new Runnable() {
                   @Override
                   public void run() {
                       PostAllComment();
                   }
               });
            }
        });
        // Posted so autoRefresh runs once the layout is attached; it fires onRefreshBegin, which
        // loads page 0.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        });
        adapter=new AllHomeCommentAdapter(this,mdata);
        lv.setAdapter(adapter);
        // moreUtils is built after the adapter is set on lv and calls onLoadMoreListener when the
        // user asks for more.
        moreUtils=new LoadMoreUtils(this,lv,onLoadMoreListener);
        moreUtils.setTvcolor(getResources().getColorStateList(R.color.a_common_tv_black));
        setlistener();
    }
    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what)
            {
                case INIT_DATA:
                   try {
                       Log.i("initdata",jsonArray.toString());
                       // A fresh first page replaces what was shown, including rows added by
                       // earlier load-mores.
                       mdata.clear();
                       Gson gson=new Gson();
                       mdata.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<AllHomeCommentBean>>() {}.getType()));
                       adapter.notifyDataSetChanged();
                       moreUtils.InspetionStatus();
                   }catch (Exception e)
                   {
                        e.printStackTrace();
                       ptr.refreshComplete();
                   }
                // Ends the refresh spinner on both the success path and the exception path.
                ptr.refreshComplete();
                    break;
                case MORE_DATA:
                    try {
                        // An empty page means no more comments: setIsover marks the list finished
                        // and the break leaves the switch at once.
                        if(jsonArray.length()>0&&jsonArray!=null) {
                            Gson gson=new Gson();
                            mdata.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<AllHomeCommentBean>>() {}.getType()));
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();
                        }else {
                            moreUtils.setIsover();
                            break;
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                ptr.refreshComplete();
                    break;

            }
        }

        @Override
        public void VolleyTimeOut(String s) {
            // A failed load-more gives its page back, so the next load-more asks for it again.
            if (page > 0) {
                page--;
            }
            ptr.refreshComplete();
        }
    };
    private void setlistener() {

    }
    private void PostAllComment()
    {
        // Starting over from page 0 and clearing the finished mark lets load-more work again after
        // a refresh that follows the end of the list.
        page=0;
        moreUtils.resetIsover();
        HashMap<String,String> par=new HashMap<>();
        par.put("by",getSpValue("belong"));
        par.put("page",page+"");
        volleyBaseMethod.RequestArrayBase(INIT_DATA, HttpRequestAction.FindAllComment.getUrlPath(),par,responseListener);
    }
    private void PostAllCommentMore()
    {
        // Example: after the first page and two load-mores page is 2, so this asks for page 3; a
        // timeout puts it back to 2.
        page++;
        HashMap<String,String> par=new HashMap<>();
        par.put("by",getSpValue("belong"));
        par.put("page",page+"");
        volleyBaseMethod.RequestArrayBase(MORE_DATA, HttpRequestAction.FindAllComment.getUrlPath(),par,responseListener);
    }
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener =new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean b) {
            PostAllCommentMore();
        }
    };
}
