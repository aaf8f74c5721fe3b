/*
 * Shows the user's traffic violations in an expandable list with two views: the current rental
 * view (flag 0) and the history view (flag 1). getData fetches the full list once, in onCreate,
 * and keeps it in a field. Tapping the right-hand title toggles the flag, swaps the two title
 * texts and hands the same stored list to the adapter with the new flag, so switching views makes
 * no further network request.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.PeccancyListAdapter;
import com.norbenor.carrental.bean.PeccancyListEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Act_PeccancyList extends BaseActivity {
    private ImageView returnbtn = null;
    private TextView titlebar = null;
    private TextView titleright = null;
    private ExpandableListView expandableListView = null;
    private PeccancyListAdapter adapter = null;
    /**
     * Which view is shown: 0 for the title "租车违章", 1 for "历史违章". It only changes in
     * onTitleRightClick.
     */
    private int titlerightflag = 0;
    /**
     * Filled by doSuccess and reused on every toggle, so both views are built from one response.
     */
    private ArrayList<PeccancyListEntity.PeccancyEntity> list = null;

    private void initViews(){
        returnbtn = (ImageView)findViewById(R.id.top_title_back);
        titlebar = (TextView)findViewById(R.id.top_title_title);
        titleright = (TextView)findViewById(R.id.top_title_right);

        titlebar.setText("租车违章");
        titleright.setVisibility(View.VISIBLE);
        titleright.setText("历史违章");

        adapter = new PeccancyListAdapter(this);
        expandableListView = (ExpandableListView)findViewById(R.id.peccancy_expandableListView);
        expandableListView.setAdapter(adapter);
    }

    //获取违章列表
    private void getData(){
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("userId", AccountManager.getInstance().getUserId());
        HttpRequestManager.postRequest("http://203.0.113.10/trafficViolation/list", paramHashMap, new NetWorkCallBack<PeccancyListEntity>(PeccancyListEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Toast.makeText(Act_PeccancyList.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(PeccancyListEntity data) {
                list = data.getPeccancyList();
                // Passing the current flag means that if the user toggled before the response
                // arrived, the data still appears in the view the title now shows.
                adapter.addItems(list, titlerightflag);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peccancylistlayout);
        initViews();
        getData();


    }

    public void onTitleViewClick(View view){
        finish();
    }

    public void onTitleRightClick(View view){
        // The title bar shows the view currently displayed, and the right-hand button names the
        // other one. Each case swaps the two texts and reloads the adapter with the stored list
        // and the new flag.
        switch (titlerightflag){
            case 0:
                titlebar.setText("历史违章");
                titleright.setText("租车违章");
                adapter.addItems(list,1);
                titlerightflag = 1;
                break;
            case 1:
                titlebar.setText("租车违章");
                titleright.setText("历史违章");
                adapter.addItems(list,0);
                titlerightflag = 0;
                break;
        }
    }
}
