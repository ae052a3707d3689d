/*
 * Resets a password by phone number: the user requests a verification code, and a 60-second
 * countdown then keeps the request button disabled. The PhoneVerify reply's "verify" value is
 * kept, and on submit the typed code is compared with it locally after field checks and an
 * elapsed-time check. Only then is the ForgetPassword request sent, and a reply with a non-empty
 * uid closes the screen. The Volley listener handles both requests by what-code, while mHandler
 * drives the countdown.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.DateUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 找回密码
 */
@ContentView(R.layout.activity_find_pwd)
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.afp_et_phone)
    private EditText etphone;
    @ViewInject(R.id.afp_et_code)
    private EditText etcode;
    @ViewInject(R.id.afp_et_pwd)
    private EditText etpwd;
    @ViewInject(R.id.afp_tv_code)
    private TextView tvcode;
    @ViewInject(R.id.afp_ll_code)
    private LinearLayout llcode;
    @ViewInject(R.id.afp_ll_register)
    private LinearLayout llregister;

    /**
     * FORGET_PWD and CODE_NUM tag the two Volley requests; CODE_ASK tags the once-a-second
     * countdown messages.
     */
    private final static int FORGET_PWD = 1;
    private final static int CODE_NUM = 2;
    private final static int CODE_ASK = 3;

    /**
     * Seconds left on the countdown; set back to 60 when the countdown reaches zero so the next
     * request starts fresh.
     */
    private int code_time = 60;
    /**
     * Null until a PhoneVerify reply arrives, so before that any typed code fails the equals check
     * with "验证码不正确".
     */
    private String verifyCode;
    /**
     * startTime is set only in PostCode. Without a code request it stays 0, and elapsed equals the
     * whole getTime value.
     */
    private long startTime, endTime;
    private VolleyBaseMethod volleyBaseMethod;
    private String phone;
    private String code;
    private String pwd;

    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("忘记密码", 0);
        setlistener();

    }

    private void setlistener() {
        llcode.setOnClickListener(this);
        llregister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.afp_ll_code://获取验证码
                phone = etphone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    disPaly("请填写手机号码");
                } else if (!OfenMethod.isPhone(phone)) {
                    disPaly("请填写正确的手机号码");
                } else {
                    // The button stays unclickable until the countdown ends, so a second request
                    // cannot start while it runs. For example, a tap shows "60秒", one second later
                    // "59秒", and so on down to 0.
                    llcode.setClickable(false);
                    tvcode.setText(code_time + "秒");

                    // The first tick is queued before the request is sent, so the countdown runs
                    // whether or not the request succeeds.
                    mHandler.sendEmptyMessageDelayed(CODE_ASK, 1000);
                    PostCode();
                }
                break;
            case R.id.afp_ll_register://提交修改密码
                endTime = DateUtils.getTime();
                long elapsed = endTime - startTime;
                phone = etphone.getText().toString();
                code = etcode.getText().toString();
                pwd = etpwd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    disPaly("请填写手机号码");
                } else if (!OfenMethod.isPhone(phone)) {
                    disPaly("请填写正确的手机号码");
                } else if (TextUtils.isEmpty(code)) {
                    disPaly("请输入验证码");
                } else if (TextUtils.isEmpty(pwd)) {
                    disPaly("请输入密码");
                } else if (DateUtils.getCodeIsTimeout(elapsed) >= 2) {
                    disPaly("验证码超时");
                } else if (!code.equals(verifyCode)) {
                    disPaly("验证码不正确");
                } else {
                    PostForGetPwd();
                }
                break;
        }
    }

    private void PostForGetPwd() {
        showProgressDialog("正在修改密码");
        HashMap<String, String> par = new HashMap<>();
        par.put("phone", phone);
        par.put("code", code);
        par.put("password", pwd);
        volleyBaseMethod.RequestObjectBase(FORGET_PWD, HttpRequestAction.ForgetPassword.getUrlPath(), par, responseListener);
    }

    private void PostCode() {
        startTime = DateUtils.getTime();
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("phone", phone);
        volleyBaseMethod.RequestObjectBase(CODE_NUM, HttpRequestAction.PhoneVerify.getUrlPath(), par, responseListener);
    }

    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array) {
            switch (what) {
                case FORGET_PWD:
                    try {
                        // An empty uid shows nothing and stays on the screen; the dialog is still
                        // closed below.
                        if (object != null) {
                            String uid = object.getString("uid");
                            if (!TextUtils.isEmpty(uid)) {
                                disPaly("修改成功");
                                backActivity();
                            }
                        } else {
                            dissProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dissProgressDialog();
                    }
                    dissProgressDialog();
                    break;
                case CODE_NUM:
                    try {
                        // A reply without "verify" keeps the earlier value, or null, so the
                        // comparison on submit still fails for a fresh code.
                        verifyCode = String.valueOf(object.getString("verify"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String message) {

        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_ASK:// 验证码倒计时
                    // Each tick lowers the count, shows it, and queues the next tick while time
                    // remains. At 0 the button is re-enabled and its text restored.
                    code_time--;
                    tvcode.setText(code_time + "秒");
                    if (code_time > 0) {
                        mHandler.sendEmptyMessageDelayed(CODE_ASK, 1000);
                    } else {
                        llcode.setClickable(true);
                        code_time = 60;
                        tvcode.setText("获取验证码");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
