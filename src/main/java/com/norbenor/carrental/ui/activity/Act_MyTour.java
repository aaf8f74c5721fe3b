/*
 * A paged list of the user's trips, with total mileage and order count shown above it.
 * SwipeRefreshListView drives loading: a pull-to-refresh calls onRefreshData, which resets the
 * page and clears the adapter, and a scroll to the end calls onLoadMoreData, which moves to the
 * next page. Both paths reach getMyTourData, which posts the user id and the page number and
 * appends the returned trips. The page field is shared between these callbacks and the response
 * handlers. Tapping a trip opens a different screen depending on its status code.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.MyTourListAdapter;
import com.norbenor.carrental.bean.MyTourListEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import java.util.HashMap;
import java.util.List;

public class Act_MyTour extends BaseActivity implements SwipeRefreshListView.onScrollChangeListener, LoadingHelper.LoadingListener {

    private ImageView returnbtn = null;
    private TextView titlebar = null;
    private TextView titleright = null;
    private TextView tvmytotalkm = null;
    private TextView tvmytotaltimes = null;
    private ListView listView = null;
    private SwipeRefreshListView swipeRefreshListView;
    private MyTourListAdapter adapter = null;
    private LoadingHelper helper = null;
    private ListViewEmptyHelper emptyHelper;
    /**
     * Number of the page last requested, starting at 1. It is raised before a load-more request
     * and lowered again if that request fails.
     */
    private int page = 1;

    private void initViews() {
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("我的行程");
        titleright = (TextView) findViewById(R.id.top_title_right);
        titleright.setVisibility(View.GONE);
        // The invoice entry is hidden here, although onTitleRightClick still points to the invoice
        // screen.
        titleright.setText("发票");

        // The LoadingHelper reports a retry through onRefresh. It is also handed to each request
        // and hidden in both response callbacks.
        helper = new LoadingHelper(this, findViewById(R.id.loading_container));
        helper.setOnRefreshListener(this);

        emptyHelper = new ListViewEmptyHelper(this, findViewById(R.id.list_emptyview));

        tvmytotalkm = (TextView) findViewById(R.id.myxingcheng_totalkmtext);
        tvmytotaltimes = (TextView) findViewById(R.id.myxingcheng_totaltimestext);
        swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.myxingcheng_listview1);
        swipeRefreshListView.setOnScrollChangeListener(this);
        listView = swipeRefreshListView.getListView();

        adapter = new MyTourListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only positions below the adapter's count are cast to MyTourEntity; taps on any
                // row beyond the adapter's data are ignored.
                if(i<adapter.getCount()){
                    MyTourListEntity.Data.MyTourEntity tourlisttemp = (MyTourListEntity.Data.MyTourEntity)adapterView.getItemAtPosition(i);
                    long orderid = tourlisttemp.getOrderId();
                    Bundle bundle = null;

                    // Each handled status sends the order id, as a string, under "orderId" to its
                    // own screen: 603 opens ActLeaseWaitPay, 601 or 602 opens ActLeaseDetailed,
                    // and 699 opens ActSeeMyTour. Any other status does nothing.
                    switch(tourlisttemp.getStatus()){
                        //待支付
                        case 603:
                            bundle = new Bundle();
                            bundle.putString("orderId",""+orderid);
                            JumpActControl.jumpActivity(Act_MyTour.this,"ActLeaseWaitPay",bundle);
                            break;
                        case 601:
                        case 602:
                            bundle = new Bundle();
                            bundle.putString("orderId",""+orderid);
                            JumpActControl.jumpActivity(Act_MyTour.this,"ActLeaseDetailed",bundle);
                            break;
                        case 699:
                            bundle = new Bundle();
                            bundle.putString("orderId",""+orderid);
                            JumpActControl.jumpActivity(Act_MyTour.this,"ActSeeMyTour",bundle);
                            break;
                    }
                }
            }
        });
    }

    private void getMyTourData(){
        HashMap<String,String> mytourparam = new HashMap();
        mytourparam.put("userId", AccountManager.getInstance().getUserId());
        mytourparam.put("pageNo",""+page);

        HttpRequestManager.postRequest(helper, "http://203.0.113.10/order/list", mytourparam, new NetWorkCallBack<MyTourListEntity>(MyTourListEntity.class) {
            @Override
            public Dialog getDialog() {
                // No dialog is supplied, so this request shows no blocking dialog.
                return null;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbMyTour", "failed");
                // Rolls back the page raised by onLoadMoreData, so the next load-more asks for the
                // same page again. For example, if the request for page 3 fails, page returns to 2
                // and the next scroll requests 3. Page 1 is never lowered below 1.
                if(page>1){
                    page--;
                }
                Toast.makeText(Act_MyTour.this, message, Toast.LENGTH_SHORT).show();
                //不管什么失败，刷新下就好，保证可以再刷新
                swipeRefreshListView.onRefreshFinish();
                helper.hide();
            }

            @Override
            public void doSuccess(MyTourListEntity entity) {
                Log.w("bbbbMsgcenter","success");
                helper.hide();
                // The totals are overwritten from every response, including load-more pages.
                tvmytotalkm.setText(""+entity.getData().getMileageCount());
                tvmytotaltimes.setText(""+entity.getData().getOrderNum());

                List<MyTourListEntity.Data.MyTourEntity> list = entity.getData().getOrders();
                if(list.size()>0){
                    emptyHelper.hide();
                    adapter.addItems(list);
                    //这里根据传过来的page进行判断
                    swipeRefreshListView.onRefreshFinish(page>=entity.getData().getPageCount(),"没有更多行程了");
                }else{
                    //如果是第一页为空的时候，模拟一个空数据的视图，先是要做清空判断
                    if(adapter.isEmpty()){
                        emptyHelper.show();
                    }
                    //然后刷新下，为了可以再刷新，直接刷新
                    swipeRefreshListView.onRefreshFinish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savebundle){
        super.onCreate(savebundle);
        setContentView(R.layout.my_tourlist);
        initViews();
        // Starts the first load through the same refresh path that pull-to-refresh uses.
        swipeRefreshListView.refresh();
    }

    //跳转到发票
    public void onTitleRightClick(View view){
        JumpActControl.jumpActivity(this, "ActInvoice", null);
    }

    //返回
    public void onTitleViewClick(View view){
        finish();
    }

    @Override
    public void onLoadMoreData() {
        // The page is raised before the request; doFailure lowers it again if the request fails.
        page++;
        getMyTourData();
    }

    @Override
    public void onRefreshData() {
        page = 1 ;
        // Old rows are cleared before the request is sent, so a refresh replaces the list instead
        // of appending to it.
        adapter.clearData();
        getMyTourData();
    }

    @Override
    public void onRefresh() {
        // A LoadingHelper retry goes through the list's refresh, so it restarts from page 1.
        swipeRefreshListView.refresh();
    }
}
