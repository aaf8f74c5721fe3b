/*
 * Wraps a ListView in a pull-to-refresh layout and adds paging through two footer views. A pull,
 * or refresh(), clears the footers and asks the listener for fresh data; the caller then reports
 * completion with onRefreshFinish, which stops the spinner and attaches either the loading footer,
 * meaning more pages exist, or the no-more footer with a text. When scrolling stops at the last
 * row while the loading footer is shown, onLoadMoreData is requested, and the caller answers again
 * through onRefreshFinish.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenor.carrental.R;

public class SwipeRefreshListView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener{
    private ListView mListView;
    private View footerview_NoMore;
    private View footerview_LoadMore;
    private TextView tv_footerViewNoMore;
    private Context mContext;
    private int mDividerHeight;
    private int mDivider;
    /**
     * The no-argument onRefreshFinish reuses the last value stored here, which starts as true.
     */
    private boolean mEnd = true;//标识是否加载完成
    private onScrollChangeListener mOnScrollChangeListener;

    public interface onScrollChangeListener {
        void onRefreshData();
        void onLoadMoreData();
    }

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs,
                    R.styleable.SwipeRefreshListView);
            // styleable index 1: divider height, index 0: divider color
            mDividerHeight = ta.getDimensionPixelOffset(1, 0);
            mDivider = ta.getResourceId(0,
                    R.color.themegray);
            ta.recycle();
        }
        inflate(mContext, R.layout.view_swipe_refresh_listview, this);
        setOnRefreshListener(this);
        mListView = (ListView) findViewById(R.id.listview_swiperefresh);
        // Footers are inflated without a parent so they can be added to and removed from the list
        // repeatedly.
        footerview_NoMore = inflate(mContext,
                R.layout.swiperefreshlistview_footview_nomore, null);
        footerview_LoadMore = inflate(mContext,
                R.layout.swiperefreshlistview_footview_loading, null);
        tv_footerViewNoMore = (TextView) footerview_NoMore
                .findViewById(R.id.tv_footerview_nomore);
        mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(mDivider)));
        mListView.setDividerHeight(mDividerHeight);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case SCROLL_STATE_IDLE:// 空闲， 没有滚动
                    // Once footers are added the adapter count includes them, so the last position
                    // is the footer row itself; isShown limits loading to when the loading footer,
                    // not the no-more footer, is attached and visible.
                    if (mListView.getLastVisiblePosition() == (mListView
                            .getAdapter().getCount() - 1)
                            && footerview_LoadMore.isShown()
                            && mOnScrollChangeListener != null) {
                        //加载更多数据
                        Log.w("bbbbbbbbbbbbbb","jiazai");
                        mOnScrollChangeListener.onLoadMoreData();
                    }
                    break;

                default:
                    break;
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public ListView getListView() {
        return mListView;
    }

    @Override
    public void onRefresh() {
        // setRefreshing is posted to the view's message queue, so it runs after the current call
        // returns.
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
            }
        });
        // Removing a footer that is not attached does nothing, so both are removed without
        // checking.
        mListView.removeFooterView(footerview_NoMore);
        mListView.removeFooterView(footerview_LoadMore);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onRefreshData();
        }
    }

    public void onRefreshFinish() {
        onRefreshFinish(mEnd);
    }

    public void onRefreshFinish(boolean theEnd) {
        onRefreshFinish(theEnd, "");
    }

    public void onRefreshFinish(boolean theEnd, String description) {
        mEnd = theEnd;

        if (isRefreshing()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(false);
                }
            });
        }

        // Removing both before adding one keeps at most one footer attached and never adds the
        // same view twice.
        mListView.removeFooterView(footerview_NoMore);
        mListView.removeFooterView(footerview_LoadMore);
        // Example: onRefreshFinish(true, text) shows the no-more footer with that text;
        // onRefreshFinish(false) shows the loading footer, so the next idle stop at the bottom
        // requests another page.
        if (theEnd) {
            mListView.addFooterView(footerview_NoMore);
            tv_footerViewNoMore.setText(description);
        } else {
            mListView.addFooterView(footerview_LoadMore);
        }
    }

    public void refresh() {
        onRefresh();
    }

    public void setOnScrollChangeListener(onScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }
}
