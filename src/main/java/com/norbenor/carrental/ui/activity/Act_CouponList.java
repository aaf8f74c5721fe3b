/*
 * Shows the user's coupons in a paged pull-to-refresh list that switches between usable and
 * historical coupons, with a box for redeeming an exchange code. The list view's listener
 * callbacks drive loading. onRefreshData resets page to 1 and clears the adapter, while
 * onLoadMoreData bumps page, and both call getData with the current changeflag. refresh() is
 * invoked on start, on each toggle, after a successful redemption and from the loading helper's
 * retry. Each response is checked against changeflag, so a late reply for the list the user
 * toggled away from is dropped rather than mixed into the other list.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.CouponListAdapter;
import com.norbenor.carrental.bean.CouponListEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠券
 */
public class Act_CouponList extends BaseActivity implements SwipeRefreshListView.onScrollChangeListener, LoadingHelper.LoadingListener {
    private ImageView returnbtn;
    private TextView titlebar;
    private TextView titleright;
    private EditText exchangeEdit;
    private TextView exchangebtn;
    private CouponListAdapter adapter;
    private SwipeRefreshListView swipeRefreshListView;
    private ListView listView;
    private RelativeLayout exchangebg;

    private LoadingHelper helper;
    private ListViewEmptyHelper emptyHelper;
    /**
     * 1-based number of the last page requested for the current list; onLoadMoreData raises it
     * before the request and a failed load-more rolls it back.
     */
    private int page=1;
    /**
     * Which list is shown, USABLE_FLAG (0) or HISTORY_FLAG (1); getData picks its endpoint from
     * this and responses are compared against it.
     */
    private int changeflag = 0;

    private static final int USABLE_FLAG = 0;  //可用优惠券标志
    private static final int HISTORY_FLAG = 1;  //历史优惠券标志

    private void initViews(){
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titleright = (TextView) findViewById(R.id.top_title_right);
        titlebar.setText("优惠券");
        titleright.setVisibility(View.VISIBLE);
        titleright.setText("历史优惠券");
        // The loading helper wraps the loading container and calls onRefresh on this activity for
        // a retry, which restarts the list refresh.
        helper = new LoadingHelper(this,findViewById(R.id.loading_container));
        helper.setOnRefreshListener(this);
        emptyHelper = new ListViewEmptyHelper(this,findViewById(R.id.list_emptyview));
        exchangeEdit = (EditText) findViewById(R.id.coupon_duihuanet);
        exchangebtn = (TextView) findViewById(R.id.coupon_duihuantvbtn);
        swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.coupon_listView1);
        swipeRefreshListView.setOnScrollChangeListener(this);
        listView = swipeRefreshListView.getListView();
        exchangebg = (RelativeLayout) findViewById(R.id.coupon_exchangebg);
        adapter = new CouponListAdapter(this);
        listView.setAdapter(adapter);
        exchangebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String exchangcode = exchangeEdit.getText().toString().trim();
                // The code is trimmed first, so blank or whitespace-only input only shows a toast
                // and sends no request.
                if(!TextUtils.isEmpty(exchangcode)){
                    getExchangeCouponData(exchangcode);
                }else{
                    Toast.makeText(Act_CouponList.this,"兑换码不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取真实数据
     */
    private void getData(final int flag){
        String url="";
        // Endpoint chosen by flag: the usable list for 0, the unusable (history) list for 1.
        if(flag==USABLE_FLAG){
            url = "http://203.0.113.10/coupon/usable/list";
        }else if(flag==HISTORY_FLAG){
            url = "http://203.0.113.10/coupon/unusable/list";
        }
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("userId", AccountManager.getInstance().getUserId());
        // pageNo is sent as a decimal string, e.g. "2" after one load-more.
        paramHashMap.put("pageNo", String.valueOf(page));
        HttpRequestManager.postRequest(helper,url, paramHashMap,new NetWorkCallBack<CouponListEntity>(CouponListEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbCouponlist","failed");
                // Undoes the increment from onLoadMoreData so the next scroll asks for the same
                // page again, e.g. a failed page 3 sets page back to 2 and the next load-more
                // requests 3. It is skipped if the user toggled lists meanwhile, because the
                // toggle already reset page to 1 for the new list.
                if(flag==changeflag && page>1){
                    page-=1;
                }
                Toast.makeText(Act_CouponList.this,message,Toast.LENGTH_SHORT).show();
                swipeRefreshListView.onRefreshFinish();
                helper.hide();
            }

            @Override
            public void doSuccess(CouponListEntity data) {
                Log.w("bbbbbCouponlist","success");
                // A reply for a list the user has toggled away from is ignored entirely, without
                // hiding any indicator; the request for the new list handles that.
                if(flag!=changeflag){
                    return;
                }
                helper.hide();
                List<CouponListEntity.Data.CouponEntity> list = data.getData().getCoupons();
                // On an empty page the empty view appears only when nothing was loaded before;
                // otherwise the earlier pages stay on screen.
                if(list.size()>0){
                    emptyHelper.hide();
                    adapter.addItems(list,flag);
                    String tipsString="";
                    if(flag==USABLE_FLAG){
                        tipsString="没有更多可用优惠券了";
                    }else if (flag==HISTORY_FLAG){
                        tipsString="没有更多历史优惠券了";
                    }
                    // Signals that no more pages exist once page reaches pageCount, e.g. page 3
                    // with pageCount 3 passes true together with the matching "no more" tip.
                    swipeRefreshListView.onRefreshFinish(page >= data.getData().getPageCount(),tipsString);
                }else{
                    if(adapter.isEmpty()){
                        emptyHelper.show();
                    }
                    swipeRefreshListView.onRefreshFinish();

                }
            }
        });
    }

    //兑换优惠券
    private void getExchangeCouponData(String exchangeCode){
        HashMap<String, String> exchangeParam = new HashMap<>();
        exchangeParam.put("userId", AccountManager.getInstance().getUserId());
        exchangeParam.put("couponCode",exchangeCode);
        HttpRequestManager.postRequest("http://203.0.113.10/coupon/exchange", exchangeParam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbCouponExchange","failed");
                Toast.makeText(Act_CouponList.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(BaseEntity data) {
                Log.w("bbbbbCouponExchange","success");
                // Refreshing reloads from page 1 so the redeemed coupon shows up, then the code
                // box is cleared.
                swipeRefreshListView.refresh();
                exchangeEdit.setText("");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycouponlist);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, including on return from another activity,
        // so the list always restarts at page 1.
        swipeRefreshListView.refresh();
    }

    /**
     * Toggles between the two lists. Rows are cleared and page reset before the refresh so the new
     * list starts at page 1, and the redeem box is shown only for usable coupons.
     */
    public void onTitleRightClick(View v) {
        if(changeflag==0){
            titlebar.setText("历史优惠券");
            titleright.setText("优惠券");
            adapter.clearData();
            page=1;
            changeflag=HISTORY_FLAG;
            swipeRefreshListView.refresh();
            exchangebg.setVisibility(View.GONE);
        }else if(changeflag==1){
            titlebar.setText("优惠券");
            titleright.setText("历史优惠券");
            adapter.clearData();
            page=1;
            changeflag=USABLE_FLAG;
            swipeRefreshListView.refresh();
            exchangebg.setVisibility(View.VISIBLE);
        }
    }

    public void onTitleViewClick(View v) {
        finish();
    }

    @Override
    public void onLoadMoreData() {
        // page is raised before the request; doFailure lowers it again if the load fails.
        page+=1;
        getData(changeflag);
    }

    @Override
    public void onRefreshData() {
        page=1;
        // Rows are cleared before the request goes out, so a failed refresh leaves the list empty.
        adapter.clearData();
        getData(changeflag);
    }

    @Override
    public void onRefresh() {
        // A retry from the loading helper runs the list's own refresh, which ends in
        // onRefreshData.
        swipeRefreshListView.refresh();
    }
}
