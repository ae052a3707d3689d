/*
 * Adapter for a grid of comment image URLs. Glide loads each cell from its URL with a fixed query
 * suffix added, shows a placeholder while loading and an error image on failure. The static helper
 * sets the grid's height from its item count, assuming three columns.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bumptech.glide.Glide;
import com.cydeto.cl.lovegoods.lovegoods.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Name: CommentImgGridViewAdapter
 * @Description: 评论图片的适配器
 */
public class CommentImgGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mdata = new ArrayList<>();
    private OnGridHightListener onGridHightListener;
    private GridView gridView;
    public CommentImgGridViewAdapter(Context mContext,List<String> mdata,GridView gridView){

        this.mContext = mContext;
        // The list is kept by reference, and a null list gives a grid with no cells.
        this.mdata = mdata;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return  mdata != null? mdata.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHander viewHander;
        if (convertView == null){
            viewHander = new ViewHander();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_img,null);
            viewHander.img = (ImageView) convertView.findViewById(R.id.ici_img);
            convertView.setTag(viewHander);
        }else {
            viewHander = (ViewHander) convertView.getTag();
        }
        try {
            // The fixed suffix is added to every URL, so each entry must be a plain URL for the
            // combined string to stay valid.
            Glide.with(mContext).load(mdata.get(position)+"?imageView2/1/w/250/h/250/interlace/1").placeholder(R.mipmap.bgzhanwei).error(R.mipmap.icon_load_failed).into(viewHander.img);
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    public interface OnGridHightListener{
         void OnhightClick(int hight);
    }
    public void setOnGridHightListener(OnGridHightListener onGridHightListener){
        this.onGridHightListener = onGridHightListener;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * Sums one measured height per row of three columns and sets it as the grid's height. Example:
     * with 7 images, items 0, 3 and 6 are measured, so three row heights are added.
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView) {    //计算gridview的 高度
        // 获取listview的adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 固定列宽，有多少列
        int col = 3;
        int totalHeight = 0;
        // i每次加3，相当于listAdapter.getCount()小于等于3时 循环一次，计算一次item的高度，
        // listAdapter.getCount()小于等于6时计算两次高度相加
        for (int i = 0; i < listAdapter.getCount(); i += col) {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, gridView);
            // 测量item
            listItem.measure(0, 0);
            // 获取item的高度
            totalHeight += listItem.getMeasuredHeight();
        }
        Log.d("回掉gridview高>>>>>>",""+totalHeight);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // With no images the loop never runs and the grid's height is set to 0.
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Stored as the cell's tag so a recycled cell reuses its ImageView.
     */
    class ViewHander{
        private ImageView img;
    }

}
