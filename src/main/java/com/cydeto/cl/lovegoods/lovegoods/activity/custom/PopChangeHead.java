/*
 * Bottom popup for picking a new head image, with camera, photo and cancel rows. Camera and photo
 * clicks are handed to an OnPopChangeheadListener and do not close the popup; cancel dismisses it.
 * Showing it dims the host activity, and dismiss restores the activity's full opacity.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydeto.cl.lovegoods.lovegoods.R;

/**
 * 修改头像弹窗
 */

public class PopChangeHead extends PopupWindow implements View.OnClickListener {


    private Context mContext;
    private Activity activity;
    private View v;

    public PopChangeHead(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // As in the other dimming popup, the context has to be an Activity, both for this cast and
        // for setBackgroundAlpha.
        activity = (Activity) mContext;
        initView();
    }

    private void initView() {
        v = LayoutInflater.from(mContext).inflate(R.layout.pop_change_head, null);
        setContentView(v);
        //设置动画
        setAnimationStyle(R.style.anin_pop_change_head);
        //获取屏幕高度
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int halfHeight = (int) (dm.heightPixels * 0.5);
        setContentView(v);

        setFocusable(true);

        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        //实例化一个透明的ColorDrawable
        ColorDrawable colorDrawable = new ColorDrawable(0x000000);
        setBackgroundDrawable(colorDrawable);
        update();
        setlistener();
    }

    private void setlistener() {
        v.findViewById(R.id.pch_ll_camera).setOnClickListener(this);
        v.findViewById(R.id.pch_ll_photo).setOnClickListener(this);
        v.findViewById(R.id.pch_ll_cancel).setOnClickListener(this);
    }

    /**
     * Camera and photo clicks do nothing when no listener is set. Neither one closes the popup, so
     * the listener decides when to dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pch_ll_camera:
                if (listener != null) {
                    listener.OnCameraClick();
                }
                break;
            case R.id.pch_ll_photo:
                if (listener != null) {
                    listener.OnPhotoClick();
                }
                break;
            case R.id.pch_ll_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 实例化接口
     */
    private OnPopChangeheadListener listener;

    /**
     * Replaces any earlier listener; camera and photo clicks made while it is null are dropped.
     */
    public void setOnPopChangeheadListener(OnPopChangeheadListener listener) {
        this.listener = listener;
    }

    /**
     * 修改头像接口
     */
    public interface OnPopChangeheadListener {
        /**
         * 拍照选择
         */
        void OnCameraClick();

        /**
         * 图库选择
         */
        void OnPhotoClick();
    }


    //显示弹窗
    public void ShowAsDropDown(View v) {
        // Shows at the bottom of v's window with no offset, then dims the rest to alpha 0.5.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //设置背景半透明
        setBackgroundAlpha(activity, 0.5f);
    }

    /**
     * 设置背景透明度
     *
     * @param activity
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    //销毁弹窗
    @Override
    public void dismiss() {
        // Every dismissal, from cancel or from a caller, runs this and sets alpha back to 1.0.
        super.dismiss();
        if (null != activity) {
            setBackgroundAlpha(activity, 1.0f);
        }
    }
}
