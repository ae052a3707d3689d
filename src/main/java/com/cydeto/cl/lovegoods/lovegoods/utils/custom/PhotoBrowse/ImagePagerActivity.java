/*
 * Full-screen, swipeable gallery of remote images opened from an intent that carries a URL array,
 * a start index and an int "type". onCreate wraps the URLs in a list for the inner PagerAdapter,
 * which builds a zoomable PhotoView per page and loads a 650-size image, while a long press opens
 * a PopPicLoad popup with an 800-size one. The page listener keeps the one-based indicator in
 * step, and the current page is saved in onSaveInstanceState and restored over the intent index.
 * The back button in the included title bar finishes the activity.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.PhotoBrowse;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.View.PopPicLoad;
import com.cydeto.cl.lovegoods.lovegoods.utils.SystemStatusManager;
import com.cydeto.cl.lovegoods.lovegoods.utils.method.OfenMethod;
import com.cydeto.cl.lovegoods.lovegoods.utils.photoview.PhotoView;
import com.cydeto.cl.lovegoods.lovegoods.utils.photoview.PhotoViewAttacher;

import java.util.Arrays;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final String STATE_POSITION = "STATE_POSITION";

    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private List<String> datas;
    private ImageView img;
    private RelativeLayout llback;
    private TextView tvTitle;
    /**
     * Read from the "type" extra: 1 prefixes each entry with a fixed image host, 0 and 2 use the
     * entry as a full URL, and any other value leaves pages blank.
     */
    private int type = -1;


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lt_rl_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.image_detail_pager);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // The URL array extra is required: Arrays.asList on a null array throws a
        // NullPointerException.
        String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        type = getIntent().getIntExtra("type", -1);
        datas = Arrays.asList(urls);
        Log.d("tupianfangfa>>>", datas.size() + "");
        mPager = (HackyViewPager) findViewById(R.id.pager);

        // The back button and title are looked up inside the idp_ic container, so lt_rl_left and
        // lt_tv_center must exist under it.
        llback = (RelativeLayout) findViewById(R.id.idp_ic).findViewById(R.id.lt_rl_left);
        llback.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.idp_ic).findViewById(R.id.lt_tv_center);

        android.support.v4.view.PagerAdapter pagerAdapter = new PagerAdapter(datas, this);
        // Keeps up to 15 pages on each side of the current one attached, so swiping back through a
        // small gallery does not reload images.
        mPager.setOffscreenPageLimit(15);
        mPager.setAdapter(pagerAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // Example: for three URLs the viewpager_indicator string is filled with 1 and 3.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);

        // The listener is set before setCurrentItem, so a non-zero start index fires
        // onPageSelected and corrects the initial page 1 text.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        // A saved position wins over the intent index, so rotating the screen keeps the page the
        // user was on.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

        llback.setOnClickListener(onClickListener);
    }


    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemStatusManager tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.a_common_bg);
            // Lets the decor view inset its content so the layout is not drawn under the
            // translucent bars.
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Each page's key object is the PhotoView itself, which is why isViewFromObject compares by
     * identity and destroyItem casts the key back to a View.
     */
    public class PagerAdapter extends android.support.v4.view.PagerAdapter {

        public List<String> data;
        public Context context;

        public PagerAdapter(List<String> urls, Context context) {
            data = urls;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(context);
            // Example: for type 1 and entry "a.jpg" the request is the host prefix plus
            // "a.jpg?imageView2/2/w/650/h/650/interlace/1"; for type 0 or 2 the same suffix is
            // appended to the entry unchanged.
            if (type == 1) {
                OfenMethod.loadImage(context, "http://img.example/" + data.get(position)
                        + "?imageView2/2/w/650/h/650/interlace/1", photoView);
            } else if (type == 0) {
                OfenMethod.loadImage(context, data.get(position) + "?imageView2/2/w/650/h/650/interlace/1", photoView);
            } else if (type == 2) {
                OfenMethod.loadImage(context, data.get(position) + "?imageView2/2/w/650/h/650/interlace/1", photoView);
            }
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    Log.i("onPhototap", "ddddddd");
                }
            });

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.i("onPhototap", "longdddddddddddddddd");
                    PopPicLoad popPicLoad = null;
                    // Follows the same type rules as the page image, with 800 in place of 650 in
                    // the suffix.
                    if (type == 1) {
                        popPicLoad = new PopPicLoad(context, "http://img.example/" + data.get(position)
                                + "?imageView2/2/w/800/h/800/interlace/1");
                    } else if (type == 0) {
                        popPicLoad = new PopPicLoad(context, data.get(position) + "?imageView2/2/w/800/h/800/interlace/1");
                    } else if (type == 2) {
                        popPicLoad = new PopPicLoad(context, data.get(position) + "?imageView2/2/w/800/h/800/interlace/1");
                    }
                    // Stays null when type is outside 0 to 2, and then no popup is shown.
                    if (popPicLoad != null) {
                        popPicLoad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    }
                    // Returning false leaves the long press marked as not handled.
                    return false;
                }
            });

            container.addView(photoView, 0);
            return photoView;
        }

        @Override
        public int getItemPosition(Object object) {
            // The base class returns POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
            // pages in place.
            return super.getItemPosition(object);
        }
    }
}
