/*
 * Confirmation dialog with one message and a left and a right button, built entirely in the
 * constructor from the dialog_confrim layout. Both buttons go to this class's onClick, which
 * forwards to a single OnDialogClickListener by button id. Nothing here dismisses the dialog, so
 * the listener must call dismiss itself.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;

/**
 * 确认弹窗：一句提示，左右两个按钮
 * 按钮只回调监听，关闭弹窗由调用者决定
 */
public class DialogConfrim extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String message;
    private String leftText;
    private String rightText;
    private OnDialogClickListener listener;

    public DialogConfrim(Context context, String message, String leftText, String rightText) {
        super(context);
        this.mContext = context;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        init();
    }

    private void init() {
        // This must come before setContentView; requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent because the dialog has no container yet, so the root view's
        // layout params from the XML are ignored.
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_confrim, null);
        ((TextView) v.findViewById(R.id.dc_tv_message)).setText(message);
        Button btLeft = (Button) v.findViewById(R.id.dc_bt_left);
        Button btRight = (Button) v.findViewById(R.id.dc_bt_right);
        btLeft.setText(leftText);
        btRight.setText(rightText);
        btLeft.setOnClickListener(this);
        btRight.setOnClickListener(this);
        setContentView(v);
    }

    /**
     * Despite its name, this sets the listener for both buttons. Until a listener is set, clicks
     * do nothing.
     */
    public void setOnleftClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.dc_bt_left:
                listener.onDialogLeftClick();
                break;
            case R.id.dc_bt_right:
                listener.onDialogRightClick();
                break;
        }
    }

    /**
     * 左边一般是取消，右边是确定
     */
    public interface OnDialogClickListener {
        void onDialogLeftClick();

        void onDialogRightClick();
    }
}
