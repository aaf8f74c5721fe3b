/*
 * Shows the user's cars that have a car-available reminder in a pull-to-refresh list, and opens a
 * map screen for the tapped car. Each time the screen starts, the list refreshes: onRefreshData
 * clears the adapter and requestCarList posts the user id. The callback then fills the adapter,
 * shows or hides the empty view and ends the refresh. The request carries no page number, and
 * load-more does nothing. The screen closes itself when the local broadcast
 * "Act_HasCarRemindCarList_Finish" arrives; the receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.ReserveAllListAdapter;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.SwipeRefreshListView;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 有车提醒车辆列表
 */

public class Act_HasCarRemindCarList extends BaseActivity implements LoadingHelper.LoadingListener, SwipeRefreshListView.onScrollChangeListener{

    private SwipeRefreshListView refreshListView;
    private ListView listView;
    private LoadingHelper loadingHelper;
    private ListViewEmptyHelper emptyView;
    private ReserveAllListAdapter carAdapter;

    /**
     * Closes this screen on the local finish action; the isFinishing check skips a second finish
     * when the screen is already closing.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isFinishing()){
                finish();
            }
        }
    };

    /**
     * 注册本地广播接收器
     */
    private void registerFinishReceiver() {
        // Registered on the local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager inside this app reach the receiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("Act_HasCarRemindCarList_Finish");
        localBroadcastManager.registerReceiver(finishReceiver, filter);
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        ((TextView)findViewById(R.id.top_title_title)).setText("车辆列表");
        TextView rightTitle = (TextView)findViewById(R.id.top_title_right);
        rightTitle.setText("查看设置");
        rightTitle.setVisibility(View.VISIBLE);

        loadingHelper = new LoadingHelper(this,findViewById(R.id.loading_container));
        loadingHelper.setOnRefreshListener(this);

        emptyView = new ListViewEmptyHelper(this,findViewById(R.id.list_emptyview));

        carAdapter = new ReserveAllListAdapter(this);
        refreshListView = (SwipeRefreshListView)findViewById(R.id.hasCarRemind_carList_listview);
        refreshListView.setOnScrollChangeListener(this);
        listView = refreshListView.getListView();
        // The empty header view takes list position 0, so every car row sits one place below its
        // adapter index.
        View headeView = new View(this);
        listView.addHeaderView(headeView);
        listView.setAdapter(carAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 1 to getCount() are cars. For example, tapping the first car
                // gives position 1, which passes both checks and reads adapter item 0, while a tap
                // on the header at position 0 is ignored.
                boolean isPositionValid = position>0;
                isPositionValid = isPositionValid & (position <= carAdapter.getCount());
                if(isPositionValid){
                    ReserveAllListEntity.Data.Cars cars = (ReserveAllListEntity.Data.Cars) carAdapter.getItem(position - 1);
                    Intent intent = new Intent(Act_HasCarRemindCarList.this, Act_HasCarRemindMapCar.class);
                    // The car entity travels as an intent extra, so its type must stay
                    // Serializable or Parcelable.
                    intent.putExtra("hasCarRemindCarInfo", cars);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_hascarremind_carlist);
        initViews();
        registerFinishReceiver();
    }

    @Override
    protected void onStart() {
        // Refreshing in onStart reloads the list each time the screen becomes visible again, such
        // as on return from the map or the settings screen.
        super.onStart();
        refreshListView.refresh();
    }

    @Override
    public void onLoadMoreData() {

    }

    /**
     * 请求车辆列表
     */
    private void requestCarList(){
        // The list is requested for the current user only, with no page number.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        HttpRequestManager.postRequest(loadingHelper, "https://app.rental.example/alarm/cars", params, new NetWorkCallBack<ReserveAllListEntity>(ReserveAllListEntity.class) {
            // No dialog is supplied for this request; loadingHelper is hidden in both outcomes
            // instead.
            @Override
            public Dialog getDialog() {
                return null;
            }

            // A failure shows the server message and ends both the pull-to-refresh and the loading
            // view, leaving any rows already in the adapter.
            @Override
            public void doFailure(int reason, String retcode, String message) {
                ToastUtils.show(message);
                refreshListView.onRefreshFinish();
                loadingHelper.hide();
            }

            @Override
            public void doSuccess(ReserveAllListEntity result) {
                loadingHelper.hide();
                List<ReserveAllListEntity.Data.Cars> carList = result.getData().getCars();
                // Passing true with the no-more text marks the footer as complete, since one reply
                // holds the full list.
                if (carList.size() > 0) {
                    emptyView.hide();
                    carAdapter.addItems(carList);
                    refreshListView.onRefreshFinish(true, "没有更多了");
                } else {
                    // The empty view appears only when the adapter also holds nothing;
                    // onRefreshData clears it before each request, so an empty reply after a
                    // refresh shows it.
                    if (carAdapter.isEmpty()) {
                        emptyView.show();
                    }
                    refreshListView.onRefreshFinish();
                }
            }
        });
    }

    /**
     * Clears the old rows before requesting, so a refresh replaces the list instead of appending
     * to it.
     */
    @Override
    public void onRefreshData() {
        carAdapter.clearData();
        requestCarList();
    }

    /**
     * A retry from the loading view goes back through the list's own refresh rather than calling
     * the request directly.
     */
    @Override
    public void onRefresh() {
        refreshListView.refresh();
    }

    /**
     * Opens the reminder screen with isSetCarRemind set to true.
     */
    public void onTitleRightClick(View v) {
        Intent intent = new Intent(this, Act_HasCarRemind.class);
        intent.putExtra("isSetCarRemind", true);
        startActivity(intent);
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

    /**
     * Closes the screen from the title bar.
     */
    public void onTitleViewClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
