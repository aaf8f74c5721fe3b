/*
 * A paged message list that works like the trip list. SwipeRefreshListView calls onRefreshData to
 * restart from page 1 with a cleared adapter, or onLoadMoreData to request the next page. Both
 * lead to getData, which posts the user id and page number and appends the messages that come
 * back. The refresh is started in onStart rather than onCreate, so the list is reloaded from the
 * first page each time the screen becomes visible again.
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
import com.norbenor.carrental.adapter.NewsCenterListAdapter;
import com.norbenor.carrental.bean.MsgListEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ListViewEmptyHelper;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import java.util.HashMap;
import java.util.List;

public class Act_NewsCenter extends BaseActivity implements SwipeRefreshListView.onScrollChangeListener, LoadingHelper.LoadingListener {

    private ImageView returnbtn = null;
    private TextView titlebar = null;
    private SwipeRefreshListView mSwipeRefreshListView;
    private ListView listView = null;
    private LoadingHelper helper = null;
    private ListViewEmptyHelper emptyHelper;
    private NewsCenterListAdapter adapter = null;
    /**
     * The page last requested, shared by the scroll callbacks and the response handlers. It starts
     * at 1 and is raised before each load-more request.
     */
    private int page = 1;

    private void initViews() {
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("消息中心");

        helper = new LoadingHelper(this, findViewById(R.id.loading_container));
        helper.setOnRefreshListener(this);
        emptyHelper = new ListViewEmptyHelper(this, findViewById(R.id.list_emptyview));

        mSwipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.newscenter_listView1);
        mSwipeRefreshListView.setOnScrollChangeListener(this);
        listView = mSwipeRefreshListView.getListView();

        adapter = new NewsCenterListAdapter(this);
        listView.setAdapter(adapter);
    }

    public void getData() {
        HashMap<String, String> paramHashMap = new HashMap();
        paramHashMap.put("userId", AccountManager.getInstance().getUserId());
        paramHashMap.put("pageNo", "" + page);
        // The LoadingHelper is passed with the request and hidden in both callbacks; getDialog
        // returns null, so no blocking dialog is shown.
        HttpRequestManager.postRequest(helper, "http://203.0.113.10/message/list", paramHashMap, new NetWorkCallBack<MsgListEntity>(MsgListEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("bbbbMsgcenter", "failed");
                Toast.makeText(Act_NewsCenter.this, message, Toast.LENGTH_SHORT).show();
                // Undoes the raise from onLoadMoreData, so the failed page is requested again on
                // the next load-more. A first-page failure leaves the page at 1.
                if (page > 1) {
                    page--;
                }
                //不管什么失败，刷新下就好，保证可以再刷新
                mSwipeRefreshListView.onRefreshFinish();
                helper.hide();
            }

            @Override
            public void doSuccess(MsgListEntity entity) {
                Log.w("bbbbMsgcenter", "success");
                helper.hide();
                List<MsgListEntity.Data.MsgEntity> list = entity.getData().getMessageList();
                if(list.size()>0){
                    emptyHelper.hide();
                    adapter.addItems(list);
                    //这里根据传过来的page进行判断
                    mSwipeRefreshListView.onRefreshFinish(page>=entity.getData().getPageCount(),"没有更多消息了");
                }else{
                    //如果是第一页为空的时候，模拟一个空数据的视图，先是要做清空判断
                    if(adapter.isEmpty()){
                        emptyHelper.show();
                    }
                    //然后刷新下，为了可以再刷新，直接刷新
                    mSwipeRefreshListView.onRefreshFinish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newscenterlayout);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because onStart runs on every return to this activity, the list is cleared and fetched
        // again each time.
        mSwipeRefreshListView.refresh();
    }

    //返回
    public void onTitleViewClick(View view) {
        finish();
    }

    @Override
    public void onLoadMoreData() {
        page++;
        getData();
    }

    @Override
    public void onRefreshData() {
        page = 1;
        // Clearing before the request keeps a refresh from appending duplicates of the first page.
        adapter.clearData();
        getData();
    }

    @Override
    public void onRefresh() {
        // A retry from the LoadingHelper restarts from page 1 through the list's refresh.
        mSwipeRefreshListView.refresh();
    }
}
