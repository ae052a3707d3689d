/*
 * Base class for the main-page tab fragments, giving them the same helpers as BaseActivity: saving
 * a string to the "lovegoods" SharedPreferences, starting activities with optional extras, short
 * toasts and a loading dialog. The dialog is handed to the host when the host is a BaseActivity;
 * otherwise the fragment creates its own ProgressDialog once and reuses it. Every helper goes
 * through getActivity(), so call them only while the fragment is attached.
 */
package com.cydeto.cl.lovegoods.lovegoods.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;

/**
 * 主页各 tab 的基类：加载框交给宿主 BaseActivity，跳转和本地配置与 BaseActivity 相同
 */
public class Basefragment extends Fragment {
    private static final String SP_NAME = "lovegoods";
    private ProgressDialog progressDialog;

    public void saveSp(String key, String value) {
        // commit() writes synchronously and does not return until the preference file is saved.
        getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openReturnActivity(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The fragment's own startActivityForResult is used, so the result is delivered to this
        // fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    public void disPaly(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(msg);
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dissProgressDialog();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
