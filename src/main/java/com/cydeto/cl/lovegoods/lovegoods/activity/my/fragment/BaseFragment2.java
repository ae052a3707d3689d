/*
 * Gives fragments one reusable progress dialog, a short toast and an activity launcher, all tied
 * to the host returned by getActivity.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 我的发布里两个列表的基类，宿主是普通的 FragmentActivity，加载框自己管理
 */
public class BaseFragment2 extends Fragment {
    private ProgressDialog progressDialog;

    public void showProgressDialog(String msg) {
        // The dialog is created on first use and kept, so later calls only change its message and
        // show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dissProgressDialog() {
        // Nothing happens when no dialog is showing, so calling this twice or before any show does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void disPaly(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        // With null extras the activity starts from a bare intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
