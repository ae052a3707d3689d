/*
 * Shows one post's image URLs as a horizontal strip of thumbnails sized so that three fit across
 * the screen. The thumbnail width is computed once from the display when the adapter is created,
 * and every holder applies it. Tapping any thumbnail opens the details screen for the post passed
 * to the constructor, then notifies an item listener if one is set.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.TwoHandDetailsActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.TwoHandBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TwoHandHorizontalAdapter extends RecyclerView.Adapter<TwoHandHorizontalAdapter.MyViewHander> {

    private Context mContext;
    private List<String> mdata = new ArrayList<>();
    private OnItemListener onItemListener;
    private int width;

    /**
     * One post is shared by all thumbnails, so every image in the strip opens the same item.
     */
    TwoHandBean bean = null;

    public TwoHandHorizontalAdapter(Context mContext, List<String> mdata, TwoHandBean bean) {
        this.mContext = mContext;
        this.mdata = mdata;
        this.bean = bean;
        // The context must be an Activity or the cast throws. The screen width minus 66 pixels is
        // split three ways, e.g. 1080 gives (1080 - 66) / 3 = 338.
        width = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - 66) / 3;
    }

    @Override
    public MyViewHander onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHander(LayoutInflater.from(mContext).inflate(R.layout.item_two_hand_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHander myViewHander, int position) {
        // A query string of image-processing parameters is appended to each URL, with a
        // placeholder while loading and a failure image on error.
        Picasso.with(mContext).load(mdata.get(position) + "?imageView2/2/w/200/h/200/interlace/1").placeholder(R.mipmap.bgzhanwei).error(R.mipmap.icon_load_failed).into(myViewHander.img);
        myViewHander.img.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TwoHandDetailsActivity.class);
                // The details screen receives the post id and the comment count as extras, keyed
                // "id" and "commintCount".
                intent.putExtra("id", bean.getId());
                intent.putExtra("commintCount", bean.getCommentCount());
                mContext.startActivity(intent);
                if (onItemListener != null) {
                    onItemListener.OnItemClick();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null image list gives an empty strip instead of a crash.
        return mdata != null ? mdata.size() : 0;
    }

    class MyViewHander extends RecyclerView.ViewHolder {
        private ImageView img;
        private LinearLayout llroot;

        public MyViewHander(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.ithh_img);
            // The cast needs the image's parent in item_two_hand_horizontal to be a LinearLayout;
            // only the width is overridden, and the height stays as the XML sets it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
            params.width = width;
            img.setLayoutParams(params);
        }
    }

    public interface OnItemListener {
        public void OnItemClick();

        public void OnItemLongClick();
    }

}
