/*
 * Binds comment rows for a preview list capped at StringBase.COMMENT_LEAND: avatar, name, time,
 * text and, when there are pictures, a picture grid. Tapping a picture opens ImagePagerActivity
 * with all of that comment's picture urls and the tapped index. Once setListView has given it the
 * list, each notifyDataSetChanged measures every shown row and sets the list's height to their sum
 * plus the dividers.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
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
 * @Name: HomeCommentAdapter
 * @Description: 产品详情页的评论预览：最多 StringBase.COMMENT_LEAND 条，行与"更多评论"相同。
 * The preview list sits inside the detail page's scroll view, so after each change it is sized to
 * hold all its rows (setListView gives it the list).
 */
public class HomeCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<AllHomeCommentBean> mdata = new ArrayList<>();
    /**
     * Null until setListView is called; until then notifyDataSetChanged only refreshes the rows
     * and sets no height.
     */
    private ListView lv;

    public HomeCommentAdapter(Context mContext, List<AllHomeCommentBean> mdata) {
        this.mContext = mContext;
        this.mdata = mdata;
    }

    public void setListView(ListView lv) {
        this.lv = lv;
    }

    @Override
    public int getCount() {
        if (mdata == null) {
            return 0;
        }
        // If the cap were 3, five comments would show 3 rows and two comments 2 rows; comments
        // past the cap are never bound.
        return mdata.size() <= StringBase.COMMENT_LEAND ? mdata.size() : StringBase.COMMENT_LEAND;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHander viewHander;
        if (convertView == null) {
            viewHander = new ViewHander();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_comment_home, null);
            viewHander.civhander = (CircleImageView) convertView.findViewById(R.id.iach_civ_head);
            viewHander.tvname = (TextView) convertView.findViewById(R.id.iach_tv_name);
            viewHander.tvtime = (TextView) convertView.findViewById(R.id.iach_tv_time);
            viewHander.tvcontent = (TextView) convertView.findViewById(R.id.iach_tv_content);
            viewHander.gv = (GridView) convertView.findViewById(R.id.iach_gv);
            viewHander.llgv = (LinearLayout) convertView.findViewById(R.id.iach_ll_gv);
            // Scales the row only when it is first inflated; recycled rows keep their scaled
            // sizes.
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHander);
        } else {
            viewHander = (ViewHander) convertView.getTag();
        }
        // Any failure while binding is printed, and the row is returned with whatever was set
        // before the failure.
        try {
            final AllHomeCommentBean bean = mdata.get(position);
            viewHander.tvname.setText(bean.getName());
            viewHander.tvtime.setText(bean.getTime());
            viewHander.tvcontent.setText(bean.getContent());
            // The picture grid is bound on every call, so a recycled row shows its own comment's
            // pictures.
            if (bean.getCommentImgsrc() != null && bean.getCommentImgsrc().size() > 0) {
                viewHander.llgv.setVisibility(View.VISIBLE);
                viewHander.gv.setAdapter(new CommentImgGridViewAdapter(mContext, bean.getCommentImgsrc(), viewHander.gv));
                viewHander.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // Built at tap time from the bean this listener captured, so the pager
                        // gets every picture of this comment.
                        String[] imgs = new String[bean.getCommentImgsrc().size()];
                        bean.getCommentImgsrc().toArray(imgs);
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        intent.putExtra("image_urls", imgs);
                        intent.putExtra("image_index", pos);
                        intent.putExtra("type", 2);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                viewHander.llgv.setVisibility(View.GONE);
            }
            // The avatar path is relative and is joined to StringBase.Url; the head icon shows
            // while it loads and the load-failed icon shows if loading fails.
            Picasso.with(mContext).load(StringBase.Url + bean.getImgsrc()).placeholder(R.mipmap.icon_head_portrait).error(R.mipmap.icon_load_failed).into(viewHander.civhander);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (lv != null) {
            int totalHeight = 0;
            for (int i = 0; i < getCount(); i++) {
                // Builds fresh rows with a null convertView only to measure them; these views are
                // then discarded.
                View listItem = getView(i, null, lv);
                // measure(0, 0) passes an UNSPECIFIED spec on both axes, so each row reports its
                // natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            if (params == null) {
                // A list not yet placed in a parent has no layout params, so a new set is made and
                // its height is filled in below.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            // n rows have n - 1 dividers: rows of 120, 150 and 130 with a divider of 2 give 400 +
            // 4 = 404. With no rows, the max keeps the divider term at 0.
            params.height = totalHeight + lv.getDividerHeight() * Math.max(getCount() - 1, 0);
            lv.setLayoutParams(params);
        }
    }

    class ViewHander {
        private LinearLayout llgv;
        private GridView gv;
        private TextView tvname;
        private TextView tvtime;
        private TextView tvcontent;
        private CircleImageView civhander;
    }
}
