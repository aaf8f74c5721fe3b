/*
 * Pages through the user's unusable coupons in a pull-to-refresh list. A refresh resets pageNo to
 * 1, clears the adapter and requests the first page; load-more raises pageNo and requests the next
 * one. The callback appends rows, decides whether more pages remain and undoes the page step on
 * failure. The first load starts from onCreate, so returning to the screen does not reload it.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.CouponListAdapter;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.CouponListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.SwipeRefreshListView;
import com.norbenor.carrental.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 历史优惠券列表界面
 */

public class Act_HistoryCouponList extends BaseActivity implements LoadingHelper.LoadingListener, SwipeRefreshListView.onScrollChangeListener{

    private SwipeRefreshListView refreshListView;
    private ListView listView;
    private LoadingHelper loadingHelper;
    private ListViewEmptyHelper emptyView;
    private CouponListAdapter couponAdapter;
    /**
     * Pages count from 1. pageNo holds the page that the current request asks for; a failed load-more steps it back.
     */
    private int pageNo = 1;

    private void initViews(){
        ((TextView)findViewById(R.id.top_title_title)).setText("历史优惠券");
        loadingHelper = new LoadingHelper(this,findViewById(R.id.loading_container));
        loadingHelper.setOnRefreshListener(this);

        emptyView = new ListViewEmptyHelper(this,findViewById(R.id.list_emptyview));

        refreshListView = (SwipeRefreshListView)findViewById(R.id.historyCoupon_listview);
        refreshListView.setOnScrollChangeListener(this);
        listView = refreshListView.getListView();

        View headeView = new View(this);
        listView.addHeaderView(headeView);

        couponAdapter = new CouponListAdapter(this);
        listView.setAdapter(couponAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_historycouponlist);
        initViews();

        // Loads the first page once, at creation.
        refreshListView.refresh();
    }

    /**
     * 请求历史优惠券列表接口
     */
    private void requestCoupons(){
        HashMap<String ,String > params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        // Sends the page held in pageNo, which onRefreshData or onLoadMoreData set just before the
        // call.
        params.put("pageNo", "" + pageNo);
        HttpRequestManager.postRequest(loadingHelper, "https://app.rental.example/coupon/unusable/list/v2", params, new NetWorkCallBack<CouponListEntity>(CouponListEntity.class) {


            @Override
            public void doFailure(int reason, String retcode, String message) {
                // For example, a failed page 3 sets pageNo back to 2, and the next load-more asks
                // for page 3 again; a failed first page stays at 1.
                if (pageNo > 1) {
                    pageNo --;
                }
                refreshListView.onRefreshFinish();
                loadingHelper.hide();

                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(CouponListEntity result) {
                loadingHelper.hide();
                // Rows are appended after those already loaded, since only a refresh clears the
                // adapter.
                List<CouponListEntity.Data.CouponEntity> couponEntities = result.getData().getCoupons();
                if (couponEntities.size() > 0) {
                    emptyView.hide();
                    couponAdapter.addItems(couponEntities, 1);
                    // The footer shows the no-more text once the page just loaded is the last. For
                    // example, pageNo 2 with pageCount 2 passes true.
                    refreshListView.onRefreshFinish(pageNo >= result.getData().getPageCount(), "没有更多了");
                } else {
                    // An empty page shows the empty view only when nothing was loaded before, so
                    // an empty later page leaves the earlier rows on screen.
                    if (couponAdapter.isEmpty()) {
                        emptyView.show();
                    }
                    refreshListView.onRefreshFinish();
                }
            }

            // No dialog is supplied for this request; loadingHelper is hidden in both outcomes.
            @Override
            public Dialog getDialog() {
                return null;
            }
        });
    }

    public void onTitleViewClick(View v) {
        finish();
    }

    @Override
    public void onLoadMoreData() {
        // Raised before the request so the call asks for the next page; doFailure lowers it again
        // if that page fails.
        pageNo ++;
        requestCoupons();
    }

    @Override
    public void onRefreshData() {
        // Resets paging and clears the old rows so the refreshed list starts again at page 1.
        pageNo = 1;
        couponAdapter.clearData();
        requestCoupons();
    }

    @Override
    public void onRefresh() {
        // A retry from the loading view goes back through the list's own refresh.
        refreshListView.refresh();
    }
}
