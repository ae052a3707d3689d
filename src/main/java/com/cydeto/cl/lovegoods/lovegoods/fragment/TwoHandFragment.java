/*
 * Shows a pull-to-refresh, paged list of second-hand listings fetched from the server and filtered
 * by city, search term and category. On first creation the view is inflated once and wired up, and
 * coarse location permission is requested; when it is granted a location fix starts and an
 * automatic refresh runs. Each refresh goes through PostData, which resets the page and posts with
 * INIT_DATA, and each load-more posts the next page with MORE_DATA; one shared response listener
 * replaces or appends rows in mdata. Click handlers, popups and onActivityResult change the shared
 * filter fields (city, find, classify) first and then trigger autoRefresh, so the next PostData
 * picks up the new values.
 */
package com.cydeto.cl.lovegoods.lovegoods.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopFind;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopNearby;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.TwoHandDetailsActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.TwoHandGroup;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter.TwoHandAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.TwoHandBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.utils.Cache;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore.LoadMoreUtils;
import com.loopj.android.http.RequestParams;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手
 */
public class TwoHandFragment extends Basefragment {

    /**
     * Holds the located city name with its last character removed. The nearby filter copies it
     * into city, and it stays empty until a location fix succeeds.
     */
    private String currentCity = "";
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * The request code passed to postArray comes back in Response and selects the path: INIT_DATA
     * replaces the list and MORE_DATA appends to it.
     */
    private static final int INIT_DATA = 1;
    private static final int MORE_DATA = 2;
    private ImageView imgnearby2;
    private TextView tvnearby2;
    private LinearLayout llnearby2;
    private RelativeLayout rlsearch;
    private LinearLayout llnearby;
    private TextView tvnearby;
    private AutoLinearLayout two_commit;
    private AutoRelativeLayout group;
    private ListView lv;
    private TwoHandAdapter adapter;
    private PtrFrameLayout ptr;
    /**
     * The root view is kept between calls, so later onCreateView calls return the same view
     * without inflating again or running init a second time.
     */
    private View v;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_two_hand, container, false);
            init();
        }
        return v;
    }

    /**
     * Looks up the platform status bar dimension by name and returns 0 when no such resource id is
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void init() {
        group = (AutoRelativeLayout) v.findViewById(R.id.lst_rl_group);
        tvnearby = (TextView) v.findViewById(R.id.lst_tv_name);
        llnearby = (LinearLayout) v.findViewById(R.id.lst_ll_nearby);
        rlsearch = (RelativeLayout) v.findViewById(R.id.lst_rl_left);
        llnearby2 = (LinearLayout) v.findViewById(R.id.lst_ll_nearby_2);
        tvnearby2 = (TextView) v.findViewById(R.id.lst_tv_nearby);
        imgnearby2 = (ImageView) v.findViewById(R.id.lst_img_nearby);
        lv = (ListView) v.findViewById(R.id.fth_lv);
        // The adapter is given the same mdata list, so later changes to mdata followed by
        // notifyDataSetChanged show up without creating a new adapter.
        adapter = new TwoHandAdapter(getActivity(), mdata);
        lv.setAdapter(adapter);
        // Attaches load-more handling to lv; onLoadMoreListener sends the requests for the
        // following pages.
        moreUtils = new LoadMoreUtils(getActivity(), lv, onLoadMoreListener);
        ptr = (PtrFrameLayout) v.findViewById(R.id.fth_ptr);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when lv cannot scroll further up, so pulling down
                // mid-list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // PostData is posted to the view's queue instead of being called directly; it
                // sends whatever filter values are current when the runnable runs.
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PostData(classify);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Without this permission no location fix starts and no automatic first load runs from
        // here, but a manual pull still refreshes, because the pull handler above is set in every
        // case.
        Acp.getInstance(getActivity()).request(new AcpOptions.Builder()
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .setRationalBtn("申请权限")
                    .build(), new AcpListener() {
                @Override
                public void onGranted() {
                    Location();
                    // The location request is asynchronous, so this first refresh does not wait
                    // for currentCity. city is still empty at this point anyway, because it is
                    // only set from the nearby controls.
                    ptr.post(new Runnable() {
                        @Override
                        public void run() {
                            ptr.autoRefresh(true);
                        }
                    });
                }

                @Override
                public void onDenied(List<String> permissions) {
                    Log.i("permissions", "权限被拒绝");
                    disPaly("权限被拒绝" + permissions.toString());
                }
            });
        setlistener();
    }

    private void setlistener() {
        lv.setOnItemClickListener(onItemClickListener);
        rlsearch.setOnClickListener(onClickListener);
        llnearby.setOnClickListener(onClickListener);
        adapter.setOnTwoRecyclerListener(onTwoRecyclerListener);
        llnearby2.setOnClickListener(onClickListener);
        group.setOnClickListener(onClickListener);
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    currentCity = amapLocation.getCity().substring(0, Math.max(0, amapLocation.getCity().length() - 1));
                    Log.e("AmapYes", currentCity);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Uses high-accuracy mode with the latest single fix and a 2000 ms interval, and asks for
     * address data so that getCity in the listener has a value.
     */
    private void Location() {
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setInterval(2000);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only if permission was granted and Location ran, so the null check
        // covers the denied case.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            Log.e("Amap销毁", "");
        }
    }

    /**
     * The same list is held by the adapter and read by both click listeners, which index into it
     * by position.
     */
    private List<TwoHandBean> mdata = new ArrayList<>();
    private String city = "";
    /**
     * A search term waiting for the next refresh; the search popup sets it and PostData clears it
     * after sending.
     */
    private String find = "";
    // The search term of the list on screen, which its load-more pages keep.
    private String listFind = "";
    /**
     * A zero-based page index. PostData sets it back to 0, and each load-more increments it before
     * sending.
     */
    private int page = 0;
    private LoadMoreUtils moreUtils = null;
    private MyRestClient.HttpClientListener httpClientListener =new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject jsonObject, JSONArray jsonArray) {
            Gson gson = new Gson();
            switch (what) {
                case INIT_DATA:
                    Log.i("initdata", jsonArray.toString());
                    try {
                        // The list is cleared and refilled instead of replaced, so the adapter's
                        // reference stays valid. Because clear runs before parsing, a parse
                        // failure leaves the list empty.
                        mdata.clear();
                        mdata.addAll(gson.<List<TwoHandBean>>fromJson(jsonArray.toString(), new TypeToken<List<TwoHandBean>>() {
                        }.getType()));
                        for (int i = 0; i < mdata.size(); i++) {
                            Log.i("countddddd", mdata.get(i).getCommentCount());
                        }
                        adapter.notifyDataSetChanged();
                        // After the rows are replaced, the list scrolls back to its first row.
                        lv.setSelection(0);
                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    }
                    // Runs after both the success and the catch path, so the pull header is
                    // released either way.
                    ptr.refreshComplete();
                    break;
                case MORE_DATA:
                    List<TwoHandBean> pageData = null;
                    // A failed parse here leaves the rows already shown unchanged; only
                    // successfully parsed pages are appended.
                    try {
                        pageData = gson.fromJson(jsonArray.toString(), new TypeToken<List<TwoHandBean>>() {
                        }.getType());
                        mdata.addAll(pageData);
                        adapter.notifyDataSetChanged();
                        moreUtils.InspetionStatus();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
            }
        }

        @Override
        public void Fails(int what, String string) {
            // Called for both request codes, so a failed load-more also calls refreshComplete.
            ptr.refreshComplete();
            dissProgressDialog();
        }
    };

    /**
     * The category filter; while it is null, no classify parameter is sent. onActivityResult sets
     * it from the group screen's result, and RefreshData clears it when Cache.type is 1.
     */
    private String classify = null;

    /**
     * The parameter shadows the field of the same name. The shown caller passes the field itself.
     */
    private void PostData(String classify) throws UnsupportedEncodingException {
        page = 0;
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("city", city);
        Log.i("city", city);
        params.put("find", find);
        if (classify != null) {
            params.put("classify", classify);
        }
        Log.i("requestparams", StringBase.Url + HttpRequestAction.Usedlist.getUrlPath() + "?page=" + page + "&city="
                + city + "&find=" + find + "&classify=" + classify);
        // The request is asynchronous, so the two assignments below run before any response
        // arrives.
        MyRestClient.postArray(getActivity(), StringBase.Url + HttpRequestAction.Usedlist.getUrlPath(), params, INIT_DATA, httpClientListener);
        // The search term goes with this list and its load-more pages. Later refreshes send an
        // empty find unless the search popup sets it again.
        listFind = find;
        find = "";
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), TwoHandDetailsActivity.class);
            // The position is used directly as an index into mdata, and the id and comment count
            // of that row are passed as extras.
            intent.putExtra("id", mdata.get(position).getId());
            intent.putExtra("commintCount", mdata.get(position).getCommentCount());
            startActivity(intent);
        }
    };

    private TwoHandAdapter.OnTwoRecyclerListener onTwoRecyclerListener = new TwoHandAdapter.OnTwoRecyclerListener() {
        @Override
        public void OnRecyclerClick(int position) {
            Bundle extras = new Bundle();
            extras.putString("id", mdata.get(position).getId());
            // The adapter's inner click passes only the row's id, unlike the list row click above.
            openActivity(TwoHandDetailsActivity.class, extras);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lst_rl_group:
                    Intent intent = new Intent(getActivity(), TwoHandGroup.class);
                    // Request code 100 is the one onActivityResult checks before it reads the
                    // chosen type.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.lst_rl_left:
                    PopFind popFind = new PopFind(getActivity());
                    popFind.setOnPopFindListener(new PopFind.OnPopFindListener() {
                        @Override
                        public void OnFindClick(boolean flag, final String content) {
                            // The term is stored before the refresh so that PostData sends it. The
                            // result flag is not used here.
                            find = content;
                            ptr.post(new Runnable() {
                                @Override
                                public void run() {
                                    ptr.autoRefresh(true);
                                }
                            });
                        }
                    });
                    // The popup is anchored to the activity's fth_root view, not to this
                    // fragment's view.
                    popFind.show(getActivity().findViewById(R.id.fth_root));
                    break;
                case R.id.lst_ll_nearby_2:
                    Log.i("nearby","lst_ll_nearby_2");
                    // Three tag states: a null or "0" tag switches to nearby (tag "1", city =
                    // currentCity, label "全部"), and "1" switches back (tag "0", city empty, label
                    // "附近"). The label shows the option that the next press will choose.
                    if (llnearby2.getTag() == null) {
                        llnearby2.setTag("1");
                        tvnearby2.setText("全部");
                        city = currentCity;
                        ptr.post(new Runnable() {
                            @Override
                            public void run() {
                                ptr.autoRefresh(true);
                            }
                        });
                    } else if (llnearby2.getTag().toString().equals("1")) {
                        llnearby2.setTag("0");
                        tvnearby2.setText("附近");
                        city = "";
                        ptr.post(new Runnable() {
                            @Override
                            public void run() {
                                ptr.autoRefresh(true);
                            }
                        });
                    } else if (llnearby2.getTag().toString().equals("0")) {
                        llnearby2.setTag("1");
                        tvnearby2.setText("全部");
                        city = currentCity;
                        ptr.post(new Runnable() {
                            @Override
                            public void run() {
                                ptr.autoRefresh(true);
                            }
                        });
                    }
                    break;
                case R.id.lst_ll_nearby:
                    Log.i("nearby","lst_ll_nearby");
                    PopNearby popNearby = new PopNearby(getActivity());
                    popNearby.setOnNearbyListener(new PopNearby.OnNearbyListener() {
                        @Override
                        public void OnNearbyClick(final String item) {
                            // The chosen item is shown as the label. Only "附近" turns on city
                            // filtering; any other item clears city. Both branches refresh.
                            tvnearby.setText(item);
                            if (item.equals("附近")) {
                                city = currentCity;
                                ptr.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ptr.autoRefresh(true);
                                    }
                                });
                            } else {
                                city = "";
                            ptr.post(new Runnable() {
                                @Override
                                public void run() {
                                    ptr.autoRefresh(true);
                                }
                            });
                            }
                        }
                    });
                    popNearby.ShowPop(llnearby);
                    break;
            }
        }
    };

    /**
     * Can be called from outside the fragment; the null check skips it before init has created
     * ptr. Cache.type is read inside the posted runnable, so its value at run time decides whether
     * classify is cleared.
     */
    public void RefreshData() {
        if(ptr != null ) {
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("cachetype", Cache.type + "");
                        if (Cache.type == 1) {
                            classify = null;
                        }
                        ptr.autoRefresh(true);
                    }
                });
        }
    }

    /**
     * listFind is sent instead of find, because PostData has already cleared find. Example:
     * searching "x" sends page 0 with find=x, then sets listFind to x and find to empty, so the
     * next load-more sends page 1 with find=x.
     */
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener = new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean flag) {
            page++;
            RequestParams params = new RequestParams();
            params.put("page", page);
            params.put("city", city);
            params.put("find", listFind);
            if (classify != null) {
                params.put("classify", classify);
            }
            MyRestClient.postArray(getActivity(), StringBase.Url + HttpRequestAction.Usedlist.getUrlPath()
                    , params, MORE_DATA, httpClientListener);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The group screen must reply with result code 100 as well. Type "6" clears the category
        // filter; any other type becomes classify and sets Cache.type to -1, so that RefreshData
        // does not clear classify until Cache.type becomes 1 again.
        if (requestCode == 100 && resultCode == 100) {
            Log.i("onActivityResult", data.getStringExtra("type"));
            if (data.getStringExtra("type").equals("6")) {
                classify = null;
            } else {
                Cache.type = -1;
                classify = data.getStringExtra("type");
            }
            RefreshData();
        }
    }

}
