/*
 * Binds a list of order beans to rows of the item_my_order layout for a ListView, choosing for
 * each order which button bar to show. Orders with a courier number get the confirm, comment and
 * courier-panel buttons. Orders without one get the remind-to-ship button. Button taps go to the
 * OnOrderListener given to the constructor; the adapter never edits the bean list, so the caller
 * must update it and call notifyDataSetChanged to show a confirmed or commented order. Row views
 * are reused through a ViewHolder kept in each row's tag.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.MyOrderBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's own list reference, so later
     * changes to that list appear after notifyDataSetChanged; a null list gives zero rows in
     * getCount.
     */
    private List<MyOrderBean> mdata = new ArrayList<>();
    private Context mContext;
    /**
     * May be null; every click handler below checks it before calling.
     */
    private OnOrderListener onOrderListener;

    public MyOrderAdapter(Context mContext, List<MyOrderBean> mdata, OnOrderListener onOrderListener) {
        this.mContext = mContext;
        this.mdata = mdata;
        this.onOrderListener = onOrderListener;

    }

    @Override
    public int getCount() {
        return mdata != null ? mdata.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View.setBackground exists from API 16, the level named here; the annotation only quiets the
     * lint check and adds no runtime guard.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row takes the
        // holder from its tag, so every visibility, text, background and listener set below must
        // be set again for each position.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_order, null);
            viewHolder.llbutton1 = (LinearLayout) convertView.findViewById(R.id.imo_ll_button_1);
            viewHolder.llbutton2 = (LinearLayout) convertView.findViewById(R.id.imo_ll_button_2);
            viewHolder.llcenter = (LinearLayout) convertView.findViewById(R.id.imo_ll_center);
            viewHolder.llawb = (LinearLayout) convertView.findViewById(R.id.imo_ll_awb);
            viewHolder.llconfirm = (LinearLayout) convertView.findViewById(R.id.imo_ll_confirm);
            viewHolder.llworrysendout = (LinearLayout) convertView.findViewById(R.id.imo_ll_worry_send_out);
            viewHolder.llcomment = (LinearLayout) convertView.findViewById(R.id.imo_ll_comment);
            viewHolder.imo_ll_comment_tv = (TextView) convertView.findViewById(R.id.imo_ll_comment_tv);
            viewHolder.tvawbName = (TextView) convertView.findViewById(R.id.awb_name);
            viewHolder.tvawbNumber = (TextView) convertView.findViewById(R.id.awb_number);
            viewHolder.awb_all = (LinearLayout) convertView.findViewById(R.id.awb_all);
            viewHolder.imo_ll_awb_tv = (TextView) convertView.findViewById(R.id.imo_ll_awb_tv);

            viewHolder.tvname = (TextView) convertView.findViewById(R.id.imo_tv_name);
            viewHolder.tvorderNum = (TextView) convertView.findViewById(R.id.imo_tv_order_num);
            viewHolder.tvnowprice = (TextView) convertView.findViewById(R.id.imo_tv_nowprice);
            viewHolder.tvtime = (TextView) convertView.findViewById(R.id.imo_tv_time);

            viewHolder.img = (ImageView) convertView.findViewById(R.id.imo_img);
            // AutoLayout scaling is applied only at inflation, so recycled rows are not scaled
            // twice.
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding, such as a null bean field or a price too short to trim, is
        // printed and swallowed, leaving the row partly bound with whatever the recycled views
        // held.
        try {
            final MyOrderBean bean = mdata.get(position);
            // A recycled row starts with the courier panel closed.
            viewHolder.awb_all.setVisibility(View.GONE);
            // The label text is the panel's only open/closed state: the click handler below reads
            // it back to decide whether to open or close, so it must match the strings compared
            // there exactly.
            viewHolder.imo_ll_awb_tv.setText("查看快递订单");
            //订单显示按钮切换
            if (!TextUtils.isEmpty(bean.getAwb()) && !bean.getAwb().equals("0")) {
                //显示有awb码的布局
                viewHolder.llbutton1.setVisibility(View.VISIBLE);
                // Reached only when the courier number is non-empty and not "0", so "0" counts as
                // having no courier number; the two button bars are exclusive, one shown and one
                // hidden.
                viewHolder.llbutton2.setVisibility(View.GONE);
                //判断是否已确认收货
                if (bean.getIssure().equals("1")) {
                    //显示评论按钮，确认订单隐藏
                    viewHolder.llcomment.setVisibility(View.VISIBLE);
                    // Only issure values "1" and "0" are handled; any other value leaves the
                    // comment and confirm buttons as the recycled row had them, and a null issure
                    // throws into the catch below.
                    viewHolder.llconfirm.setVisibility(View.GONE);
                } else if (bean.getIssure().equals("0")) {
                    //显示确认订单按钮，评论隐藏
                    viewHolder.llcomment.setVisibility(View.GONE);
                    viewHolder.llconfirm.setVisibility(View.VISIBLE);
                }
                //订单确认的点击事件
                viewHolder.llconfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderListener != null) {
                            // bean is a final local, so this handler keeps the order of the
                            // position being bound; the listener is replaced on every bind, so a
                            // recycled row never calls back with an older order's id.
                            onOrderListener.OnOrderConfirmClick(bean.getId());
                        }
                    }
                });
                //订单评论的点击事件
                viewHolder.llcomment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // iscomment is read at tap time from the captured bean; "1" shows a toast
                        // instead of calling the listener.
                        if(bean.getIscomment().equals("1")){
                            Toast.makeText(mContext, "已经评论过", Toast.LENGTH_SHORT).show();
                        }else{
                            if (onOrderListener != null) {
                                //商品评论的点击
                                onOrderListener.OnCommentClick(bean.getId(), bean.getBy());
                            }
                        }
                    }
                });
                //判断商品是否评论过
                if(bean.getIscomment().equals("1")){
                    // Both branches set the label and background, so a recycled row never keeps
                    // the other state's styling: corner_order_bg marks a commented order,
                    // corner_contact_bg one still open to comment.
                    viewHolder.imo_ll_comment_tv.setText("已评论");
                    viewHolder.llcomment.setBackground(mContext.getResources().getDrawable(R.drawable.corner_order_bg));
                }else{
                    viewHolder.imo_ll_comment_tv.setText("评论");
                    viewHolder.llcomment.setBackground(mContext.getResources().getDrawable(R.drawable.corner_contact_bg));
                }
                // A final copy of the holder lets the anonymous handler reach the row's views.
                final ViewHolder finalViewHolder = viewHolder;
                //awb控件的点击事件
                viewHolder.llawb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The slide-and-fade runs on every tap; on a close tap it runs on a view
                        // made GONE in the same handler.
                        setAnimationTop(finalViewHolder.awb_all);
                        // Compares the trimmed label against the two fixed strings; a label set to
                        // any other text would match neither, and the tap would only animate.
                        if (finalViewHolder.imo_ll_awb_tv.getText().toString().trim().equals("查看快递订单")) {
                            finalViewHolder.awb_all.setVisibility(View.VISIBLE);
                            finalViewHolder.imo_ll_awb_tv.setText("关闭快递订单");
                        } else if (finalViewHolder.imo_ll_awb_tv.getText().toString().trim().equals("关闭快递订单")) {
                            finalViewHolder.awb_all.setVisibility(View.GONE);
                            finalViewHolder.imo_ll_awb_tv.setText("查看快递订单");
                        }
                    }
                });
                // Courier name and number are written on every bind, even while the panel is
                // hidden, so opening it shows this order's data.
                viewHolder.tvawbName.setText("快递公司：" + bean.getAwbby());
                viewHolder.tvawbNumber.setText("快递单号：" + bean.getAwb());
            } else {
                //显示没有awb码的布局
                viewHolder.llbutton1.setVisibility(View.GONE);
                // When remind is "0" the listener receives the order id; any other value gets the
                // corner_order_bg style and the listener receives the fixed text "已经提醒" in place
                // of an id, so the handler must tell the two apart. A null remind throws into the
                // catch.
                viewHolder.llbutton2.setVisibility(View.VISIBLE);
                if (bean.getRemind().equals("0")) {
                    viewHolder.llworrysendout.setBackground(mContext.getResources().getDrawable(R.drawable.corner_contact_bg));
                    viewHolder.llworrysendout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onOrderListener != null) {
                                onOrderListener.OnOrderWorrySendOutClick(bean.getId());
                            }
                        }
                    });
                } else {
                    viewHolder.llworrysendout.setBackground(mContext.getResources().getDrawable(R.drawable.corner_order_bg));
                    viewHolder.llworrysendout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onOrderListener != null) {
                                onOrderListener.OnOrderWorrySendOutClick("已经提醒");
                            }
                        }
                    });
                }
            }
            //加载商品图片
            Glide.with(mContext).load("http://images.example/" + bean.getImgsrc() + "?imageView2/2/w/250/h/250/interlace/1")
                    .asBitmap()
                    .placeholder(R.mipmap.bgzhanwei)
                    .error(R.mipmap.icon_load_failed)
                    .into(viewHolder.img);
            // Drops the last three characters of the price, e.g. "1299.00" shows "1299"; a shorter
            // string throws, and the name, order number and time are then left as the recycled row
            // had them.
            viewHolder.tvnowprice.setText(bean.getPrice().substring(0, bean.getPrice().length() - 3));
            viewHolder.tvname.setText(bean.getGoodsname());
            viewHolder.tvorderNum.setText(bean.getOrder());
            viewHolder.tvtime.setText(bean.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        private LinearLayout llbutton1, llbutton2;
        private LinearLayout llcenter, llawb, llconfirm, llworrysendout, llcomment;
        private TextView imo_ll_awb_tv;
        //extend物流
        private TextView tvawbName, tvawbNumber;
        //物流信息区域
        private LinearLayout awb_all;
        private TextView tvname, tvorderNum, tvnowprice, tvtime;
        private ImageView img;
        //是否已评论
        private TextView imo_ll_comment_tv;
    }

    /**
     * Implemented by the hosting screen; getView calls OnOrderConfirmClick,
     * OnOrderWorrySendOutClick and OnCommentClick from the row buttons.
     */
    public interface OnOrderListener {
        //订单号的点击
        void OnOrderNumClick(String orderNum, String awbBy);

        //确认收货
        void OnOrderConfirmClick(String oid);

        //提醒发货
        void OnOrderWorrySendOutClick(String oid);

        //商品，服务评论
        void OnCommentClick(String oid, String by);

    }

    /**
     * Slides the view up from 60 pixels below its place while fading it from transparent to
     * opaque, both over 250 ms and played together.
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
}
