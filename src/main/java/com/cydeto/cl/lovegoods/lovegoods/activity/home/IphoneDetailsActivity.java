/*
 * Shows one product's detail page for five categories. The category comes from the stored "belong"
 * value. Startup runs view injection, then initdata() reads the intent extras and requests the
 * comments, then init() starts a loading animation and setDetails() inflates the category's stubs,
 * binds their views and requests the details. Every network reply comes back through the one
 * httpClientListener, which branches on the request code and fills the views, the banner and
 * shared fields such as dataMap, name, money and collection. The iscollect flag lets only one
 * collect or cancel request at a time start from the collect button.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.DialogShare;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopComment;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter.HomeCommentAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.AllHomeCommentBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.LoginActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.JsonTool;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.MyRestClient;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.ImageCycleView;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.PhotoBrowse.ImagePagerActivity;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.ScrollViewForNesting;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;
import com.loopj.android.http.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.autolayout.AutoRelativeLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_product_details)
public class IphoneDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes travel as `what` so the shared listener can tell replies apart. Each detail
     * code is the belong value plus one (belong 1 gives 2, belong 5 gives 6), and setDetails() and
     * postData() both keep that pairing.
     */
    private static final int INIT_DATA_IPHONE = 2;
    private static final int INIT_DATA_IPAD = 3;
    private static final int INIT_DATA_NOTEBOOK = 4;
    private static final int INIT_DATA_PARTS = 5;
    private static final int INIT_DATA_DIGITAL = 6;
    /**
     * Code for the comment query sent from initdata(). Its reply rebuilds the comment list.
     */
    private static final int FIDN_COMMENT = 1;
    /**
     * Codes for the replies to PostCollection() and PostNoCollection(). Fails() checks exactly
     * these two codes to reopen the collect gate.
     */
    private static final int COLLECTION_YES = 7;
    private static final int COLLECTION_NO = 8;
    /**
     * Code for the support message sent from the contact popup. Its reply only passes a success
     * text to disPaly.
     */
    private static final int COMMENT_SERVICE = 9;

    /**
     * xUtils
     */
    @ViewInject(R.id.banner)
    Banner banner;
    /**
     * Pull-to-refresh container. Its handler in init() refuses every pull gesture, and each detail
     * case calls refreshComplete() on it whether or not parsing succeeded.
     */
    @ViewInject(R.id.apd_ptr)
    private PtrFrameLayout ptr;
    @ViewInject(R.id.apd_svfn)
    private ScrollViewForNesting svfn;
    /**
     * ViewStubs that setDetails() inflates by category. A ViewStub can be inflated only once, so
     * setDetails() must run a single time, and retry and refresh go through postData() instead.
     */
    @ViewInject(R.id.apd_vs_brief_iphone)
    private ViewStub vdBfiphone;
    @ViewInject(R.id.apd_vs_model_iphone)
    private ViewStub vsMdiphone;
    @ViewInject(R.id.apd_vs_model_computer)
    private ViewStub vsMdcomputer;
    @ViewInject(R.id.apd_vs_brief_parts)
    private ViewStub vsBfparts;
    @ViewInject(R.id.apd_vs_model_digital_assess)
    private ViewStub vsassess;
    @ViewInject(R.id.apd_ll_contact_service)
    private LinearLayout llContactService;
    @ViewInject(R.id.apd_ll_place_order)
    private LinearLayout llPlaceOrder;
    /**
     * Bottom price label. Every detail case sets it from the shortened nowprice.
     */
    @ViewInject(R.id.apd_tv_money_bottom)
    private TextView tvMoney;
    /**
     * The call-service row dials whatever text this label holds.
     */
    @ViewInject(R.id.apd_tv_call_num)
    private TextView tvcall;
    @ViewInject(R.id.apd_ll_call_service)
    private LinearLayout llcall;
    /**
     * Shows the comment count in parentheses. It is written only when the count is above zero.
     */
    @ViewInject(R.id.apd_tv_comment_num)
    private TextView tvCommentNum;
    @ViewInject(R.id.apd_ll_comment_more)
    private LinearLayout llCommentMore;
    /**
     * Container that receives a newly built ListView on every comment reply.
     */
    @ViewInject(R.id.apd_ll_comment)
    private LinearLayout llcomment;
    @ViewInject(R.id.apd_rl_problem)
    private RelativeLayout rlproblem;
    @ViewInject(R.id.product_loading_imag)
    private ImageView aniImage;
    //所有共用的控件
    private TextView tvOldprice;
    /**
     * Shared views that setDetails() binds only for the categories whose stubs contain them. For
     * example, tvNowprice and tvName are bound for belong 1 to 3 but stay null for 4 and 5, which
     * use the tvP* views instead.
     */
    private TextView tvNowprice;
    private TextView tvFormat;
    private TextView tvName;
    private LinearLayout llParameter;
    private LinearLayout llMass;
    /**
     * The tag on this icon, "0" or "1", is the collected state. The collect listener reads the
     * tag, not a separate field, to choose between collecting and cancelling.
     */
    private ImageView imgCbcollect;
    private LinearLayout llCbcollect;
    private TextView tvisgive;
    private TextView tventername;
    private TextView tvmass;
    private ImageView imgmass;

    //手机独有
    private TextView tvBelong;
    /**
     * Phone and tablet views, bound only for belong 1 and 2 and filled only by the
     * INIT_DATA_IPHONE and INIT_DATA_IPAD cases.
     */
    private TextView tvColor;
    private TextView tvIosedition;
    private TextView tvEdition;
    private TextView tvSim;
    private TextView tvMemory;

    //电脑
    private TextView tvCbelong;
    /**
     * Computer views, bound only for belong 3. llmass here is a different field from llMass.
     */
    private TextView tvCpacking;
    private TextView tvCconfigure;
    private LinearLayout llmass;

    //数码配件
    private TextView tvPname;
    /**
     * Accessory price views, bound only for belong 4 and 5.
     */
    private TextView tvPoldmoney;
    private TextView tvPnowmoney;
    @ViewInject(R.id.click_net)
    TextView load_net;
    @ViewInject(R.id.click_load)
    TextView load_text;
    /**
     * These two panels swap visibility. init() shows the loading panel, and the end of every
     * Response() call, for any request code, shows the content panel.
     */
    private AutoRelativeLayout lin_content, lin_Load;
    AnimationDrawable anim;

    /******************
     * 数据
     ************************************/
    private VolleyBaseMethod method;

    /**
     * Banner URLs with a fixed resize query appended. The first one is also passed to the order
     * page as imgpath.
     */
    private List<String> list = new ArrayList<>();
    private BaseApplaction applaction = new BaseApplaction();
    /**
     * Comment beans parsed by Gson. They are handed to a new HomeCommentAdapter on every comment
     * reply.
     */
    private List<AllHomeCommentBean> mdatacomment = new ArrayList<>();
    private HomeCommentAdapter adapterComment;
    /**
     * Parsed detail reply. The parameter row publishes it through BaseApplaction.setDataMap before
     * opening IphoneParameterActivity.
     */
    private HashMap<String, Object> dataMap;
    /**
     * Product id from the intent extra "id". It is sent with the detail, comment and collect
     * requests. An empty id sends a place-order tap to the login page.
     */
    private String id = "";
    private String byid = "";
    /**
     * name, format, send and money are copied from the latest detail reply and forwarded unchanged
     * to the order page. money keeps the full nowprice text, not the shortened one shown on
     * screen, and format is an empty string for belong 4 and 5.
     */
    private String name;
    private String format;
    private String send;
    private String money;
    private String watermarking;
    /**
     * Server id of the user's collection record; empty means not collected. Cancelling sends this
     * id, and the collect listener refuses to cancel while it is empty.
     */
    private String collection;
    /**
     * Raw image URLs without the resize query, indexed by banner position for the full-screen
     * viewer. The array is null until the first detail reply builds it.
     */
    String[] urlimg = null;
    /******************
     * 网络数据
     ************************************/
    private MyRestClient.HttpClientListener httpClientListener = new MyRestClient.HttpClientListener() {
        @Override
        public void Response(int what, JSONObject object, JSONArray array) {
            switch (what) {
                case INIT_DATA_IPHONE:
                    try {
                        Log.i("object", object.toString());
                        dataMap = JsonTool.parseJson(object.toString());
                        name = String.valueOf(dataMap.get("name"));
                        money = String.valueOf(dataMap.get("nowprice"));
                        format = String.valueOf(dataMap.get("format"));
                        send = String.valueOf(dataMap.get("send"));
                        // String.valueOf turns a missing value into the text "null", which is not
                        // empty. So "无" appears only when the server sends an empty string.
                        if (!TextUtils.isEmpty(send)) {
                            tvisgive.setText(send);
                        } else {
                            tvisgive.setText("无");
                        }
                        tvName.setText(String.valueOf(dataMap.get("name")));
                        tvFormat.setText(String.valueOf(dataMap.get("format")));
                        // nowprice loses its last three characters, so "1999.00" becomes "1999". A
                        // missing key, or a value shorter than three characters, throws here, and
                        // the catch then skips the rest of this case.
                        tvNowprice.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        tvBelong.setText(String.valueOf(dataMap.get("belong")));
                        tvMemory.setText(String.valueOf(dataMap.get("memory")));
                        tvColor.setText(String.valueOf(dataMap.get("color")));
                        tvEdition.setText(String.valueOf(dataMap.get("edition")));
                        tvIosedition.setText(String.valueOf(dataMap.get("iosedition")));
                        tvMoney.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        tvSim.setText(String.valueOf(dataMap.get("format")));
                        // The "￥" prefix adds one character, but the cut uses the raw length minus
                        // two, so three characters go from the combined text. oldprice "2999.00"
                        // (7 characters) gives "￥2999.00" cut at index 5, which is "￥2999".
                        tvOldprice.setText(String.valueOf("￥" + String.valueOf(dataMap.get("oldprice"))).substring(0, dataMap.get("oldprice").toString().length() - 2));
                        tvOldprice.getPaint().setAntiAlias(true);//抗锯齿
                        tvOldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        // In this case quality is a nested object holding an image URL and an
                        // introduction. The cast expects JsonTool to return nested objects as
                        // HashMap; a plain string here throws into the catch.
                        HashMap<String, String> massMap = (HashMap<String, String>) dataMap.get("quality");
                        String massUrl = massMap.get("imgsrc").toString();
                        if (!TextUtils.isEmpty(massUrl)) {
                            OfenMethod.loadImage(IphoneDetailsActivity.this, massUrl, imgmass);
                        }
                        tvmass.setText(String.valueOf(massMap.get("introduce")));
                        // The same valueOf rule applies: only an empty string counts as not
                        // collected. Both branches open the collect gate, so the collect button
                        // acts only after the first detail reply.
                        if (TextUtils.isEmpty(String.valueOf(dataMap.get("collection")))) {
                            CbSelect(imgCbcollect, false);
                            iscollect = true;
                        } else {
                            CbSelect(imgCbcollect, true);
                            collection = String.valueOf(dataMap.get("collection"));
                            iscollect = true;
                        }

                        watermarking = String.valueOf(dataMap.get("watermarking"));
                        JSONArray imgArr = object.getJSONArray("imgsrc");
                        Log.i("imgarrsss", imgArr.length()+"");
                        list.clear();
                        // Each image goes into two places: list gets the resized URL for the
                        // banner, and urlimg gets the raw URL at the same index for the
                        // full-screen viewer. A non-string entry makes the cast throw.
                        urlimg = new String[imgArr.length()];
                        for (int i = 0; i < imgArr.length(); i++) {
                            list.add(imgArr.get(i) + "?imageView2/1/w/650/h/650/interlace/1");
                            urlimg[i] = (String) imgArr.get(i);
                        }
                        //设置banner图片
                        BannerImage(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs after the catch, so the refresh header is released even when
                    // parsing threw.
                    ptr.refreshComplete();


                    break;

                // Tablet case: the same keys, views and steps as the phone case. Only the request
                // URL that setDetails() chose is different.
                case INIT_DATA_IPAD:
                    try {
                        Log.i("object", object.toString());
                        dataMap = JsonTool.parseJson(object.toString());
                        name = String.valueOf(dataMap.get("name"));
                        money = String.valueOf(dataMap.get("nowprice"));
                        format = String.valueOf(dataMap.get("format"));
                        send = String.valueOf(dataMap.get("send"));
                        if (!TextUtils.isEmpty(send)) {
                            tvisgive.setText(send);
                        } else {
                            tvisgive.setText("无");
                        }
                        tvName.setText(String.valueOf(dataMap.get("name")));
                        tvFormat.setText(String.valueOf(dataMap.get("format")));
                        tvNowprice.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        tvBelong.setText(String.valueOf(dataMap.get("belong")));
                        tvMemory.setText(String.valueOf(dataMap.get("memory")));
                        tvColor.setText(String.valueOf(dataMap.get("color")));
                        tvEdition.setText(String.valueOf(dataMap.get("edition")));
                        tvIosedition.setText(String.valueOf(dataMap.get("iosedition")));
                        tvMoney.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        tvSim.setText(String.valueOf(dataMap.get("format")));
                        tvOldprice.setText(String.valueOf("￥" + String.valueOf(dataMap.get("oldprice"))).substring(0, dataMap.get("oldprice").toString().length() - 2));
                        tvOldprice.getPaint().setAntiAlias(true);//抗锯齿
                        tvOldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        /*
                         *产品质量
                         */
                        HashMap<String, String> massMap = (HashMap<String, String>) dataMap.get("quality");

                        tvmass.setText(String.valueOf(massMap.get("introduce")));
                        String massUrl = massMap.get("imgsrc").toString();
                        if (!TextUtils.isEmpty(massUrl)) {
                            OfenMethod.loadImage(IphoneDetailsActivity.this, massUrl, imgmass);
                        }
                        if (TextUtils.isEmpty(String.valueOf(dataMap.get("collection")))) {
                            CbSelect(imgCbcollect, false);
                            iscollect = true;
                        } else {
                            CbSelect(imgCbcollect, true);
                            collection = String.valueOf(dataMap.get("collection"));
                            iscollect = true;
                        }

                        watermarking = String.valueOf(dataMap.get("watermarking"));
                        JSONArray imgArr = object.getJSONArray("imgsrc");
                        Log.i("imgarrsss", imgArr.length()+"");

                        list.clear();
                        urlimg = new String[imgArr.length()];
                        for (int i = 0; i < imgArr.length(); i++) {
                            list.add(imgArr.get(i) + "?imageView2/1/w/650/h/650/interlace/1");
                            urlimg[i] = (String) imgArr.get(i);
                        }
                        Log.i("imagelist", list.size()+"");

                        //设置banner图片
                        BannerImage(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ptr.refreshComplete();
                    break;
                // Computer case: format comes from the "old" key instead of "format". Quality
                // supplies only its introduction, with no image loaded, and the computer-only
                // fields fill the tvC* views.
                case INIT_DATA_NOTEBOOK:
                    try {
                        dataMap = JsonTool.parseJson(object.toString());

                        name = String.valueOf(dataMap.get("name"));
                        money = String.valueOf(dataMap.get("nowprice"));
                        format = String.valueOf(dataMap.get("old"));
                        send = String.valueOf(dataMap.get("send"));
                        if (!TextUtils.isEmpty(send)) {
                            tvisgive.setText(send);
                        } else {
                            tvisgive.setText("无");
                        }
                        tvName.setText(String.valueOf(dataMap.get("name")));
                        tvFormat.setText(String.valueOf(dataMap.get("old")));
                        tvNowprice.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        tvMoney.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        tvOldprice.setText(String.valueOf("￥" + String.valueOf(dataMap.get("oldprice"))).substring(0, dataMap.get("oldprice").toString().length() - 2));
                        tvOldprice.getPaint().setAntiAlias(true);//抗锯齿
                        tvOldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

                        tvCbelong.setText(String.valueOf(dataMap.get("belong")));
                        tvCconfigure.setText(String.valueOf(dataMap.get("configure")));
                        tvCpacking.setText(String.valueOf(dataMap.get("packing")));
                        /*
                         *产品质量
                         */
                        HashMap<String, String> massMap = (HashMap<String, String>) dataMap.get("quality");
                        tvmass.setText(String.valueOf(massMap.get("introduce")));
                        if (TextUtils.isEmpty(String.valueOf(dataMap.get("collection")))) {
                            CbSelect(imgCbcollect, false);
                            iscollect = true;
                        } else {
                            CbSelect(imgCbcollect, true);
                            collection = String.valueOf(dataMap.get("collection"));
                            iscollect = true;
                        }

                        JSONArray imgArr = object.getJSONArray("imgsrc");
                        Log.i("imgarrsss", imgArr.length()+"");

                        list.clear();
                        urlimg = new String[imgArr.length()];
                        for (int i = 0; i < imgArr.length(); i++) {
                            list.add(imgArr.get(i) + "?imageView2/1/w/650/h/650/interlace/1");
                            urlimg[i] = (String) imgArr.get(i);
                        }
                        //设置banner图片
                        BannerImage(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ptr.refreshComplete();
                    break;
                // Accessory case: format is forced to "", so the order page gets an empty format.
                // Prices go to the tvP* views, and quality is shown directly as text rather than
                // read as an object.
                case INIT_DATA_PARTS:
                    try {
                        dataMap = JsonTool.parseJson(object.toString());
                        name = String.valueOf(dataMap.get("name"));
                        money = String.valueOf(dataMap.get("nowprice"));
                        format = "";
                        send = String.valueOf(dataMap.get("send"));
                        if (!TextUtils.isEmpty(send)) {
                            tvisgive.setText(send);
                        } else {
                            tvisgive.setText("无");
                        }
                        tvPnowmoney.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        tvPname.setText(String.valueOf(dataMap.get("name")));
                        tvPoldmoney.setText(String.valueOf("￥" + String.valueOf(dataMap.get("oldprice"))).substring(0, dataMap.get("oldprice").toString().length() - 2));
                        tvPoldmoney.getPaint().setAntiAlias(true);
                        tvPoldmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvMoney.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        if (TextUtils.isEmpty(String.valueOf(dataMap.get("collection")))) {
                            CbSelect(imgCbcollect, false);
                            iscollect = true;
                        } else {
                            CbSelect(imgCbcollect, true);
                            collection = String.valueOf(dataMap.get("collection"));
                            iscollect = true;
                        }
                        tvmass.setText(String.valueOf(dataMap.get("quality")));


                        JSONArray imgArr = object.getJSONArray("imgsrc");
                        Log.i("imgarrsss", imgArr.length()+"");

                        list.clear();
                        urlimg = new String[imgArr.length()];
                        for (int i = 0; i < imgArr.length(); i++) {
                            list.add(imgArr.get(i) + "?imageView2/1/w/650/h/650/interlace/1");
                            urlimg[i] = (String) imgArr.get(i);
                        }
                        //设置banner图片
                        BannerImage(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ptr.refreshComplete();
                    break;
                // Digital case: repeats the accessory case with the same keys and views. Only the
                // request URL that setDetails() chose is different.
                case INIT_DATA_DIGITAL:
                    try {
                        dataMap = JsonTool.parseJson(object.toString());
                        name = String.valueOf(dataMap.get("name"));
                        money = String.valueOf(dataMap.get("nowprice"));
                        format = "";
                        send = String.valueOf(dataMap.get("send"));
                        if (!TextUtils.isEmpty(send)) {
                            tvisgive.setText(send);
                        } else {
                            tvisgive.setText("无");
                        }
                        tvPnowmoney.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        tvPname.setText(String.valueOf(dataMap.get("name")));
                        tvPoldmoney.setText(String.valueOf("￥" + String.valueOf(dataMap.get("oldprice"))).substring(0, dataMap.get("oldprice").toString().length() - 2));
                        tvPoldmoney.getPaint().setAntiAlias(true);
                        tvPoldmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvMoney.setText(String.valueOf(dataMap.get("nowprice")).substring(0, dataMap.get("nowprice").toString().length() - 3));
                        if (TextUtils.isEmpty(String.valueOf(dataMap.get("collection")))) {
                            CbSelect(imgCbcollect, false);
                            iscollect = true;
                        } else {
                            CbSelect(imgCbcollect, true);
                            collection = String.valueOf(dataMap.get("collection"));
                            iscollect = true;
                        }
                        tvmass.setText(String.valueOf(dataMap.get("quality")));


                        JSONArray imgArr = object.getJSONArray("imgsrc");
                        Log.i("imgarrsss", imgArr.length()+"");

                        list.clear();
                        urlimg = new String[imgArr.length()];
                        for (int i = 0; i < imgArr.length(); i++) {
                            list.add(imgArr.get(i) + "?imageView2/1/w/650/h/650/interlace/1");
                            urlimg[i] = (String) imgArr.get(i);
                        }
                        //设置banner图片
                        BannerImage(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ptr.refreshComplete();


                    break;
                //查询评论
                case FIDN_COMMENT:

                    Log.i("initcommint", object.toString());
                    try {
                        // When the count is zero or below nothing is touched, so any earlier
                        // comments and count text stay on screen.
                        int count = object.getInt("count");
                        if (count > 0) {
                            tvCommentNum.setText("(" + count + ")");
                            JSONArray commentArr = object.getJSONArray("comment");
                            mdatacomment.clear();

                            // Gson maps the comment array to AllHomeCommentBean through the
                            // TypeToken. The container's children are replaced by one new ListView
                            // each time, so repeated replies never stack lists.
                            Gson gson = new Gson();
                            mdatacomment.addAll(gson.fromJson(commentArr.toString(), new TypeToken<List<AllHomeCommentBean>>() {
                            }.getType()));
                            adapterComment = new HomeCommentAdapter(IphoneDetailsActivity.this, mdatacomment);
                            ListView nestListView = new ListView(IphoneDetailsActivity.this);
                            nestListView.setAdapter(adapterComment);
                            adapterComment.setListView(nestListView);
                            llcomment.removeAllViews();
                            llcomment.addView(nestListView);
                            adapterComment.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case COLLECTION_YES:
                    try {
                        // getString throws when the key is missing. The catch then reopens the
                        // gate without changing the icon.
                        collection = object.getString("collection");
                        // The gate reopens when the server returns a non-empty id. With an
                        // empty id it stays closed and later taps only show the busy message,
                        // while the icon still shows collected.
                        if (!TextUtils.isEmpty(collection)) {
                            iscollect = true;

                        }
                        // The icon is set to collected whenever the response parses, whatever the
                        // id holds. A refused request (no object) reopens the gate.
                        CbSelect(imgCbcollect, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        iscollect = true;
                    }
                    break;
                // Cancel reply: any response counts as success. It clears the stored id, so a
                // later tap must collect again, and greys the icon.
                case COLLECTION_NO:
                    iscollect = true;
                    collection = "";
                    CbSelect(imgCbcollect, false);
                    break;
                case COMMENT_SERVICE:
                    disPaly("留言成功");
                    break;
                default:
                    break;
            }
            // This runs after every case, including comment and collection replies. A comment
            // reply that arrives before the detail reply therefore reveals the content panel while
            // the detail views are still empty.
            lin_content.setVisibility(View.VISIBLE);
            lin_Load.setVisibility(View.GONE);
        }

        @Override
        public void Fails(int what, String s) {
            // The loading panel changes on failure. Tapping the retry label sends the detail
            // request for the current category again. A failed collect or cancel reopens the gate.
            if (what == COLLECTION_YES || what == COLLECTION_NO) {
                iscollect = true;
            }
            // Only the retry label, the loading text and the animation image change here.
            // lin_content and lin_Load keep their visibility, so a failure after the content is
            // showing leaves the content visible.
            load_net.setVisibility(View.VISIBLE);
            load_text.setVisibility(View.GONE);
            aniImage.setVisibility(View.GONE);

        }
    };

    /*********************************
     * 功能
     ***********************************/
    private String ImgSrc = null;


    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        //方法
        initdata();
        init();

    }


    /**
     * 初始化数据
     */
    private void initdata() {

        method = new VolleyBaseMethod(this);

        // getExtras() returns null when the intent carries no extras, and the next line would then
        // throw. Callers must therefore start this page with at least an "id" extra; a missing key
        // falls back to "".
        Bundle b = getIntent().getExtras();
        id = b.getString("id", "");
        ImgSrc = b.getString("imgsrc", "");
        //拉评论
        PostRequestFindComment();
    }

    /*
     *初始化
     */
    private void init() {
        setHeaderleftBack();
        setheadertitle("产品详情", 0f);
        setheaderrightimg(R.mipmap.icon_forwarding);
        lin_Load = (AutoRelativeLayout) findViewById(R.id.product_loading);
        lin_content = (AutoRelativeLayout) findViewById(R.id.product_content);
        aniImage = (ImageView) findViewById(R.id.product_loading_imag);
        // The cast requires the loading image's background to be an AnimationDrawable. Setting it
        // not one-shot makes the frames loop until the panel is hidden.
        anim = (AnimationDrawable) aniImage.getBackground();
        anim.setOneShot(false);
        anim.start();

        load_net.setVisibility(View.GONE);
        load_text.setVisibility(View.VISIBLE);

        // Retry resends only the detail request through postData(), not setDetails(), because the
        // stubs are already inflated. The comment query is not resent.
        load_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_net.setVisibility(View.GONE);
                load_text.setVisibility(View.VISIBLE);
                aniImage.setVisibility(View.VISIBLE);
                postData(Integer.parseInt(getSpValue("belong")));
            }
        });
        lin_content.setVisibility(View.GONE);
        lin_Load.setVisibility(View.VISIBLE);
        //填充页面
        setDetails(Integer.parseInt(getSpValue("belong")));

        //刷新
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh resends only the detail request, like retry, because the stubs
                        // cannot be inflated again.
                        postData(Integer.parseInt(getSpValue("belong")));
                    }
                });
            }
        });
        setlistener();
    }

    /**
     * Wires the header's right view and the rows present for every category. The category-specific
     * rows (parameter and quality) are wired in setDetails() once their stubs exist.
     */
    private void setlistener() {
        setheaderRightClick(this);
        llPlaceOrder.setOnClickListener(this);
        llContactService.setOnClickListener(this);
        llcall.setOnClickListener(this);
        llCommentMore.setOnClickListener(this);
        rlproblem.setOnClickListener(this);
    }


    /**
     * /填充控件
     */
    private void setDetails(int belong) {
        // Each case inflates its stubs, binds views from them, draws the collect icon grey,
        // attaches the collect listener and sends the detail request with the matching code. Cases
        // 1 and 2 differ only in the parameter label text and the URL, and only case 1 shows the
        // give-away row.
        switch (belong) {
            case 1:
                /**
                 * 二级手机
                 */
                vsMdiphone.inflate();
                vdBfiphone.inflate();
                llParameter = (LinearLayout) findViewById(R.id.apd_ll_parameter_details);
                tvIosedition = (TextView) findViewById(R.id.apd_tv_ios_iosedition);
                tvEdition = (TextView) findViewById(R.id.apd_tv_edition);
                tvColor = (TextView) findViewById(R.id.apd_tv_color);
                tvMemory = (TextView) findViewById(R.id.apd_tv_memory);
                tvBelong = (TextView) findViewById(R.id.apd_tv_belong);
                tvSim = (TextView) findViewById(R.id.apd_tv_sim);
                llMass = (LinearLayout) findViewById(R.id.ami_ll_mass);

                tvisgive = (TextView) findViewById(R.id.apd_tv_give_away);
                tventername = (TextView) findViewById(R.id.smi_tv_enter_name);
                tventername.setText("查看手机详细参数>");
                tvOldprice = (TextView) findViewById(R.id.apd_tv_oldprice);
                tvNowprice = (TextView) findViewById(R.id.apd_tv_nowprice);
                tvFormat = (TextView) findViewById(R.id.apd_tv_format);
                tvName = (TextView) findViewById(R.id.apd_tv_name);
                findViewById(R.id.sbi_ll_isgive).setVisibility(View.VISIBLE);
                imgmass = (ImageView) findViewById(R.id.smi_img_mass);
                //产品质量
                tvmass = (TextView) findViewById(R.id.smi_tv_mass);
                //收藏
                imgCbcollect = (ImageView) findViewById(R.id.sbi_img_collect);
                llCbcollect = (LinearLayout) findViewById(R.id.sbi_ll_collect);
                // On a freshly bound icon the tag is null, so CbSwitch draws it grey and sets tag
                // "0". This must happen before any tap, because the collect listener calls
                // getTag().equals.
                CbSwitch(imgCbcollect);
                llCbcollect.setOnClickListener(onClickListener);
                //点击事件
                llParameter.setOnClickListener(this);
                llMass.setOnClickListener(this);

                PostRequestIphone(INIT_DATA_IPHONE, HttpRequestAction.Ipone.getUrlPath());
                break;
            case 2:
                /***
                 * ipad
                 */
                vsMdiphone.inflate();
                vdBfiphone.inflate();
                //基础

                llParameter = (LinearLayout) findViewById(R.id.apd_ll_parameter_details);
                tvIosedition = (TextView) findViewById(R.id.apd_tv_ios_iosedition);
                tvEdition = (TextView) findViewById(R.id.apd_tv_edition);
                tvColor = (TextView) findViewById(R.id.apd_tv_color);
                tvMemory = (TextView) findViewById(R.id.apd_tv_memory);
                tvBelong = (TextView) findViewById(R.id.apd_tv_belong);
                tvSim = (TextView) findViewById(R.id.apd_tv_sim);
                llMass = (LinearLayout) findViewById(R.id.ami_ll_mass);
                tvisgive = (TextView) findViewById(R.id.apd_tv_give_away);

                tvOldprice = (TextView) findViewById(R.id.apd_tv_oldprice);
                tvNowprice = (TextView) findViewById(R.id.apd_tv_nowprice);
                tvFormat = (TextView) findViewById(R.id.apd_tv_format);
                tvName = (TextView) findViewById(R.id.apd_tv_name);
                tventername = (TextView) findViewById(R.id.smi_tv_enter_name);
                tventername.setText("查看平板详细参数");
                imgmass = (ImageView) findViewById(R.id.smi_img_mass);
                //产品质量
                tvmass = (TextView) findViewById(R.id.smi_tv_mass);
                //收藏
                imgCbcollect = (ImageView) findViewById(R.id.sbi_img_collect);
                llCbcollect = (LinearLayout) findViewById(R.id.sbi_ll_collect);
                CbSwitch(imgCbcollect);
                llCbcollect.setOnClickListener(onClickListener);
                //点击事件
                llParameter.setOnClickListener(IphoneDetailsActivity.this);
                llMass.setOnClickListener(IphoneDetailsActivity.this);
                PostRequestIphone(INIT_DATA_IPAD, HttpRequestAction.Ipad.getUrlPath());
                break;
            case 3:
                /**
                 * 笔记本
                 */

                vsMdcomputer.inflate();
                vdBfiphone.inflate();
                //基础
                tvOldprice = (TextView) findViewById(R.id.apd_tv_oldprice);
                tvNowprice = (TextView) findViewById(R.id.apd_tv_nowprice);
                tvFormat = (TextView) findViewById(R.id.apd_tv_format);
                tvName = (TextView) findViewById(R.id.apd_tv_name);
                tvisgive = (TextView) findViewById(R.id.apd_tv_give_away);

                tvCbelong = (TextView) findViewById(R.id.smc_tv_belong);
                tvCpacking = (TextView) findViewById(R.id.smc_tv_packing);
                tvCconfigure = (TextView) findViewById(R.id.smc_tv_configure);
                tvmass = (TextView) findViewById(R.id.smc_tv_mass);
                llmass = (LinearLayout) findViewById(R.id.smc_ll_mass);


                //收藏
                imgCbcollect = (ImageView) findViewById(R.id.sbi_img_collect);
                llCbcollect = (LinearLayout) findViewById(R.id.sbi_ll_collect);
                CbSwitch(imgCbcollect);
                llCbcollect.setOnClickListener(onClickListener);

                //点击事件
                llmass.setOnClickListener(IphoneDetailsActivity.this);
                PostRequestIphone(INIT_DATA_NOTEBOOK, HttpRequestAction.Notebook.getUrlPath());
                break;
            case 4:
                //基础
                vsBfparts.inflate();
                vsassess.inflate();
                //基础
                tvPname = (TextView) findViewById(R.id.sbp_tv_name);
                tvPnowmoney = (TextView) findViewById(R.id.sbp_tv_nowprice);
                tvPoldmoney = (TextView) findViewById(R.id.sbp_tv_oldprice);
                tvisgive = (TextView) findViewById(R.id.abp_tv_give_away);
                //产品质量
                tvmass = (TextView) findViewById(R.id.sda_tv_mass);
                //收藏
                imgCbcollect = (ImageView) findViewById(R.id.sbp_img_collect);
                llCbcollect = (LinearLayout) findViewById(R.id.sbp_ll_collect);
                CbSwitch(imgCbcollect);
                llCbcollect.setOnClickListener(onClickListener);
                PostRequestIphone(INIT_DATA_PARTS, HttpRequestAction.Parts.getUrlPath());
                break;

            case 5:
                //基础
                vsBfparts.inflate();
                vsassess.inflate();
                //基础
                tvPname = (TextView) findViewById(R.id.sbp_tv_name);
                tvPnowmoney = (TextView) findViewById(R.id.sbp_tv_nowprice);
                tvPoldmoney = (TextView) findViewById(R.id.sbp_tv_oldprice);
                tvisgive = (TextView) findViewById(R.id.abp_tv_give_away);
                //产品质量
                tvmass = (TextView) findViewById(R.id.sda_tv_mass);
                //收藏
                imgCbcollect = (ImageView) findViewById(R.id.sbp_img_collect);
                llCbcollect = (LinearLayout) findViewById(R.id.sbp_ll_collect);
                CbSwitch(imgCbcollect);
                llCbcollect.setOnClickListener(onClickListener);

                PostRequestIphone(INIT_DATA_DIGITAL, HttpRequestAction.Digital.getUrlPath());
                break;
        }
    }


    /**
     * 设置网络数据
     *
     * @param belong
     */
    private void postData(int belong) {
        // Sends only the detail request, for a category whose stubs are already inflated, with the
        // same belong-to-code pairing as setDetails(). Retry and refresh both call this.
        switch (belong) {
            case 1:

                PostRequestIphone(INIT_DATA_IPHONE, HttpRequestAction.Ipone.getUrlPath());
                break;
            case 2:
                //拉取数据
                PostRequestIphone(INIT_DATA_IPAD, HttpRequestAction.Ipad.getUrlPath());
                break;
            case 3:
                PostRequestIphone(INIT_DATA_NOTEBOOK, HttpRequestAction.Notebook.getUrlPath());
                break;
            case 4:
                //拉取数据
                PostRequestIphone(INIT_DATA_PARTS, HttpRequestAction.Parts.getUrlPath());
                break;
            case 5:
                //拉取数据
                PostRequestIphone(INIT_DATA_DIGITAL, HttpRequestAction.Digital.getUrlPath());
                break;
        }
    }


    /**
     * 切换收藏图标状态
     *
     * @param imgCbcollect
     */
    private void CbSwitch(ImageView imgCbcollect) {
        // Cycles the tag: null becomes "0" grey, "0" becomes "1" highlighted, and "1" becomes "0"
        // grey. Any other tag leaves the icon unchanged. In this class it is called once per icon,
        // right after binding.
        if (imgCbcollect != null) {
            if (imgCbcollect.getTag() == null) {
                imgCbcollect.setImageResource(R.mipmap.icon_collect_gray);
                imgCbcollect.setTag("0");
            } else if (imgCbcollect.getTag().equals("0")) {
                imgCbcollect.setImageResource(R.mipmap.icon_collect_click);
                imgCbcollect.setTag("1");
            } else if (imgCbcollect.getTag().equals("1")) {
                imgCbcollect.setImageResource(R.mipmap.icon_collect_gray);
                imgCbcollect.setTag("0");
            }

        }
    }

    /**
     * Sets the state directly from a boolean. Replies use it, because the server decides the state
     * rather than a tap.
     */
    private void CbSelect(ImageView imgCbcollect, boolean collected) {
        if (imgCbcollect != null) {
            if (collected) {
                imgCbcollect.setImageResource(R.mipmap.icon_collect_click);
                imgCbcollect.setTag("1");
            } else {
                imgCbcollect.setImageResource(R.mipmap.icon_collect_gray);
                imgCbcollect.setTag("0");
            }
        }
    }

    /**
     * 网络请求
     * 产品列表
     *
     * @param urlPath
     */
    private void PostRequestIphone(int what, String urlPath) {

        // Sends the product id and the current user id. `what` travels with the request, so the
        // reply lands in the matching case of httpClientListener.
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("uid", UserUtils.getUserId(this));
        Log.i("idddd", id + "===" + UserUtils.getUserId(this));
        MyRestClient.postObject(IphoneDetailsActivity.this, StringBase.Url + urlPath, params, what, httpClientListener);

    }

    /**
     * 查询评论
     */
    private void PostRequestFindComment() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // "by" carries the stored category string, so the query names both the product and its
        // category.
        params.put("by", getSpValue("belong"));
        MyRestClient.postObject(this, StringBase.Url + HttpRequestAction.FindComment.getUrlPath(), params, FIDN_COMMENT, httpClientListener);
    }

    /**
     * 添加收藏
     */
    private void PostCollection() {
        // Closing the gate before sending blocks a second tap until the COLLECTION_YES reply or a
        // failure opens it again.
        iscollect = false;
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        params.put("by", getSpValue("belong"));
        params.put("cid", id);
        MyRestClient.postObject(this, StringBase.Url + HttpRequestAction.Collection.getUrlPath(), params, COLLECTION_YES, httpClientListener);
    }

    /**
     * 取消收藏
     */
    private void PostNoCollection() {
        iscollect = false;
        RequestParams params = new RequestParams();
        // Sends only the stored collection id, which the collect listener already checked is not
        // empty. It uses postArray, unlike the collect request.
        params.put("collection", collection);
        MyRestClient.postArray(this, StringBase.Url + HttpRequestAction.UnCollection.getUrlPath(), params, COLLECTION_NO, httpClientListener);
    }


    /**
     * 客服留言
     */
    private void PostCommentService(String content) {
        // The reply only shows a message. A failure goes through Fails(), which changes the
        // loading-panel views.
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(this));
        params.put("content", content);
        MyRestClient.postArray(this, StringBase.Url + HttpRequestAction.Feedback.getUrlPath(), params, COMMENT_SERVICE, httpClientListener);
    }


    /**
     * 放大图片
     *
     * @param position
     */
    private void magnifyImg(String[] urls, int position) {
        // Passes the whole raw URL array plus the start index, so the viewer can page through
        // every image starting from the tapped one.
        Intent intent = new Intent(this,
                ImagePagerActivity.class);
        // urls must hold at least one entry, or this throws.
        Log.d("tupianfangfa",urls[0]);
        intent.putExtra("image_urls",urls);
        intent.putExtra("image_index", position);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //问题
            case R.id.apd_rl_problem:
                openActivity(LocalWebActivity.class, null);
                break;
            //更多
            case R.id.apd_ll_comment_more:
                openActivity(AllHomeCommentActivity.class, null);
                break;
            case R.id.apd_ll_call_service:
                OfenMethod.cllPhone(this, tvcall.getText().toString());
                break;
            case R.id.apd_ll_contact_service:
                // A user who is not logged in is sent to login. Otherwise a popup collects text,
                // and only a send action posts it and closes the popup.
                if (!UserUtils.isLogin(this)) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    final PopComment popComment = new PopComment(this);
                    popComment.setOnPopCommentListener(new PopComment.OnPopCommentListener() {
                        @Override
                        public void OnCommentClick(boolean isSend, String content) {
                            if (isSend) {
                                PostCommentService(content);
                                popComment.dismiss();
                            }

                        }
                    });
                    popComment.show(findViewById(R.id.apd_root));
                }
                break;
            case R.id.apd_ll_place_order:
                // Both login and a non-empty id are required. A logged-in user with id "" still
                // gets LoginActivity.
                if (UserUtils.isLogin(this) && !id.equals("")) {
                    Bundle b = new Bundle();
                    Log.i("listdataddd", list.size() + "");
                    // When no images have arrived, imgpath is left out of the bundle entirely.
                    if (list.size() > 0) {
                        b.putString("imgpath", String.valueOf(list.get(0)));
                    }
                    b.putString("name", name);
                    b.putString("money", money);
                    b.putString("format", format);
                    b.putString("send", send);
                    b.putString("byid", id);
                    b.putString("imgsrc", ImgSrc);
                    openActivity(PlaceOrderActivity.class, b);
                } else {
                    openActivity(LoginActivity.class, null);
                }
                break;

            case R.id.lt_rl_right:

                // When the share listener reports true, a progress dialog named after the platform
                // opens. onRestart() dismisses it when the user returns to this page.
                DialogShare share = new DialogShare(IphoneDetailsActivity.this);
                share.setOnShareListener(new DialogShare.OnShareListener() {
                    @Override
                    public void OnShareClick(boolean b, String platform) {
                        if (b) {
                            showProgressDialog(platform);
                        }
                    }
                });
                share.show();
                break;
            //产品质量
            case R.id.smc_ll_mass:
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                openActivity(WebActivity.class, bundle);
                break;
            case R.id.apd_ll_parameter_details:
                //数据传递
                BaseApplaction.setDataMap(dataMap);
                Bundle parameterBundle = new Bundle();
                parameterBundle.putString("type", getSpValue("belong"));
                openActivity(IphoneParameterActivity.class, parameterBundle);
                break;

            // The phone and tablet quality row does the same as the computer one and opens
            // WebActivity with only the product id.
            case R.id.ami_ll_mass:
              bundle = new Bundle();
                bundle.putString("id", id);
                openActivity(WebActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes the progress dialog that a share choice opened before the user left the page.
        dissProgressDialog();
    }

    /**
     * 轮播图
     *
     */
    private void BannerImage(List<String> list) {
        // Rebuilds the banner from scratch on every detail reply with the latest resized URLs. The
        // click listener reads urlimg at tap time, so it always uses the newest raw URLs.
        banner.setBannerStyle(2);
        //图片点击
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The listener's position is reduced by one before indexing urlimg, so position 1
                // opens the first raw URL.
                magnifyImg(urlimg, position - 1);
            }
        });
        //自定义图片加载
        banner.setImageLoader(new GlideImageLoader());
        //填充集合
        banner.setImages(list);
        //动画效果
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(list);
        banner.isAutoPlay(true);
        //轮播
        banner.setDelayTime(3000);
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    /**
     * 轮播图片自定义加载图片
     *
     */
    public class GlideImageLoader extends ImageLoader {
        /**
         * Adapts the banner's image-loader hook to OfenMethod.loadImage. It converts whatever path
         * object the banner holds to a string; here those are the resized URLs from list.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            OfenMethod.loadImage(context, path.toString(), imageView);
        }
    }

    /*
     *轮播图加载图片
     */
    private ImageCycleView.LoadImageCallBack loadImageCallBack = new ImageCycleView.LoadImageCallBack() {
        // Creates a new ImageView for each ImageInfo, asks OfenMethod.loadImage to fill it from
        // the image's string form, and returns that view.
        @Override
        public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
            ImageView imageView = new ImageView(IphoneDetailsActivity.this);
            Log.i("iimga", imageInfo.image.toString());
            OfenMethod.loadImage(IphoneDetailsActivity.this, imageInfo.image.toString(), imageView);

            return imageView;
        }
    };
    /**
     * Gate for the collect button. It starts false, so taps before the detail response only show
     * the busy message. Each collect or cancel request clears it, and the matching response or
     * failure sets it again.
     */
    private boolean iscollect = false;
    /**
     * With the gate open, tag "0" sends a collect request. Tag "1" sends a cancel only when a
     * collection id is known; with an empty id it only shows an error message. With the gate
     * closed every tap only shows the busy message.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (iscollect) {
                if (imgCbcollect.getTag().equals("0")) {
                    PostCollection();
                } else if (imgCbcollect.getTag().equals("1")) {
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
}
