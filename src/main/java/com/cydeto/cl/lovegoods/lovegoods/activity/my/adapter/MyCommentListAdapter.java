/*
 * Binds CommentMyBean items to comment rows, choosing labels and backgrounds by comparing the
 * item's uid and sid with the current user id from UserUtils. Each row's comment area carries its
 * position as a tag and shares the one MyCommentListener given at construction. The listener's
 * onClick turns that tag back into a position for OnCommentClick. Rows are reused through a
 * ViewHander tag, so each bind resets the row's labels, reply visibility and background.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.CommentMyBean;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.CircleImageView;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCommentListAdapter extends BaseAdapter {
    private List<CommentMyBean> mdata = new ArrayList<CommentMyBean>();
    private Context mContext;
    private MyCommentListener myCommentListener;

    private final String[] titles = new String[]{"7成新", "一口价","无拆无修"};
    private ForegroundColorSpan green,grey;

    public MyCommentListAdapter(Context context, List<CommentMyBean> data, MyCommentListener listener) {
        mContext = context;
        mdata = data;
        myCommentListener = listener;
        green = new ForegroundColorSpan(context.getResources().getColor(R.color.a_common_bg));
        grey = new ForegroundColorSpan(context.getResources().getColor(R.color.a_common_gray));
    }

    @Override
    public int getCount() {
        return mdata != null ? mdata.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHander viewHander;
        if (convertView == null) {
            viewHander = new ViewHander();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_comment_list, null);
            viewHander.civhand = (CircleImageView) convertView.findViewById(R.id.imcl_civ_hander);
            viewHander.tvname = (TextView) convertView.findViewById(R.id.imcl_tv_name);
            viewHander.tvcontent = (TextView) convertView.findViewById(R.id.imcl_tv_content);
            viewHander.tvtime = (TextView) convertView.findViewById(R.id.imcl_tv_time);
            viewHander.llcomment = (LinearLayout) convertView.findViewById(R.id.imcl_ll_comment);
            viewHander.comment_reply= (LinearLayout) convertView.findViewById(R.id.comment_reply);
            viewHander.comment_repley_content= (TextView) convertView.findViewById(R.id.comment_repley_content);
            viewHander.all= (LinearLayout) convertView.findViewById(R.id.all);
            viewHander.comment_repley_name= (TextView) convertView.findViewById(R.id.comment_repley_name);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHander);
        } else
            viewHander = (ViewHander) convertView.getTag();
        try {
            final CommentMyBean bean = mdata.get(i);
            // The position is stored on the clickable area so the shared listener can tell which
            // row was tapped. It is set on every bind because rows are recycled.
            viewHander.llcomment.setTag(i);
            Log.i("ssssid",UserUtils.getUserId(mContext));
            // When the item's sid equals the current user id, the reply is labelled as the user's
            // own (我的回复); otherwise it is labelled as the seller's (卖家回复).
            if (bean.getSid().equals(UserUtils.getUserId(mContext))){
                viewHander.comment_repley_name.setText("我的回复:");
            }else {
                viewHander.comment_repley_name.setText("卖家回复:");
            }
            viewHander.llcomment.setOnClickListener(myCommentListener);
            // The reply block is shown only when hasreplied is "1"; it is hidden otherwise, so a
            // recycled row doesn't keep showing an earlier reply.
            if (bean.getHasreplied().equals("1")){
                viewHander.comment_reply.setVisibility(View.VISIBLE);
                viewHander.comment_repley_content.setText(bean.getReply());
            }else {
                viewHander.comment_reply.setVisibility(View.GONE);
            }
            // A comment written by the current user shows 我 in place of the username.
            if (bean.getUid().equals(UserUtils.getUserId(mContext)))
                viewHander.tvname.setText("我");
            else
                viewHander.tvname.setText(bean.getUsername());
            viewHander.tvtime.setText(bean.getTime());
            viewHander.tvcontent.setText(bean.getContent());
            Log.i("uid",bean.getUid());
            Log.i("userid",UserUtils.getUserId(mContext));

            // Unread comments from someone else get corner_contact_bg, while read comments and the
            // user's own unread ones get corner_order_bg. For example, isread "0" with a uid other
            // than the user's gives the contact background.
            if (bean.getIsread().equals("0")){
                if(!bean.getUid().equals(UserUtils.getUserId(mContext))){
                    viewHander.llcomment.setBackgroundResource(R.drawable.corner_contact_bg);
                }else{
                    viewHander.llcomment.setBackgroundResource(R.drawable.corner_order_bg);

                }

            }else{
                viewHander.llcomment.setBackgroundResource(R.drawable.corner_order_bg);

            }
            // The image path is relative, so it is prefixed with the server base URL.
            Picasso.with(mContext).load(StringBase.Url + bean.getImgsrc()).placeholder(R.mipmap.icon_head_portrait).error(R.mipmap.icon_load_failed).into(viewHander.civhand);
        } catch (Exception e) {
            // A null bean field throws above; the row is still returned with whatever was set
            // before the failure.
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHander {
        private CircleImageView civhand;
        private TextView tvname;
        private TextView tvcontent;
        private TextView tvtime;
        private LinearLayout llcomment,all;
        private LinearLayout comment_reply;
        private TextView comment_repley_content,comment_repley_name;
    }

    /**
     * Clicks from any view other than imcl_ll_comment are ignored; subclasses implement only
     * OnCommentClick.
     */
    public static abstract class MyCommentListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imcl_ll_comment:
                    Log.i("onClick","dddddddddd");
                    // The tag set in getView is an Integer; toString followed by parseInt turns it
                    // back into the row position.
                    OnCommentClick(Integer.parseInt(view.getTag().toString()));
                    break;
            }

        }

        public abstract void OnCommentClick(int position);

    }
}
