/*
 * Adapter for a list of comments. Each row shows an avatar, name, time, text and a grid of the
 * comment's images. getView reuses rows through a ViewHander stored as the row tag. On every call
 * it builds a fresh CommentImgGridViewAdapter for that row's image URLs, with a click handler that
 * opens ImagePagerActivity on the tapped image. The static helper measures every row to give the
 * ListView a fixed height.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.AllHomeCommentBean;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.CircleImageView;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.PhotoBrowse.ImagePagerActivity;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Name: AllHomeCommentAdapter
 * @Description: 所有评论的的适配器
 */
public class AllHomeCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<AllHomeCommentBean> mdata = new ArrayList<>();
    private ListView lv;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d("llgvhight", "");
        }
    };

    /**
     * The caller's list is kept by reference, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    public AllHomeCommentAdapter(Context mContext,List<AllHomeCommentBean> mdata){

        this.mContext = mContext;
        this.mdata = mdata;
    }
    public void setListView(ListView lv){
        this.lv = lv;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
            // The row is inflated with no parent, so the layout's own root layout parameters are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_comment_home,null);
            viewHander.civhander = (CircleImageView) convertView.findViewById(R.id.iach_civ_head);
            viewHander.tvname = (TextView) convertView.findViewById(R.id.iach_tv_name);
            viewHander.tvtime = (TextView) convertView.findViewById(R.id.iach_tv_time);
            viewHander.tvcontent = (TextView) convertView.findViewById(R.id.iach_tv_content);
            viewHander.gv = (GridView) convertView.findViewById(R.id.iach_gv);
            viewHander.llgv = (LinearLayout) convertView.findViewById(R.id.iach_ll_gv);

            // autoSize scales only newly inflated rows. Recycled rows keep the scaling they got
            // when they were created.
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHander);
        }else {
            viewHander = (ViewHander) convertView.getTag();
        }
        // The image grid adapter and its click handler are bound on every call, for the
        // row's own position, so a recycled row shows its own pictures.
        CommentImgGridViewAdapter commentImgGridViewAdapter = new CommentImgGridViewAdapter(mContext, mdata.get(position).getCommentImgsrc(),viewHander.gv);
        viewHander.gv.setAdapter(commentImgGridViewAdapter);
        viewHander.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // When the comment's image list is null, a tap does nothing. Example: with three
                // URLs, tapping the second calls magnifyImg with an array of length 3 and index 1.
                if (mdata.get(position).getCommentImgsrc() != null) {
                    List<String> urls = new ArrayList<String>();
                    for (int i = 0; i < mdata.get(position).getCommentImgsrc().size(); i++) {
                        urls.add(mdata.get(position).getCommentImgsrc().get(i));
                    }
                    String[] imgs = new String[urls.size()];
                    urls.toArray(imgs);
                    magnifyImg(imgs,pos);
                }
            }
        });
        commentImgGridViewAdapter.notifyDataSetChanged();
        try {
            // The text fields and avatar are set inside try, so a failure on one row is logged and
            // the row is still returned. The avatar URL is StringBase.Url followed by the bean's
            // image path.
            AllHomeCommentBean bean = mdata.get(position);
            viewHander.tvname.setText(bean.getName());
            viewHander.tvcontent.setText(bean.getContent());
            viewHander.tvtime.setText(bean.getTime());
            Picasso.with(mContext).load(StringBase.Url+bean.getImgsrc()).placeholder(R.mipmap.icon_head_portrait).error(R.mipmap.icon_load_failed).into(viewHander.civhander);
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    // 放大手点击图片

    private void magnifyImg(String[] urlimg, int index) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // urlimg must hold at least one URL, because urlimg[0] is read before the intent is built.
        Log.d("tupianfangfa",urlimg[0]);
        intent.putExtra("image_urls", urlimg);
        intent.putExtra("image_index", index);
        intent.putExtra("type", 2);
        mContext.startActivity(intent);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * Every row is measured with an unspecified spec. Each row adds its height plus half the
     * divider, using integer division. The total then gets the divider times (count - 1) plus
     * gvhight. Example: three rows of 100 px with a 5 px divider give 3 × (100 + 2) = 306, plus
     * 10, for 316 + gvhight. With no rows the divider term is negative, so the height is gvhight
     * minus the divider.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView,int gvhight) {    //计算listview的 高度
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // 计算子项View 的宽高
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {

            // A null convertView makes the adapter create a new row for each measurement, separate
            // from the rows on screen.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项的宽高
            listItem.measure(0, 0);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight()+listView.getDividerHeight() /2;
        }
        // listview的高度  = 所有item高度    +    自身的divider高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+gvhight;
        // 设置布局参数
        listView.setLayoutParams(params);
    }

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups.
     */
    class ViewHander{
        private LinearLayout llgv;
        private GridView gv;
        private TextView tvname;
        private TextView tvtime;
        private TextView tvcontent;
        private CircleImageView civhander;
    }

}
