/*
 * Binds second-hand comments to rows of one shared layout, showing either a plain comment block or
 * a block with a reply, depending on whether the bean carries a reply. getItemViewType picks the
 * case. getView reuses a tagged ViewHander per row view, then fills in the name, a relative age,
 * the content and the avatar, and for replies a two-colour "name:content" line. The list is held
 * as given, and getCount returns 0 for a null list.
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

import com.bumptech.glide.Glide;
import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.CommentTwoHandBean;
import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.utils.DateUtils;
import com.cydeto.cl.lovegoods.lovegoods.utils.custom.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class AllTwoCommentAdapter extends BaseAdapter{
	/**
	 * View-type codes from getItemViewType: 0 for a comment without a reply, 1 for one with a
	 * reply.
	 */
	private static final int TYPE_SINGLE=0;
	private static final int TYPE_SHOP=1;
	private Context mContext;
	private List<CommentTwoHandBean> mdata=new ArrayList<>();
	private ListView lv;
	/**
	 * Colour spans built once from resources and applied on every reply row: green for the reply
	 * name and colon, grey for the reply text.
	 */
	private  ForegroundColorSpan green,grey;
	
	public AllTwoCommentAdapter(Context mContext,List<CommentTwoHandBean> data) {
		super();
		this.mContext = mContext;
		this.mdata=data;
		green=new ForegroundColorSpan(mContext.getResources().getColor(R.color.a_common_bg));
		grey=new ForegroundColorSpan(mContext.getResources().getColor(R.color.a_common_gray));
	}

	@Override
	public int getItemViewType(int position) {
		// A non-null reply selects the reply block; the value only steers the switch in getView,
		// since both types inflate the same layout.
		return	mdata.get(position).getReply()!=null?TYPE_SHOP:TYPE_SINGLE;
	}
	@Override
	public int getCount() {
		return mdata==null?0:mdata.size();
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
		int type=getItemViewType(position);
		ViewHander viewHander;
		// New rows inflate item_comment_single, look up the views of both blocks and store them in
		// the tag; recycled rows take the tagged holder, so the view lookups run once per row
		// view.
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
		
		// Any exception while binding, such as a null time or reply name, is printed, and the row
		// is returned with whatever was set before the failure.
		try {
			CommentTwoHandBean  commentBean=mdata.get(position);
			DateUtils date=new DateUtils();
			int  counthour=date.countTimeHour(commentBean.getTime(), date.GetCurrentTime());
			int countminute=date.countTimeMinute(commentBean.getTime(), date.GetCurrentTime());
			switch (type) {
			case TYPE_SINGLE:
				// Each case sets the visibility of both blocks, because a recycled row may last
				// have shown the other type.
				viewHander.llview1.setVisibility(View.VISIBLE);
				viewHander.llview2.setVisibility(View.GONE);
				viewHander.tvname1.setText(commentBean.getUsername());
				// Up to 24 hours: above 0 shows hours, and 0 shows minutes, with 0 minutes
				// shown as 1 minute. From 25 to 720 hours it shows whole days, e.g. 50 hours gives
				// 50/24 = 2 days. Past 720 hours it always shows 30 days.
				if(counthour<=24){
					if(counthour>0){
						viewHander.tvtime1.setText(counthour+"小时前");
					}else if(counthour<=1){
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
				Glide.with(mContext)
				.load(StringBase.Url+commentBean.getUserimg())
				.asBitmap()
				.placeholder(R.mipmap.bgzhanwei)//占位图
				.error(R.mipmap.icon_load_failed)//加载失败的图片
				.into(viewHander.civhead1);
				break;
			case TYPE_SHOP:
				viewHander.llview1.setVisibility(View.GONE);
				viewHander.llview2.setVisibility(View.VISIBLE);
				viewHander.tvname2.setText(commentBean.getUsername());
				// Same age-text rules as the single-comment case, written to the reply block's
				// time view.
				if(counthour<=24){
					if(counthour>0){
						viewHander.tvtime2.setText(counthour+"小时前");
					}else if(counthour<=1){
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
				
				
				Glide.with(mContext)
				.load(StringBase.Url+commentBean.getUserimg())
				.asBitmap()
				.placeholder(R.mipmap.bgzhanwei)//占位图
				.error(R.mipmap.icon_load_failed)//加载失败的图片
				.into(viewHander.civhead2);
				
				CommentTwoHandBean.Reply reply=commentBean.getReply();
				// The reply is first set as plain "name:content" so its length can be read back
				// for the span bounds.
				viewHander.tvreply2.setText(reply.getName()+":"+reply.getContent());
				SpannableStringBuilder builder = new SpannableStringBuilder(viewHander.tvreply2.getText().toString()); 
				// Green covers the name plus the colon, grey the rest; for name "Ann" and content
				// "ok", the text "Ann:ok" gets green on 0 to 4 and grey on 4 to 6.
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
	 * Holds the views of one inflated row; fields ending in 1 belong to the plain block, those
	 * ending in 2 to the reply block.
	 */
	class ViewHander{
		private LinearLayout llview1,llview2;
		private CircleImageView civhead1,civhead2;
		private TextView tvname1,tvtime1,tvcontent1,tvname2,tvtime2,tvcontent2,tvreply1,tvreply2;
	}
}
