/*
 * Lists the travel cards requested with isHas fixed at "0" and opens a card's detail screen when
 * one is tapped. Each onStart calls refreshListView.refresh(); onRefreshData, registered as that
 * list's listener, clears the adapter and posts the request. The callback then either fills the
 * adapter in mode 0 or shows the empty view. The public static currentInstance holds the most
 * recently created instance, from its onCreate until that same instance is destroyed, so other
 * classes can reach the live screen.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.CardCouponsAdapter;
import com.norbenor.carrental.bean.CardCouponsListEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.SwipeRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 出行卡列表
 *
 */
public class Act_CardCoupons_NoPay extends BaseActivity implements LoadingHelper.LoadingListener, SwipeRefreshListView.onScrollChangeListener {

    /**
     * Set in onCreate to the most recently created instance; cleared in onDestroy.
     */
    public static Act_CardCoupons_NoPay currentInstance;

    private ImageView backButton;
    private TextView titleView;

    private LoadingHelper loadingIndicator;
    private ListViewEmptyHelper emptyView;

    private SwipeRefreshListView refreshListView;
    private ListView listView;
    private CardCouponsAdapter adapter;



    private void initViews() {
        this.backButton = (ImageView) this.findViewById(R.id.top_title_back);
        this.titleView = (TextView) this.findViewById(R.id.top_title_title);
        this.titleView.setText("出行卡");

        this.emptyView = new ListViewEmptyHelper(this, this.findViewById(R.id.list_emptyview));

        this.loadingIndicator = new LoadingHelper(this, this.findViewById(R.id.loading_container));
        this.loadingIndicator.setOnRefreshListener(this);

        this.refreshListView = (SwipeRefreshListView) this.findViewById(R.id.cardcoupons_nopay_listview);
        this.refreshListView.setOnScrollChangeListener(this);
        this.listView = this.refreshListView.getListView();
        // empty header, so list positions start at 1
        this.listView.addHeaderView(new View(this));
        adapter = new CardCouponsAdapter(this);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row is clickable here. Because the empty header is position 0, position n
                // maps to getItem(n - 1); for example, position 1 reads item 0. Positions beyond
                // the adapter count are ignored.
                if (position > 0 && position <= adapter.getCount()) {
                    CardCouponsListEntity.Data.CardCouponsEntity entity = (CardCouponsListEntity.Data.CardCouponsEntity) adapter.getItem(position-1);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cardCouponsEntity", entity);
                    JumpActControl.jumpActivity(Act_CardCoupons_NoPay.this, "ActCardCouponsDetailed", bundle);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cardcoupons_nopay);
        // This is assigned before initViews, so the static reference is set even if view setup
        // throws.
        currentInstance = this;
        this.initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads on every start, so returning from a detail screen refetches the list.
        this.refreshListView.refresh();
    }

    private void loadCardCoupons() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId() );
        params.put("areaCode", Constans.AREACODE);

        // isHas is always "0" on this screen.
        params.put("isHas", "0");

        HttpRequestManager.postRequest(this.loadingIndicator, "https://app.carrental.example/card/conf/list", params, new NetWorkCallBack<CardCouponsListEntity>(CardCouponsListEntity.class) {

            @Override
            public Dialog getDialog() {
                // No dialog is supplied; loadingIndicator is hidden by both callbacks instead.
                return null;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errDetail) {
                // On failure the refresh is ended and errDetail is toasted; the adapter remains
                // cleared from onRefreshData.
                refreshListView.onRefreshFinish();
                loadingIndicator.hide();
                Toast.makeText(Act_CardCoupons_NoPay.this, errDetail, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void doSuccess(CardCouponsListEntity result) {

                loadingIndicator.hide();

                List<CardCouponsListEntity.Data.CardCouponsEntity> listCoupons = result.getData().getConfigs();
                if (listCoupons.size() > 0) {
                    emptyView.hide();
                    // Rows are always shown in adapter mode 0, with the "no more" footer text.
                    adapter.setData(listCoupons, 0);
                    refreshListView.onRefreshFinish(true, "没有更多了");

                } else {

                    // An empty configs list shows the empty view and ends the refresh without a
                    // message.
                    emptyView.show();
                    refreshListView.onRefreshFinish();

                }

            }
        });
    }

    public void onTitleViewClick(View view) {
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points to this instance. If a second instance
        // was created before this one is destroyed, currentInstance already refers to the newer
        // one and is left intact.
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reached through the loading helper's listener; it restarts loading via the list's
        // refresh.
        refreshListView.refresh();
    }

    @Override
    public void onLoadMoreData() {

    }

    @Override
    public void onRefreshData() {
        // Clearing before the request empties the list during loading and keeps it empty if the
        // request fails.
        adapter.clearData();
        loadCardCoupons();
    }
}
