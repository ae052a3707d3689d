/*
 * Lists report reasons as text rows with a checkbox, keeping checked state in a parallel flag list
 * rather than in the views, so recycled rows show the right state. initCheck builds one false flag
 * per reason, changeCheck toggles one, and getView reads the flag for each row.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> mdata=new ArrayList<>();
	private List<Boolean> ischeck=new ArrayList<>();
	
	public ReportAdapter(Context mContext, List<String> mdata) {
		super();
		this.mContext = mContext;
		this.mdata=mdata;
		initCheck();
	}
	/**
	 * Refills the flags to match the current size of mdata; call it again whenever the reason list
	 * changes length, so that every position has a flag.
	 */
	public void initCheck(){
		ischeck.clear();
		for(int i=0;i<mdata.size();i++)
			ischeck.add(false);
	}
	/**
	 * Flips only the stored flag; the checkbox shows it after the adapter is notified and getView
	 * runs again.
	 */
	public void changeCheck(int position){
		if(ischeck!=null){
			Boolean b=ischeck.get(position);
			if(b)
				b=false;
			else
				b=true;
			ischeck.set(position, b);
		}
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_report, null);
			viewHander.tvname=(TextView) convertView.findViewById(R.id.ir_tv_report);
			viewHander.cb=(CheckBox) convertView.findViewById(R.id.ir_cb);
			
			AutoUtils.autoSize(convertView);
			convertView.setTag(viewHander);		
		}else{
			viewHander=(ViewHander) convertView.getTag();
		}
		
		try {
			viewHander.tvname.setText(mdata.get(position));
			// Sets true and false explicitly, since a recycled checkbox keeps the state of its
			// previous row.
			if(ischeck.get(position)){
				viewHander.cb.setChecked(true);
			}else{
				viewHander.cb.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	class ViewHander{
		private CheckBox cb;
		private TextView tvname;
		
	}
}
