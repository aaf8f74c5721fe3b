/*
 * Lets the user pick one held card for an order and returns the choice to the calling screen.
 * onCreate reads orderId and a preselected cardSn from the launching Intent, builds the views,
 * then posts userId and orderId to fetch the usable cards. The cards fill the adapter with the
 * current selection marked. Tapping a row toggles selectedCardSn, which is kept in step with the
 * adapter's marked sn. Leaving through the title view handler or the back key returns the
 * selection as a string extra, empty when nothing is chosen.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.CardCouponsAdapter2;
import com.norbenor.carrental.bean.UsedCardCouponsListEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class Act_Canuse_CardCoupons extends BaseActivity implements LoadingHelper.LoadingListener {

    private ImageView backButton;
    private TextView titleView;
    private ListView cardListView;
    private CardCouponsAdapter2 adapter = null;

    private LoadingDialog loadingDialog;
    private LoadingHelper loadingView;
    private ListViewEmptyHelper emptyView;

    /**
     * Overwritten in onCreate by the extra, which may be null. Every check uses TextUtils.isEmpty,
     * which treats null and "" alike.
     */
    private String orderId = "";
    //记录选中的出行卡Sn
    private long selectedCardSn = -1;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.top_title_back);
        titleView = (TextView) findViewById(R.id.top_title_title);
        titleView.setText("选择出行卡");
        cardListView = (ListView) findViewById(R.id.canuse_cardcoupons_listview);
        adapter = new CardCouponsAdapter2(this);
        cardListView.setAdapter(adapter);

        loadingDialog = new LoadingDialog(this);
        loadingView = new LoadingHelper(this, findViewById(R.id.loading_container));
        loadingView.setOnRefreshListener(this);
        emptyView = new ListViewEmptyHelper(this, findViewById(R.id.list_emptyview));

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UsedCardCouponsListEntity.Data.UsedCardCouponsEntity cardCoupon = (UsedCardCouponsListEntity.Data.UsedCardCouponsEntity) adapter.getItem(position);
                // Toggle logic. Tapping a different card selects it; tapping the selected one
                // clears the selection to -1. For example, with 5 selected, tapping sn 5 gives -1
                // and tapping sn 8 gives 8. The adapter and the field change together so the
                // marked row matches what is returned on exit.
                if (selectedCardSn != cardCoupon.getSn()) {
                    adapter.setSelectedSn(cardCoupon.getSn());
                    selectedCardSn = cardCoupon.getSn();
                } else {
                    adapter.setSelectedSn(-1);
                    selectedCardSn = -1;
                }


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canuse_cardcoupons);

        // getExtras() must not be null here, so the caller has to pass extras. If cardSn is
        // absent, getLong yields 0; only -1 counts as no selection.
        orderId = getIntent().getExtras().getString("orderId");
        selectedCardSn = getIntent().getExtras().getLong("cardSn");
        // Must run before loadUsableCards, because its callbacks use adapter, loadingView and
        // emptyView.
        initViews();
        // Without an orderId no request is sent, so the list is never filled.
        if (!TextUtils.isEmpty(orderId)) {
            loadUsableCards();
        }
    }

    /**
     * 载入可以排的出行卡列表
     */
    private void loadUsableCards() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("orderId", orderId);
        // Posts only userId and orderId. The class passed to the callback tells it to parse the
        // reply as UsedCardCouponsListEntity.
        HttpRequestManager.postRequest(loadingView, "http://app.carrental.example/card/usableForOrder/list", params, new NetWorkCallBack<UsedCardCouponsListEntity>(UsedCardCouponsListEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int failureType, String failureCode, String errorMsg) {
                Toast.makeText(Act_Canuse_CardCoupons.this, errorMsg, Toast.LENGTH_SHORT).show();
                loadingView.hide();
            }

            @Override
            public void doSuccess(UsedCardCouponsListEntity entity) {
                loadingView.hide();
                // Neither getData nor getCards returns null, so a reply with no card list is
                // treated as an empty one.
                List<UsedCardCouponsListEntity.Data.UsedCardCouponsEntity> list = entity.getData().getCards();
                if (list.size() > 0) {
                    emptyView.hide();
                    // Both branches give the adapter the list and the current selection, including
                    // an empty list. Only whether the empty-state view is shown differs.
                    adapter.setData(list, selectedCardSn);
                } else {
                    adapter.setData(list, selectedCardSn);
                    emptyView.setMessage("暂无可用出行卡").show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Retry from the loading container sends the same request, with the same orderId guard as
        // onCreate.
        if (!TextUtils.isEmpty(orderId))
            loadUsableCards();
    }

    /**
     * Returns the selected sn as a decimal String extra, or "" when the selection is -1, for
     * example "8" or "". The result code and extra match onBackPressed, so the caller sees the
     * same outcome either way.
     */
    public void onTitleViewClick(View view) {
        Intent intent = new Intent();
        if (selectedCardSn != -1) {
            intent.putExtra("cardSn", "" + selectedCardSn);
        } else {
            intent.putExtra("cardSn", "");
        }
        setResult(514, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (selectedCardSn != -1) {
            intent.putExtra("cardSn", "" + selectedCardSn);
        } else {
            intent.putExtra("cardSn", "");
        }
        setResult(514, intent);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
