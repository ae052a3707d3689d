/*
 * Builds a full-width popup from the pop_comment layout, holding a text field and a send area, and
 * shows it pinned to the bottom of a window. Construction inflates the layout, configures the
 * window, registers the popup as click handler for the send area, and schedules a soft-keyboard
 * toggle 150 ms later on a Handler. Callers register an OnPopReportListener and call show with any
 * view in the target window.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydeto.cl.lovegoods.lovegoods.R;

/**
 * 评论二级页面Pop
 */
public class PopReport extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View v;
    private LinearLayout llsend;
    private EditText etcontent;
    private OnPopReportListener onPopReportListener;
    private String content;

    public PopReport(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        init();
    }

    private void init() {
        v = LayoutInflater.from(mContext).inflate(R.layout.pop_comment, null);
        llsend = (LinearLayout) v.findViewById(R.id.pc_ll_send);
        etcontent = (EditText) v.findViewById(R.id.pc_et_content);
        setContentView(v);
        // Focusable so the EditText inside the popup can receive input from the soft keyboard.
        setFocusable(true);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A color of 0 is fully transparent; the popup needs a background drawable so that outside
        // touches and the back key can close it.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Adjust-resize lets the popup's window be resized when the keyboard appears, which keeps
        // the input row visible above it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(colorDrawable);
        update();
        setlistener();
    }

    private void setlistener() {
        llsend.setOnClickListener(this);
        // new Handler() binds to the constructing thread's Looper, so the popup must be built on a
        // thread that has one, such as the main thread.
        Handler mHandler = new Handler();
        // The toggle runs 150 ms after construction, whether or not show has been called by then.
        openKeyboard(mHandler, 150);
    }

    public void setOnPopReportListener(OnPopReportListener onPopReportListener) {
        this.onPopReportListener = onPopReportListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    //在底部显示popupWindow
    public void show(View anchor) {

        // The anchor only supplies the window; Gravity.BOTTOM with zero offsets puts the popup
        // flush against that window's bottom edge.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 弹出输入法mHandler
     *
     * @param mHandler
     * @param time
     */
    private void openKeyboard(final Handler mHandler, final int time) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                //InputMethodManager是一个输入法管理器。
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state, so if the keyboard is already
                // showing when this runs, it is hidden instead.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, time);

    }

    /**
     * 关闭输入法mHandler
     *
     * @param mHandler
     * @param time
     */
    private void dissKeyboard(final Handler mHandler, final int time) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The EditText's window token exists only while the popup is attached, so this
                // acts on the popup's own window.
                imm.hideSoftInputFromWindow(etcontent.getWindowToken(), 0);
            }

        }, time);
    }


    /**
     * Callback carrying a flag and the text typed into the popup.
     */
    public interface OnPopReportListener {
        void OnReportClick(boolean flag, String content);
    }

}
