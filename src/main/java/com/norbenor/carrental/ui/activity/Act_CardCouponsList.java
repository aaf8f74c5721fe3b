/*
 * Shows the user's travel-card list and lets them open a card's detail screen or go on to the
 * purchase list. Each onStart sets buyCardMode from the account's login and isBuyCard state, then
 * calls refreshListView.refresh(). onRefreshData, registered as that list's listener, clears the
 * adapter and posts the list request, with isHas taken from the mode. The response callback hides
 * the loading view and, depending on whether configs is empty and on buyCardMode, toggles the
 * owned-card text, the bottom pay bar and the empty view, then hands the rows to the adapter.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 出行卡列表
 *
 */
public class Act_CardCouponsList extends BaseActivity implements LoadingHelper.LoadingListener, SwipeRefreshListView.onScrollChangeListener {


    private ImageView backButton;
    private TextView titleView;

    private TextView hasCardText;
    private RelativeLayout bottomLayout;
    private TextView payButton;

    private LoadingHelper loadingIndicator;
    private ListViewEmptyHelper emptyView;

    private SwipeRefreshListView refreshListView;
    private ListView listView;
    private CardCouponsAdapter adapter;

    /**
     * True only for a logged-in user whose user info reports isBuyCard. It is recomputed on every
     * onStart and decides the isHas parameter, the adapter mode value (1 or 0) and whether row
     * taps open details.
     */
    private boolean buyCardMode = false;
    private ArrayList<CardCouponsListEntity.Data.CardCouponsEntity> couponList = null;


    private void initViews() {
        this.backButton = (ImageView) this.findViewById(R.id.top_title_back);
        this.titleView = (TextView) this.findViewById(R.id.top_title_title);
        this.titleView.setText("出行卡");

        this.hasCardText = (TextView) this.findViewById(R.id.cardcoupons_HaveText);
        this.bottomLayout = (RelativeLayout) this.findViewById(R.id.cardcoupons_bottombg);
        this.payButton = (TextView) this.findViewById(R.id.cardcoupons_paybtn);

        this.loadingIndicator = new LoadingHelper(this, this.findViewById(R.id.loading_container));
        this.loadingIndicator.setOnRefreshListener(this);
        this.emptyView = new ListViewEmptyHelper(this, this.findViewById(R.id.list_emptyview));

        this.refreshListView = (SwipeRefreshListView) this.findViewById(R.id.cardcoupons_listview);
        this.refreshListView.setOnScrollChangeListener(this);
        this.listView = this.refreshListView.getListView();
        // empty header, so list positions start at 1
        this.listView.addHeaderView(new View(this));
        adapter = new CardCouponsAdapter(this);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so adapter item n arrives as position n + 1; for
                // example, a tap on the first card gives position 1, which is read with
                // getItem(0). Taps are ignored while buyCardMode is true.
                if (!buyCardMode && position > 0 &&  position <= adapter.getCount()) {
                    CardCouponsListEntity.Data.CardCouponsEntity entity = (CardCouponsListEntity.Data.CardCouponsEntity) adapter.getItem(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cardCouponsEntity", entity);
                    JumpActControl.jumpActivity(Act_CardCouponsList.this, "ActCardCouponsDetailed", bundle);
                }
            }
        });

        this.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay button opens the screen registered as ActCardCouponsNoPay and passes no
                // bundle.
                JumpActControl.jumpActivity(Act_CardCouponsList.this, "ActCardCouponsNoPay", null);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cardcoupons_layout);

        this.initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Login and non-null user info are both checked before isBuyCard is read, so getUserInfo()
        // is not dereferenced when it is null. A logged-out user or missing info falls back to
        // false.
        if (AccountManager.getInstance().isLogined() && AccountManager.getInstance().getUserInfo() != null) {
            if (AccountManager.getInstance().getUserInfo().isBuyCard()) {
                buyCardMode = true;
            } else {
                buyCardMode = false;
            }
        } else {
            buyCardMode = false;
        }

        // This runs on every start, including a return from the detail or purchase screens, so the
        // mode is re-evaluated and the list reloaded each time.
        this.refreshListView.refresh();
    }

    private void loadCardCoupons() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("areaCode", Constans.AREACODE);

        // isHas is "1" in buy-card mode and "0" otherwise; it is the only request parameter that
        // differs between the two modes.
        if (buyCardMode) {
            params.put("isHas", "1");
        }else {
            params.put("isHas", "0");
        }

        HttpRequestManager.postRequest(this.loadingIndicator, "https://app.carrental.example/card/conf/list", params, new NetWorkCallBack<CardCouponsListEntity>(CardCouponsListEntity.class) {

            @Override
            public Dialog getDialog() {
                // No dialog is supplied; loading state goes through loadingIndicator instead,
                // which both callbacks hide.
                return null;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errDetail) {
                // On failure the list's refresh is ended and the server's errDetail is shown as a
                // toast. The adapter stays empty, because onRefreshData cleared it before the
                // request.
                refreshListView.onRefreshFinish();
                loadingIndicator.hide();
                Toast.makeText(Act_CardCouponsList.this, errDetail, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void doSuccess(CardCouponsListEntity result) {

                loadingIndicator.hide();

                List<CardCouponsListEntity.Data.CardCouponsEntity> listCoupons = result.getData().getConfigs();
                // A non-empty result shows rows and ends the refresh with the "no more" message.
                // An empty result hides the owned-card text and pay bar in either mode and shows
                // the empty view instead.
                if (listCoupons.size() > 0) {
                    emptyView.hide();
                    if (buyCardMode) {
                        hasCardText.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        // The second argument is 1 in buy-card mode and 0 otherwise; the adapter
                        // interprets it.
                        adapter.setData(listCoupons, 1);
                        refreshListView.onRefreshFinish(true, "没有更多了");
                    }else {
                        hasCardText.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        adapter.setData(listCoupons, 0);
                        refreshListView.onRefreshFinish(true, "没有更多了");
                    }
                } else {
                    hasCardText.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    emptyView.show();
                    refreshListView.onRefreshFinish();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // This is reached through the loading helper's listener (set in initViews) and restarts
        // loading through the list's own refresh path.
        refreshListView.refresh();
    }

    @Override
    public void onLoadMoreData() {

    }

    @Override
    public void onRefreshData() {
        // Clearing first means the old rows vanish during loading and stay gone if the request
        // fails.
        adapter.clearData();
        loadCardCoupons();
    }


    /**
     * Closes the screen; the View parameter lets it serve as a click handler.
     */
    public void onTitleViewClick(View view) {
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are called in pairs so Umeng analytics can
        // track this screen's sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
