/*
 * Shows a paged product list for one device category, picked by the stored "belong" value 1 to 5,
 * with type and condition filters whose options come from the server. At startup findViewById
 * injects the views and inflates the list header. initdata then sends the filter-options request
 * and the page-0 request, and init builds the adapter, the load-more footer and the listeners.
 * Every request carries a what code and returns through httpClientListener, which replaces mdata
 * for first-page codes and appends to it for load-more codes. page, typeId and oldId are shared
 * state: a filter pick changes typeId or oldId and reloads page 0, while load-more advances page.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.HoverScrollView;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopSelectListType;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.SelectLayout;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter.SessionListAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.SessionBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.SessionSelectBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore.LoadMoreUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation names the layout, and x.view().inject in findViewById fills
 * the ViewInject fields from it.
 */
@ContentView(R.layout.activity_session)
public class SessionActivity extends BaseActivity {

    private static final int POLLING = 10;// 轮询标识
    /**
     * Request codes passed as what with each request and matched in Response; 2 to 6 fetch page 0
     * of each category and replace the shown rows.
     */
    private static final int SELECT_LIST = 1;//筛选列表
    private static final int DATA_LIST_IPHONE = 2;//iponelist
    private static final int DATA_LIST_IPAD = 3;//ipadlist
    private static final int DATA_LIST_NOTEBOOK = 4;//notebook
    private static final int DATA_LIST_PARTS = 5;//parts
    private static final int DATA_LIST_DIGITAL = 6;//Digital


    /**
     * Load-more counterparts of codes 2 to 6 for the same categories; Fails treats any code of 7
     * or more as a load-more, so these must stay the highest codes.
     */
    private static final int MORE_DATA_IPHONE = 7;//iponelist
    private static final int MORE_DATA_IPAD = 8;//ipadlist
    private static final int MORE_DATA_NOTEBOOK = 9;//notebook
    private static final int MORE_DATA_PARTS = 10;//parts
    private static final int MORE_DATA_DIGITAL = 11;//Digital

    @ViewInject(R.id.as_lv)
    private ListView lv;
    @ViewInject(R.id.as_select_type_top)
    private SelectLayout selectLayoutTop;

    /**
     * Given mdata in init; Response edits mdata and then calls notifyDataSetChanged so the list
     * redraws.
     */
    private SessionListAdapter adapter;
    /**
     * Rows shown in the list: replaced on a first-page response and extended on a load-more
     * response.
     */
    private List<SessionBean> mdata = new ArrayList<SessionBean>();
    /**
     * Options for the type picker: initdata puts the 全部 choice first, and the SELECT_LIST response
     * appends the server's "type" array after it.
     */
    private List<SessionSelectBean> mSelectType = new ArrayList<SessionSelectBean>();//筛选
    /**
     * Options for the condition picker, built the same way from the "old" array.
     */
    private List<SessionSelectBean> mSelectOld = new ArrayList<SessionSelectBean>();//筛选
    /**
     * Stays null until init creates it; Response calls it in every list branch.
     */
    private LoadMoreUtils moreUtils = null;
    private ImageView imgTitle;
    private SelectLayout selectLayout;
    /**
     * Header view holding the banner and the in-list filter bar; as the list header it takes list
     * position 0.
     */
    private View top;
    /**
     * Parsed with Integer.parseInt in init, PostData and PostMoreData, so it must be numeric text,
     * or parseInt throws NumberFormatException.
     */
    private String belong;//机型
    private BaseApplaction applaction;
    private int bannerHeight;

    private VolleyBaseMethod method;

    /**
     * Single callback for every request this screen sends; the what code picks the branch.
     */
    private MyRestClient.HttpClientListener httpClientListener = new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject result, JSONArray arrayresult) {
            try {
                Gson gson = new Gson();
                List<SessionBean> listIphone = new ArrayList<SessionBean>();
                List<SessionBean> listIpad = new ArrayList<SessionBean>();
                List<SessionBean> listNotebook = new ArrayList<SessionBean>();
                List<SessionBean> listParts = new ArrayList<SessionBean>();
                List<SessionBean> listDigital = new ArrayList<SessionBean>();

                switch (what) {
                    case SELECT_LIST:// 筛选列表
                        // Requires the result object to hold "type" and "old" arrays; if "old" is
                        // missing, JSONException is caught below, but the type options already
                        // appended stay.
                        mSelectType.addAll(gson.fromJson(result.getJSONArray("type").toString(), new TypeToken<List<SessionSelectBean>>() {
                        }.getType()));
                        mSelectOld.addAll(gson.fromJson(result.getJSONArray("old").toString(), new TypeToken<List<SessionSelectBean>>() {
                        }.getType()));

                        break;
                    case DATA_LIST_IPHONE://iphone
                        listIphone = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                        }.getType());
                        // Clearing first makes the list show only page 0 of the current query;
                        // with 20 rows shown, a filter pick that returns 5 rows leaves 5.
                        mdata.clear();
                        mdata.addAll(listIphone);
                        adapter.notifyDataSetChanged();
                        // Closes the dialog that PostRequestData opened.
                        dissProgressDialog();
                        moreUtils.InspetionStatus();
                        break;
                    case DATA_LIST_IPAD://ipad
                        listIpad = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                        }.getType());
                        mdata.clear();
                        mdata.addAll(listIpad);
                        adapter.notifyDataSetChanged();
                        dissProgressDialog();
                        moreUtils.InspetionStatus();

                        break;
                    case DATA_LIST_NOTEBOOK://notebook
                        listNotebook = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                        }.getType());
                        mdata.clear();
                        mdata.addAll(listNotebook);
                        adapter.notifyDataSetChanged();
                        dissProgressDialog();
                        moreUtils.InspetionStatus();

                        break;
                    case DATA_LIST_PARTS://parts
                        listParts = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                        }.getType());
                        mdata.clear();
                        mdata.addAll(listParts);
                        adapter.notifyDataSetChanged();
                        dissProgressDialog();
                        moreUtils.InspetionStatus();

                        break;
                    case DATA_LIST_DIGITAL://数码
                        listDigital = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                        }.getType());
                        mdata.clear();
                        mdata.addAll(listDigital);
                        adapter.notifyDataSetChanged();
                        dissProgressDialog();
                        moreUtils.InspetionStatus();
                        break;

                    case MORE_DATA_IPHONE:
                        // An empty array means no further pages: setIsover marks the footer
                        // finished, nothing is appended, and page keeps its advanced value.
                        if (arrayresult.length() > 0 && arrayresult != null) {
                            List<SessionBean> moreRows = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                            }.getType());
                            // Appends after the existing rows, so row order follows page order.
                            mdata.addAll(moreRows);
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();

                        } else {
                            moreUtils.setIsover();
                        }
                        break;
                    case MORE_DATA_IPAD:
                        if (arrayresult.length() > 0 && arrayresult != null) {
                            List<SessionBean> moreRows = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                            }.getType());
                            mdata.addAll(moreRows);
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();

                        } else {
                            moreUtils.setIsover();
                        }
                        break;
                    case MORE_DATA_NOTEBOOK:
                        if (arrayresult.length() > 0 && arrayresult != null) {
                            List<SessionBean> moreRows = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                            }.getType());
                            mdata.addAll(moreRows);
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();

                        } else {
                            moreUtils.setIsover();
                        }
                        break;
                    case MORE_DATA_PARTS:
                        if (arrayresult.length() > 0 && arrayresult != null) {
                            List<SessionBean> moreRows = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                            }.getType());
                            mdata.addAll(moreRows);
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();

                        } else {
                            moreUtils.setIsover();
                        }
                        break;
                    case MORE_DATA_DIGITAL:
                        if (arrayresult.length() > 0 && arrayresult != null) {
                            List<SessionBean> moreRows = gson.fromJson(arrayresult.toString(), new TypeToken<List<SessionBean>>() {
                            }.getType());
                            mdata.addAll(moreRows);
                            adapter.notifyDataSetChanged();
                            moreUtils.InspetionStatus();

                        } else {
                            moreUtils.setIsover();
                        }
                        break;
                }

            }catch (JSONException e) {
                // Only the SELECT_LIST branch calls getJSONArray, which can throw here; the error
                // is only printed.
                e.printStackTrace();
            }
        }

        @Override
        public void Fails(int what, String error) {
            // Closes the loading dialog for every failed code, including load-more requests that
            // never opened one.
            dissProgressDialog();
            // A failed load-more gives its page back, so the next load-more asks for it again.
            if (what >= MORE_DATA_IPHONE) {
                page--;
            }
        }
    };
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }

    };
    //顶部筛选按钮组件的点击事件
    private SelectLayout.OnSelectlistener onSelectlistener = new SelectLayout.OnSelectlistener() {
        // Both the in-list bar and the pinned top bar use this handler; type 1 opens the model
        // picker and type 2 the condition picker.
        @Override
        public void OnSelectClick(boolean b, int type) {
            if (type == 1) { //机型选择
                // initdata always puts the 全部 choice in first, so this check passes even before
                // the server's options arrive.
                if (mSelectType.size() > 0) {
                    // The popup gets both bars and the current options; the picked option comes
                    // back through onPopSelectType.
                    PopSelectListType popSelect = new PopSelectListType(SessionActivity.this, selectLayout, selectLayoutTop, mSelectType);
                    popSelect.setOnPopSelectListener(onPopSelectType);
                    popSelect.ShowPop();
                }
            } else if (type == 2) {//新旧选择
                if (mSelectOld.size() > 0) {
                    PopSelectListType popSelect = new PopSelectListType(SessionActivity.this, selectLayout, selectLayoutTop, mSelectOld);
                    popSelect.setOnPopSelectListener(onPopSelectOld);
                    popSelect.ShowPop();
                }
            }
        }
    };
    private HoverScrollView.OnScrollHoverListener hoverListener = new HoverScrollView.OnScrollHoverListener() {
        @Override
        public void onScroll(int scrollY) {
            Log.e("scroll::", "size::" + bannerHeight + ", scrollY::" + scrollY);

            // bannerHeight stays 0 until the banner has been measured, so the pinned bar stays hidden
            // until then. After that it is shown once the scroll passes the banner height.
            if (scrollY >= bannerHeight && bannerHeight != 0) {
                selectLayoutTop.setVisibility(View.VISIBLE);
            } else {
                selectLayoutTop.setVisibility(View.GONE);
            }
        }

        @Override
        public void onbottom(boolean b) {

        }
    };
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener = new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean b) {
            PostMoreData();
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header view top, so data rows start at 1 and map to index
            // position-1; tapping position 3 opens index 2, the third row.
            if (position != 0) {
                SessionBean bean = adapter.mdata.get(position - 1);
                Bundle b = new Bundle();
                b.putString("id", bean.getId());
                b.putString("imgsrc", bean.getImgsrc());
                // Passes the row's id and imgsrc as Bundle strings to the details screen.
                openActivity(IphoneDetailsActivity.class, b);
            }
        }
    };
    private PopSelectListType.OnPopSelectListener onPopSelectType = new PopSelectListType.OnPopSelectListener() {
        @Override
        public void PopSelectOnclic(boolean b, SessionSelectBean bean) {
            // The condition is false only when the id is "-1" and the content is "全部", the choice
            // added in initdata; that choice sets typeId to "" so an empty type is sent, while any
            // other option stores its own id.
            if (TextUtils.isEmpty(bean.getId()) || (!bean.getId().equals("-1")) || TextUtils.isEmpty(bean.getContent()) || (!bean.getContent().equals("全部"))) {
                typeId = bean.getId();
            } else {
                typeId = "";
            }
            // A filter change always reloads from page 0, so appended pages from the old filter
            // are dropped, and the new list may page again.
            moreUtils.resetIsover();
            // PostData reaches PostRequestData, which resets page to 0 and clears mdata when the
            // response arrives.
            PostData();
        }
    };
    private PopSelectListType.OnPopSelectListener onPopSelectOld = new PopSelectListType.OnPopSelectListener() {
        @Override
        public void PopSelectOnclic(boolean b, SessionSelectBean bean) {
            // Same rule as the type picker: only the 全部 choice with id "-1" clears oldId to "".
            if (TextUtils.isEmpty(bean.getId()) || (!bean.getId().equals("-1")) || TextUtils.isEmpty(bean.getContent()) || (!bean.getContent().equals("全部"))) {
                oldId = bean.getId();
            } else {
                oldId = "";
            }
            moreUtils.resetIsover();
            PostData();
        }
    };

    /**
     * Last requested page: PostRequestData sets 0, PostRequestMoreData increments it before
     * sending, Fails decrements it after a failed load-more; one first load and two load-mores
     * send 0, 1 and 2.
     */
    private int page = 0;
    /**
     * Sent as the "type" parameter; "" after the 全部 choice.
     */
    private String typeId = "";
    private String oldId = "";

    @Override
    protected void findViewById() {
        super.findViewById();
        // Fills lv and selectLayoutTop, which init and setlistener use, so this must run first.
        x.view().inject(this);

        // Inflated before initdata because PostData sets the banner image in it and may hide
        // selectLayout.
        top = LayoutInflater.from(this).inflate(R.layout.layout_session_top, null);
        imgTitle = (ImageView) top.findViewById(R.id.as_img_title);
        selectLayout = (SelectLayout) top.findViewById(R.id.as_select_type);
        // initdata runs before init, so both requests are sent before adapter and moreUtils exist;
        // their responses come to httpClientListener, which uses both fields.
        initdata();
        init();
    }

    private void initdata() {
        applaction = new BaseApplaction();
        belong = getSpValue("belong");
        method = new VolleyBaseMethod(this);

        // One shared 全部 entry with id "-1" heads both option lists; the pop listeners treat
        // exactly this id and content as no filter.
        SessionSelectBean allChoice = new SessionSelectBean();
        allChoice.setContent("全部");
        allChoice.setId("-1");
        mSelectType.add(allChoice);
        mSelectOld.add(allChoice);
        // PostRequestSelectList is called only here, so the filter options load once per activity.
        PostRequestSelectList();

        PostData();
    }

    private void init() {
        setHeaderleftBack();
        setheadertitle(getSpValue("title"), 0);
        // addHeaderView comes before setAdapter, which ListView on Android versions before 4.4
        // requires.
        lv.addHeaderView(top);
        adapter = new SessionListAdapter(SessionActivity.this, mdata, lv, Integer.parseInt(belong));
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Its load-more callback, onLoadMoreListener, calls PostMoreData.
        moreUtils = new LoadMoreUtils(this, lv, onLoadMoreListener, 1);//新建一个加载更多工具类
        moreUtils.setTvcolor(getResources().getColorStateList(R.color.a_common_tv_black));


        // post runs after the view is laid out, so getHeight returns the measured banner height
        // instead of 0.
        imgTitle.post(new Runnable() {
            @Override
            public void run() {
                bannerHeight = imgTitle.getHeight();
            }
        });
        setlistener();
    }

    private void setlistener() {
        selectLayout.setOnSelectlistener(onSelectlistener);
        // Both bars share onSelectlistener, so either one opens the same pickers.
        selectLayoutTop.setOnSelectlistener(onSelectlistener);
        lv.setOnItemClickListener(onItemClickListener);
    }


    //获取列表数据,首先根据手机型号选择
    private void PostData() {
        // Sets the category banner and requests page 0; a belong value outside 1 to 5 sends no
        // request and opens no dialog.
        switch (Integer.parseInt(belong)) {
            case 1://在选择机型中选择的iphone
                imgTitle.setImageResource(R.mipmap.banne_iphone);
                PostRequestData(DATA_LIST_IPHONE, HttpRequestAction.IponeList.getUrlPath());//iponelist
                break;
            case 2:
                imgTitle.setImageResource(R.mipmap.banner_ipad);
                PostRequestData(DATA_LIST_IPAD, HttpRequestAction.IpadList.getUrlPath());//ipadlist
                break;
            case 3:
                imgTitle.setImageResource(R.mipmap.banner_notebook);
                PostRequestData(DATA_LIST_NOTEBOOK, HttpRequestAction.NoteBookList.getUrlPath());//笔记本列表
                break;
            case 4://配件列表没有筛选，所以在配件中删除相应的View
                imgTitle.setImageResource(R.mipmap.banner_accessories);
                selectLayout.setVisibility(View.GONE);
                PostRequestData(DATA_LIST_PARTS, HttpRequestAction.PartsList.getUrlPath());//配件列表
                break;
            case 5:
                imgTitle.setImageResource(R.mipmap.banner_digital);
                PostRequestData(DATA_LIST_DIGITAL, HttpRequestAction.DigitalList.getUrlPath());//数码列表
                break;
        }
    }

    /**
     * Mirrors PostData with the load-more codes so the response appends; it sets the same banner
     * again and shows no dialog.
     */
    private void PostMoreData() {
        switch (Integer.parseInt(belong)) {
            case 1://在选择机型中选择的iphone
                imgTitle.setImageResource(R.mipmap.banne_iphone);
                PostRequestMoreData(MORE_DATA_IPHONE, HttpRequestAction.IponeList.getUrlPath());//iponelist
                break;
            case 2:
                imgTitle.setImageResource(R.mipmap.banner_ipad);
                PostRequestMoreData(MORE_DATA_IPAD, HttpRequestAction.IpadList.getUrlPath());//ipadlist
                break;
            case 3:
                imgTitle.setImageResource(R.mipmap.banner_notebook);
                PostRequestMoreData(MORE_DATA_NOTEBOOK, HttpRequestAction.NoteBookList.getUrlPath());//笔记本列表
                break;
            case 4:
                imgTitle.setImageResource(R.mipmap.banner_accessories);
                PostRequestMoreData(MORE_DATA_PARTS, HttpRequestAction.PartsList.getUrlPath());//配件列表
                break;
            case 5:
                imgTitle.setImageResource(R.mipmap.banner_digital);
                PostRequestMoreData(MORE_DATA_DIGITAL, HttpRequestAction.DigitalList.getUrlPath());//数码列表
                break;
        }
    }

    private void PostRequestData(final int what, String url) {
        showProgressDialog("加载中...");
        // Every first-page request resets page to 0, so the next load-more asks for page 1.
        page = 0;
        RequestParams params = new RequestParams();
        params.put("type", typeId);
        params.put("old", oldId);
        params.put("page", page + "");
        // The what code goes with the request and comes back to Response or Fails to pick the
        // branch.
        MyRestClient.postArray(SessionActivity.this, StringBase.Url + url, params, what, httpClientListener);
        Log.i("xiujiusaixuan", StringBase.Url + url + "?type=" + typeId + "&old=" + oldId + "&page=" + page);
    }

    private void PostRequestMoreData(final int what, final String url) {
        // Incremented before sending; Fails undoes it on failure so the same page is asked for
        // again.
        page++;
        RequestParams params = new RequestParams();
        // Same type and old values as the first page, so added pages follow the current filters.
        params.put("type", typeId);
        params.put("old", oldId);
        params.put("page", page + "");
        MyRestClient.postArray(SessionActivity.this, StringBase.Url + url, params, what, httpClientListener);
    }

    //获取筛选选项的列表，新旧等级
    private void PostRequestSelectList() {
        // The options depend only on belong, not on the current filters.
        RequestParams params = new RequestParams();
        params.put("belong", belong);
        // Uses postObject, so for SELECT_LIST, Response reads the options from the JSONObject
        // result.
        MyRestClient.postObject(SessionActivity.this, StringBase.Url + HttpRequestAction.Selection.getUrlPath(), params, SELECT_LIST, httpClientListener);
    }

}
