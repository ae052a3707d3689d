/*
 * Binds a list of second-hand item posts to list rows, with one inflated row layout per post.
 * getView caches each row's views in a ViewHander on first inflation and reuses them for recycled
 * rows. Each bind nests a horizontal RecyclerView, backed by TwoHandHorizontalAdapter, for the
 * post's images. It then fills in the poster, a relative age, price, city and up to two
 * colour-split comment previews. Finally it posts a delayed task that sizes the side line to the
 * comment block once that block has a real height.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.TwoHandBean;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.utils.DateUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class TwoHandAdapter extends BaseAdapter {
    private Context mContext;
    private List<TwoHandBean> mdata = new ArrayList<>();
    private List<String> md = new ArrayList<>();
    /**
     * Span objects are created once in the constructor and reused on every row's comment text: the
     * dark colour for the commenter's name, the gray one for the body.
     */
    private ForegroundColorSpan black;
    private ForegroundColorSpan gray;
    public TwoHandAdapter(Context mContext, List<TwoHandBean> mdata) {
        this.mContext = mContext;
        this.mdata = mdata;
        black=new ForegroundColorSpan(mContext.getResources().getColor(R.color.nicheng));
        gray=new ForegroundColorSpan(mContext.getResources().getColor(R.color.a_common_gray));

    }

    @Override
    public int getCount() {
        return mdata.size();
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
    public View getView( final int position, View convertView, ViewGroup parent) {

        // Holder pattern: only the first bind of a row inflates and looks up views; later binds of
        // a recycled row read them back from the tag.
        ViewHander viewHander = null;
        if (convertView == null) {
            viewHander = new ViewHander();
            // Inflating with a null parent means the root's layout_* attributes are not applied
            // from the row XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_hand, null);
            viewHander.civhead = (CircleImageView) convertView.findViewById(R.id.ith_civ_head);
            viewHander.rlv = (RecyclerView) convertView.findViewById(R.id.ith_rlv);
            viewHander.tvprice = (TextView) convertView.findViewById(R.id.ith_tv_price);//价格
            viewHander.tvtime = (TextView) convertView.findViewById(R.id.ith_tv_time);//时间
            viewHander.tvname = (TextView) convertView.findViewById(R.id.ith_tv_name);//姓名
            viewHander.tvgoodsname = (TextView) convertView.findViewById(R.id.ith_tv_goodsname);//商品名称
            viewHander.tvcity = (TextView) convertView.findViewById(R.id.ith_tv_city);
            viewHander.tvcomment1 = (TextView) convertView.findViewById(R.id.ith_tv_comment1);
            viewHander.tvcomment2 = (TextView) convertView.findViewById(R.id.ith_tv_comment2);
            viewHander.tvcommentnum = (TextView) convertView.findViewById(R.id.ith_tv_comment_num);//评论条数
            viewHander.commit=(AutoLinearLayout)convertView.findViewById(R.id.two_commit);
            viewHander.viewline=(LinearLayout)convertView.findViewById(R.id.hand_line);
            viewHander.hand_commint=(AutoLinearLayout)convertView.findViewById(R.id.hand_commint);

            Log.i("hand_commint",""+viewHander.hand_commint.getHeight());
            // Scaling runs only on a freshly inflated row, before it is cached, so a recycled row
            // is never scaled a second time.
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHander);
        } else {
            viewHander = (ViewHander) convertView.getTag();
        }
        try {
            final TwoHandBean bean = mdata.get(position);

            final List<String> imglist = mdata.get(position).getImgsrc();
            // The RecyclerView is reused across recycled rows, so it gets a new horizontal layout
            // manager and an adapter for this post's images on every bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHander.rlv.setLayoutManager(linearLayoutManager);
            viewHander.rlv.setAdapter(new TwoHandHorizontalAdapter(mContext, imglist,bean));
            viewHander.tvname.setText(bean.getName());

                DateUtils dateUtils = new DateUtils();
                Log.i("currentyear",""+DateUtils.countTimeHour(bean.getTime(),DateUtils.GetCurrentTime()));
            // Both differences are taken between the post time and the current time; counthour
            // picks the unit and countminute is used only below one hour.
            int counthour =DateUtils.countTimeHour(bean.getTime(),  DateUtils.GetCurrentTime());//小时
            int countminute=DateUtils.countTimeMinute(bean.getTime(),  DateUtils.GetCurrentTime());
                    // Age rules: 1 to 24 hours shows hours; 0 hours shows minutes, with 0 minutes
                    // shown as one minute; 25 to 720 hours shows whole days, e.g. 50 / 24 = 2
                    // days; anything longer is shown as 30 days. A negative hour count matches no
                    // branch, so the text bound earlier stays.
                    if(counthour<=24){
                        if(counthour>0){
                            viewHander.tvtime.setText(counthour + "" + "小时前");
                        }else if(counthour==0){
                            if (countminute==0){
                                viewHander.tvtime.setText("1分钟前");
                            }else {
                                viewHander.tvtime.setText(countminute + "" + "分钟前");
                            }

                        }
                    }else if(counthour>24&&counthour<=24*30){
                        viewHander.tvtime.setText(counthour / 24 + "天前");
                        Log.i("hourddd",""+(counthour / 24));
                    }else {
                        viewHander.tvtime.setText("30天前");
                    }

            // The last three characters of the price string are cut off, e.g. "120.00" becomes
            // "120"; a string shorter than three throws and lands in the catch below.
            viewHander.tvprice.setText(bean.getPrice().substring(0,bean.getPrice().length()-3));
            viewHander.tvgoodsname.setText(bean.getGoodsname());
            viewHander.tvcity.setText(bean.getCity());
            viewHander.tvcommentnum.setText(bean.getCommentCount());
            // The avatar path from the bean is appended to the shared base URL, with a default
            // head image while loading and a failure image on error.
            Glide.with(mContext).load(StringBase.Url+bean.getUserimg()).asBitmap().placeholder(R.mipmap.icon_head_portrait).error(R.mipmap.icon_load_failed).into( viewHander.civhead);
            // The comment count is a string in the bean; a non-numeric value throws here, so the
            // comment previews are skipped for that row.
            int commentcount=Integer.parseInt(bean.getCommentCount());
            // Exactly one comment shows the first preview only. The second line is hidden, because
            // a recycled row may still show it from an earlier post.
            if(commentcount>0&&commentcount<2 ){
                viewHander.tvcomment1.setVisibility(View.VISIBLE);
                viewHander.tvcomment2.setVisibility(View.GONE);
                final TwoHandBean.CommentBean commentBean=bean.getComment().get(0);
                Log.i("getcomment",""+bean.getComment().size());
                viewHander.tvcomment1.setText(bean.getComment().get(0).getName()+"："+bean.getComment().get(0).getContent());
                SpannableStringBuilder style=new SpannableStringBuilder(viewHander.tvcomment1.getText().toString());
                // The dark span covers the name plus the one-character full-width colon, and gray
                // covers the rest. For a name "Li", dark covers 0 to 3 and gray covers 3 to the
                // end.
                style.setSpan(black,0,commentBean.getName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(gray,commentBean.getName().length()+1,style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHander.tvcomment1.setText(style);
                if(commentcount>1){
                    TwoHandBean.CommentBean commentBeana=bean.getComment().get(1);
                    viewHander.tvcomment2.setText(bean.getComment().get(1).getName()+"："+bean.getComment().get(1).getContent());
                    SpannableStringBuilder styleb=new SpannableStringBuilder(viewHander.tvcomment2.getText().toString());
                    styleb.setSpan(black,0,commentBeana.getName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleb.setSpan(gray,commentBeana.getName().length()+1,styleb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHander.tvcomment2.setText(styleb);
                }
            }else if(commentcount>=2){
                viewHander.tvcomment1.setVisibility(View.VISIBLE);
                viewHander.tvcomment2.setVisibility(View.VISIBLE);
                TwoHandBean.CommentBean commentBean=bean.getComment().get(0);
                viewHander.tvcomment1.setText(bean.getComment().get(0).getName()+"："+bean.getComment().get(0).getContent());
                SpannableStringBuilder style=new SpannableStringBuilder(viewHander.tvcomment1.getText().toString());
                style.setSpan(black,0,commentBean.getName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(gray,commentBean.getName().length()+1,style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHander.tvcomment1.setText(style);

                TwoHandBean.CommentBean commentBeana=bean.getComment().get(1);
                viewHander.tvcomment2.setText(bean.getComment().get(1).getName()+"："+bean.getComment().get(1).getContent());
                SpannableStringBuilder styleb=new SpannableStringBuilder(viewHander.tvcomment2.getText().toString());
                styleb.setSpan(black,0,commentBeana.getName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styleb.setSpan(gray,commentBeana.getName().length()+1,styleb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHander.tvcomment2.setText(styleb);
            }else{
                // With no comments, both preview lines are hidden.
                viewHander.tvcomment1.setVisibility(View.GONE);
                viewHander.tvcomment2.setVisibility(View.GONE);
            }
            // A final copy is needed so the anonymous Runnable can capture the holder.
            final ViewHander finalViewHander = viewHander;
            // Match the side line's height to the comment block once it has been laid out
            new android.os.Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    Log.i("hand_commint",""+finalViewHander.hand_commint.getMeasuredHeight());
                    // The width is a raw 5 pixels. The height is read after the delay, because
                    // before layout it is 0. If the row is recycled within those 100 ms, the
                    // height read is that of whatever is then bound.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, finalViewHander.hand_commint.getHeight());
                    finalViewHander.viewline.setLayoutParams(params);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHander {
        private CircleImageView civhead;
        private RecyclerView rlv;
        private TextView tvprice;
        private TextView tvtime;
        private TextView tvname;
        private TextView tvgoodsname;
        private TextView tvcity;
        private TextView tvcomment1;
        private TextView tvcomment2;
        private TextView tvcommentnum;
        private AutoLinearLayout commit;
        private LinearLayout viewline;
        private AutoLinearLayout hand_commint;
    }
    /**
     * Stored by the setter, but getView never calls it.
     */
    private OnTwoRecyclerListener onTwoRecyclerListener;

    public void setOnTwoRecyclerListener(OnTwoRecyclerListener onTwoRecyclerListener){
        this.onTwoRecyclerListener=onTwoRecyclerListener;
    }
    public interface OnTwoRecyclerListener{
        public void OnRecyclerClick(int recyclerid);

    }
}
