/*
 * Top-anchored search popup with a text field and a send row whose text is passed to an
 * OnPopFindListener. The keyboard is toggled 150 ms after the popup is constructed. Empty text
 * raises a toast and keeps the popup open. For non-empty text the listener runs first, then the
 * keyboard hide (50 ms) and the dismissal (60 ms) are queued in that order.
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
 * 点击搜索弹窗
 */

public class PopFind extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View v;
    private LinearLayout llfind;
    private EditText etcontent;
    private String content;

    /**
     * Any Context works here, since this popup never casts it or touches an activity window.
     */
    public PopFind(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        v = LayoutInflater.from(mContext).inflate(R.layout.pop_find, null);

        llfind = (LinearLayout) v.findViewById(R.id.pfd_ll_send);
        etcontent = (EditText) v.findViewById(R.id.pfd_et_content);

        setContentView(v);
        // Focusable so the edit field inside the popup can take keyboard input.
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
        llfind.setOnClickListener(this);
        // Queued when the popup is built, so if show comes more than 150 ms after construction the
        // toggle has already run.
        openKeyboard(new Handler(), 150);
    }

    public void setOnPopFindListener(OnPopFindListener onPopFindListener) {
        this.onPopFindListener = onPopFindListener;
    }

    private OnPopFindListener onPopFindListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pfd_ll_send:
                content = etcontent.getText().toString();
                // Only null or empty text is refused; whitespace such as a single space passes and
                // is sent as the query.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (onPopFindListener != null) {
                        // The search text goes through OnFindClick, always with
                        // isSend true.
                        onPopFindListener.OnFindClick(true, content);
                    }
                    //关闭键盘
                    dissKeyboard(new Handler(), 50);
                    // Delayed past the 50 ms keyboard hide so that hideSoftInputFromWindow still
                    // has the field's window token to act on.
                    llfind.postDelayed(new Runnable() {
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
     * Placed at the top of v's window with no offset and no dimming.
     */
    public void show(View v) {
        showAtLocation(v, Gravity.TOP, 0, 0);
    }

    // 打开软键盘
    private void openKeyboard(Handler mHandler, int s) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A toggle flips whatever state the keyboard is in when this runs, rather than
                // always opening it.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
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
                imm.hideSoftInputFromWindow(etcontent.getWindowToken(), 0);
            }
        }, s);
    }

    /**
     * 搜索接口，传递字符串
     */
    public interface OnPopFindListener {
        /**
         * The receiver gets the field text as typed, without trimming.
         */
        void OnFindClick(boolean isSend, String content);
    }
}
