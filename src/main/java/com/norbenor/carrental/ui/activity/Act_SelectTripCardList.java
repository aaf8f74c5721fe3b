/*
 * Lets the user choose one trip card for an order, or choose to use none, and hands that choice
 * back to the calling screen. onCreate reads the order id, the preselected card id, the card count
 * and orderSubTime from the intent. It then builds the views and, if an order id is present, posts
 * a request for the order's usable cards. The response fills the adapter. The cardId field is
 * shared by the "not used" row, the list item clicks and the confirm button, which returns result
 * code 514 with the chosen id and the adapter's card count.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.ShadowLayout;
import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.SelectTripCardAdapter;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.SelectTripCardListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.CornerImageView;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class Act_SelectTripCardList extends BaseActivity implements LoadingHelper.LoadingListener {

	/**
	 * Shown on every creation; only the close button hides it.
	 */
	private RelativeLayout tipsLayout;//提示栏布局
	private ImageView tipsCloseBtn;//关闭提示语
	private RelativeLayout totalLayout;//主页面布局
	private ShadowLayout noUsedLayout;//不使用布局
	private CornerImageView selectedImg;//不使用选择标记
	private TextView sureBtn;//确定按钮

    /**
     * These defaults only hold when the intent has no extras. If extras exist but a key is absent,
     * Bundle returns 0 (or null for orderId), except cardId, which stays -1.
     */
    private String orderId = "";
    /**
     * -1 means no card is chosen. The "not used" row sets it, item clicks replace it, and the
     * confirm button reads it.
     */
    private long cardId = -1;
    private int cardNum = 1;//上个页面的用卡数量
    /**
     * Not used here except to be forwarded to the adapter together with cardId and cardNum.
     */
    private int orderSubTime = -1;

	/**
	 * The adapter keeps its own selected card id, which each click handler updates in step with
	 * the cardId field.
	 */
	private SelectTripCardAdapter adapter;
	private ListView listView;
	/**
	 * Added as the list's header, so it takes list position 0 and every data row is shifted by
	 * one.
	 */
	private View headView;
	private LinearLayout rulesBtn;

	private LoadingDialog loadingDialog;
	/**
	 * Passed to the request and hidden after both success and failure; this activity is its
	 * refresh listener, so a refresh goes to onRefresh.
	 */
	private LoadingHelper loadingController;
	private ListViewEmptyHelper emptyView;

	/**
	 * Must run after setContentLayout, since every view here is looked up in that layout.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.top_title_title)).setText("选择出行卡");

        tipsLayout = (RelativeLayout) findViewById(R.id.selectTripCard_tipsBg);
        tipsCloseBtn = (ImageView) findViewById(R.id.selectTripCard_tipsCloseBtn);
        tipsLayout.setVisibility(View.VISIBLE);
		totalLayout = (RelativeLayout) findViewById(R.id.selectTripCard_totalBg);
		noUsedLayout = (ShadowLayout) findViewById(R.id.selectTripCard_noUsedBtn);
		selectedImg = (CornerImageView) findViewById(R.id.selectTripCard_selectedImg);
		// The "not used" mark starts cleared. Tapping the "not used" row sets it, and picking a
		// card clears it again.
		selectedImg.setImageResource(R.mipmap.order_canuse_coupon_noselected_img);
		sureBtn = (TextView) findViewById(R.id.selectTripCard_sureBtn);

        headView = LayoutInflater.from(this).inflate(R.layout.tripcard_rules_headview, null);
        rulesBtn = (LinearLayout) headView.findViewById(R.id.selectTripCard_headview_rulesbtn);
        listView = (ListView) findViewById(R.id.selectTripCard_listview);
		// The header is added before setAdapter; older Android versions only accept header views
		// in that order.
		listView.addHeaderView(headView);
        adapter = new SelectTripCardAdapter(this);
		listView.setAdapter(adapter);

		loadingDialog = new LoadingDialog(this);
        loadingController = new LoadingHelper(this, findViewById(R.id.loading_container));
		loadingController.setOnRefreshListener(this);
		emptyView = new ListViewEmptyHelper(this, findViewById(R.id.list_emptyview));

        rulesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Act_SelectTripCardList.this, Act_WebView.class);
                intent.putExtra("key_url", "https://app.carrental.example/pages/card/cardRules.html");
                startActivity(intent);
            }
        });

        // Chooses no card by clearing the selection in both the adapter and the cardId field.
        noUsedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImg.setImageResource(R.mipmap.order_canuse_coupon_selected_img);
                adapter.setSelectedCardId(-1);
				cardId = -1;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the rules header view
                if (position > 0) {
                    // Subtract one for the header, e.g. list position 3 is adapter item 2.
                    SelectTripCardListEntity.Data.SelectTripCardEntity item = (SelectTripCardListEntity.Data.SelectTripCardEntity) adapter.getItem(position-1);
                    // Tapping the card that is already chosen does nothing; the only way to
                    // unselect is the "not used" row. Example: cardId 7, tap card 7 → no change;
                    // tap card 9 → both ids become 9.
                    if (cardId != item.getCardId()){
                        adapter.setSelectedCardId(item.getCardId());
						cardId = item.getCardId();
                        selectedImg.setImageResource(R.mipmap.order_canuse_coupon_noselected_img);
                    }
                }
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
				// The id goes back as a string, e.g. 9 → "9", along with the adapter's used-card
				// count. For no card, an empty string is sent and no count.
				if (cardId != -1){
					intent.putExtra("cardId", ""+cardId);
					intent.putExtra("cardNum", adapter.getUsedCardNum());
				}else {
					intent.putExtra("cardId", "");
				}
                 // The calling screen has to check for this result code (514) to read the extras.
                 setResult(514, intent);
                 finish();
            }
        });

        tipsCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsLayout.setVisibility(View.GONE);
            }
        });

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_tripcard);
        // Fields keep their initial values only when the intent carries no extras at all.
        if (getIntent() != null && getIntent().getExtras() != null){
            orderId = getIntent().getExtras().getString("orderId");
            cardId = getIntent().getExtras().getLong("cardId", -1);
            cardNum = getIntent().getExtras().getInt("cardNum");
			orderSubTime = getIntent().getExtras().getInt("orderSubTime");
        }

		initViews();
		// Without an order id no request is made, so the list stays empty.
		if (!TextUtils.isEmpty(orderId)) {
			loadTripCards();
		}
	}

	/**
	 * Sends the current user id and the order id; both callbacks hide the loading view before
	 * doing anything else.
	 */
	private void loadTripCards(){
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", AccountManager.getInstance().getUserId());
		params.put("orderId", orderId);
		HttpRequestManager.postRequest(loadingController, "https://app.carrental.example/tripCard/my/choose", params, new NetWorkCallBack<SelectTripCardListEntity>(SelectTripCardListEntity.class) {
			@Override
			public Dialog getDialog() {
				return loadingDialog;
			}

			@Override
			public void doFailure(int reason, String errorCode, String message) {
				ToastUtils.show(message);
                loadingController.hide();
            }

            @Override
            public void doSuccess(SelectTripCardListEntity result) {
                loadingController.hide();
                List<SelectTripCardListEntity.Data.SelectTripCardEntity> tripCardList = result.getData().getTripCardList();
                // A non-empty list goes to the adapter with the preselected cardId, cardNum and
                // orderSubTime, and the main layout is shown. An empty response shows the empty
                // message only if the adapter has no rows yet, so an empty refresh keeps earlier
                // rows.
                if (tripCardList.size() > 0){
                    emptyView.hide();
                    adapter.setData(tripCardList, cardId, cardNum, orderSubTime);
                    totalLayout.setVisibility(View.VISIBLE);
                }else {
                    if (adapter.isEmpty()){
                        emptyView.setMessage("暂无可用出行卡").show();
                    }
                }
            }
		});
	}

	@Override
	public void onRefresh() {
		if (!TextUtils.isEmpty(orderId)) {
			loadTripCards();
		}
	}

	/**
	 * Closes without setting a result, so the caller gets no card choice.
	 */
	public void onTitleViewClick(View view) {
		finish();
	}

    @Override
    public void onResume() {
        // Analytics session tracking follows the activity's resume and pause.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
