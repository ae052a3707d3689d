/*
 * Lets the user switch whether their phone number is shown, using a flag stored through UserUtils.
 * onCreate sets the toggle image from the stored flag. A tap sends the server the opposite value.
 * If the reply's msg is the expected success text, the image is flipped and the new flag is saved.
 * The stored flag is the only shared state: the request URL and the later flip both read it, and
 * it is written only after success.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.HttpDownString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私设置
 */
public class PasswordActivity extends BaseActivity {
    /**
     * Toggle image. It is assigned in onCreate before the listener is attached, and the response
     * callback below redraws it.
     */
    ImageView imageView;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url;
            // Asks for the inverse of the stored flag: stored "1" sends showPhone=0, and any other
            // value, including "0", sends showPhone=1.
            if (UserUtils.getShowPhone(PasswordActivity.this).equals("1")) {
                url= StringBase.Url + "index.php/home/user/showPhone?uid="
                        + UserUtils.getUserId(PasswordActivity.this) + "&showPhone=0";
            } else {
                url= StringBase.Url + "index.php/home/user/showPhone?uid="
                        + UserUtils.getUserId(PasswordActivity.this) + "&showPhone=1";
            }
            // The dialog shown here is dismissed as the first step of the callback, whatever the
            // response contains.
            showProgressDialog("加载中...");
            HttpDownString.getString(url, new HttpDownString.CallBack<String>() {
                @Override
                public void handleData(String data) {
                    Log.i("response", data);
                    dissProgressDialog();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                        // Success is recognised only by an exact match on the msg text. Any other
                        // msg is shown to the user unchanged, and the image and flag stay as they
                        // were.
                        if (jsonObject.getString("msg").equals("修改成功!")) {
                            String showPhone;
                            // The flip reads the stored flag, not the response. It still holds the
                            // pre-request value because it is written only below. A new value of
                            // "0" gets switch_open, the same mapping onCreate uses.
                            if (UserUtils.getShowPhone(PasswordActivity.this).equals("1")) {
                                showPhone = "0";
                                imageView.setImageResource(R.drawable.switch_open);
                            } else {
                                showPhone = "1";
                                imageView.setImageResource(R.drawable.switch_close);
                            }
                            // Saves the new flag by rewriting the whole user record, passing
                            // userId, name, image and goods back as currently stored.
                            if (!UserUtils.setUserInfo(PasswordActivity.this, UserUtils.getUserId(PasswordActivity.this)
                                    , UserUtils.getUserName(PasswordActivity.this), UserUtils.getImgsrc(PasswordActivity.this)
                                    , UserUtils.getGoods(PasswordActivity.this), showPhone)) ;
                        } else {
                            disPaly(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or has no msg key, ends here with the dialog
                        // already dismissed and nothing else changed.
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        setHeaderleftBack();
        setheadertitle("隐私设置", 0);
        imageView= (ImageView) findViewById(R.id.btn);
        Log.i("getShowPhone",UserUtils.getShowPhone(this));
        // A stored value that is neither "1" nor "0" leaves the layout's default image, but
        // tapping still works and sends showPhone=1.
        if (UserUtils.getShowPhone(this).equals("1")){
            imageView.setImageResource(R.drawable.switch_close);
        }else if (UserUtils.getShowPhone(this).equals("0")){
            imageView.setImageResource(R.drawable.switch_open);
        }
        imageView.setOnClickListener(onClickListener);
    }
}
