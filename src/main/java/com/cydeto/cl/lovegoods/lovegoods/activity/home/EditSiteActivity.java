/*
 * Form for creating or editing a delivery address. Extras carrying city, name, address, phone and
 * id fill the fields, and a non-empty id means the address already exists. The right header button
 * checks the four fields and then sends either an add request or, for an existing id, a modify
 * request that is skipped when nothing changed. The city field can also be filled from
 * CitySelectActivity through onActivityResult. A successful reply closes the screen with result
 * code 102.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.HttpRequestAction;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.db.VolleyBaseMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.droid.CitySelectActivity;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑地址
 */
@ContentView(R.layout.activity_edit_site)
public class EditSiteActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes returned as what to responseListener; LOCATION is the request code for the
     * city picker.
     */
    private final static  int MODIFY =2;//编辑地址
    private final  static  int ADD_ADDRESS=1;//添加地址
    private final static  int LOCATION=10;//返回城市结果
    /**
     * Field values captured at save time; the response handler reads name, address, city and
     * iphone later, so they must still hold what was sent.
     */
    private String name,address,iphone,city,id;
    @ViewInject(R.id.aes_et_city)
    private EditText etCity;
    @ViewInject(R.id.aes_et_name)
    private EditText etName;
    @ViewInject(R.id.aes_et_address)
    private EditText etAddress;
    @ViewInject(R.id.aes_et_iphone)
    private EditText etIphone;
    @ViewInject(R.id.aes_rl_location)
    private RelativeLayout rllocation;
    private VolleyBaseMethod volleyBaseMethod;
    /**
     * Original extras, kept so PostModifyAddress can compare the edited fields against them.
     */
    Bundle b;
    @Override
    protected void findViewById() {
        super.findViewById();
        x.view().inject(this);
        init();
    }

    private void init() {
        volleyBaseMethod=new VolleyBaseMethod(this);
        setHeaderleftBack();
        setheadertitle("编辑地址",0);
        setheaderrighttext("保存",0);
        b=getIntent().getExtras();
       if(b!=null)
       {
           etCity.setText(b.getString("city",""));
           etName.setText(b.getString("name",""));
           etAddress.setText(b.getString("address",""));
           etIphone.setText(b.getString("phone",""));
           // id is set only when extras exist, so an empty id means a new address and b is
           // non-null whenever a modify is sent.
           id=b.getString("id","");
       }
        setlistener();
    }

    private void setlistener() {
        setheaderRightClick(this);
        rllocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.aes_rl_location:
                this.openReturnActivity(CitySelectActivity.class,null,LOCATION);
                break;
            case R.id.lt_rl_right:
                name=etName.getText().toString();
                address=etAddress.getText().toString();
                iphone=etIphone.getText().toString();
                city=etCity.getText().toString();
                // Checks run in the order name, phone, city, address; only the first empty field
                // is reported and nothing is sent.
                if(TextUtils.isEmpty(name))
                {
                    disPaly("请填写收货人姓名");
                }else if(TextUtils.isEmpty(iphone))
                {
                    disPaly("请填写收货人手机号");
                }else if(TextUtils.isEmpty(city))
                {
                    disPaly("请填写城市");
                }else if(TextUtils.isEmpty(address))
                {
                    disPaly("请填写详细的收获地址");
                }else
                {
                  if(TextUtils.isEmpty(id))
                  {
                      PostAddAddress();
                  }else {
                      PostModifyAddress();
                  }
                }
                break;
        }
    }
    private VolleyBaseMethod.VolleyResponseListener responseListener=new VolleyBaseMethod.VolleyResponseListener() {
        @Override
        public void VolleyResponse(int what, JSONObject jsonObject, JSONArray jsonArray) {
            switch (what)
            {
                case ADD_ADDRESS:
                    try {
                        // The server's new id goes back to the caller with the name, the city
                        // joined to the address under address, and the phone under the key iphone.
                        String id=jsonObject.getString("id");
                        Intent intent=new Intent();
                        Bundle b=new Bundle();
                        b.putString("id",id);
                        b.putString("name",name);
                        b.putString("address",city+address);
                        b.putString("iphone",iphone);
                        intent.putExtras(b);
                        // 102 is the result code the caller receives for both add and modify;
                        // modify sends no data with it.
                        setResult(102,intent);
                        backActivity();
                        disPaly("添加成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MODIFY:
                    try {
                        setResult(102);
                        backActivity();
                        disPaly("修改成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

        @Override
        public void VolleyTimeOut(String s) {

        }
    };
    private void PostAddAddress()
    {
        showProgressDialog("正在添加地址");
        HashMap<String,String> par=new HashMap<>();
        // User-entered values are URL-encoded before sending; uid is sent as UserUtils returns it.
        par.put("name",URLEncoder.encode(name));
        par.put("phone",URLEncoder.encode(iphone));
        par.put("city",URLEncoder.encode(city));
        par.put("address",URLEncoder.encode(address));
        par.put("uid", UserUtils.getUserId(this));
        volleyBaseMethod.RequestObjectBase(ADD_ADDRESS, HttpRequestAction.AddAddress.getUrlPath(),par,responseListener);
    }
    private void PostModifyAddress()
    {
        HashMap<String,String> par=new HashMap<>();
        // Sends only when at least one of the four fields differs from the extras. Example: only
        // the phone changed, so the request goes out; if all four are equal, a message is shown
        // and no request is made.
        if(!name.equals(b.getString("name"))||!iphone.equals(b.getString("phone"))||!city.equals(b.getString("city"))||!address.equals(b.getString("address")))
        {
            showProgressDialog("正在修改地址");
            par.put("name",URLEncoder.encode(name));
            par.put("phone",URLEncoder.encode(iphone));
            par.put("city",URLEncoder.encode(city));
            par.put("address",URLEncoder.encode(address));
            par.put("id",id);
            volleyBaseMethod.RequestArrayBase(MODIFY, HttpRequestAction.ModifyAddress.getUrlPath(),par,responseListener);
        }else
        {
            disPaly("请勿修改相同数据");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city picker answers with result code 101 and the city text under location; any other
        // result leaves the field alone.
        if(requestCode==LOCATION&&resultCode==101)
        {
          Bundle b=data.getExtras();
          etCity.setText(b.getString("location",""));
        }
    }
}
