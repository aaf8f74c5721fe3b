/*
 * Lets the user pick a place from live AMap input tips and save it as a common address of a given
 * type on the server. onCreate reads the address type and optional id from the launching intent,
 * then wires the views. Each edit of the search box starts an asynchronous tip query, and only the
 * newest query's reply fills the list. Tapping a row posts the place's name, address, coordinates
 * and area code. On success the activity returns a result code to its caller and closes.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.SearchListAdapter;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.SearchListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements InputtipsListener so that the per-request wrappers can pass replies to the shared
 * onGetInputtips handler.
 */
public class Act_SearchCommonAddressPoi extends BaseActivity implements Inputtips.InputtipsListener {
    private SearchListAdapter adapter = null;
    private LoadingDialog loadingDialog = null;
    private long addressId = 0l;//要编辑的数据的id，0表示新增
    private int addressType = 0;//要设置的地址类型（0：未设置）
    /**
     * Sequence number of the last tip query sent. Typing "a" then "ab" gives ids 1 and 2, so if
     * reply 1 arrives after reply 2 it is dropped and cannot overwrite the newer list.
     */
    private int latestTipsRequestId = 0;

    private void initViews() {
        TextView searchCancleBtn = (TextView) findViewById(R.id.searchpoi_canclebtn);
        final EditText searchEdit = (EditText) findViewById(R.id.searchpoi_searchedit);
        loadingDialog = new LoadingDialog(this);
        ListView searchListView = (ListView) findViewById(R.id.searchpoi_listview);
        adapter = new SearchListAdapter(this);
        searchListView.setAdapter(adapter);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        showSystemKeyBoard(searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString();
                // Clearing the box sends no query, so the list keeps showing the previous results.
                if (!TextUtils.isEmpty(newText)) {
                    // The city name is only a hint here, because city limiting is turned off on
                    // the next line.
                    InputtipsQuery inputQuery = new InputtipsQuery(newText, Constans.CITYNAME);//搜索所有城市的
                    inputQuery.setCityLimit(false);//是否限制在城市范围
                    Inputtips inputTips = new Inputtips(Act_SearchCommonAddressPoi.this, inputQuery);
                    // Captured as a final value so that each listener remembers which query it
                    // belongs to.
                    final int requestId = ++latestTipsRequestId;
                    inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                        @Override
                        public void onGetInputtips(List<Tip> tips, int rCode) {
                            if (requestId == latestTipsRequestId) {
                                Act_SearchCommonAddressPoi.this.onGetInputtips(tips, rCode);
                            }
                        }
                    });
                    inputTips.requestInputtipsAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSystemKeyBoard(view);
                // A type of 0 means the intent supplied no type, so nothing is sent to the server.
                if (addressType != 0) {
                    SearchListEntity sele = (SearchListEntity) adapter.getItem(position);
                    saveAddress(sele);
                } else {
                    ToastUtils.show("信息出错，请退出重试");
                }
            }
        });

        searchCancleBtn.setOnClickListener(new View.OnClickListener() {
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
        setContentView(R.layout.searchpoilayout);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave both fields at 0, which means no type and a new address.
            addressType = intent.getIntExtra("addressType", 0);
            addressId = intent.getLongExtra("addressId", 0l);
        }
        initViews();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Any other result code leaves the current list unchanged.
        if (rCode == 1000) {// 正确返回
            List<SearchListEntity> searchEntities = new ArrayList<SearchListEntity>();
            for (Tip tip : tipList) {
                // Tips without an address or a point are skipped, since the save request needs
                // both. For example, 5 tips of which 2 lack a point give 3 rows.
                if (!TextUtils.isEmpty(tip.getAddress()) && tip.getPoint() != null) {
                    SearchListEntity sele = new SearchListEntity(tip.getPoint().getLatitude(), tip.getPoint().getLongitude(), tip.getAddress(), tip.getName(), tip.getAdcode());
                    searchEntities.add(sele);
                }
            }
            // Replaces the whole list rather than appending to it.
            adapter.setPositionEntities(searchEntities);
        }
    }

    private void saveAddress(SearchListEntity sele) {
        if (sele != null) {
            // Numeric values are turned into strings by concatenation, so every entry sent is
            // text.
            HashMap paramMaps = new HashMap<>();
            paramMaps.put("userId", AccountManager.getInstance().getUserId());
            paramMaps.put("addressType", "" + addressType);
            paramMaps.put("addressName", sele.getPoiname());
            paramMaps.put("addressRemark", sele.getAddress());
            paramMaps.put("latitude", "" + sele.getLatitue());
            paramMaps.put("longitude", "" + sele.getLongitude());
            paramMaps.put("areaCode", sele.getAdCode());
            // The id is only sent when editing an existing address. Leaving it out makes the
            // request a new address.
            if (addressId != 0l) {
                paramMaps.put("addressId", "" + addressId);
            }
            HttpRequestManager.postRequest("https://app.example/account/address/save", paramMaps,new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
                @Override
                public Dialog getDialog() {
                    return loadingDialog;
                }

                @Override
                public void doFailure(int reason, String errorCode, String desc) {
                    ToastUtils.show(desc);
                }

                @Override
                public void doSuccess(BaseEntity returnObj) {
                    ToastUtils.show(returnObj.getErrorMessage());
                    // The result code tells the calling screen that an address was saved. No data
                    // intent is attached.
                    setResult(Act_CommonAddress.RESULT_CODE_ADDRESS, null);
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs. That is why both
        // lifecycle methods forward to MobclickAgent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * It is public and takes a single View, which is the form Android requires for a click handler
     * named in a layout's onClick attribute.
     */
    public void onTitleViewClick(View view) {
        finish();
    }
}
