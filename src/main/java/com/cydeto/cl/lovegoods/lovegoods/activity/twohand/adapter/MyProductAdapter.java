/*
 * Fills rows of item_my_product with a product's name, price, time and first image, reusing each
 * row's views through a ViewHander stored as the view tag. The data list is held as given, and
 * getCount returns 0 when it is null.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean.MyProductBean;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyProductAdapter extends BaseAdapter{
	private Context mContext;
	private List<MyProductBean> mdata=new ArrayList<>();
	
	public MyProductAdapter(Context mContext, List<MyProductBean> mdata) {
		super();
		this.mContext = mContext;
		this.mdata=mdata;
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
		ViewHander viewHander;
		if(convertView==null){
			viewHander=new ViewHander();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_my_product, null);
			viewHander.imghead=(ImageView) convertView.findViewById(R.id.imp_img);
			viewHander.tvname=(TextView) convertView.findViewById(R.id.imp_tv_name);
			viewHander.tvprice=(TextView) convertView.findViewById(R.id.imp_tv_nowprice);
			viewHander.tvtime=(TextView) convertView.findViewById(R.id.imp_tv_time);
			
			AutoUtils.autoSize(convertView);
			convertView.setTag(viewHander);
		}else{
			viewHander=(ViewHander) convertView.getTag();
		}
		
		try {
			MyProductBean bean=mdata.get(position);
			viewHander.tvname.setText(bean.getName());
			// Drops the last three characters of the price string, e.g. "12.00" becomes "12". A
			// price shorter than three characters throws; the catch below prints it, and the time
			// and image stay unset for this row.
			viewHander.tvprice.setText(bean.getPrice().substring(0, bean.getPrice().length()-3));
			viewHander.tvtime.setText(bean.getTime());
			// Loads only the first image URL with a fixed query suffix appended; an empty image
			// list throws and is caught.
			OfenMethod.loadImage(mContext, bean.getImgs().get(0)+"?imageView2/1/w/250/h/250/interlace/1/q/100", viewHander.imghead);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	class ViewHander{
		private ImageView imghead;
		private TextView tvname,tvprice,tvtime;
		
	}
}
