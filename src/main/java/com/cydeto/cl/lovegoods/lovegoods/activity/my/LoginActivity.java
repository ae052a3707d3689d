/*
 * Shows the login form and turns a tap on the login button into a login request. findViewById
 * injects the views, wires the header and the click listeners, and then walks the layout so that
 * touching any non-text view hides the keyboard. onClick checks that both fields are filled and
 * only then calls PostLogin, which posts phone, password and the stored channelId under the LOGIN
 * code. The response listener reads the user fields from the returned object and passes them to
 * UserUtils.setUserInfo. When that succeeds, it sets the LOGIN_RESULT result and closes the page.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.HideSoftKeyboard;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录页
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.autoalls)
    private AutoLinearLayout autoalls;

    @ViewInject(R.id.al_et_user)
    private EditText etuser;
    @ViewInject(R.id.al_et_pwd)
    private EditText etpwd;
    @ViewInject(R.id.lt_tv_register)
    private TextView lt_tv_register;
    @ViewInject(R.id.al_ll_login)
    private LinearLayout lllogin;
    @ViewInject(R.id.al_ll_find_pwd)
    private LinearLayout llfindpwd;

    private String user;
    private String pwd;
    private String channelId;

    private static  final int LOGIN = 1;

    private VolleyBaseMethod volleyBaseMethod;

    @Override
    protected void findViewById() {
        super.findViewById();
        // Fills every @ViewInject field, so it must run before init and UpdateUI, which both use
        // those views.
        x.view().inject(this);
        init();
        UpdateUI(autoalls);
    }

    private void init() {
        volleyBaseMethod = new VolleyBaseMethod(this);
        // Read once here and sent later as the "token" parameter of the login request.
        channelId = getSpValue("channelId");
        setHeaderleftBack();
        setheadertitle("登录",0);
        setheaderRightClick(this);
        setlistener();
    }

    private void setlistener(){
        lllogin.setOnClickListener(this);
        llfindpwd.setOnClickListener(this);
        lt_tv_register.setOnClickListener(this);
    }

    /**
     * Recursively gives every view that is not an EditText a touch listener that hides the soft
     * keyboard, descending into each ViewGroup's children. For example, with a root layout holding
     * an EditText and a button, the root and the button get the listener but the field does not,
     * so tapping into the field keeps the keyboard open.
     */
    public void UpdateUI(View view) {

        Log.i("UpdateUI","1");
        if (!(view instanceof EditText )){
            Log.i("UpdateUI","3");

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("UpdateUI","4");
                    HideSoftKeyboard.hideSoftKeyboard(LoginActivity.this);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs after the keyboard is hidden.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            Log.i("UpdateUI","2");
            for (int i = 0; i <((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                UpdateUI(innerView);
            }
        }
    }
    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.al_ll_login:
                    user = etuser.getText().toString();
                    pwd = etpwd.getText().toString();
                    // TextUtils.isEmpty is true for null or "", so a whitespace-only value passes;
                    // break leaves the switch without sending a request, and the account is
                    // checked first, so at most one error shows at a time.
                    if (TextUtils.isEmpty(user)){
                        etuser.setError("请输入账号");
                        break;
                    }
                    if (TextUtils.isEmpty(pwd)){
                        etpwd.setError("请输入密码");
                        break;
                    }
                    PostLogin();
                    break;
                case R.id.lt_tv_register:
                    openActivity(RegisterActivity.class,null);
                    break;
                case R.id.al_ll_find_pwd:
                    openActivity(FindPwdActivity.class,null);
                    break;
            }
    }

    private void PostLogin() {
        showProgressDialog("正在登录");

        HashMap<String,String> par = new HashMap<>();
        par.put("phone",user);
        par.put("password",pwd);
        par.put("token",channelId);
        // The LOGIN code comes back as "what" in the response listener and selects its LOGIN case.
        volleyBaseMethod.RequestObjectBase(LOGIN, HttpRequestAction.Login.getUrlPath(),par,responseListener);
    }

    private VolleyBaseMethod.VolleyResponseListener responseListener = new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyTimeOut(String err) {
        }

        @Override
        public void VolleyResponse(int what, JSONObject jbase, JSONArray jarray) {
            switch (what){
                case LOGIN:
                    try {
                        // A null object only closes the progress dialog; nothing is stored and the
                        // page stays open.
                        if (jbase!= null){
                            // getString throws JSONException when a key is missing, which skips
                            // storing entirely and goes to the catch.
                            String uid = String.valueOf( jbase.getString("uid"));
                            String name = String.valueOf( jbase.getString("name"));
                            String imgsrc = String.valueOf( jbase.getString("imgsrc"));
                            String goods = String.valueOf( jbase.getString("goods"));
                            String showPhone = String.valueOf( jbase.getString("showPhone"));
                            // setUserInfo reports success as a boolean; on false the user sees a
                            // message and stays on the login page.
                            if (!UserUtils.setUserInfo(LoginActivity.this,uid,name,
                                    imgsrc,goods,showPhone)){
                                disPaly("信息保存失败");
                            }else {
                                disPaly("登录成功");
                                // The result is set before backActivity so the calling screen
                                // receives LOGIN_RESULT.
                                setResult(UserUtils.LOGIN_RESULT);
                                backActivity();
                            }
                        }else {
                            dissProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dissProgressDialog();
                    }
                    // Runs after each path of the LOGIN case, so the dialog is closed whether
                    // storing succeeded, failed or threw.
                    dissProgressDialog();
                    break;

            }
        }

    };
}
