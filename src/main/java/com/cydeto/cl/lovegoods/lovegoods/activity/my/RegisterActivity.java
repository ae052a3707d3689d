/*
 * Registers an account from a phone number, a password and an SMS code. Tapping the code button
 * checks the phone number, starts a 60-second countdown through mHandler and requests a code.
 * startTime records when that request was made, and the server's "verify" value is kept in
 * verifyCode. Tapping register checks the fields, passes the time since the code request to
 * DateUtils, compares the entered code with verifyCode and then posts the registration. Both
 * requests share responseListener, which tells them apart by their id. A code must be requested
 * first, or registration is refused.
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

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * REGISTER and CODE_NUM are request ids handed to VolleyBaseMethod and returned as what in
     * responseListener. CODE_ASK is only a Handler message id for the countdown.
     */
    private static final int REGISTER = 1;
    private static final int CODE_NUM = 2;//获取验证码
    private static final int CODE_ASK = 3;
    private String phone;
    private String pwd;
    private String code;
    /**
     * Code returned by the server. It stays null until a code response arrives, so the equality
     * check on register fails until then.
     */
    private String verifyCode;


    /**
     * Read from shared preferences in init and sent as the "token" field of the registration
     * request.
     */
    private String channelId;

    private VolleyBaseMethod volleyBaseMethod;

    //验证码倒计时
    private int code_time=60;
    /**
     * startTime is set in PostCode and endTime when register is tapped. Their difference is what
     * DateUtils.getCodeIsTimeout judges.
     */
    private long startTime;
    private long endTime;

    @ViewInject(R.id.ar_et_phone)
    private EditText etphone;
    @ViewInject(R.id.ar_et_pwd)
    private EditText etpwd;
    @ViewInject(R.id.ar_et_code)
    private EditText etcode;

    @ViewInject(R.id.ar_ll_register)
    private LinearLayout llregister;
    @ViewInject(R.id.ar_ll_code)
    private LinearLayout llcode;

    @ViewInject(R.id.ar_tv_code)
    private TextView tvcode;


    @Override
    protected void findViewById() {
        // The xUtils injection must run before init, because init attaches listeners to the
        // injected layouts.
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init(){
        volleyBaseMethod=new VolleyBaseMethod(this);
        channelId=getSpValue("channelId");
        setHeaderleftBack();
        setheadertitle("注册",0);
        setlistener();
    }

    private void setlistener(){
        llcode.setOnClickListener(this);
        llregister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ar_ll_register:
                endTime= DateUtils.getTime();
                // Elapsed time is taken at the moment of the tap, before the field checks.
                long elapsed = endTime-startTime;
                phone=etphone.getText().toString();
                code=etcode.getText().toString();
                pwd=etpwd.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    disPaly("请填写手机号码");
                    return;
                }
                if (!OfenMethod.isPhone(phone)) {
                    disPaly("请填写正确的手机号码");
                    return;
                }
                if(TextUtils.isEmpty(code)){
                    disPaly("请输入验证码");
                    return;
                }
                if(TextUtils.isEmpty(pwd)){
                    disPaly("请输入密码");
                    return;
                }
                //检测到验证码已经超时
                if (DateUtils.getCodeIsTimeout(elapsed) >= 2) {
                    disPaly("验证码超时");
                    return;
                }
                // A null verifyCode makes this false, so registering without a completed code
                // request always shows the incorrect-code message.
                if(!code.equals(verifyCode)){
                    disPaly("验证码不正确");
                    return;
                }
                PostRegister();
                break;
            case R.id.ar_ll_code:
                phone=etphone.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    disPaly("请填写手机号码");
                    return;
                }
                if (!OfenMethod.isPhone(phone)) {
                    disPaly("请填写正确的手机号码");
                    return;
                }
                // Disabling the button stops a second countdown chain or code request until the
                // handler re-enables it at zero. The text starts at 60秒 and the first message
                // arrives one second later.
                llcode.setClickable(false);
                tvcode.setText(code_time+"秒");
                mHandler.sendEmptyMessageDelayed(CODE_ASK,1000);
                PostCode();
                break;
        }

    }

    private void PostRegister(){
        showProgressDialog("正在注册");
        HashMap<String,String> par=new HashMap<>();
        // Sends the entered code with the other fields, and the result comes back under REGISTER.
        par.put("phone",phone);
        par.put("code",code);
        par.put("token",channelId);
        par.put("password",pwd);
        volleyBaseMethod.RequestObjectBase(REGISTER, HttpRequestAction.Register.getUrlPath(),par,responseListener);
    }
    private void PostCode(){
        // Reset on every code request, so the timeout is always measured from the latest one.
        startTime= DateUtils.getTime();
        HashMap<String,String> par=new HashMap<>();
        par.put("phone",phone);
        volleyBaseMethod.RequestObjectBase(CODE_NUM, HttpRequestAction.PhoneVerify.getUrlPath(),par,responseListener);
    }


    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonarray) {
            switch (what){
                case REGISTER:
                    try{
                        // A null object only dismisses the dialog and shows no message. An empty
                        // uid counts as failure, and a missing uid throws and is caught below.
                        if (jsonObject!=null){
                            String result=jsonObject.getString("uid");
                            if(!TextUtils.isEmpty(result)){
                                disPaly("注册成功");
                                // Closes this screen after success, via BaseActivity.
                                backActivity();
                            }else{
                                disPaly("注册失败，检查是否已经注册");
                            }
                        }else {
                            dissProgressDialog();
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                        disPaly("注册失败，检查是否已经注册");
                        dissProgressDialog();
                    }
                    // Runs after every REGISTER outcome, so the dialog is closed on every path.
                    dissProgressDialog();
                    break;
                case CODE_NUM:
                    try {
                        // If the reply lacks "verify", the exception is caught and any earlier
                        // verifyCode is kept.
                        verifyCode=String.valueOf(jsonObject.getString("verify"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void VolleyTimeOut(String timeout) {

        }
    };

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CODE_ASK:
                    // Each tick counts down once: 60 becomes 59 after the first second, and so on.
                    // When it reaches 0, the button is re-enabled, the count is reset to 60 and
                    // the "0秒" text is replaced at once by the original label.
                    code_time--;
                    tvcode.setText(code_time + "秒");
                    if (code_time >0){
                        mHandler.sendEmptyMessageDelayed(CODE_ASK,1000);
                    }else{
                        llcode.setClickable(true);
                        code_time=60;
                        tvcode.setText("获取验证码");
                    }
                    break;
            }
        }
    };
}
