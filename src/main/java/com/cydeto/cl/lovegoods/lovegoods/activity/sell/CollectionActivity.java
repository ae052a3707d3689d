/*
 * Collects the seller's payment account, account name and phone number, then submits a recycle
 * order whose fields depend on the device kind. The price and model arrive as extras, and the
 * price is shown in two text views. The device kind comes from the stored "belong" value. For
 * kinds 1 to 3 the condition choices come from an object held by applaction. Each kind has its own
 * request code and endpoint, while all of them share one listener. On any response that listener
 * opens the success screen with the price and closes the progress dialog.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.RecylerParNetbookBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.RecylerParPadBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean.RecylerParPhoneBean;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_collection)
public class CollectionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ac_et_zfb)
    private EditText etzfb;
    @ViewInject(R.id.ac_et_zfb_name)
    private EditText etzfbname;
    @ViewInject(R.id.ac_et_phone)
    private EditText etphone;
    @ViewInject(R.id.ac_ll_submit)
    private LinearLayout llsumit;
    @ViewInject(R.id.apc_tv_price)
    private TextView tvprice;
    @ViewInject(R.id.apc_tv_price_2)
    private TextView tvprice2;

    private VolleyBaseMethod volleyBaseMethod;
    private String pirce,zfb,zfbname,phone,model;
    /**
     * Set on each submit tap for kinds 1 to 3. The Post method for that kind casts it to the bean
     * type checked just before the call.
     */
    private Object ParObject;

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init() {
        volleyBaseMethod=new VolleyBaseMethod(this);
        Bundle b=getIntent().getExtras();
        // Missing extras default to empty strings, so the price views and the "price" parameter
        // can be empty.
        pirce=b.getString("pirce","");
        model=b.getString("model","");
        setHeaderleftBack();
        setheadertitle("请填写支付宝信息",0f);
        tvprice.setText(pirce);
        tvprice2.setText(pirce);
        setlistener();
    }

    private void setlistener() {
        llsumit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ac_ll_submit:
                // The stored "belong" value must parse as an int, or parseInt throws. Values 1, 2
                // and 3 expect the phone, pad and notebook beans. Values 4 and 5 take the
                // model-only path, and any other value submits nothing.
                int belong=Integer.parseInt(getSpValue("belong"));
                zfb=etzfb.getText().toString();
                zfbname=etzfbname.getText().toString();
                phone=etphone.getText().toString();
                // The checks run in order, and the first failure shows its message and leaves
                // through break. Nothing is sent until all four pass.
                if (TextUtils.isEmpty(zfb)){
                    disPaly("请输入支付宝账号");
                    break;
                }
                if (TextUtils.isEmpty(zfbname)){
                    disPaly("请输入支付宝姓名");
                    break;
                }
                if (TextUtils.isEmpty(phone)){
                    disPaly("请输入您的手机号码");
                    break;
                }
                if (!OfenMethod.isPhone(phone)){
                    disPaly("请填写正确的手机号码");
                    break;
                }
                switch (belong){
                    case 1:
                        // If the held object is not the bean type this kind expects, the tap does
                        // nothing further and no message is shown.
                        ParObject=applaction.getRecylerPar();
                        if (ParObject instanceof RecylerParPhoneBean){
                            try {
                                PostAddRecycleIpone();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2:
                        ParObject=applaction.getRecylerPar();
                        if (ParObject instanceof RecylerParPadBean){
                            try {
                                PostAddRecycleIpad();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3:
                        ParObject=applaction.getRecylerPar();
                        if (ParObject instanceof RecylerParNetbookBean){
                            try {
                                PostAddRecycleNotebook();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        // Kinds 4 and 5 need no held object. PostAddRecyclePd sends the model
                        // extra instead of condition fields.
                        try {
                            PostAddRecyclePd();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            PostAddRecyclePd();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }
    }

    private void PostAddRecycleIpone() throws UnsupportedEncodingException {
        // The dialog shown here is closed by responseListener when the response arrives.
        showProgressDialog("正在提交订单");
        RecylerParPhoneBean bead= (RecylerParPhoneBean) ParObject;
        HashMap<String,String> par=new HashMap<>();
        par.put("model",bead.getModel());
        par.put("body",bead.getBody());
        par.put("memory",bead.getMemory());
        par.put("color",bead.getColor());
        par.put("guar",bead.getGuar());
        par.put("edition",bead.getEdition());
        par.put("screen",bead.getScreen());
        par.put("repair",bead.getRepair());
        par.put("uid", UserUtils.getUserId(this));
        // Only the account and the account name are URL-encoded as UTF-8, so "a b" is sent as
        // "a+b". The phone and price go as typed and received. Note that the account goes under
        // "zhifubao" and the account name under "zfb".
        par.put("zhifubao", URLEncoder.encode(zfb,"utf-8"));
        par.put("zfb", URLEncoder.encode(zfbname,"utf-8"));
        par.put("phone",phone);
        par.put("price",pirce);
        Log.i("pricedddd",pirce);
        volleyBaseMethod.RequestArrayBase(ADD_PHONE,HttpRequestAction.AddRecycleIpone.getUrlPath(),par,responseListener);
    }

    private void PostAddRecycleIpad() throws UnsupportedEncodingException {
        showProgressDialog("正在提交订单");
        // Same fields as the phone order except color, with its own request code and endpoint.
        RecylerParPadBean bead= (RecylerParPadBean) ParObject;
        HashMap<String,String> par=new HashMap<>();
        par.put("model",bead.getModel());
        par.put("body",bead.getBody());
        par.put("memory",bead.getMemory());
        par.put("guar",bead.getGuar());
        par.put("edition",bead.getEdition());
        par.put("screen",bead.getScreen());
        par.put("repair",bead.getRepair());
        par.put("uid", UserUtils.getUserId(this));
        par.put("zhifubao", URLEncoder.encode(zfb,"utf-8"));
        par.put("zfb", URLEncoder.encode(zfbname,"utf-8"));
        par.put("phone",phone);
        par.put("price",pirce);
        volleyBaseMethod.RequestArrayBase(ADD_PAD,HttpRequestAction.AddRecycleIpad.getUrlPath(),par,responseListener);
    }

    private void PostAddRecycleNotebook() throws UnsupportedEncodingException {
        showProgressDialog("正在提交订单");
        // Keeps model, body and memory, but replaces the remaining condition fields with cpu,
        // hard, video and other.
        RecylerParNetbookBean bean=(RecylerParNetbookBean) ParObject;
        HashMap<String,String> par=new HashMap<>();
        par.put("model",bean.getModel());
        par.put("body",bean.getBody());
        par.put("memory",bean.getMemory());
        par.put("cpu",bean.getCpu());
        par.put("hard",bean.getHard());
        par.put("video",bean.getVideo());
        par.put("other",bean.getOther());
        par.put("uid", UserUtils.getUserId(this));
        par.put("zhifubao", URLEncoder.encode(zfb,"utf-8"));
        par.put("zfb", URLEncoder.encode(zfbname,"utf-8"));
        par.put("phone",phone);
        par.put("price",pirce);
        volleyBaseMethod.RequestArrayBase(ADD_NETBOOK,HttpRequestAction.AddRecycleNotebook.getUrlPath(),par,responseListener);
    }

    private void PostAddRecyclePd() throws UnsupportedEncodingException {
        showProgressDialog("正在提交订单");
        HashMap<String,String> par=new HashMap<>();
        // Carries no condition fields; model is the extra this screen was opened with.
        par.put("model",model);
        par.put("zhifubao", URLEncoder.encode(zfb,"utf-8"));
        par.put("zfb", URLEncoder.encode(zfbname,"utf-8"));
        par.put("phone",phone);
        par.put("price",pirce);
        par.put("uid", UserUtils.getUserId(this));
        volleyBaseMethod.RequestArrayBase(ADD_PD,HttpRequestAction.AddRecyclePd.getUrlPath(),par,responseListener);
    }

    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {
            // Every request code gets the same handling: the success screen opens with the price
            // under "pirce", and then the dialog closes. No response content is read.
            switch (what){
                case ADD_PHONE:
                    try {
                        Bundle b=new Bundle();
                        b.putString("pirce",pirce);
                        openReturnActivity(SubmitWinActivity.class,b,OPEN_NEXT);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Placed after the try, so the dialog closes even if opening the next screen
                    // throws.
                    dissProgressDialog();
                    break;
                case ADD_PAD:
                    try {
                        Bundle b=new Bundle();
                        b.putString("pirce",pirce);
                        openReturnActivity(SubmitWinActivity.class,b,OPEN_NEXT);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    dissProgressDialog();
                    break;
                case ADD_NETBOOK:
                    try {
                        Bundle b=new Bundle();
                        b.putString("pirce",pirce);
                        openReturnActivity(SubmitWinActivity.class,b,OPEN_NEXT);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    dissProgressDialog();
                    break;
                case ADD_PD:
                    try {
                        Bundle b=new Bundle();
                        b.putString("pirce",pirce);
                        openReturnActivity(SubmitWinActivity.class,b,OPEN_NEXT);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    dissProgressDialog();
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String s) {

        }
    };

    /**
     * Request codes that tie each submit to its branch in responseListener. OPEN_NEXT is the code
     * used when opening the success screen.
     */
    private final int ADD_PHONE=1;
    private final int ADD_PAD=2;
    private final int ADD_NETBOOK=3;
    private final int ADD_PD=4;
    private final int OPEN_NEXT=33;

    private BaseApplaction applaction=new BaseApplaction();

}
