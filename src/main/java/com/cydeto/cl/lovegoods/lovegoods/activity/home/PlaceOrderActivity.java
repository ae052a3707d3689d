/*
 * Confirms an order for one product. It shows the product data from the launching intent, loads
 * the user's addresses and shows the first one, and lets the user pick an address, a red packet
 * and one of three payment types. It then posts the order and passes the response to WeChat, to
 * Alipay, or, for cash on delivery, to a success screen. The fields byid, price, addressId, type
 * and coupon are the state that both order senders read; init, the address response,
 * SelectionCheckBox and onActivityResult fill them. Child screens report back through
 * onActivityResult, told apart by the request-code fields.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.SiteListBean;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.MyRedPacketActivity;
import com.cydeto.cl.lovegoods.lovegoods.alipay.PayResult;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.DialogConfrim;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_place_order)
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {
    private BaseApplaction applaction = new BaseApplaction();
    @ViewInject(R.id.apo_rl_adds)
    private RelativeLayout rlAdds;
    @ViewInject(R.id.apo_ll_address)
    private LinearLayout llAddress;
    @ViewInject(R.id.apo_tv_harvest_name)
    private TextView tvHname;
    @ViewInject(R.id.apo_tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.apo_tv_iphone)
    private TextView tvIphone;
    @ViewInject(R.id.apo_rl_wx)
    private RelativeLayout rlwx;
    @ViewInject(R.id.apo_rl_pay)
    private RelativeLayout rlpay;
    @ViewInject(R.id.apo_rl_freight)
    private RelativeLayout rlfreight;
    @ViewInject(R.id.apo_cb_pay)
    private ImageView cbpay;
    @ViewInject(R.id.apo_cb_wx)
    private ImageView cbwx;
    @ViewInject(R.id.apo_cb_freight)
    private ImageView cbfreight;
    @ViewInject(R.id.apo_ll_palce)
    private LinearLayout llPlace;
    @ViewInject(R.id.apo_tv_name)
    private TextView tvname;
    //产品信息
    @ViewInject(R.id.apo_tv_format)
    private TextView tvformat;
    @ViewInject(R.id.apo_tv_money)
    private TextView tvmoney;
    @ViewInject(R.id.apo_tv_price)
    private TextView tvprice;
    @ViewInject(R.id.apo_tv_give_away)
    private TextView tvgiveaway;
    @ViewInject(R.id.apo_img)
    private ImageView img;
    @ViewInject(R.id.apo_ll_red_packet)
    private LinearLayout llredprocket;
    @ViewInject(R.id.apo_tv_coupon_price)
    private TextView tvcouponprice;
    /**
     * Addresses from the last list response. Gson replaces the whole list when the array is
     * non-empty, and a result of 102 appends to it. Its size decides whether tapping the address
     * row opens the list or the editor.
     */
    private List<SiteListBean> mdata = new ArrayList<>();
    /**
     * False while an address request is in flight. The response handler sets it true after
     * handling the data, even when parsing threw.
     */
    private boolean loadover = false;//数据是否加载完成
    /**
     * Sent as "address". It stays empty until an address is loaded or chosen, and the broadcast
     * receiver clears it again.
     */
    private String addressId = "";//返回选取的地址id
    private String type = "2";//选比的支付类型，默认使用支付宝，1：微信，2：支付宝，3：货到付款
    /**
     * Red packet id sent with the order. It stays "0" until MyRedPacketActivity returns one.
     */
    private String coupon = "0";
    private String byid = "";
    /**
     * Amount sent with the order. It starts as the "money" extra; after a red packet it becomes
     * the discounted amount with two decimals.
     */
    private String price = "";
    private String couponprice ="";

    private VolleyBaseMethod volleyBaseMethod;

    /**
     * Injection must run before init, because init writes into the injected views. Registering
     * with EventBus lets helloEventBus receive posts, and onDestroy undoes that. The IWXAPI is
     * created after init and is used only later by WXPay.
     */
    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        EventBus.getDefault().register(this);
        init();
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    /**
     * Runs on the main thread for any String posted on the bus; the message text is ignored. It
     * forces type to "1" and posts the same order request as PostPlaceOrder, so the response
     * always takes the WeChat branch.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(String message) {
        Log.i("helloEbentBus", "ddddddddd");
        type = "1";
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("by", getSpValue("belong"));
        par.put("byid", byid);
        par.put("price", price);
        par.put("uid", UserUtils.getUserId(this));
        par.put("address", addressId);
        par.put("type", type);
        par.put("coupon", coupon);
        Log.i("postplaceorder", "by=" + getSpValue("belong") + "byid=" + byid + "price=" + price + "uid=" + UserUtils.getUserId(this) + "address=" + addressId + "type=" + type + "coupon=" + coupon);
        volleyBaseMethod.RequestBaseString(PLACE_ORDER, HttpRequestAction.AddOrder.getUrlPath(), par, new VolleyBaseMethod.VolleyResponseStringListener() {
            @Override
            public void VolleyStringResponse(int what, String request) {

                try {
                    // Kept in a field because the Alipay worker thread started by AilPay reads
                    // orderInfo, not this local.
                    orderInfo = request;
                    if (!TextUtils.isEmpty(orderInfo)) {
                        switch (Integer.parseInt(type)) {
                            case 1:
                                //微信支付
                                Log.i("weixinzhiufu", request);
                                showProgressDialog("正在打开微信");
                                WXPay(request);
                                break;
                            case 2:
                                //支付宝支付
                                Log.i("zhifubao", request);
                                if (!TextUtils.isEmpty(request)) {
                                    AilPay();
                                } else {
                                    disPaly("订单异常");
                                }
                                break;
                            case 3:
                                //货到付款
                                if (!TextUtils.isEmpty(request)) {
                                    if (request.equals("success")) {

                                        Bundle b = new Bundle();
                                        b.putString("type", "3");
                                        openReturnActivity(PlaceWinActivity.class, b, OPEN_WIN);
                                        dissProgressDialog();
                                    } else {
                                        disPaly("订单异常");
                                    }
                                } else {
                                    disPaly("订单异常");
                                }
                                break;

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The launching intent must carry extras, because b is used without a check. "money" must hold
     * at least three characters, since its last three are cut for display. init starts the first
     * address load and only then wires the click listeners.
     */
    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("确认订单", 0);
        Bundle b = getIntent().getExtras();
        tvname.setText(b.getString("name", ""));
        tvformat.setText(b.getString("format", ""));
        price = b.getString("money", "");
        byid = b.getString("byid", "");
        // Drops the decimal part for display: "128.00" is shown as "128" in both price views,
        // while price keeps "128.00" for the order request.
        tvmoney.setText(price.substring(0, price.length() - 3));
        tvprice.setText(price.substring(0, price.length() - 3));
        tvgiveaway.setText(b.getString("send", "无"));
        Log.i("imgpath", b.getString("imgpath", ""));
        OfenMethod.loadImage(this, b.getString("imgsrc", ""), img);
        PostSiteList();
        setlistener();
    }

    private void setlistener() {
        rlwx.setOnClickListener(this);
        rlpay.setOnClickListener(this);
        rlfreight.setOnClickListener(this);
        rlAdds.setOnClickListener(this);
        llPlace.setOnClickListener(this);
        llredprocket.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Does nothing but show a message until the first address load has finished. With
            // known addresses it opens the list and passes the current id; otherwise it opens the
            // editor. Both screens return under RETU_SSTE.
            case R.id.apo_rl_adds:
                if (loadover) {
                    if (mdata.size() > 0) {
                        // The receiver is created and registered once, on the first visit to the
                        // list. onDestroy unregisters it only if it exists.
                        if (siteReceiver == null) {
                            siteReceiver = new mySiteReceiver();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("com.cydeto.cl.lovegoods.lovegoods.SITE_RECEIVER");
                            registerReceiver(siteReceiver, filter);
                        }
                        Bundle b = new Bundle();
                        b.putString("id", addressId);
                        openReturnActivity(SiteListActivity.class, b, RETU_SSTE);
                    } else {
                        openReturnActivity(EditSiteActivity.class, null, RETU_SSTE);
                    }
                } else {
                    disPaly("正在加载收获地址...");
                }
                break;
            case R.id.apo_rl_pay:
                // The Alipay row maps to selection 1 (type "2") and the WeChat row to selection 2
                // (type "1"); the numbers differ on purpose.
                SelectionCheckBox(1);
                break;
            case R.id.apo_rl_wx:
                SelectionCheckBox(2);
                break;
            case R.id.apo_rl_freight:
                SelectionCheckBox(3);
                break;
            case R.id.apo_ll_palce:
                // The address block is visible only after an address was loaded or returned, so
                // ordering needs an address.
                if (llAddress.getVisibility() == View.VISIBLE) {
                    // WeChat and Alipay submit at once. Cash on delivery first asks for
                    // confirmation: the left button only closes the dialog, and the right one
                    // shows progress and submits.
                    if (type == "1") {
                        //微信
                        PostPlaceOrder();
                    } else if (type == "2") {
                        showProgressDialog("正在打开支付宝");
                        //支付宝
                        PostPlaceOrder();
                    } else if (type == "3") {
                        final DialogConfrim dgend = new DialogConfrim(this, "确认下单？", "取消", "确认");
                        dgend.setOnleftClickListener(new DialogConfrim.OnDialogClickListener() {
                            @Override
                            public void onDialogLeftClick() {
                                dgend.dismiss();
                            }

                            @Override
                            public void onDialogRightClick() {
                                dgend.dismiss();
                                showProgressDialog("正在下单");
                                PostPlaceOrder();
                            }
                        });
                        dgend.show();
                    }

                } else {
                    disPaly("请填写收货地址");
                }
                break;
            case R.id.apo_ll_red_packet:
                // Checks the original "money" extra, not the discounted price. Choosing a red
                // packet again is therefore judged against the full amount.
                Double prices = Double.parseDouble(getIntent().getExtras().getString("money", ""));
                if (prices>= StringBase.coupon_more) {
                    Bundle b = new Bundle();
                    b.putString("back", "1");
                    openReturnActivity(MyRedPacketActivity.class, b, COUPON_BACK);
                } else {
                    disPaly("金额大于" + StringBase.coupon_more + "才可以使用红包");
                }
                break;
        }
    }

    /**
     * Sets type for the chosen row and switches its icon to selected and the other two to
     * unselected, so exactly one shows as selected.
     */
    private void SelectionCheckBox(int selection) {
        switch (selection) {
            case 1:
                //支付宝
                type = "2";
                cbpay.setImageResource(R.mipmap.icon_pay_sel);
                cbwx.setImageResource(R.mipmap.icon_pay);
                cbfreight.setImageResource(R.mipmap.icon_pay);
                break;
            case 2:
                //微信
                type = "1";
                cbwx.setImageResource(R.mipmap.icon_pay_sel);
                cbpay.setImageResource(R.mipmap.icon_pay);
                cbfreight.setImageResource(R.mipmap.icon_pay);
                break;
            case 3:
                //货到付款
                type = "3";
                cbfreight.setImageResource(R.mipmap.icon_pay_sel);
                cbpay.setImageResource(R.mipmap.icon_pay);
                cbwx.setImageResource(R.mipmap.icon_pay);
                break;
        }
    }

    /**
     * Closes any progress dialog left from opening WeChat, Alipay or an order request when the
     * screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        dissProgressDialog();
    }

    /**
     * On the address-change broadcast it clears the shown address and addressId, hides the block
     * and reloads the list. Ordering stays blocked until the response shows the first address
     * again.
     */
    private class mySiteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            tvHname.setText("");
            tvIphone.setText("");
            tvAddress.setText("");
            addressId = "";
            PostSiteList();
            llAddress.setVisibility(View.GONE);
        }
    }


    ///////////////////////////////////////////////////////微信支付
    private IWXAPI iwxapi; //微信支付api

    /**
     * Copies the order response's JSON keys into a PayReq and sends it through iwxapi. A missing
     * key throws JSONException, which is caught and printed, so no request is sent.
     */
    private void WXPay(String string) {
        try {
            JSONObject object = new JSONObject(string);
            PayReq req = new PayReq();
            req.appId = object.getString("appid");
            req.partnerId = object.getString("partnerid");
            req.prepayId = object.getString("prepayid");
            req.packageValue = object.getString("package");
            req.nonceStr = object.getString("noncestr");
            req.timeStamp = object.getString("timestamp");
            req.sign = object.getString("sign");
            req.extData = "app data";
            Log.i("weuxubzgufykig", object.getString("partnerid")+"=="+object.getString("prepayid")+"=="+object.getString("noncestr")+"=="+object.getString("timestamp")+"=="+object.getString("sign"));
            iwxapi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////////////////////////支付宝支付

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Last order response string. It is written on the main thread before AilPay starts the thread
     * that reads it.
     */
    private String orderInfo = "";
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may show
     * toasts and open activities. msg.what is not checked. Only status 9000 opens PlaceWinActivity
     * with type "2".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            PayResult payResult = new PayResult((String) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(PlaceOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Bundle b = new Bundle();
                b.putString("type", "2");
                openReturnActivity(PlaceWinActivity.class, b, OPEN_WIN);
            } else {
                // “8000”代表支付结果确认中
                if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(PlaceOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.equals(resultStatus, "6001")) {
                    Toast.makeText(PlaceOrderActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                } else {
                    // 其他值视为支付失败
                    Toast.makeText(PlaceOrderActivity.this, "支付失败" + resultStatus, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
     * goes back to the main thread through mHandler.
     */
    private void AilPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PlaceOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    // //////////////////////////////////////////////////////////////
    //收获地址请求
    private final int RETU_SSTE = 2;// 选择返回值
    /**
     * Passed as "what" to VolleyBaseMethod; the response listener switches on the matching literal
     * 1. PLACE_ORDER and OPEN_WIN are both 3, but one is a request tag and the other an activity
     * request code.
     */
    private final int INIT_SITE_LIST = 1;//第一次加载收获地址
    private final int PLACE_ORDER = 3;//提交订单的请求值标识

    /**
     * Clears loadover before asking for the user's addresses, so address taps wait until
     * responseListener handles the reply.
     */
    private void PostSiteList() {
        loadover = false;
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("uid", UserUtils.getUserId(this));
        volleyBaseMethod.RequestArrayBase(INIT_SITE_LIST, HttpRequestAction.AddressList.getUrlPath(), par, responseListener);
    }

    //数据加载处理
    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what) {
                case 1:
                    Log.i("picdata", array.toString());
                    try {
                        mdata.clear();
                        if (array != null) {
                            if (array.length() > 0) {
                                Gson gson = new Gson();
                                // Gson builds a new list, so mdata afterwards refers to a
                                // different object than the cleared one.
                                mdata = gson.fromJson(array.toString(), new TypeToken<List<SiteListBean>>() {
                                }.getType());
                            }
                        }
                        if (mdata.size() > 0) {
                            SiteListBean bean = mdata.get(0);
                            tvHname.setText(bean.getName());
                            tvAddress.setText(bean.getCity() + bean.getAddress());
                            tvIphone.setText(bean.getPhone());
                            addressId = bean.getId();
                            llAddress.setVisibility(View.VISIBLE);
                        } else {
                            llAddress.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dissProgressDialog();
                    loadover = true;
                    break;
            }
        }

        // A timeout is not handled, so loadover stays false and address taps keep showing the
        // loading message.
        @Override
        public void VolleyTimeOut(String what) {

        }
    };

    ///////////////////////////////提交订单的请求方法
    private void PostPlaceOrder() {
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("by", getSpValue("belong"));
        par.put("byid", byid);
        par.put("price", price);
        par.put("uid", UserUtils.getUserId(this));
        par.put("address", addressId);
        par.put("type", type);
        par.put("coupon", coupon);
        Log.i("postplaceorder", "by=" + getSpValue("belong") + "byid=" + byid + "price=" + price + "uid=" + UserUtils.getUserId(this) + "address=" + addressId + "type=" + type + "coupon=" + coupon);
        volleyBaseMethod.RequestBaseString(PLACE_ORDER, HttpRequestAction.AddOrder.getUrlPath(), par, new VolleyBaseMethod.VolleyResponseStringListener() {
            @Override
            public void VolleyStringResponse(int what, String request) {

                try {
                    orderInfo = request;
                    if (!TextUtils.isEmpty(orderInfo)) {
                        switch (Integer.parseInt(type)) {
                            case 1:
                                //微信支付
                                Log.i("weixinzhiufu", request);
                                showProgressDialog("正在打开微信");
                                WXPay(request);
                                break;
                            case 2:
                                //支付宝支付
                                Log.i("zhifubao", request);
                                if (!TextUtils.isEmpty(request)) {
                                    AilPay();
                                } else {
                                    disPaly("订单异常");
                                }
                                break;
                            case 3:
                                //货到付款
                                if (!TextUtils.isEmpty(request)) {
                                    if (request.equals("success")) {

                                        Bundle b = new Bundle();
                                        b.putString("type", "3");
                                        openReturnActivity(PlaceWinActivity.class, b, OPEN_WIN);
                                        dissProgressDialog();
                                    } else {
                                        disPaly("订单异常");
                                    }
                                } else {
                                    disPaly("订单异常");
                                }
                                break;

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Undoes the registrations made in findViewById and in onClick.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (siteReceiver != null) {
            unregisterReceiver(siteReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    private final int OPEN_WIN = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PlaceWinActivity returned OK, so this screen reports OK to its own caller and closes.
        if (requestCode == OPEN_WIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            backActivity();
        }
        // Result 101 replaces the shown address and addressId with the returned extras.
        if (requestCode == RETU_SSTE) {
            switch (resultCode) {
                case 101:
                    Bundle b = data.getExtras();
                    tvHname.setText(b.getString("name", ""));
                    tvIphone.setText(b.getString("iphone", ""));
                    tvAddress.setText(b.getString("address", ""));
                    addressId = b.getString("id", "");
                    llAddress.setVisibility(View.VISIBLE);
                    break;
                // Result 102 also appends a bean without id or city to mdata. That makes mdata
                // non-empty, so the next address tap opens the list instead of the editor.
                case 102:
                    Bundle newAddress = data.getExtras();
                    tvHname.setText(newAddress.getString("name", ""));
                    tvIphone.setText(newAddress.getString("iphone", ""));
                    tvAddress.setText(newAddress.getString("address", ""));
                    addressId = newAddress.getString("id", "");
                    SiteListBean bean = new SiteListBean();
                    bean.setPhone(newAddress.getString("iphone", ""));
                    bean.setAddress(newAddress.getString("address", ""));
                    bean.setName(newAddress.getString("name", ""));
                    mdata.add(bean);
                    llAddress.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // The discount is always taken from the original "money" extra, so repeated choices don't
        // compound. Example: money "128.00" and couponprice "20.00" give 108.0. That is formatted
        // as "108.00", shown as "108", and stored in price.
        if (requestCode == COUPON_BACK&&resultCode==RESULT_OK) {
            //红包金额返回,更新参数
            try {
                Bundle b = data.getExtras();
                couponprice =  b.getString("couponprice","0.00");
                coupon =  b.getString("coupon","0");
                tvcouponprice.setText("红包抵扣"+couponprice.substring(0, couponprice.length() - 3));
                Double pricetext = Double.parseDouble(getIntent().getExtras().getString("money", ""))-Double.parseDouble(couponprice);
                String size = String.format(Locale.US, "%.2f", pricetext);
                tvprice.setText(size.substring(0, size.length() - 3));
                price = size;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Lazily created in onClick; null means it was never registered.
     */
    private mySiteReceiver siteReceiver;//收货地址广播

    private final int COUPON_BACK = 55;//红包修改成功返回
}
