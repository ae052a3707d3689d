/*
 * Lists the names from the city_list string array and returns the tapped one to the caller. All
 * setup happens in the overridden findViewById(), which sets the layout and header before the list
 * is wired.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.droid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseActivity;

/**
 * 选择城市：点一个城市，带着 "location" 以结果码 101 返回
 */
public class CitySelectActivity extends BaseActivity {

    /**
     * Used as the result code instead of RESULT_OK, so callers must check for 101.
     */
    public static final int RESULT_CITY = 101;

    private ListView lv;
    private String[] cities;

    @Override
    protected void findViewById() {
        super.findViewById();
        setContentView(R.layout.activity_city_select);
        setHeaderleftBack();
        setheadertitle("选择城市", 0);
        lv = (ListView) findViewById(R.id.acs_lv);
        cities = getResources().getStringArray(R.array.city_list);
        // Each row inflates item_city and puts the city name in its ic_tv_name text view.
        lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_city, R.id.ic_tv_name, cities));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // position indexes cities directly because the ArrayAdapter shows the same array
                // in order.
                bundle.putString("location", cities[position]);
                intent.putExtras(bundle);
                setResult(RESULT_CITY, intent);
                finish();
            }
        });
    }
}
