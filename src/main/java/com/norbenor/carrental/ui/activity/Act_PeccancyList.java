package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.PeccancyListAdapter;
import com.norbenor.carrental.bean.PeccancyListEntity;
import com.norbenor.carrental.ui.BaseActivity;

import java.util.ArrayList;

public class Act_PeccancyList extends BaseActivity {
    private ImageView returnbtn = null;
    private TextView titlebar = null;
    private TextView titleright = null;
    private ExpandableListView expandableListView = null;
    private PeccancyListAdapter adapter = null;
    private int titlerightflag = 0;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peccancylistlayout);
        initViews();


    }

    public void onTitleViewClick(View view){
        finish();
    }

    public void onTitleRightClick(View view){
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
