/*
 * Bottom popup offering two choices, each opening its own activity and then closing the popup,
 * plus a cancel button. ShowAsDropDown shows it at the bottom of the window and dims the host
 * activity through setBackgroundAlpha. The overridden dismiss restores full opacity, so every exit
 * through dismiss undoes the dimming. The two option rows slide up and fade in once the content is
 * attached.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.OfficialBuyBackActivity2;
import com.cydeto.cl.lovegoods.lovegoods.activity.sell.ReleaseBabyActivity;

/**
 * 点击收购弹窗
 */

public class PopBuy extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private Activity activity;

    private View v;
    private Button btCancel;
    private LinearLayout llBuyBack;
    private LinearLayout llDeal;

    public PopBuy(Context context) {
        super(context);
        mContext = context;
        // The context must be an Activity: any other context fails this cast, and the window
        // dimming needs the activity's window.
        activity = (Activity) context;
        init();
    }

    private void init() {
        v = LayoutInflater.from(mContext).inflate(R.layout.pop_buy, null);

        btCancel = (Button) v.findViewById(R.id.pb_bt_cancel);
        llBuyBack = (LinearLayout) v.findViewById(R.id.pb_ll_buy_back);
        llDeal = (LinearLayout) v.findViewById(R.id.pb_ll_deal);

        setContentView(v);
        setFocusable(true);

        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);

        // Alpha is zero, so the background is fully transparent and only the inflated content
        // shows.
        ColorDrawable colorDrawable = new ColorDrawable(0x000000);
        setBackgroundDrawable(colorDrawable);
        update();


        setListener();
    }

    private void setListener() {

        btCancel.setOnClickListener(this);
        llBuyBack.setOnClickListener(this);
        llDeal.setOnClickListener(this);


        // Posting queues the animation until the content view is attached, so it plays when the
        // popup appears rather than while it is still hidden.
        btCancel.post(new Runnable() {
            @Override
            public void run() {
                setAnimationTop(llBuyBack);
                setAnimationTop(llDeal);
            }
        });
    }

    /**
     * Both option rows start their activity from the popup's context before dismissing; cancel
     * only dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pb_bt_cancel:
                dismiss();
                break;
            case R.id.pb_ll_buy_back:
                Intent intent = new Intent();
                intent.setClass(mContext, OfficialBuyBackActivity2.class);
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.pb_ll_deal:
                Intent intent2 = new Intent();
                intent2.setClass(mContext, ReleaseBabyActivity.class);
                mContext.startActivity(intent2);
                dismiss();
                break;
        }
    }

    /**
     * Moves v from 60 pixels below its place up to its place while fading it from invisible to
     * opaque. Both animations run over 250 ms and start together.
     */
    private void setAnimationTop(View v) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(v, "translationY", 60, 0);
        translationY.setDuration(250);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
        alpha.setDuration(250);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(translationY).with(alpha);
        animSet.start();

    }

    /**
     * Anchored with Gravity.BOTTOM at offset 0, 0 in the window v belongs to; v only supplies that
     * window.
     */
    public void ShowAsDropDown(View v) {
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

    @Override
    public void dismiss() {
        // Sets alpha back to 1 after closing, undoing the 0.5 that ShowAsDropDown applied.
        super.dismiss();
        if (null != activity) {
            setBackgroundAlpha(activity, 1.0f);
        }
    }
}
