/*
 * Shows a home list of five fixed category entries and, when one is tapped, stores its title and
 * 1-based position through saveSp and opens SessionActivity. onCreateView inflates the layout once
 * and keeps it in v, so initdata and init run only on the first call and later calls return the
 * same view. initdata has to fill mdata before init hands that list to HomeListAdapter, because
 * the adapter and the click listener both read it.
 */
package com.cydeto.cl.lovegoods.lovegoods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.activity.BaseApplaction;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.SessionActivity;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.adapter.HomeListAdapter;
import com.cydeto.cl.lovegoods.lovegoods.activity.home.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Basefragment
{
    /**
     * Cached root view; it is non-null after the first onCreateView, and that is what keeps the
     * setup from running twice.
     */
    private View v;
    /**
     * Backing list shared by the adapter and the item click handler; a clicked position indexes
     * straight into it.
     */
    private List<HomeListBean> mdata=new ArrayList<HomeListBean>();
    private ListView lv;
    private HomeListAdapter adapter;
    private TextView tvTitle;
    private BaseApplaction applaction=new BaseApplaction();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without this guard each new view creation would call initdata again and append five more
        // entries to mdata.
        if (v ==null)
        {
            v=inflater.inflate(R.layout.fragment_home,container,false);
            initdata();
            init();
        }
        return v;
    }
    /**
     * Adds the entries in display order, and that order fixes each item's position and so its
     * stored "belong" value, from 1 to 5.
     */
    private void initdata()
    {
        HomeListBean bean1=new HomeListBean();
        bean1.setTitle("精品手机");
        bean1.setExplain("与众不同的手机,与众不同的体验");
        bean1.setImgPath(R.mipmap.iphone_1);
        mdata.add(bean1);

        HomeListBean bean2=new HomeListBean();
        bean2.setTitle("优质平板");
        bean2.setExplain("与众不同的手机,与众不同的体验");
        bean2.setImgPath(R.mipmap.high_quality_tablet_1);
        mdata.add(bean2);

        HomeListBean bean3=new HomeListBean();
        bean3.setTitle("精选笔记本");
        bean3.setExplain("与众不同的手机,与众不同的体验");
        bean3.setImgPath(R.mipmap.notebook_1);
        mdata.add(bean3);

        HomeListBean bean4=new HomeListBean();
        bean4.setTitle("配件");
        bean4.setExplain("与众不同的手机,与众不同的体验");
        bean4.setImgPath(R.mipmap.accessories_1);
        mdata.add(bean4);

        HomeListBean bean5=new HomeListBean();
        bean5.setTitle("数码");
        bean5.setExplain("与众不同的手机,与众不同的体验");
        bean5.setImgPath(R.mipmap.digital_1);
        mdata.add(bean5);
    }
    public int getStatusBarHeight() {

        int result = 0;

        // getIdentifier returns 0 when no such resource exists, so result then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {

            result = getResources().getDimensionPixelSize(resourceId);

        }
        return result;
    }
    private void init()
    {
        tvTitle= (TextView) v.findViewById(R.id.lt_tv_center);
        tvTitle.setText("优品自营");
        lv= (ListView) v.findViewById(R.id.fh_lv);
        // The adapter gets the same mdata instance, so it shows exactly the entries built by
        // initdata.
        adapter=new HomeListAdapter(getActivity(),mdata,onHomeGoListener);
        lv.setAdapter(adapter);
        setlistener();
    }
    private void setlistener()
    {
        lv.setOnItemClickListener(onItemClickListener);
    }
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            HomeListBean bean=mdata.get(position);
            saveSp("title",bean.getTitle());
            // Position is 0-based, so it is shifted to 1-based before being stored as text; the
            // third entry, position 2, is saved as "3".
            saveSp("belong",(position+ 1)+"");
            openActivity(SessionActivity.class);
        }
    };
    /**
     * Callback handed to the adapter; its body takes no action for any value of b or num.
     */
    private HomeListAdapter.OnHomeGoListener onHomeGoListener=new HomeListAdapter.OnHomeGoListener()
    {
        @Override
        public void HomeGoClick(boolean b,int num)
        {
        }
    };
}
