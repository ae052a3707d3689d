/*
 * Lets the user pick a category. Each category row finishes the activity with result code 100 and
 * a "type" extra: "" for the all row, and "1" to "5" for the five group rows. The back area
 * finishes without setting a result. Views are looked up by hand in onCreate rather than through
 * injection as on the other screens.
 */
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
		// Every category branch returns code 100, so the caller tells the categories apart only by
		// the "type" string.
		switch (v.getId()) {
		case R.id.lt_rl_left:
			// No setResult here, so the caller receives RESULT_CANCELED with no data.
			finish();
			break;
		case R.id.group_all:
			Intent allIntent = new Intent();
			// The all row sends an empty string rather than a number.
			allIntent.putExtra("type", "");
			setResult(100, allIntent);
			finish();
			break;
		case R.id.group_mobil:
			Intent mobilIntent = new Intent();
			mobilIntent.putExtra("type", "1");
			setResult(100, mobilIntent);
			finish();
			break;
		case R.id.group_pingban:
			Intent pingbanIntent = new Intent();
			pingbanIntent.putExtra("type", "2");
			setResult(100, pingbanIntent);
			finish();
			break;
		case R.id.group_box:
			Intent boxIntent = new Intent();
			boxIntent.putExtra("type", "3");
			setResult(100, boxIntent);
			finish();
			break;
		case R.id.group_peijian:
			Intent peijianIntent = new Intent();
			peijianIntent.putExtra("type", "4");
			setResult(100, peijianIntent);
			finish();
			break;
		case R.id.group_shuma:
			Intent shumaIntent = new Intent();
			shumaIntent.putExtra("type", "5");
			setResult(100, shumaIntent);
			finish();
			break;
		default:
			break;
		}
	}
}
