/*
 * Shows at most the first five second-hand comments, each row using one layout that switches
 * between a plain comment block and a block with a reply. getItemViewType chooses by whether the
 * bean has a reply. getView reuses a tagged ViewHander, then sets the name, relative age, content
 * and avatar, and for replies a "name:content" line coloured in two parts. Plain-comment avatars
 * load through Picasso, reply-row avatars through OfenMethod.loadImage.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.CommentTwoHandBean;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.utils.DateUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.CircleImageView;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter{
	private static final int TYPE_SINGLE=0;
	private static final int TYPE_SHOP=1;
	private Context mContext;
	private	List<CommentTwoHandBean> mdata=new ArrayList<>();
	private  ForegroundColorSpan green,grey;
	private ListView lv;
	
	public CommentAdapter(Context mContext,List<CommentTwoHandBean> data,ListView lv) {
		super();
		this.mContext = mContext;
		this.mdata=data;
		this.lv=lv;
		green=new ForegroundColorSpan(mContext.getResources().getColor(R.color.a_common_bg));
		grey=new ForegroundColorSpan(mContext.getResources().getColor(R.color.a_common_gray));
	}

	@Override
	public int getItemViewType(int position) {
		return	mdata.get(position).getReply()!=null?TYPE_SHOP:TYPE_SINGLE;
	}
	@Override
	public int getCount() {
		// Caps the row count at five: with 8 comments, only positions 0 to 4 are shown.
		return mdata.size()<=5?mdata.size():5;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		int type=getItemViewType(position);
		ViewHander viewHander;
		// New rows inflate item_comment_single and cache the views of both blocks in the tag;
		// recycled rows reuse that holder.
		if(convertView==null){
			viewHander=new ViewHander();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_comment_single, null);
			viewHander.llview1=(LinearLayout) convertView.findViewById(R.id.ics_ll_view_1);
			viewHander.llview2=(LinearLayout) convertView.findViewById(R.id.ics_ll_view_2);
			viewHander.civhead1=(CircleImageView) convertView.findViewById(R.id.ics_civ_head_1);
			viewHander.tvname1=(TextView) convertView.findViewById(R.id.ics_tv_name_1);
			viewHander.tvtime1=(TextView) convertView.findViewById(R.id.ics_tv_time_1);
			viewHander.tvcontent1=(TextView) convertView.findViewById(R.id.ics_tv_content_1);
			viewHander.civhead2=(CircleImageView) convertView.findViewById(R.id.icsp_civ_head_2);
			viewHander.tvname2=(TextView) convertView.findViewById(R.id.icsp_tv_name_2);
			viewHander.tvtime2=(TextView) convertView.findViewById(R.id.icsp_tv_time_2);
			viewHander.tvcontent2=(TextView) convertView.findViewById(R.id.icsp_tv_content_2);
			viewHander.tvreply2=(TextView) convertView.findViewById(R.id.icsp_tv_reply_2);
			
			AutoUtils.autoSize(convertView);
			convertView.setTag(viewHander);
		}else{
			viewHander=(ViewHander) convertView.getTag();
		}
		
		// Any exception while binding is printed, and the row is returned as far as it was filled.
		try {
			CommentTwoHandBean  commentBean=mdata.get(position);
			DateUtils date=new DateUtils();
			int  counthour=date.countTimeHour(commentBean.getTime(), date.GetCurrentTime());
			int countminute=date.countTimeMinute(commentBean.getTime(), date.GetCurrentTime());
			
			
			switch (type) {
			case TYPE_SINGLE:
				// Both blocks get their visibility set, since a recycled row may have shown the
				// other type.
				viewHander.llview1.setVisibility(View.VISIBLE);
				viewHander.llview2.setVisibility(View.GONE);
				viewHander.tvname1.setText(commentBean.getUsername());
				// Up to 24 hours, a positive count shows hours; exactly 0 shows minutes, with 0
				// minutes shown as 1 minute. A negative count matches no branch, so the time text
				// keeps its previous value. From 25 to 720 hours it shows whole days, e.g. 50
				// hours gives 50/24 = 2 days, and beyond that it shows 30 days.
				if(counthour<=24){
					if(counthour>0){
						viewHander.tvtime1.setText(counthour+"小时前");
					}else if(counthour==0){
						if(countminute==0)
							viewHander.tvtime1.setText("1分钟前");
						else
							viewHander.tvtime1.setText(countminute+"分钟前");
					}
				}else if(counthour>24&&counthour<=24*30)
					viewHander.tvtime1.setText(counthour/24+"天前");
				else if(counthour>24*30)
					viewHander.tvtime1.setText("30天前");
				viewHander.tvcontent1.setText(commentBean.getContent());
				
				Picasso.with(mContext)
				.load(StringBase.Url+commentBean.getUserimg())
				.placeholder(R.mipmap.icon_head_portrait)//占位图
				.error(R.mipmap.icon_load_failed)//加载失败的图片
				.into(viewHander.civhead1);
				break;
			case TYPE_SHOP:
				viewHander.llview1.setVisibility(View.GONE);
				viewHander.llview2.setVisibility(View.VISIBLE);
				viewHander.tvname2.setText(commentBean.getUsername());
				// Same age-text rules as above, written to the reply block's time view.
				if(counthour<=24){
					if(counthour>0){
						viewHander.tvtime2.setText(counthour+"小时前");
					}else if(counthour==0){
						if(countminute==0)
							viewHander.tvtime2.setText("1分钟前");
						else
							viewHander.tvtime2.setText(countminute+"分钟前");
					}
				}else if(counthour>24&&counthour<=24*30)
					viewHander.tvtime2.setText(counthour/24+"天前");
				else if(counthour>24*30)
					viewHander.tvtime2.setText("30天前");
				viewHander.tvcontent2.setText(commentBean.getContent());
				
				
				OfenMethod.loadImage(mContext, StringBase.Url+commentBean.getUserimg(), viewHander.civhead2);
				
				CommentTwoHandBean.Reply reply=commentBean.getReply();
				// Set as plain "name:content" first so the full length can be read back for the
				// spans.
				viewHander.tvreply2.setText(reply.getName()+":"+reply.getContent());
				SpannableStringBuilder builder = new SpannableStringBuilder(viewHander.tvreply2.getText().toString()); 
				// The green span ends one past the name to include the colon; name "Ann" with
				// content "ok" gives green on 0 to 4 and grey on 4 to 6.
				builder.setSpan(green, 0, reply.getName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				builder.setSpan(grey, reply.getName().length()+1,  viewHander.tvreply2.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				viewHander.tvreply2.setText(builder);
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	/**
	 * Cached views of one row; the 1 fields are the plain block, the 2 fields the reply block.
	 */
	class ViewHander{
		private LinearLayout llview1,llview2;
		private CircleImageView civhead1,civhead2;
		private TextView tvname1,tvtime1,tvcontent1,tvname2,tvtime2,tvcontent2,tvreply1,tvreply2;
	}
}
