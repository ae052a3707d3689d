/*
 * Adds a status footer to a ListView and asks the caller for the next page when scrolling stops at
 * the bottom. The constructor attaches a MoreViewUtils footer and the scroll listener. On each
 * idle stop that ends on the last row, InspetionStatus counts the data rows, updates the footer
 * and decides whether another page may exist; the listener then fires OnLoadMoreClick unless
 * isover is set. That flag is shared state: setIsover ends paging, and resetIsover must run before
 * paging a restarted list.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.LoadMore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreUtils {

    private ListView lv;
    private Context mContext;
    private MoreViewUtils moreViewUtils;
    /**
     * Set only by the four-argument constructor; 1 makes InspetionStatus subtract two rows from
     * the list count instead of one.
     */
    private int type = 0;
    /**
     * A full page must hold exactly this many rows; a count that is not a multiple of it is read
     * as the last page.
     */
    private static final int MaxPageNum = 10;//一页的数据量
    private boolean isover = false;

    /**
     * After this call no more loads are requested until resetIsover.
     */
    public void setIsover() {

        this.isover = true;
        moreViewUtils.setMoreOver();

    }

    /**
     * A list that restarts at page 0 may page again.
     */
    public void resetIsover() {
        this.isover = false;
    }

    /**
     * 用于添加监听
     */
    private LoadMoreUtils.OnLoadMoreListener onLoadMoreListener;
    /**
     * 用于设置回调，达到当拉到底，自动触发加载更多的回调
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i("scrollState",scrollState+"");
            // The check runs once when scrolling stops, not on every
            // scroll frame.
            if (scrollState == SCROLL_STATE_IDLE) {
                int lastVisible = view.getLastVisiblePosition();
                Log.i("scrollState",lastVisible+"");
                // getCount includes the footer, so the last index is reached only when the footer
                // itself is on screen.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (InspetionStatus()) {
                        if (!isover) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.OnLoadMoreClick(true);
                                Log.d("加载更多>>>", "调用加载更多回掉");
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    public LoadMoreUtils(Context mContext, ListView lv, LoadMoreUtils.OnLoadMoreListener onLoadMoreListener) {
        isover = false;
        this.mContext = mContext;
        this.lv = lv;
        this.onLoadMoreListener = onLoadMoreListener;
        moreViewUtils = new MoreViewUtils(mContext);
        setListView(lv);
    }

    public LoadMoreUtils(Context mContext, ListView lv, LoadMoreUtils.OnLoadMoreListener onLoadMoreListener, int type) {
        isover = false;
        this.mContext = mContext;
        this.lv = lv;
        this.type = type;
        this.onLoadMoreListener = onLoadMoreListener;
        moreViewUtils = new MoreViewUtils(mContext);
        setListView(lv);
    }

    private void setListView(ListView listview) {

        if (listview instanceof ListView && listview != null) {
            listview.addFooterView(moreViewUtils.getView(), null, false);
            // AbsListView keeps a single scroll listener, so this replaces any set on the list
            // earlier.
            listview.setOnScrollListener(onScrollListener);

        }
    }


    public View getmore() {
        return moreViewUtils.getView();
    }

    public void setTvcolor(ColorStateList c) {
        moreViewUtils.setTvcolor(c);
    }

    /**
     * 设置页脚后，在填充数据后调用，
     * 判断是否还有更多数据，若已到底，
     * 则显示全部加载完毕
     */
    public boolean InspetionStatus() {
        boolean isload = false;
        int lvcount = 0;
        if (type == 1) {
            // Example with type 0: 20 items plus the footer give getCount 21, lvcount 20 and
            // remainder 0, so the loading footer shows and true is returned; 15 items give
            // remainder 5 and the finished footer; 7 items are under one page and also show
            // finished; 0 items hide the footer.
            lvcount = lv.getCount() - 2;
        } else {
            lvcount = lv.getCount() - 1;
        }
        int remainder = lvcount % MaxPageNum;
        Log.i("inspetion", "" + remainder);
        Log.i("inspetionlvcount", "" + lvcount);
        if (lvcount == 0) {
            moreViewUtils.setMoreGone();
        } else if (lvcount < MaxPageNum) {
            moreViewUtils.setMoreOver();
        } else if (isover) {
            moreViewUtils.setMoreOver();
        } else if (remainder == 0) {
            moreViewUtils.setMoreLoad();
            isload = true;
        } else {
            moreViewUtils.setMoreOver();
        }
        return isload;
    }

    public interface OnLoadMoreListener {

        /**
         * 滑到底部需要加载更多时回调
         *
         * @param isLoad 是否加载
         */
        public void OnLoadMoreClick(boolean isLoad);
    }

}
