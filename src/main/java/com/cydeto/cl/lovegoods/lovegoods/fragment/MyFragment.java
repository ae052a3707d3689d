/*
 * Builds the account screen: it shows profile fields when UserUtils reports a login, shows the
 * count of message rows read from the xUtils database, shows the app version, and sends each row
 * tap to its activity. The order, release, collect, message and red-packet rows open LoginActivity
 * for a result when no user is logged in. The update row posts the current version code through
 * VolleyBaseMethod and, when the reply reports a newer version, offers an UpdataPop built from the
 * returned url. onResume re-runs DetectionIsLogin so the header follows logins or logouts made in
 * other screens.
 */
package com.cydeto.cl.lovegoods.lovegoods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.View.UpdataPop;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.custom.DialogShare;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.ChangeDatumActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.LoginActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.MyCollectActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.MyMessageActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.MyOrderActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.MyRedPacketActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.MyReleaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.PasswordActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.DBMessage;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.CircleImageView;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.DialogConfrim;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.UpdateVersion;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

public class MyFragment extends Basefragment implements View.OnClickListener
{
    /**
     * Cached root view; it is inflated and initialised only once per fragment instance.
     */
    private View v;
    private RelativeLayout rlLogin,rlOrder,rlCollect,rlMessage;
    private RelativeLayout rlRelease,rlredpacket,rlupdate,rlShare;
    private CircleImageView civhander;
    private TextView tvname,tvgoods,tvversion,tvmessage;
    private LinearLayout llmessage,llislogin,lloutlogin;
    private RelativeLayout password;
    /**
     * Created in setlistener; PostUpdate depends on init having run first, or this would still be
     * null.
     */
    private VolleyBaseMethod volleyBaseMethod;
    private ImageView imgShare;
    /**
     * Request code passed as what to RequestObjectBase and matched in VolleyResponse to route the
     * reply.
     */
    private final int UPDATA=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (v == null)
        {
            v = inflater.inflate(R.layout.fragment_my, container, false);

            init();
        }
        return v;
    }
    public int getStatusBarHeight() {

        int result = 0;

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {

            result = getResources().getDimensionPixelSize(resourceId);

        }
        return result;
    }
    /**
     * All views are looked up before setlistener, RefreshMessage and DetectionIsLogin run, because
     * those three write to them.
     */
    private void init()
    {
        llislogin= (LinearLayout) v.findViewById(R.id.fm_ll_login_isyes);
        civhander= (CircleImageView) v.findViewById(R.id.fm_civ_header);
        tvname= (TextView) v.findViewById(R.id.fm_tv_name);
        tvgoods= (TextView) v.findViewById(R.id.fm_tv_baby_num);
        lloutlogin= (LinearLayout) v.findViewById(R.id.fm_ll_out_login);
        rlLogin= (RelativeLayout) v.findViewById(R.id.fm_rl_login);
        rlCollect= (RelativeLayout) v.findViewById(R.id.fm_rl_collect);
        rlOrder= (RelativeLayout) v.findViewById(R.id.fm_rl_my_order);
        rlRelease= (RelativeLayout) v.findViewById(R.id.fm_rl_my_release);
        rlMessage= (RelativeLayout) v.findViewById(R.id.fm_rl_my_message);
        rlredpacket= (RelativeLayout) v.findViewById(R.id.fm_rl_my_red_packet);
        tvversion= (TextView) v.findViewById(R.id.fm_tv_version);
        llmessage= (LinearLayout) v.findViewById(R.id.fm_ll_message);
        tvmessage= (TextView) v.findViewById(R.id.fm_tv_message);
        rlShare= (RelativeLayout) v.findViewById(R.id.lt_rl_right);
        rlupdate= (RelativeLayout) v.findViewById(R.id.fm_rl_update);
        imgShare= (ImageView) v.findViewById(R.id.lt_img_right);
        // Reuses the right slot of the title bar as a share button by giving it an icon and making
        // it visible.
        imgShare.setImageResource(R.mipmap.icon_share);
        imgShare.setVisibility(View.VISIBLE);
        password= (RelativeLayout) v.findViewById(R.id.fm_rl_my_password);
        setlistener();
        RefreshMessage();
        DetectionIsLogin();
    }
    private void setlistener()
    {
        // Built here, before any listener is attached, so it exists by the time an update tap can
        // reach PostUpdate.
        volleyBaseMethod=new VolleyBaseMethod(getActivity());
        rlRelease.setOnClickListener(this);
        rlLogin.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        rlOrder.setOnClickListener(this);
        lloutlogin.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        rlredpacket.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlupdate.setOnClickListener(this);
        password.setOnClickListener(this);
        // Prefixes the version name with "V", so a version name of 1.2 shows as V1.2.
        tvversion.setText("V"+OfenMethod.getAppVersionName(getActivity()));
    }
    /**
     * Shows or hides both login-only containers together. When logged in it fills name, goods
     * count and avatar from stored user data; the avatar URL is StringBase.Url followed by the
     * stored image path. Any exception is printed and swallowed, leaving the views as they were.
     */
    public void DetectionIsLogin()
    {
        try
        {
            Log.e("change","+++++++++++++++++++++");
            if (UserUtils.isLogin(getActivity()))
            {
                lloutlogin.setVisibility(View.VISIBLE);
                llislogin.setVisibility(View.VISIBLE);
                tvname.setText(UserUtils.getUserName(getActivity()));
                tvgoods.setText(UserUtils.getGoods(getActivity())+"件");
                OfenMethod.loadImage(getActivity(),StringBase.Url+UserUtils.getImgsrc(getActivity()),civhander);
            }
            else
            {
                llislogin.setVisibility(View.GONE);
                lloutlogin.setVisibility(View.GONE);
                // Resets the avatar so the previous user's picture does not stay on screen after
                // logout.
                civhander.setImageResource(R.mipmap.icon_head_portrait);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Sets the message badge from the number of DBMessage rows, treating a null result as zero.
     * For example, 3 rows show "3" with the badge visible, while 0 rows hide it. Failures are
     * printed and the badge is left unchanged.
     */
    public void RefreshMessage()
    {
        try
        {
            // Casts the application context to BaseApplaction to get its DaoConfig; the cast fails
            // if the app runs under another Application class, and the catch below then absorbs
            // it.
            DbManager db = x.getDb(((BaseApplaction) getActivity().getApplicationContext()).getDaoConfig());
            List<DBMessage> dblist = db.selector(DBMessage.class).findAll();
            if (dblist != null)
            {
                if (dblist.size() <= 0)
                {
                    tvmessage.setText(dblist.size() + "");
                    llmessage.setVisibility(View.GONE);
                } else
                {
                    tvmessage.setText(dblist.size() + "");
                    llmessage.setVisibility(View.VISIBLE);
                }
            } else
            {
                tvmessage.setText("0");
                llmessage.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // A logged-in user goes to ChangeDatumActivity; otherwise LoginActivity opens for a
            // result under LOGIN_REQUEST.
            case R.id.fm_rl_login:
                if (UserUtils.isLogin(getActivity()))
                {
                    openActivity(ChangeDatumActivity.class,null);
                }else
                {
                    openReturnActivity(LoginActivity.class,null,UserUtils.LOGIN_REQUEST);
                }
                break;
            case R.id.fm_rl_my_order:
                // Same gate for each of the following account rows: open login for a result and
                // show a prompt, or open the row's own activity.
                if (!UserUtils.isLogin(getActivity()))
                {
                    openReturnActivity(LoginActivity.class,null,UserUtils.LOGIN_REQUEST);
                    disPaly("请先登录");
                }else
                {
                    openActivity(MyOrderActivity.class,null);
                }
                break;
            case R.id.fm_rl_my_release:
                if (!UserUtils.isLogin(getActivity()))
                {
                    openReturnActivity(LoginActivity.class,null,UserUtils.LOGIN_REQUEST);
                    disPaly("请先登录");
                }else
                {
                    openActivity(MyReleaseActivity.class,null);
                }
                break;
            case R.id.fm_rl_collect:
                if (!UserUtils.isLogin(getActivity()))
                {
                    openReturnActivity(LoginActivity.class,null,UserUtils.LOGIN_REQUEST);
                    disPaly("请先登录");
                }else
                {
                    openActivity(MyCollectActivity.class,null);
                }
                break;
            case R.id.fm_rl_my_message:
                if (!UserUtils.isLogin(getActivity()))
                {
                    openReturnActivity(LoginActivity.class,null,UserUtils.LOGIN_REQUEST);
                    disPaly("请先登录");
                }else
                {
                    openActivity(MyMessageActivity.class,null);
                }
                break;
            case R.id.fm_rl_my_red_packet:
                if (!UserUtils.isLogin(getActivity()))
                {
                    openReturnActivity(LoginActivity.class,null,UserUtils.LOGIN_REQUEST);
                    disPaly("请先登录");
                }else
                {
                    openActivity(MyRedPacketActivity.class,null);
                }
                break;
            case R.id.fm_rl_my_password:
                // Unlike the rows above, this branch only shows the prompt and does not open the
                // login screen.
                if (!UserUtils.isLogin(getActivity()))
                {
                    disPaly("请先登录");
                }else
                {
                    openActivity(PasswordActivity.class,null);
                }
                break;
            case R.id.fm_rl_update:
                PostUpdate();
                break;
            case R.id.fm_ll_out_login:
                // Confirmation dialog; the left button only closes it and the right one performs
                // the logout.
                final DialogConfrim dg=new DialogConfrim(getActivity(),"确定退出当前登录？","取消","确定");
                dg.setOnleftClickListener(new DialogConfrim.OnDialogClickListener()
                {
                    @Override
                    public void onDialogLeftClick()
                    {
                        dg.dismiss();
                    }
                    @Override
                    public void onDialogRightClick()
                    {
                        dg.dismiss();
                        // After clearing the stored info, success is reported and the header
                        // refreshed only if isLogin is false and the user id is empty; if either
                        // still shows a user, nothing visible changes.
                        UserUtils.ClearInfo(getActivity());
                        if (!UserUtils.isLogin(getActivity()) && TextUtils.isEmpty(UserUtils.getUserId(getActivity())))
                        {
                            disPaly("退出成功");
                            DetectionIsLogin();
                        }
                    }
                });
                dg.show();
                break;
            case R.id.lt_rl_right:
                DialogShare share=new DialogShare(getActivity());
                // When the callback passes true, a progress dialog with the given title is shown;
                // onResume dismisses it later.
                share.setOnShareListener(new DialogShare.OnShareListener()
                {
                    @Override
                    public void OnShareClick(boolean b, String title)
                    {
                        if (b)
                        {
                            showProgressDialog(title);
                        }
                    }
                });
                share.show();
                break;
        }
    }

    @Override
    public void onResume()
    {
        // Dismisses any progress dialog left open by the share or update flow, then resyncs the
        // header with the current login state.
        super.onResume();
        dissProgressDialog();
        DetectionIsLogin();
    }

    private void PostUpdate()
    {
        // The progress dialog shown here is closed in either VolleyResponse or VolleyTimeOut.
        showProgressDialog("正在检查更新...");
        HashMap<String,String> par=new HashMap<String,String>();
        // The version code is sent as a decimal string; a code of 5 is sent as "5".
        par.put("version",UpdateVersion.getVerCode(getActivity())+"");
        Log.i("version",UpdateVersion.getVerCode(getActivity())+"");
        volleyBaseMethod.RequestObjectBase(UPDATA, HttpRequestAction.Update.getUrlPath(),par,responseListener);
    }
    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener()
    {
        // what identifies the request; only UPDATA is handled, and any other code falls through to
        // the dismissal at the end.
        @Override
        public void VolleyResponse(int what, JSONObject object, JSONArray array)
        {
            switch (what)
            {
                case UPDATA:
                    Log.i("object",object.toString());
                    try
                    {
                        // Only the exact status "1" offers an update, and any other value gives
                        // the up-to-date message. getString throws JSONException when a key is
                        // missing; that is caught, so no dialog or message appears.
                        String status=object.getString("status");
                        if (!TextUtils.isEmpty(status) && status.equals("1"))
                        {
                            // Final so the right-button callback below can pass it to UpdataPop.
                            final String url=object.getString("url");
                            final DialogConfrim dg=new DialogConfrim(getActivity(),"检查到新的版本，是否确认更新","取消","确定");
                            dg.setOnleftClickListener(new DialogConfrim.OnDialogClickListener()
                            {
                                @Override
                                public void onDialogLeftClick()
                                {
                                    dg.dismiss();
                                }
                                @Override
                                public void onDialogRightClick()
                                {
                                    dg.dismiss();
                                    UpdataPop pop=new UpdataPop(getActivity(),url);
                                    // The popup is anchored on the update row and centred with
                                    // zero offsets.
                                    pop.showAtLocation(rlupdate, Gravity.CENTER,0,0);
                                }
                            });
                            dg.show();
                        }else
                        {
                            disPaly("已经是最新版本");
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
            // Runs after the switch for every reply, including when JSON parsing failed.
            dissProgressDialog();
        }

        @Override
        public void VolleyTimeOut(String error) {
            dissProgressDialog();
        }
    };
}
