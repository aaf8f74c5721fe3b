/*
 * Lets the user search for a place by typed text and sends the chosen place back to other screens
 * by local broadcast. Each non-empty edit of the search field starts an asynchronous AMap
 * input-tips query. The per-query listener passes on only the reply to the latest query, and
 * onGetInputtips turns usable tips into adapter rows. Tapping a row broadcasts the place's name,
 * address, coordinates and area code under the action "com.hascarRemind.useCarLocation" and closes
 * the screen. The common-address area opens another screen, and the local action
 * "Act_HasCarRemindSearchPoi_Finish" closes this one.
 */
package com.norbenor.carrental.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.adapter.SearchListAdapter;
import com.norbenor.carrental.bean.SearchListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.Constans;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 有车提醒地址搜索界面
 */

public class Act_HasCarRemindSearchPoi extends BaseActivity implements Inputtips.InputtipsListener {

    /**
     * Holds the suggestion rows; it is created in initViews and given a fresh list by
     * onGetInputtips.
     */
    private SearchListAdapter poiAdapter = null;

    /**
     * Number of the latest tips query; a reply that carries a different number is dropped.
     */
    private int latestTipsRequestId = 0;

    /**
     * Closes this screen when the local finish action arrives, unless it is already finishing.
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
        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("Act_HasCarRemindSearchPoi_Finish");
        localBroadcastManager.registerReceiver(finishReceiver, filter);
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        TextView cancleBtn = (TextView)findViewById(R.id.searchpoi_canclebtn);
        EditText searchET = (EditText)findViewById(R.id.searchpoi_searchedit);
        ListView listView = (ListView) findViewById(R.id.searchpoi_listview);
        poiAdapter = new SearchListAdapter(this);
        listView.setAdapter(poiAdapter);
        LinearLayout layout = (LinearLayout)findViewById(R.id.hasCarRemind_searchPoi_CommonAddressBg);

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sends no query and leaves the current list and the counter as they
                // are.
                String newText = s.toString();
                if (!TextUtils.isEmpty(newText)) {
                    InputtipsQuery inputQuery = new InputtipsQuery(newText, Constans.CITYNAME);
                    // Suggestions may come from any city, and Constans.CITYNAME only guides the
                    // query.
                    inputQuery.setCityLimit(false);//不限制在当前城市
                    Inputtips inputTips = new Inputtips(Act_HasCarRemindSearchPoi.this, inputQuery);
                    // Each query takes the next number. For example, typing "a" then "ab" gives
                    // numbers 1 and 2; if the reply to query 1 arrives last, it fails the check
                    // and is dropped, so an older reply cannot overwrite newer results.
                    final int requestId = ++latestTipsRequestId;
                    inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                        @Override
                        public void onGetInputtips(List<Tip> tips, int rCode) {
                            // The counter is read when the reply arrives, not when the query was
                            // sent, which is what makes the check reject stale replies.
                            if (requestId == latestTipsRequestId) {
                                Act_HasCarRemindSearchPoi.this.onGetInputtips(tips, rCode);
                            }
                        }
                    });
                    // Runs asynchronously; the result arrives later through the listener set just
                    // above.
                    inputTips.requestInputtipsAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard before the screen closes.
                hideSystemKeyBoard(view);
                // No header view is added here, so the list position is the adapter index
                // directly.
                SearchListEntity searchListEntity = (SearchListEntity) poiAdapter.getItem(position);
                if (searchListEntity != null) {
                    // Sent only through LocalBroadcastManager, so a screen must register for this
                    // action there to receive the place.
                    Intent intent = new Intent("com.hascarRemind.useCarLocation");
                    intent.putExtra("useCarAddressName", searchListEntity.getPoiname());
                    intent.putExtra("useCarAddress", searchListEntity.getAddress());
                    intent.putExtra("useCarLat", searchListEntity.getLatitue());
                    intent.putExtra("useCarLng", searchListEntity.getLongitude());
                    intent.putExtra("areaCode", searchListEntity.getAdCode());
                    LocalBroadcastManager.getInstance(Act_HasCarRemindSearchPoi.this).sendBroadcast(intent);
                    finish();
                }
            }
        });
        // The common-address area opens the screen named "ActCommonAddress" through
        // JumpActControl, with entryFlag set to true.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("entryFlag", true);
                JumpActControl.jumpActivity(Act_HasCarRemindSearchPoi.this, "ActCommonAddress", bundle);
            }
        });
        // Cancel hides the keyboard and closes without broadcasting any place.
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSystemKeyBoard(v);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_hascarremind_searchpoi);
        initViews();
        registerFinishReceiver();
    }

    /**
     * Also declared as this class's own listener, but results reach it through the per-query
     * listener above, which filters out stale replies.
     */
    @Override
    public void onGetInputtips(List<Tip> tips, int rCode) {
        // Only rCode 1000 updates the list; any other code keeps the previous suggestions on
        // screen.
        if (rCode == 1000) {
            List<SearchListEntity> searchListEntities = new ArrayList<>();
            for (Tip tip : tips) {
                // Tips without an address or without a point are dropped. For example, three tips
                // where one has an empty address give two rows.
                if (!TextUtils.isEmpty(tip.getAddress()) && (tip.getPoint() != null)) {
                    SearchListEntity searchListEntity = new SearchListEntity(tip.getPoint().getLatitude(), tip.getPoint().getLongitude(), tip.getAddress(), tip.getName(), tip.getAdcode());
                    searchListEntities.add(searchListEntity);
                }
            }
            // Hands the new list to the adapter even when it is empty because every tip was
            // filtered out.
            poiAdapter.setPositionEntities(searchListEntities);
        }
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
        super.onDestroy();
        // Unregisters the finish receiver registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
