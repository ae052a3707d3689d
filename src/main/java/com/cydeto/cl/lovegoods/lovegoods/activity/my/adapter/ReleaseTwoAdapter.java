/*
 * Binds the user's released items to rows of item_release_two, sorting each bean into on-sale,
 * closed or forbidden from its checked and issale flags. On-sale and closed rows use the first
 * view group, with a status button whose label and background show the state. Forbidden rows hide
 * that group and show the second. Only on-sale rows wire the status button to
 * MyReleaseTwoListener, which reads the row position from the view's tag and passes it to
 * MyReleaseClick.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.my.bean.MyReleaseTwoBean;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ReleaseTwoAdapter extends BaseAdapter {
    private List<MyReleaseTwoBean> mdata = new ArrayList<>();
    private Context mContext;
    private MyReleaseTwoListener twoListener;

    /**
     * Row kinds returned by getItemViewType and switched on in getView.
     */
    private final int STATUS_UP = 1;
    private final int STATUS_OUT = 2;
    private final int FORBID = 3;

    public ReleaseTwoAdapter(Context mContext,List<MyReleaseTwoBean> mdata, MyReleaseTwoListener twoListener){
        this.mdata = mdata;
        this.mContext = mContext;
        this.twoListener = twoListener;
    }

    /**
     * checked "1" wins over issale, so that item is FORBID whatever its sale flag; otherwise
     * issale "1" is STATUS_UP, and "2", empty, null or any other value end as STATUS_OUT. E.g.
     * checked "0" with issale "1" gives STATUS_UP.
     */
    @Override
    public int getItemViewType(int position){
        MyReleaseTwoBean bean = mdata.get(position);
        String status = bean.getIssale();
        String check = bean.getChecked();
        if(!TextUtils.isEmpty(check) && check.equals("1")) {
            return FORBID;
        }else if (!TextUtils.isEmpty(status) && status.equals("1")) {
            return STATUS_UP;
        }else if (!TextUtils.isEmpty(status) && status.equals("2")) {
            return  STATUS_OUT;
        }
        // Any unrecognised or missing status displays as closed.
        return STATUS_OUT;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides which view group and fields are bound; both groups live in one layout,
        // so any recycled row can serve any type.
        final int type =  getItemViewType(position);
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_release_two, null);

            viewHolder.tvname1 = (TextView) convertView.findViewById(R.id.irt_tv_name_1);
            viewHolder.tvnowprice1 = (TextView) convertView.findViewById(R.id.irt_tv_nowprice_1);
            viewHolder.tvtime1 = (TextView) convertView.findViewById(R.id.irt_tv_time_1);
            viewHolder.img1 = (ImageView) convertView.findViewById(R.id.irt_img_1);
            // llOut1 and llstatus1 are looked up by the same id, so they are one view: the tag and
            // listener set on llOut1 and the background set on llstatus1 all land on the same
            // status button.
            viewHolder.llOut1 = (LinearLayout) convertView.findViewById(R.id.irt_ll_status_1);
            viewHolder.llstatus1 = (LinearLayout) convertView.findViewById(R.id.irt_ll_status_1);
            viewHolder.tvstatus1 = (TextView) convertView.findViewById(R.id.irt_tv_status_1);

            viewHolder.tvname2 = (TextView) convertView.findViewById(R.id.irto_tv_name_2);
            viewHolder.tvnowprice2 = (TextView) convertView.findViewById(R.id.irto_tv_nowprice_2);
            viewHolder.tvtime2 = (TextView) convertView.findViewById(R.id.irto_tv_time_2);
            viewHolder.img2 = (ImageView) convertView.findViewById(R.id.irto_img_2);


            viewHolder.llview1 = (LinearLayout) convertView.findViewById(R.id.irt_ll_view_1);
            viewHolder.rlview2 = (RelativeLayout) convertView.findViewById(R.id.irt_rl_view_2);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        switch (type){
            case STATUS_UP:
                try {
                    // Both visibilities are set on every bind, because a row recycled from a
                    // forbidden item has the first group hidden.
                    viewHolder.llview1.setVisibility(View.VISIBLE);
                    viewHolder.rlview2.setVisibility(View.GONE);
                    MyReleaseTwoBean bean = mdata.get(position);
                    viewHolder.tvname1.setText(bean.getName());
                    // Drops the last three characters of the price, e.g. "80.00" shows "80"; a
                    // shorter string throws into the catch and leaves the rest of the row unbound.
                    viewHolder.tvnowprice1.setText(bean.getPrice().substring(0, bean.getPrice().length() -3));
                    viewHolder.tvtime1.setText(bean.getTime());
                    //加载商品图片
                    OfenMethod.loadImage(mContext, bean.getImgs().get(0) + "?imageView2/2/w/250/h/250/interlace/1",viewHolder.img1);
                    // Reached only if the first image URL was built; an empty imgs list throws
                    // before the status label and background are set.
                    viewHolder.tvstatus1.setText("关闭交易");
                    viewHolder.llstatus1.setBackgroundResource(R.drawable.corner_give_bg);
                    //设置tag记录条目位置
                    viewHolder.llOut1.setTag(position);
                    // The shared listener reads the tag back to learn which row was tapped; the
                    // tag and listener are set again on every bind so they follow this position
                    // after recycling.
                    viewHolder.llOut1.setOnClickListener(twoListener);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case STATUS_OUT:
                try {
                    viewHolder.llview1.setVisibility(View.VISIBLE);
                    viewHolder.rlview2.setVisibility(View.GONE);
                    // A row recycled from an on-sale item drops its close action: a tap on a closed
                    // item goes to the list's item click.
                    viewHolder.llOut1.setOnClickListener(null);
                    viewHolder.llOut1.setClickable(false);
                    MyReleaseTwoBean bean = mdata.get(position);
                    viewHolder.tvname1.setText(bean.getName());
                    viewHolder.tvnowprice1.setText(bean.getPrice().substring(0, bean.getPrice().length() -3));
                    viewHolder.tvtime1.setText(bean.getTime());
                    //加载商品图片
                    OfenMethod.loadImage(mContext, bean.getImgs().get(0) + "?imageView2/2/w/250/h/250/interlace/1",viewHolder.img1);
                    // A closed item gets its own label and corner_indicate_bg background,
                    // replacing the on-sale styling a recycled row may carry.
                    viewHolder.tvstatus1.setText("已关闭交易");
                    viewHolder.llstatus1.setBackgroundResource(R.drawable.corner_indicate_bg);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case FORBID:
                try {
                    // Forbidden rows show only the second group; the hidden first group keeps its
                    // old status listener until an on-sale or closed bind resets it.
                    viewHolder.llview1.setVisibility(View.GONE);
                    viewHolder.rlview2.setVisibility(View.VISIBLE);
                    MyReleaseTwoBean bean = mdata.get(position);
                    viewHolder.tvname2.setText(bean.getName());
                    viewHolder.tvnowprice2.setText(bean.getPrice().substring(0, bean.getPrice().length() -3));
                    viewHolder.tvtime2.setText(bean.getTime());
                    //加载商品图片
                    OfenMethod.loadImage(mContext,bean.getImgs().get(0) + "?imageView2/2/w/250/h/250/interlace/1",viewHolder.img2);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        return convertView;
    }

    /**
     * One holder keeps the views of both groups, since a single row view may be bound as any type.
     */
    class ViewHolder{
        private LinearLayout llview1, llOut1, llstatus1, llstatus2;
        private LinearLayout llOut2;
        private RelativeLayout rlview2;
        private TextView tvname1, tvnowprice1, tvtime1, tvstatus1;
        private TextView tvname2, tvnowprice2, tvtime2, tvstatus2;
        private ImageView img1, img2;
    }

    /**
     * Given as the status button's click listener; subclasses implement MyReleaseClick to act on
     * the tapped position.
     */
    public static abstract class MyReleaseTwoListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Only taps on the view with id irt_ll_status_1 are handled, and other ids are
            // ignored. The tag holds the Integer position set in getView, turned into text and
            // parsed back, e.g. tag 4 gives MyReleaseClick(4).
            switch (v.getId()){
                case R.id.irt_ll_status_1:
                    MyReleaseClick(Integer.parseInt(v.getTag() + ""));
                    break;
            }
        }
        public abstract void MyReleaseClick(int position);
    }
}
