/*
 * Lists the user's recharge history page by page in a swipe-refresh list. page holds the last
 * requested page: a refresh resets it to 1 and clears the adapter, a load-more increments it, and
 * each fetch appends the returned rows. onStart triggers a refresh on the list every time the
 * screen becomes visible, and the LoadingHelper's retry callback does the same.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.RechargeHistoryListAdapter;
import com.norbenor.carrental.bean.RechargeHistoryListEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import java.util.HashMap;
import java.util.List;

public class Act_RechargeHistory extends BaseActivity implements SwipeRefreshListView.onScrollChangeListener,LoadingHelper.LoadingListener{
    private ImageView returnbtn;
    private TextView titlebar;
    private SwipeRefreshListView swipeRefreshListView;
    private ListView listView;
    private ListViewEmptyHelper emptyHelper;

    private RechargeHistoryListAdapter adapter = null;
    private LoadingHelper helper;
    /**
     * 1-based page number sent as pageNo; it is kept in step with the rows the adapter already
     * holds.
     */
    private int page = 1;

    private void initViews(){
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("充值历史");

        helper = new LoadingHelper(this, findViewById(R.id.loading_container));
        helper.setOnRefreshListener(this);
        emptyHelper = new ListViewEmptyHelper(this, findViewById(R.id.list_emptyview));

        swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.rechargehistory_listview);
        swipeRefreshListView.setOnScrollChangeListener(this);
        listView = swipeRefreshListView.getListView();
        adapter = new RechargeHistoryListAdapter(this);
        listView.setAdapter(adapter);
    }



    private void getData() {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("userId", AccountManager.getInstance().getUserId());
        paramHashMap.put("pageNo", String.valueOf(page));

        // This overload also passes the LoadingHelper, which both callbacks hide when the request
        // ends.
        HttpRequestManager.postRequest(helper, "http://203.0.113.1/recharge/list", paramHashMap, new
                NetWorkCallBack<RechargeHistoryListEntity>(RechargeHistoryListEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        return null;
                    }

                    @Override
                    public void doFailure(int reason, String errorcode, String message) {
                        Log.w("bbbbRechargeHistory", "failed");
                        // Rolls back the increment made by onLoadMoreData so the failed page is
                        // requested again; e.g. page 3 fails, page returns to 2, and the next
                        // load-more asks for 3. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        swipeRefreshListView.onRefreshFinish();
                        Toast.makeText(Act_RechargeHistory.this, message, Toast.LENGTH_SHORT).show();
                        helper.hide();
                    }

                    @Override
                    public void doSuccess(RechargeHistoryListEntity entity) {
                        Log.w("bbbbbRechargeHistory", "success");

                        helper.hide();
                        List<RechargeHistoryListEntity.Data.RechargeHistoryEntity> list;
                        list = entity.getData().getRechargeList();
                        if (list.size() > 0) {
                            emptyHelper.hide();

                            adapter.addItems(list);

                            // Tells the list whether the last page has been reached; e.g. page 2
                            // with pageCount 2 gives true and shows the no-more-records message.
                            swipeRefreshListView.onRefreshFinish(page >= entity.getData().getPageCount(), "没有更多充值信息了");
                        } else {
                            // An empty page shows the empty view only when no earlier rows exist,
                            // so an empty later page keeps the list visible.
                            if (adapter.isEmpty()) {
                                emptyHelper.show();
                            }
                            swipeRefreshListView.onRefreshFinish();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rechargehistorylayout);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so returning to this screen reloads the list from the first page.
        swipeRefreshListView.onRefresh();
    }

    public void onTitleViewClick(View v){
        this.finish();
    }

    @Override
    public void onLoadMoreData() {
        page++;
        getData();
    }

    @Override
    public void onRefreshData() {
        page = 1;
        // Clearing before the fetch stops a refresh from appending page 1 again to rows already
        // shown.
        adapter.clearData();
        getData();
    }

    @Override
    public void onRefresh() {
        // Retry from the LoadingHelper goes through the list's own refresh rather than calling
        // getData directly.
        swipeRefreshListView.onRefresh();
    }

}
