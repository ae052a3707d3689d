/*
 * Bottom input popup for writing a comment and sending it to an OnPopCommentListener. Building it
 * schedules the soft keyboard to toggle 150 ms later. On send, empty input only shows a toast and
 * keeps the popup open. Otherwise the text goes to the listener, the keyboard is hidden after 50
 * ms and the popup is dismissed after 60 ms, so the keyboard closes just before the window goes
 * away.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cydeto.cl.lovegoods.lovegoods.R;

/**
 * 评论弹窗
 */

public class PopComment extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View v;
    private LinearLayout llsend;
    private EditText etcontent;
    private String content;

    public PopComment(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        v = LayoutInflater.from(mContext).inflate(R.layout.pop_comment, null);

        llsend = (LinearLayout) v.findViewById(R.id.pc_ll_send);
        etcontent = (EditText) v.findViewById(R.id.pc_et_content);

        setContentView(v);
        setFocusable(true);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        ColorDrawable colorDrawable = new ColorDrawable(0x000000);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(colorDrawable);
        update();

        setlistener();
    }

    private void setlistener() {
        llsend.setOnClickListener(this);
        // Scheduled from the constructor, not from show, so the 150 ms count starts when the popup
        // is built.
        openKeyboard(new Handler(), 150);
    }

    public void setOnPopCommentListener(OnPopCommentListener onPopCommentListener) {
        this.onPopCommentListener = onPopCommentListener;
    }

    private OnPopCommentListener onPopCommentListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pc_ll_send:
                content = etcontent.getText().toString();
                // isEmpty rejects only null or zero-length text, so a comment made only of spaces
                // is still sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (onPopCommentListener != null) {
                        onPopCommentListener.OnCommentClick(true, content);
                    }
                    //关闭键盘
                    dissKeyboard(new Handler(), 50);
                    // 60 ms against the keyboard's 50 ms keeps the order hide, then dismiss,
                    // because hiding uses the edit field's window token while the popup is still
                    // showing.
                    llsend.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 60);

                }
                break;
        }
    }

    /**
     * Anchored to the bottom of v's window; this popup does not dim the activity.
     */
    public void show(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    // 打开软键盘
    private void openKeyboard(Handler mHandler, int s) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state instead of forcing it open.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, s);
    }

    // 关闭软键盘
    private void dissKeyboard(Handler mHandler, int s) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                // The token comes from the edit field, i.e. the popup's own window, which is why
                // this runs before the dismissal.
                imm.hideSoftInputFromWindow(etcontent.getWindowToken(), 0);
            }
        }, s);
    }

    /**
     * 评论接口，传递字符串
     */
    public interface OnPopCommentListener {
        /**
         * isSend is always true from this class, and content is never empty when the method is
         * called.
         */
        void OnCommentClick(boolean isSend, String content);
    }
}
