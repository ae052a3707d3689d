/*
 * Shows one second-hand listing. It loads the product details and its comments from the server,
 * fills the price, tags grid, image banner and seller card, and lets the user collect, comment on,
 * report or call about the item. Every request goes through MyRestClient with a request code, and
 * all replies come back to one listener that switches on that code, so a new request type needs
 * both a constant and a case there. A loading overlay covers the page until the first reply
 * arrives. The product id keys every request, and the iscollect flag lets only one collect or
 * uncollect call run at a time.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.View.MyGridView;
import com.cydeto.cl.lovegoods.lovegoods.View.MyListview;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopComment;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.LoginActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter.CommentAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.CommentTwoHandBean;
import com.cydeto.cl.lovegoods.lovegoods.adapter.GridAdapter;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.DBScanNum;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.DateUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.CircleImageView;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.DialogConfrim;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore.LoadMoreUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.PhotoBrowse.ImagePagerActivity;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView.Tag;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.autolayout.AutoRelativeLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 二手宝贝详情
 */
@ContentView(R.layout.activity_details_two_hand)
public class TwoHandDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Retry text on the loading overlay; it is hidden at start and shown by Fails.
     */
    @ViewInject(R.id.click_net)
    TextView load_net;
    @ViewInject(R.id.click_load)
    TextView load_text;
    /**
     * Overlay shown while the details load; autoall holds the page content and is shown in its
     * place once any reply arrives.
     */
    @ViewInject(R.id.product_loading)
    private AutoRelativeLayout Loadauto;

    @ViewInject(R.id.product_loading_imag)
    private ImageView loadImage;
    @ViewInject(R.id.details_all)
    private AutoRelativeLayout autoall;
    /**
     * Frame animation taken from the loading image's background in findViewById and set to loop.
     */
    AnimationDrawable anim;

    @ViewInject(R.id.banner)
    private Banner banner;

    //Content View Elements

    @ViewInject(R.id.adth_sv)
    private ScrollView sv;

    @ViewInject(R.id.adth_ptr)
    private PtrFrameLayout ptr;

    @ViewInject(R.id.adth_tv_now_price)
    private TextView tvprice;

    @ViewInject(R.id.adth_tv_name)
    private TextView tvname;

    @ViewInject(R.id.adth_tv_city)
    private TextView tvcity;

    @ViewInject(R.id.adth_tv_browse)
    private TextView tvbrowse;

    @ViewInject(R.id.adth_ll_collect)
    private LinearLayout llCbcollect;

    @ViewInject(R.id.adth_img_collect)
    private ImageView imgCbcollect;

    @ViewInject(R.id.adth_civ_head)
    private CircleImageView civhead;

    @ViewInject(R.id.adth_tv_user_name)
    private TextView tvusername;

    @ViewInject(R.id.adth_tv_user_city)
    private TextView tvusercity;

    @ViewInject(R.id.adth_tv_user_count)
    private TextView tvcount;
    //拨打电话
    @ViewInject(R.id.adth_ll_call)
    private LinearLayout llcall;

    //评论
    @ViewInject(R.id.adth_tv_comment_count)
    private TextView tvcommentcount;

    @ViewInject(R.id.adth_lv)
    private MyListview lv;

    @ViewInject(R.id.adth_ll_go_comment)
    private LinearLayout llgocomment;

    @ViewInject(R.id.adth_ll_comment_more)
    private LinearLayout llmore;
    //举报
    @ViewInject(R.id.adth_ll_report)
    private LinearLayout llreport;

    @ViewInject(R.id.adth_rl_seller_list)
    private RelativeLayout rlSeller;

    //使用标签
    @ViewInject(R.id.two_gv)
    private MyGridView gv;

    private VolleyBaseMethod volleyBaseMethod;


    /**
     * Product id from the "id" intent extra; every request sends it, and onActivityResult may
     * replace it with one picked from the seller list.
     */
    private String id;

    private CommentAdapter adapter;

    /**
     * Request codes passed to MyRestClient and handed back to the listener's Response and Fails so
     * the replies can be told apart.
     */
    private static final int INIT_DATA = 1;
    private static final int COMMENT = 2;
    private static final int ADD_COMMENT = 3;
    private static final int REPORT = 4;
    private static final int ADD_BROWSE = 5;
    private static final int COLLECTION_YES = 6;
    private static final int COLLECTION_NO = 7;
    /**
     * Request code for the seller list started in onClick, matched again in onActivityResult.
     */
    private static final int OPEN_MY_PRODUCT = 220;

    private GridAdapter gridAdapter;
    private final List<Tag> mTags = new ArrayList<>();
    private final String[] titles = {"7成新", "一口价", "无拆无修"};

    /**
     * The CommentAdapter holds this same list, so the COMMENT case clears and refills it in place
     * and then notifies the adapter.
     */
    private List<CommentTwoHandBean> mdata = new ArrayList<>();
    private List<String> tags = new ArrayList<>();

    private int page = 0;

    /**
     * Seller id, phone and collection record id are all set from the details reply; collection is
     * emptied again after an uncollect.
     */
    private String sellUserId;
    private String phone;
    private String collection;

    /**
     * Holds the details reply's "showPhone" value; only "1" lets the call button dial.
     */
    private String ShowPhone = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate. The first requests are posted to the pull-to-refresh view's
        // queue in init, so they run later and see this id.
        id = getIntent().getStringExtra("id");
        // The comment count comes from the caller's "commintCount" extra, and nothing in this
        // class updates it later. tvcommentcount must already be injected by the time
        // super.onCreate returns.
        tvcommentcount.setText(getIntent().getStringExtra("commintCount"));
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        // xUtils fills every @ViewInject field here, and all view code below depends on this
        // running first.
        x.view().inject(this);
        new DateUtils();
        // Only logs an hour difference between a fixed time and now; the result is not used.
        Log.i("TimeDuibi", "" + DateUtils.countTimeHour("2016-11-25 15:26:40", DateUtils.GetCurrentTime()));
        load_net.setVisibility(View.GONE);
        load_text.setVisibility(View.VISIBLE);
        Loadauto.setVisibility(View.VISIBLE);
        autoall.setVisibility(View.GONE);
        // The cast expects the loading image's background to be an AnimationDrawable;
        // setOneShot(false) makes it loop until the overlay is hidden.
        anim = (AnimationDrawable) loadImage.getBackground();
        anim.setOneShot(false);
        anim.start();
        // Retry restores the loading message and spinner and sends both requests again; the
        // overlay itself stays up until a Response hides it.
        load_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_net.setVisibility(View.GONE);
                load_text.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.VISIBLE);
                PostData();
                PostComment();
            }
        });
        // init must follow the injection above, because it uses ptr, lv and sv.
        init();
    }

    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(this);

        setHeaderleftBack();

        setheadertitle("宝贝详情", 0f);

        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both reloads are posted rather than run inline, so they start after the refresh
                // callback has returned.
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        PostData();
                        PostComment();
                    }
                });
            }
        });
        // First load. Details and comments go out as two separate requests whose replies can
        // arrive in either order, and each is handled by its own case.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                PostData();
                PostComment();
            }
        });

        // The adapter wraps mdata itself, so later clear and add calls on mdata show once
        // notifyDataSetChanged runs.
        adapter = new CommentAdapter(this, mdata, lv);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        sv.smoothScrollTo(0, 0);
        setlistener();
    }

    private void setlistener() {
        rlSeller.setOnClickListener(this);
        llcall.setOnClickListener(this);
        llgocomment.setOnClickListener(this);
        llreport.setOnClickListener(this);
        llmore.setOnClickListener(this);
        // The collect button has its own listener, gated by iscollect, instead of going through
        // the shared onClick switch.
        llCbcollect.setOnClickListener(onClickListener);
    }


    //查看信息
    private MyRestClient.HttpClientListener httpClientListener = new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject object, JSONArray array) {
            // Each case handles the reply for its request code; after the switch, the overlay is
            // hidden and the content shown whatever the code was.
            switch (what) {
                case INIT_DATA:
                    // Both tag lists are cleared first, so a refresh replaces the tags instead of
                    // appending to them.
                    mTags.clear();
                    tags.clear();
                    Log.i("initdatadetails", object.toString());
                    Loadauto.setVisibility(View.GONE);
                    autoall.setVisibility(View.VISIBLE);
                    try {
                        ShowPhone = object.getString("showPhone");
                        // The price string loses its last three characters, so "120.00" is shown
                        // as "120".
                        tvprice.setText(object.getString("price").substring(0, object.getString("price").length() - 3));
                        tvname.setText(object.getString("name"));
                        tvcity.setText(object.getString("city"));
                        tvbrowse.setText(object.getString("browse"));
                        try {//标签
                            // getJSONArray throws when "label" is missing or not an array; the
                            // catch below swallows that, so the rest of the details still load
                            // without tags.
                            JSONArray jaLabel = object.getJSONArray("label");
                            if (object.getJSONArray("label") != null) {
                                for (int i = 0; i < jaLabel.length(); i++) {
                                    Tag tag = new Tag();
                                    // Tag ids are the array indexes; mTags gets the full Tag
                                    // objects, while the grid adapter is given only the titles in
                                    // tags.
                                    tag.setId(i);
                                    tag.setChecked(true);
                                    tag.setTitle(jaLabel.getString(i));
                                    mTags.add(tag);
                                    tags.add(jaLabel.getString(i));
                                }
                                //标签
                                gridAdapter = new GridAdapter(TwoHandDetailsActivity.this, tags);
                                gv.setAdapter(gridAdapter);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // An empty "collection" value means this user has not collected the item;
                        // otherwise it is the record id that PostNoCollection later sends. In both
                        // branches the icon's tag is set before iscollect opens, so the collect
                        // button can read it.
                        if (TextUtils.isEmpty(object.getString("collection"))) {
                            CbSelect(imgCbcollect, false);
                            iscollect = true;
                        } else {
                            CbSelect(imgCbcollect, true);
                            collection = object.getString("collection");
                            iscollect = true;
                        }
                        //卖家
                        JSONObject muser = object.getJSONObject("user");
                        // The seller avatar URL is the API base plus the relative "imgsrc";
                        // Picasso shows the head placeholder while loading and the failure icon on
                        // error.
                        Picasso.with(TwoHandDetailsActivity.this).load(StringBase.Url + muser.getString("imgsrc")).placeholder(R.mipmap.icon_head_portrait).error(R.mipmap.icon_load_failed).into(civhead);
                        tvusername.setText(muser.getString("name"));
                        // The seller's city line reuses the product's "city" field, not a field
                        // from the user object.
                        tvusercity.setText(object.getString("city"));
                        tvcount.setText(muser.getString("count"));
                        sellUserId = muser.getString("id");
                        phone = muser.getString("phone");

                        //获取图片并显示
                        String imgsrc = object.getString("imgs");
                        // "imgs" is a comma-separated list, so "a.jpg,b.jpg" yields two banner
                        // pages; an empty string still splits into one empty entry.
                        String[] imgArr = imgsrc.split(",");
                        Log.i("urlimgdd", imgArr.length + "");
                        List<String> bannerlist = new ArrayList<>();
                        // urlimg keeps the bare image names for the full-screen viewer. bannerlist
                        // holds the full host URLs with resize parameters for the banner, and both
                        // have the same order and length.
                        urlimg = new String[imgArr.length];
                        bannerlist.clear();
                        for (int i = 0; i < imgArr.length; i++) {
                            bannerlist.add("http://img.cdn.example/" + imgArr[i] + "?imageView2/2/w/650/h/650/interlace/1");
                            urlimg[i] = imgArr[i];
                        }
                        // Every successful details load, each refresh included, sends a browse
                        // request; its reply stores the id in the local database.
                        PostAddBrowse();
                        BannerImage(bannerlist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ptr.refreshComplete();
                    }
                    // Also reached after the catch, so the refresh indicator completes even when a
                    // field is missing.
                    ptr.refreshComplete();
                    break;
                case COMMENT:
                    Log.i("commentddddd", object.toString());
                    mdata.clear();
                    try {
                        JSONArray jacomment = object.getJSONArray("comment");
                        // At most six comments are shown here, and with six or more the "more
                        // comments" link is made visible. With 4 comments, all four show and the
                        // link is hidden; with 9, the first six show.
                        if (jacomment.length() < 6) {
                            llmore.setVisibility(View.GONE);
                            for (int i = 0; i < jacomment.length(); i++) {
                                CommentTwoHandBean bean = new CommentTwoHandBean();
                                JSONObject jocomment = jacomment.getJSONObject(i);
                                bean.setId(jocomment.getString("id"));
                                bean.setUid(jocomment.getString("uid"));
                                bean.setContent(jocomment.getString("content"));
                                bean.setTime(jocomment.getString("time"));
                                bean.setPid(jocomment.getString("pid"));
                                bean.setUserimg(jocomment.getString("userimg"));
                                bean.setUsername(jocomment.getString("username"));
                                // A comment gets a Reply only when its "reply" value is non-empty,
                                // and getJSONObject then expects that value to be an object.
                                if (!TextUtils.isEmpty(jocomment.getString("reply"))) {
                                    JSONObject joreply = jocomment.getJSONObject("reply");
                                    CommentTwoHandBean.Reply reply = new CommentTwoHandBean.Reply();
                                    reply.setName(joreply.getString("name"));
                                    reply.setContent(joreply.getString("content"));
                                    bean.setReply(reply);
                                }
                                mdata.add(bean);
                                Log.i("mdatasise", mdata.size() + "");
                            }
                        } else {
                            llmore.setVisibility(View.VISIBLE);
                            for (int i = 0; i < 6; i++) {
                                CommentTwoHandBean bean = new CommentTwoHandBean();
                                JSONObject jocomment = jacomment.getJSONObject(i);
                                bean.setId(jocomment.getString("id"));
                                bean.setUid(jocomment.getString("uid"));
                                bean.setContent(jocomment.getString("content"));
                                bean.setTime(jocomment.getString("time"));
                                bean.setPid(jocomment.getString("pid"));
                                bean.setUserimg(jocomment.getString("userimg"));
                                bean.setUsername(jocomment.getString("username"));
                                if (!TextUtils.isEmpty(jocomment.getString("reply"))) {
                                    JSONObject joreply = jocomment.getJSONObject("reply");
                                    CommentTwoHandBean.Reply reply = new CommentTwoHandBean.Reply();
                                    reply.setName(joreply.getString("name"));
                                    reply.setContent(joreply.getString("content"));
                                    bean.setReply(reply);
                                }
                                mdata.add(bean);
                            }

                        }
                        // Only reached when every comment parsed; a JSONException skips this
                        // notify.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case ADD_COMMENT:
                    try {
                        disPaly("评论成功");
                        // After a comment is posted, autoRefresh re-enters onRefreshBegin, which
                        // reloads the details and comments so the new comment appears.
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
                case REPORT:
                    try {
                        disPaly("成功举报，后台正积极处理");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ADD_BROWSE://存诸到本地数据库
                    try {
                        // Saves a DBScanNum row holding the product id through the application's
                        // DaoConfig; a DbException is only printed.
                        DbManager db = x.getDb(((BaseApplaction) (getApplicationContext())).getDaoConfig());
                        DBScanNum dbScanNum = new DBScanNum();
                        dbScanNum.setScanid(id);
                        db.save(dbScanNum);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                case COLLECTION_YES:
                    try {
                        collection = object.getString("collection");
                        // iscollect is only re-enabled when the server returns a non-empty
                        // collection id, or refuses the request (no object, caught below). With
                        // an empty id, later taps keep showing the "in progress" message.
                        if (!TextUtils.isEmpty(collection)) {
                            iscollect = true;
                        }
                        CbSelect(imgCbcollect, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        iscollect = true;
                    }
                    break;
                case COLLECTION_NO:
                    // Clearing collection and resetting the icon's tag to "0" makes the next tap
                    // send a fresh collect.
                    iscollect = true;
                    collection = "";
                    CbSelect(imgCbcollect, false);
                    //删除
                    break;
            }
            // These run for every request code, including the report and browse replies.
            Loadauto.setVisibility(View.GONE);
            autoall.setVisibility(View.VISIBLE);
        }

        @Override
        public void Fails(int what, String erro) {
            // On any failed request, the spinner is hidden and the retry text is shown. Tapping
            // that text reissues both the details and the comment requests. A failed collect or
            // uncollect reopens the collect gate, and the refresh indicator is completed.
            load_net.setVisibility(View.VISIBLE);
            load_text.setVisibility(View.GONE);
            loadImage.setVisibility(View.GONE);
            if (what == COLLECTION_YES || what == COLLECTION_NO) {
                iscollect = true;
            }
            ptr.refreshComplete();
            disPaly(erro);
        }
    };
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener = new LoadMoreUtils.OnLoadMoreListener() {
        @Override
        public void OnLoadMoreClick(boolean isload) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adth_rl_seller_list: //卖家列表
                Bundle bb = new Bundle();
                bb.putString("uid", sellUserId);
                // Opens the seller's product list for a result; a pick there comes back through
                // onActivityResult.
                openReturnActivity(MyProductActivity.class, bb, OPEN_MY_PRODUCT);
                break;
            case R.id.adth_ll_go_comment://评论
                // Commenting and reporting both send the stored user id, so a logged-out user is
                // sent to LoginActivity instead; nothing is resent after login.
                if (!UserUtils.isLogin(this)) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    PopComment p = new PopComment(this);
                    p.setOnPopCommentListener(new PopComment.OnPopCommentListener() {
                        @Override
                        public void OnCommentClick(boolean type, String content) {
                            try {
                                // PopComment hands back the typed text; PostCommentGoods posts it,
                                // and the ADD_COMMENT reply triggers the reload.
                                PostCommentGoods(content);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    p.show(findViewById(R.id.adth_root));
                }

                break;
            case R.id.adth_ll_comment_more://更多评论
                Bundle b = new Bundle();
                b.putString("id", id);
                // Opens the full comment list for this product id.
                openActivity(AllTwoCommentActivity.class, b);
                break;
            case R.id.adth_ll_report:
                if (!UserUtils.isLogin(this)) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    //举报确定对话框
                    final DialogConfrim dg = new DialogConfrim(this, "确定要举报该商品？", "取消", "确定");
                    // The left button only closes the dialog; the right one sends the report and
                    // then closes it, and the REPORT reply shows a confirmation message.
                    dg.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                        @Override
                        public void onDialogLeftClick() {
                            dg.dismiss();
                        }

                        @Override
                        public void onDialogRightClick() {
                            PostReport();
                            dg.dismiss();
                        }
                    });
                    dg.show();
                }
                break;
            case R.id.adth_ll_call://点击电话
                // Any value other than "1", including null before the details arrive, blocks the
                // call and shows a message.
                if ("1".equals(ShowPhone)) {
                    OfenMethod.cllPhone(this, phone);
                } else {
                    disPaly("该卖家已关闭联系方式");
                }
                break;
        }
    }

    //改变选择状态
    private void CbSwitch(ImageView mcb) {
        // Cycles the icon: no tag becomes gray with "0", "0" becomes collected with "1", and "1"
        // goes back to gray with "0"; any other tag leaves it unchanged.
        if (mcb != null) {
            if (mcb.getTag() == null) {
                mcb.setImageResource(R.mipmap.icon_collect_gray);
                mcb.setTag("0");
            } else if (mcb.getTag().equals("0")) {
                mcb.setImageResource(R.mipmap.icon_collect_click);
                mcb.setTag("1");
            } else if (mcb.getTag().equals("1")) {
                mcb.setImageResource(R.mipmap.icon_collect_gray);
                mcb.setTag("0");
            }
        }

    }

    //改变选择的状态
    private void CbSelect(ImageView mcb, boolean b) {
        // Sets the icon and its tag together; the collect listener reads the tag, so the two must
        // stay in sync.
        if (mcb != null) {
            if (b) {//选择
                mcb.setImageResource(R.mipmap.icon_collect_click);
                mcb.setTag("1");
            } else {
                mcb.setImageResource(R.mipmap.icon_collect_gray);
                mcb.setTag("0");
            }
        }
    }

    /**
     * Gate for the collect button. It starts false, so a tap before the details arrive only shows
     * the "in progress" message. Each collect or uncollect request sets it false, and its response
     * or failure sets it true again.
     */
    private boolean iscollect = false;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only one collect or uncollect is in flight at a time: each Post method sets
            // iscollect false, and its reply or failure reopens it.
            if (iscollect) {
                if (imgCbcollect.getTag().equals("0")) {
                    PostCollection();
                } else if (imgCbcollect.getTag().equals("1")) {
                    // Uncollect needs the record id. Without it, no request is sent, a message is
                    // shown and the icon stays collected.
                    if (!TextUtils.isEmpty(collection)) {
                        PostNoCollection();
                    } else {
                        disPaly("collectionID异常");
                    }

                }
            } else {
                disPaly("正在响应收藏请求");
            }

        }
    };

    //发送收藏请求 POST
    private void PostCollection() {
        // Closed before the request goes out, so repeat taps are turned away until the reply
        // arrives.
        iscollect = false;
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        params.put("by", "6");
        params.put("cid", id);
        // The COLLECTION_YES case reads "collection" from the object it gets back, so this request
        // goes through postObject; the cases for the postArray requests do not read the object.
        MyRestClient.postObject(TwoHandDetailsActivity.this, StringBase.Url + HttpRequestAction.Collection.getUrlPath(), params, COLLECTION_YES, httpClientListener);
    }

    //发送取消收藏请求
    private void PostNoCollection() {
        iscollect = false;
        RequestParams params = new RequestParams();
        params.put("collection", collection);
        // Sends only the collection record id.
        MyRestClient.postArray(TwoHandDetailsActivity.this, StringBase.Url + HttpRequestAction.UnCollection.getUrlPath(), params, COLLECTION_NO, httpClientListener);
    }

    //刷新数据
    private void PostData() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("uid", UserUtils.getUserId(this));
        // The user id is sent along, and the reply's "collection" field tells whether this user
        // has collected the item.
        MyRestClient.postObject(this, StringBase.Url + HttpRequestAction.ConcreteGoods.getUrlPath(), params, INIT_DATA, httpClientListener);
    }

    //刷新评论
    private void PostComment() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The comments request needs only the product id.
        MyRestClient.postObject(this, StringBase.Url + HttpRequestAction.FindConcreteComment.getUrlPath(), params, COMMENT, httpClientListener);
    }

    //添加评论
    private void PostCommentGoods(String content) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", content);
        params.put("uid", UserUtils.getUserId(this));
        // Posts the typed content with the product and user ids; the declared
        // UnsupportedEncodingException is caught by the caller in onClick.
        MyRestClient.postArray(this, StringBase.Url + HttpRequestAction.AddUsedComment.getUrlPath(), params, ADD_COMMENT, httpClientListener);
    }

    //举报
    private void PostReport() {
        RequestParams params = new RequestParams();
        params.put("cid", id);
        params.put("uid", UserUtils.getUserId(this));
        // The report sends the product id as "cid" along with the user id.
        MyRestClient.postArray(this, StringBase.Url + HttpRequestAction.Report.getUrlPath(), params, REPORT, httpClientListener);
    }


    /**
     * Bare image names for the full-screen viewer, refilled on each details load; the banner's
     * click handler reads this field at click time, so it sees the latest array.
     */
    String[] urlimg = null;

    private void BannerImage(List<String> imageurl) {
        //设置banner样式
        banner.setBannerStyle(2);
        Log.i("urlimgdd", urlimg.length + "");
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Banner positions are treated as one above the urlimg index: position 1 opens
                // urlimg[0].
                magnifyImg(urlimg, position - 1);
            }
        });
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imageurl);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(imageurl);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        banner.isAutoPlay(false);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Banner image loader. Each path is a full URL string from bannerlist, passed on to
     * OfenMethod.loadImage.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            // Loads each page from its full banner URL through the shared image method.
            OfenMethod.loadImage(context, path.toString(), imageView);
        }
    }

    /**
     * Its reply carries nothing that is read; it only triggers the local save in the ADD_BROWSE
     * case.
     */
    private void PostAddBrowse() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        MyRestClient.postArray(this, StringBase.Url + HttpRequestAction.AddBrowse.getUrlPath(), params, ADD_BROWSE, httpClientListener);
    }

    //查看大图
    private void magnifyImg(String[] data, int position) {
        // The viewer gets the bare names from urlimg, the start index and a type of 1; logging
        // data[0] relies on the split always giving at least one entry.
        Intent intent = new Intent(TwoHandDetailsActivity.this, ImagePagerActivity.class);
        Log.d("tupianfangfa", data[0]);
        intent.putExtra("image_urls", data);
        intent.putExtra("image_index", position);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the seller-list request with result 223 switches products, and any other result
        // leaves the page as it is. data and its extras must be non-null on this path.
        if (requestCode == OPEN_MY_PRODUCT && resultCode == 223) {
            // A missing "id" extra becomes an empty string, which is then sent with the reload.
            id = data.getExtras().getString("id", "");
            // The posted autoRefresh reloads the details and comments for the new id, and the
            // scroll view is moved back to the top.
            ptr.post(new Runnable() {
                @Override
                public void run() {
                    ptr.autoRefresh(true);
                }
            });
            sv.smoothScrollTo(0, 0);
        }
    }
}
