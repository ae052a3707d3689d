/*
 * Lets the user pick a category, brand and model for an official buy-back assessment, either step
 * by step through pop-up lists or in one tap on a hot-recommendation tag. The category names are
 * fixed locally, while hot tags, brands and models come from the server through one
 * VolleyBaseMethod. All of its replies return to responseListener and are told apart by the
 * request codes below. Choosing a category clears and reloads the brand list, and choosing a brand
 * clears and reloads the model list. Submitting posts the three values, and a RESULT_OK from the
 * screen opened afterwards closes this one with RESULT_OK.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.PopSelectType;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.db.JsonTool;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView.Tag;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView.TagListView;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 官方回购页面
 */
@ContentView(R.layout.activity_official_buy_back)
public class OfficialBuyBackActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.aobb_rl_classify)//分类
    private RelativeLayout rlclassify;
    @ViewInject(R.id.aobb_rl_brand)//品牌
    private RelativeLayout rlbrand;
    @ViewInject(R.id.aobb_rl_model)//型号
    private RelativeLayout rlmodel;
    @ViewInject(R.id.aobb_tv_classify)//分类
    private TextView tvclassify;
    @ViewInject(R.id.aobb_tv_brand)//品牌
    private TextView tvbrand;
    @ViewInject(R.id.aobb_tv_model)//型号
    private TextView tvmodel;
    @ViewInject(R.id.aobb_ll_assess)//评估
    private LinearLayout llassess;
    @ViewInject(R.id.aobb_tag)//TAG
    private TagListView tagListView;

    private VolleyBaseMethod volleyBaseMethod;//接口调用类

    /**
     * These request codes are passed to VolleyBaseMethod and handed back as what in
     * VolleyResponse, so each must differ from the others for the switch there to route replies.
     */
    private final int INIT_HOT = 1;//获取热门推荐
    private final int GET_BRAND = 2;//获取品牌
    private final int GET_MODLE = 3;//获取型号
    private final int GET_ASSESS = 4;//评估

    /**
     * Request code for ReleaseWinActivity, matched again in onActivityResult.
     */
    private final int RELEASE_WIN = 33;//发布评估成功

    /**
     * These are filled from the three TextViews only when the assess row is tapped. brand and
     * modle are sent as read, while the category is sent from tvclassify's tag instead.
     */
    private String classify,brand,modle;//根据选择后的数据
    private List<Tag> mTags=new ArrayList<Tag>();//适配器数据TAG
    /**
     * Filled with five fixed names in initdata, so the category popup is never empty, unlike the
     * brand and model popups.
     */
    private List<String> mClassifys=new ArrayList<String>();//适配器数据
    /**
     * Brand and model names from the server; each list is cleared when the level above changes and
     * refilled by the matching response.
     */
    private List<String> mBrand=new ArrayList<String>();//适配器数据
    private List<String> mModle=new ArrayList<String>();//适配器数据

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        // init must run first, because initdata's hot request uses the VolleyBaseMethod created in
        // init.
        init();
        initdata();
    }

    /**对数据进行本地初始化*/
    private void initdata() {
        PostGetHot();//热门推荐
        mClassifys.add("手机");
        mClassifys.add("平板");
        mClassifys.add("笔记本");
        mClassifys.add("配件");
        mClassifys.add("数码");
    }

    /**初始化*/
    private void init() {
        volleyBaseMethod=new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("官方回购",0);
        setlistener();
    }

    /**设置监听*/
    private void setlistener() {
        tagListView.setOnTagClickListener(onTagClickListener);
        llassess.setOnClickListener(this);
        rlclassify.setOnClickListener(this);
        rlbrand.setOnClickListener(this);
        rlmodel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aobb_ll_assess://评估
                classify="";
                brand="";
                modle="";
                classify=tvclassify.getText().toString();
                brand=tvbrand.getText().toString();
                modle=tvmodel.getText().toString();
                // Text from a TextView is not null, so each check passes just when that field is
                // empty. The first empty field, in the order category, brand, model, is the one
                // reported, and nothing is sent.
                if (TextUtils.isEmpty(classify)&&classify.equals("")) {
                    disPaly("请选择分类");
                }else if (TextUtils.isEmpty(brand)&&brand.equals("")) {
                    disPaly("请选择品牌");
                }else if (TextUtils.isEmpty(modle)&&modle.equals("")) {
                    disPaly("请选择型号");
                }else {
                    PostAssess();//进行评估
                }
                break;
            case R.id.aobb_rl_classify://分类
                PopSelectType popSelectType=new PopSelectType(this,mClassifys);
                popSelectType.setOnPopSelectListener(onClassifySelectListener);
                popSelectType.ShowPop(rlclassify);
                break;
            case R.id.aobb_rl_brand://品牌
                // The list is also empty until the brand response has arrived, so a tap right
                // after choosing a category can show this message.
                if (mBrand.size()<=0) {
                    disPaly("没有相关数据");
                }else {
                    PopSelectType brandPopup=new PopSelectType(this,mBrand);
                    brandPopup.setOnPopSelectListener(onBrandSelectListener);
                    brandPopup.ShowPop(rlbrand);
                }
                break;
            case R.id.aobb_rl_model://型号
                if (mModle.size()<=0) {
                    disPaly("没有相关数据");
                }else {
                    PopSelectType modelPopup=new PopSelectType(this,mModle);
                    modelPopup.setOnPopSelectListener(onModelSelectListener);
                    modelPopup.ShowPop(rlmodel);
                }
                break;
        }
    }

    /**热门推荐接口*/
    private void PostGetHot(){
        HashMap<String,String> par=new HashMap<>();
        // Sent with no parameters; the reply array becomes hot tags under INIT_HOT.
        volleyBaseMethod.RequestArrayBase(INIT_HOT, HttpRequestAction.ReturnHot.getUrlPath(),par,responseListener);
    }
    /**获取品牌接口*/
    private void PostGetBrand(String num){
        HashMap<String,String> par=new HashMap<>();
        // The server is told which level to filter by through name, with num holding the category
        // number, for example "3" when the category popup reported num 2.
        par.put("name","classify");
        par.put("num",num);
        volleyBaseMethod.RequestArrayBase(GET_BRAND, HttpRequestAction.ReturnBy.getUrlPath(),par,responseListener);
    }
    /**获取型号接口*/
    private void PostGetModle(String num){
        HashMap<String,String> par=new HashMap<>();
        // Same endpoint as the brand request, but filtered by the brand's name instead of a
        // number.
        par.put("name","brand");
        par.put("num",num);
        volleyBaseMethod.RequestArrayBase(GET_MODLE, HttpRequestAction.ReturnBy.getUrlPath(),par,responseListener);
    }
    /**评估接口*/
    private void PostAssess(){
        showProgressDialog("正在评估...");
        try {
            HashMap<String,String> par=new HashMap<>();
            // The category goes as tvclassify's tag, not its text. That tag is a number string
            // when picked from the popup, or the hot tag's classify value when a tag was tapped.
            // Any exception in this block is only printed, and the request is then not sent.
            par.put("classify", JsonTool.urlEncoder(tvclassify.getTag().toString()));
            par.put("brand",JsonTool.urlEncoder(brand));
            par.put("model",JsonTool.urlEncoder(modle));
            volleyBaseMethod.RequestObjectBase(GET_ASSESS, HttpRequestAction.Recycle.getUrlPath(),par,responseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**异步处理器*/
    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what) {
                case INIT_HOT://热门推荐
                    int i;
                    try {
                        // Each element becomes one Tag: the id is parsed from the id string, the
                        // title comes from model, and the whole object is kept as a map so a tap
                        // can fill all three fields. Tags are appended to mTags, which is not
                        // cleared first.
                        for (i = 0; i < jsonArray.length(); i++) {
                            JSONObject ob=jsonArray.getJSONObject(i);
                            HashMap<String,Object> data= JsonTool.parseJson(ob.toString());
                            Tag tag = new Tag();
                            tag.setId(Integer.parseInt(ob.getString("id")));
                            tag.setChecked(false);
                            tag.setTitle(ob.getString("model"));
                            tag.setData(data);
                            mTags.add(tag);
                        }
                        // Reached only if every element parsed. On a JSONException the tags added
                        // so far stay in mTags but are not shown.
                        tagListView.setTags(mTags);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_BRAND://品牌
                    int j;
                    try {
                        // Names are appended to the list that the classify listener cleared just
                        // before sending this request.
                        for (j = 0; j <jsonArray.length() ; j++) {
                            JSONObject ob=jsonArray.getJSONObject(j);
                            mBrand.add(ob.getString("name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_MODLE://型号
                    int k;
                    try {
                        for (k = 0; k < jsonArray.length(); k++) {
                            JSONObject ob=jsonArray.getJSONObject(k);
                            mModle.add(ob.getString("name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_ASSESS:
                    try {
                        Bundle b=new Bundle();
                        b.putInt("type",1);
                        // type 1 is passed to ReleaseWinActivity; its RESULT_OK finishes this
                        // screen via onActivityResult. A refused assessment comes as a null reply
                        // (VolleyBaseMethod has shown its msg) and opens nothing.
                        if (jsonObject != null) {
                            openReturnActivity(ReleaseWinActivity.class,b,RELEASE_WIN);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not the next screen was opened, closing the dialog shown in
                    // PostAssess.
                    dissProgressDialog();
                    break;
            }
        }
        @Override
        public void VolleyTimeOut(String timeOutType) {

        }
    };

    /**对于分类的选择监听事件*/
    private PopSelectType.OnPopSelectListener onClassifySelectListener=new PopSelectType.OnPopSelectListener() {
        @Override
        public void PopSelectOnclic(boolean ismain, String typename, int num) {
            tvclassify.setText(typename);
            // The tag holds num plus one as a string, for example num 2 gives "3". This same value
            // is sent as the brand request's num and later as the assess request's classify.
            tvclassify.setTag(""+(num+1));
            // Cleared before the request so brands from an earlier classify do not mix with the
            // new ones; the brand and model picked for that classify go with them.
            mBrand.clear();
            tvbrand.setText("");
            tvmodel.setText("");
            mModle.clear();
            PostGetBrand(""+(num+1));
        }
    };
    /**对于品牌的选择监听事件*/
    private PopSelectType.OnPopSelectListener onBrandSelectListener=new PopSelectType.OnPopSelectListener() {
        @Override
        public void PopSelectOnclic(boolean ismain, String typename, int num) {
            tvbrand.setText(typename);
            // Cleared before the request so models from an earlier brand do not mix with the new
            // ones; the model picked for that brand goes with them.
            mModle.clear();
            tvmodel.setText("");
            // Models are looked up by the brand's name, which is also what PostAssess later sends
            // as brand.
            PostGetModle(typename);
        }
    };
    /**对于型号的选择监听事件*/
    private PopSelectType.OnPopSelectListener onModelSelectListener=new PopSelectType.OnPopSelectListener() {
        @Override
        public void PopSelectOnclic(boolean ismain, String typename, int num) {
            tvmodel.setText(typename);
        }
    };

    /**热门推荐的监听事件*/
    private TagListView.OnTagClickListener onTagClickListener=new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(TagView tagView, Tag tag) {
            boolean b=tag.isChecked();
            tagListView.CleanCheckTas();
            tag.setChecked(b);
            tag.setChecked(true);
            // The tapped tag ends up checked and drawn in the a_common_bg colour.
            tagView.setTextColor(getResources().getColor(R.color.a_common_bg));
            HashMap<String,Object> map=(HashMap<String, Object>)tag.getData();
            // All three fields come from the tag's stored data, and the classify tag gets the same
            // text as the label; mBrand and mModle are left as they were. String.valueOf turns a
            // missing key into the text "null".
            tvclassify.setText(String.valueOf(map.get("classify")));
            tvclassify.setTag(String.valueOf(map.get("classify")));
            tvbrand.setText(String.valueOf(map.get("brand")));
            tvmodel.setText(String.valueOf(map.get("model")));
            // Opens PhoneConditionActivity with no extras right after the fields are filled.
            openActivity(PhoneConditionActivity.class,null);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the screen opened with RELEASE_WIN closes this one, passing
        // RESULT_OK on to the screen that opened it.
        if (requestCode==RELEASE_WIN&&resultCode==RESULT_OK) {
            setResult(RESULT_OK);
            backActivity();
        }
    }
}
