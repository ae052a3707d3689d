/*
 * Shows a list of image file paths in a RecyclerView as square thumbnails, four to a row, with
 * cell size and list height derived from the screen width. The constructor computes the cell width
 * once, each holder forces its ImageView to that square, and binding loads a thumbnail from the
 * path. Inserts and deletes update mdata, keep the optional compressedPaths in step on delete,
 * animate the change and resize the RecyclerView to fit its rows. Taps and long presses are
 * reported through OnItemClickListener with the holder's current position.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgUploadingAdapter extends RecyclerView.Adapter<ImgUploadingAdapter.MyViewHander> {
    private Context mContext;
    /**
     * These ratios are multiplied by the screen width in pixels to give margins and padding.
     */
    final double mangeLeft = 0.01759259;//比例
    final double mangeTop = 0.02777778;//比例
    final double pading = 0.01296296;//padding比例
    private List<String> mdata = new ArrayList<String>();
    private List<String> compressedPaths = null;
    private int width, displaywidth;//图片的宽、屏幕宽
    private RecyclerView rlv;

    public ImgUploadingAdapter(Context mContext, List<String> mdata, List<String> compressedPaths, RecyclerView rlv) {
        this.mContext = mContext;
        this.mdata = mdata;
        this.rlv = rlv;
        if (compressedPaths != null)
            this.compressedPaths = compressedPaths;
        // The context must be an Activity, since this cast throws otherwise.
        displaywidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        // Takes off two side margins and eight paddings (four per side) and splits the rest among
        // four columns; a 1080-pixel screen gives (1080 − 38 − 112) / 4 ≈ 232.5, cast down to 232.
        width = (int) ((displaywidth - (displaywidth * mangeLeft) * 2 - (displaywidth * pading * 4) * 2) / 4);
    }

    class MyViewHander extends RecyclerView.ViewHolder {
        private ImageView img;

        public MyViewHander(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.ithh_img);
            // The cast assumes the image's parent in the item layout is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
            params.width = width;
            params.height = width;
            img.setLayoutParams(params);
        }
    }

    //添加点击监听事件
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position, String pathname);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public MyViewHander onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHander(LayoutInflater.from(mContext).inflate(R.layout.item_two_hand_horizontal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHander myViewHander, final int i) {
        // Only paths that exist are decoded, as 100×100 thumbnails; a missing path logs and clears
        // what a recycled holder showed.
        File file = new File(mdata.get(i));
        if (file.exists()) {
            myViewHander.img.setImageBitmap(ImageUtils.getThumbnailImage( mdata.get(i),100,100));
        } else {
            Log.i("路径不存在", "");
            myViewHander.img.setImageBitmap(null);
        }
        if (onItemClickListener != null) {
            //这里设置的也是当前点击会用到的position，这里面设置的是当前最新的一个position

            myViewHander.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured from i, so rows
                    // shifted by later inserts or deletes report where they now are.
                    int pos = myViewHander.getPosition();
                    onItemClickListener.onItemClick(view, pos);
                }
            });
            myViewHander.img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = myViewHander.getPosition();
                    onItemClickListener.onItemLongClick(view, pos, mdata.get(pos));
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mdata != null ? mdata.size() : 0;
    }

    /**
     * Inserts the text of pos itself as the entry at pos, shifting later entries up by one.
     */
    public void addData(int pos) {
        //在list中添加数据，并通知条目加入一条
        mdata.add(pos, pos + "");
        //添加动画
        notifyItemInserted(pos);
        //添加数据后从该处视图开始的后面的view要从pos位置开始重新编号，不然在拖动的时候会错乱
        if (pos != mdata.size() - 1) {
            // Rebinds from pos to the end: inserting at 1 into four items makes five and rebinds
            // four rows, 1 to 4.
            notifyItemRangeChanged(pos, mdata.size() - pos);//条目范围变动
        }
    }

    public void deleteData(int pos) {
        // compressedPaths is removed at the same index as mdata so the two lists stay aligned; an
        // empty or null compressedPaths is left alone.
        if (compressedPaths != null && compressedPaths.size() != 0)
            compressedPaths.remove(pos);
        Log.i("deleteData", pos + "");
        //删除list中数据，并通知删除
        mdata.remove(pos);
        //添加删除动画
        notifyItemRemoved(pos);
        //删数据后从该处视图开始的后面的view要从pos位置开始重新编号，不然在拖动的时候会错乱
        if (pos != mdata.size() - 1) {
            // Rebinds from pos to the end of the shortened list: deleting at 1 from five items
            // leaves four and rebinds three rows, 1 to 3.
            notifyItemRangeChanged(pos, mdata.size() - pos);//条目范围变动
        }
        //删除后重新调整列表高度
        setListViewHeightBasedOnChildren(rlv);
    }

    /**
     * Redraws every row and then resizes the RecyclerView to the new row count.
     */
    public void notifyDataSetChangedData() {
        notifyDataSetChanged();
        setListViewHeightBasedOnChildren(rlv);
    }

    /**
     * Sizes rlv to hold every row without scrolling. It counts items from whatever adapter rlv
     * holds but uses this adapter's cell width and screen width.
     */
    public void setListViewHeightBasedOnChildren(RecyclerView rlv) {
        int totalHeight = 0;
        if (rlv != null) {
            RecyclerView.Adapter listAdapter = rlv.getAdapter();
            if (listAdapter != null) {
                if (listAdapter.getItemCount() > 0) {
                    //有行数就重新计算高度
                    int num = listAdapter.getItemCount() / 4;
                    int qiyu = listAdapter.getItemCount() % 4;
                    // Rounds the item count up to whole rows: 5 items give 5 / 4 = 1, plus 1 for
                    // the remainder, for 2 rows.
                    if (Double.parseDouble(listAdapter.getItemCount() + "") % 4 > 0) {
                        num += 1;
                    }
                    // Each row adds one cell width and one padding, and the top and bottom margins
                    // are added once. With 232-pixel cells on a 1080 screen, 2 rows give 464 +
                    // (int) 87.99… = 551.
                    totalHeight = width * num + (int) ((displaywidth * mangeTop * 2) + (displaywidth * pading) * num);
                } else if (listAdapter.getItemCount() == 0) {
                    // An empty list still keeps one row of height, 232 + 74 = 306 on that screen.
                    int num = 1;
                    totalHeight = width * num + (int) ((displaywidth * mangeTop * 2) + (displaywidth * pading) * num);
                }
                ViewGroup.LayoutParams params = rlv.getLayoutParams();
                params.height = totalHeight;
                rlv.setLayoutParams(params);
            }
        }

    }
}
