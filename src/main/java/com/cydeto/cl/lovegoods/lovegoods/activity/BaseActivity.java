/*
 * Base for every screen. onCreate registers the activity with the application's AppManager and
 * then calls the findViewById() hook, where subclasses inject their layout; onDestroy dismisses
 * any loading dialog and unregisters the activity. In between it offers one reused ProgressDialog,
 * toasts, intent helpers, and string storage in one private SharedPreferences file. Its title-bar
 * setters look up fixed ids and do nothing when the layout lacks them.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeto.cl.lovegoods.lovegoods.R;

/**
 * 界面基类：标题栏、加载框、提示、跳转和本地配置
 * 子类自己设置布局（xUtils 注入），在 findViewById() 里完成
 */
public class BaseActivity extends FragmentActivity {
    /**
     * All getSpValue and saveSp calls share this one preferences file.
     */
    private static final String SP_NAME = "lovegoods";
    /**
     * Created on the first showProgressDialog and then reused, so repeated calls change the
     * message instead of stacking dialogs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast in getApplaction requires the application class to be BaseApplaction; otherwise
        // it throws ClassCastException.
        getApplaction().getAppManager().addActivity(this);
        findViewById();
    }

    //子类在这里注入界面
    protected void findViewById() {
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Back can cancel the dialog, but a tap outside it can't.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        // Skips showing while the activity is finishing, when its window may already be going
        // away, and doesn't show an already visible dialog a second time.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void disPaly(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openReturnActivity(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    public void backActivity() {
        finish();
    }

    public String getSpValue(String key) {
        // A missing key reads as an empty string, never null.
        return getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public void saveSp(String key, String value) {
        // commit writes synchronously, so the value is stored by the time this returns.
        getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public BaseApplaction getApplaction() {
        return (BaseApplaction) getApplication();
    }

    public void setHeaderleftBack() {
        View v = findViewById(R.id.lt_rl_left);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backActivity();
                }
            });
        }
    }

    public void setheadertitle(String title, float textSize) {
        TextView v = (TextView) findViewById(R.id.lt_tv_center);
        if (v != null) {
            // A textSize of 0 keeps the size from the layout; any other value goes to setTextSize,
            // which takes sp units.
            if (textSize != 0) {
                v.setTextSize(textSize);
            }
            v.setText(title);
        }
    }

    public void setheaderrighttext(String text, float textSize) {
        TextView v = (TextView) findViewById(R.id.lt_tv_right);
        if (v != null) {
            if (textSize != 0) {
                v.setTextSize(textSize);
            }
            v.setText(text);
            v.setVisibility(View.VISIBLE);
            // The surrounding lt_rl_right is shown as well; that container is the one
            // setheaderRightClick makes clickable.
            findViewById(R.id.lt_rl_right).setVisibility(View.VISIBLE);
        }
    }

    public void setheaderrightimg(int resId) {
        ImageView v = (ImageView) findViewById(R.id.lt_img_right);
        if (v != null) {
            v.setImageResource(resId);
            v.setVisibility(View.VISIBLE);
            findViewById(R.id.lt_rl_right).setVisibility(View.VISIBLE);
        }
    }

    public void setheaderRightClick(View.OnClickListener l) {
        View v = findViewById(R.id.lt_rl_right);
        if (v != null) {
            v.setOnClickListener(l);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog's window isn't left attached to an activity
        // that is gone.
        dissProgressDialog();
        getApplaction().getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
