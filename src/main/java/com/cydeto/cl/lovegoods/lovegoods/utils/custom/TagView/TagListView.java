/*
 * Flow layout of tag buttons. setTags builds one TagView per Tag and stores the Tag as the view's
 * tag; the measure and layout passes then place children left to right, wrapping to a new row when
 * the next child would overflow. Both passes use the same 8dp spacing and must keep the same wrap
 * rule, or the measured height stops matching the rows laid out. Clicks are passed with their Tag
 * to OnTagClickListener; onClick itself never toggles the checked state or the look.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cydeto.cl.lovegoods.lovegoods.R;

import java.util.List;

/**
 * 流式标签栏：每个 Tag 一个 TagView，一行放不下就换行
 * 选中的标签用 tag_new_press 背景和 a_common_bg 文字色，未选中用 tag_new_not_press 和 gray
 */
public class TagListView extends ViewGroup implements View.OnClickListener {

    private OnTagClickListener mOnTagClickListener;
    private int spacing;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels for the screen density, also used as the tag padding unit.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * 用这组标签重建全部 TagView
     */
    public void setTags(List<Tag> tags) {
        removeAllViews();
        // A null list throws; an empty list leaves the view with no children.
        for (Tag tag : tags) {
            TagView tagView = new TagView(getContext());
            tagView.setText(tag.getTitle());
            tagView.setGravity(Gravity.CENTER);
            int pad = spacing;
            // Horizontal padding is twice the vertical, for example 16dp by 8dp.
            tagView.setPadding(pad * 2, pad, pad * 2, pad);
            tagView.setTag(tag);
            setLook(tagView, tag.isChecked());
            tagView.setOnClickListener(this);
            addView(tagView);
        }
    }

    /**
     * 取消全部标签的选中，并恢复未选中的样子
     */
    public void CleanCheckTas() {
        for (int i = 0; i < getChildCount(); i++) {
            TagView tagView = (TagView) getChildAt(i);
            Tag tag = (Tag) tagView.getTag();
            // This changes the Tag objects held by the views, so any list holding the same Tag
            // instances sees the reset too.
            tag.setChecked(false);
            setLook(tagView, false);
        }
    }

    private void setLook(TagView tagView, boolean checked) {
        tagView.setTextSize(16);
        if (checked) {
            tagView.setTextColor(getResources().getColor(R.color.a_common_bg));
            tagView.setBackgroundResource(R.drawable.tag_new_press);
        } else {
            tagView.setTextColor(getResources().getColor(R.color.gray));
            tagView.setBackgroundResource(R.drawable.tag_new_not_press);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick((TagView) v, (Tag) v.getTag());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width no row ever wraps.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 check keeps a child wider than the row on a row of its own, instead of
            // opening an empty row before it.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Spacing is added after every child; subtracting it on the next line leaves the
            // trailing gap out of the used width.
            x += w + spacing;
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // For example, AT_MOST 300 with tags 100 and 90 wide and spacing 10: x reaches 110 + 100 =
        // 210, the used width is 200, so the width is 200 plus padding, capped at 300.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, shifted by the left padding; the right edge is the view
            // width minus the right padding.
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }
}
