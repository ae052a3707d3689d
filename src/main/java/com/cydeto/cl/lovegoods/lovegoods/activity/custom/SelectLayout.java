/*
 * A horizontal bar with two tappable sections, "type" and "new or old", each made of a label and
 * an arrow image. Tapping a section reports 1 or 2 to the OnSelectlistener, highlights that label,
 * flips that arrow between 0° and 180°, and turns the other arrow back to 0°. Each arrow's state
 * lives in its view tag: null or "1" means 0°, and "2" means 180°. IintRotationAnim resets both
 * arrows, and onMeasure forces the inflated child to the bar's exact size.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;

/**
 * 下拉选择 组合View
 */
public class SelectLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View v;
    private LinearLayout llType;
    private LinearLayout llNewOrOld;
    private RelativeLayout rlRoot;
    private LinearLayout.LayoutParams params;
    private ImageView imgType;
    private ImageView imgNewOrOld;
    private TextView tvType;
    private TextView tvNewOrOld;
    private OnSelectlistener onSelectlistener;

    public SelectLayout(Context context) {
        super(context);
    }

    public SelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    private void init() {
        // Inflated without a parent, so the child has no layout params until addView gives it
        // defaults.
        v = LayoutInflater.from(mContext).inflate(R.layout.layout_select_type, null);
        llNewOrOld = (LinearLayout) v.findViewById(R.id.lst_ll_phone_neworold);
        llType = (LinearLayout) v.findViewById(R.id.lst_ll_phone_type);
        rlRoot = (RelativeLayout) v.findViewById(R.id.lst_rl_root);

        imgType = (ImageView) v.findViewById(R.id.lst_img_phone_type);
        imgNewOrOld = (ImageView) v.findViewById(R.id.lst_img_phone_neworold);

        tvType = (TextView) v.findViewById(R.id.lst_tv_type);
        tvNewOrOld = (TextView) v.findViewById(R.id.lst_tv_neworold);

        addView(v);

        // After addView this LinearLayout has generated LinearLayout.LayoutParams for the child,
        // so the cast holds. The same params object is reused later in onMeasure.
        params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        llType.setOnClickListener(this);
        llNewOrOld.setOnClickListener(this);
    }

    public void setOnSelectlistener(OnSelectlistener onSelectlistener) {
        this.onSelectlistener = onSelectlistener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lst_ll_phone_type:
                // With no listener set, taps change neither the label colors nor the arrows.
                if (onSelectlistener != null) {
                    onSelectlistener.OnSelectClick(true, 1);
                    RotationAnim(imgType);
                    setTextColor(1);
                    // Resetting the other arrow keeps at most one arrow turned to 180° at a time.
                    InitOneRotationAnim(imgNewOrOld);
                }
                break;
            case R.id.lst_ll_phone_neworold:
                if (onSelectlistener != null) {
                    onSelectlistener.OnSelectClick(true, 2);
 setTextColor(2);
                    RotationAnim(imgNewOrOld);
                    InitOneRotationAnim(imgType);
                }
                break;
        }
    }

    /**
     * 设置文字颜色
     *
     * @param selected
     */
    private void setTextColor(int selected) {
        // Both labels are first reset to gray, then the chosen one is highlighted. Any value other
        // than 1 or 2 leaves both labels gray.
        tvType.setTextColor(mContext.getResources().getColor(R.color.a_common_gray));
        tvNewOrOld.setTextColor(mContext.getResources().getColor(R.color.a_common_gray));
        switch (selected) {
            case 1:
                tvType.setTextColor(mContext.getResources().getColor(R.color.a_common_bg));
                break;
            case 2:
                tvNewOrOld.setTextColor(mContext.getResources().getColor(R.color.a_common_bg));
                break;
        }
    }

    /**
     * Toggles an arrow using its tag. Null or "1" animates 0→180 and stores "2"; "2" animates
     * 180→0 and stores "1". So two taps on a fresh arrow go null → "2" → "1", and any other tag
     * leaves the arrow untouched.
     */
    private void RotationAnim(ImageView v) {
        String status = (String) v.getTag();
        if (TextUtils.isEmpty(status)) {
            //这里尽可以写90为中心顺时针转了90°，如果写720就转了两圈，再写90就转了四圈，因为每次它都是以0为基准给你转到指定位置
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 180f);
            animator.setDuration(250);
            animator.start();
            v.setTag("2");
        } else {
            if (status.equals("1")) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 180f);
                animator.setDuration(250);
                animator.start();
                v.setTag("2");
            } else if (status.equals("2")) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 180f, 0f);
                animator.setDuration(250);
                animator.start();
                v.setTag("1");
            }
        }
    }

    /**
     * Rotates an arrow back only when its tag is "2"; null or "1" do nothing, so an arrow already
     * at rest is never re-animated.
     */
    private void InitOneRotationAnim(ImageView v) {
        String status = (String) v.getTag();
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("2")) {
                //这里尽可以写90为中心顺时针转了90°，如果写720就转了两圈，再写90就转了四圈，因为每次它都是以0为基准给你转到指定位置
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 180f, 0f);
                animator.setDuration(250);
                animator.start();
                v.setTag("1");
            }
        }
    }

    /**
     * Public reset that returns both arrows to 0° without touching label colors.
     */
    public void IintRotationAnim() {
        InitOneRotationAnim(imgNewOrOld);
        InitOneRotationAnim(imgType);

    }

    public interface OnSelectlistener {
        void OnSelectClick(boolean flag, int type);
    }

    /**
     * Only EXACTLY specs are honored, and AT_MOST or UNSPECIFIED give 0. For example, a
     * wrap_content height usually arrives as AT_MOST and measures to 0, so the bar needs exact or
     * match_parent sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        try {

            // Copies the bar's size onto the inflated child; for example, a 720×96 EXACTLY spec
            // gives the child 720×96.
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces the size computed by super.onMeasure with the exact-only values worked out
        // above.
        setMeasuredDimension(width, height);

    }
}
