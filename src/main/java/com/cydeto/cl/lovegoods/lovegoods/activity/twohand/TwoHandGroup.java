package com.cydeto.cl.lovegoods.lovegoods.activity.twohand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;

/**
 * Category picker. Each tile finishes with result code 100 and a "type" extra, and the back area
 * finishes without setting a result.
 */
public class TwoHandGroup extends BaseActivity implements View.OnClickListener {
	private RelativeLayout lt_rl_left;
	private LinearLayout mobil,pingban,box,peijian,shuma,all;
	private Button button;
	private TextView title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_hand_group);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.lt_tv_center);
		lt_rl_left = (RelativeLayout) findViewById(R.id.lt_rl_left);
		lt_rl_left.setOnClickListener(this);
		mobil = (LinearLayout) findViewById(R.id.group_mobil);
		mobil.setOnClickListener(this);
		pingban = (LinearLayout) findViewById(R.id.group_pingban);
		pingban.setOnClickListener(this);
		box = (LinearLayout) findViewById(R.id.group_box);
		box.setOnClickListener(this);
		peijian = (LinearLayout) findViewById(R.id.group_peijian);
		peijian.setOnClickListener(this);
		shuma = (LinearLayout) findViewById(R.id.group_shuma);
		shuma.setOnClickListener(this);
		all = (LinearLayout) findViewById(R.id.group_all);
		all.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No setResult here, so the caller gets RESULT_CANCELED and no data.
		case R.id.lt_rl_left:
			finish();
			break;
		case R.id.group_all:
			Intent intent6 = new Intent();
			// "All" sends an empty type, while the other tiles send "1" to "5". Callers read the
			// category from this string.
			intent6.putExtra("type", "");
			setResult(100, intent6);
			finish();
			break;
		case R.id.group_mobil:
			Intent intent = new Intent();
			intent.putExtra("type", "1");
			setResult(100, intent);
			finish();
			break;
		case R.id.group_pingban:
			Intent intent2 = new Intent();
			intent2.putExtra("type", "2");
			setResult(100, intent2);
			finish();
			break;
		case R.id.group_box:
			Intent intent3 = new Intent();
			intent3.putExtra("type", "3");
			setResult(100, intent3);
			finish();
			break;
		case R.id.group_peijian:
			Intent intent4 = new Intent();
			intent4.putExtra("type", "4");
			setResult(100, intent4);
			finish();
			break;
		case R.id.group_shuma:
			Intent intent5 = new Intent();
			intent5.putExtra("type", "5");
			setResult(100, intent5);
			finish();
			break;
		default:
			break;
		}
	}
}
