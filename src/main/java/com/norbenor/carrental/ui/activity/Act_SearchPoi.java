/*
 * Lets the user pick a rental location from a list that shows either stored search history or
 * nearby results. Every change in the search box reruns the search. mysearch resets the header
 * label, removes the clear-history footer and starts a new PoiSearchTask, which fills the one
 * shared adapter. Choosing a row returns its latitude, longitude and name to the caller with
 * result code 199, records the row in history through AccountManager, and closes the screen.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.SearchListAdapter;
import com.norbenor.carrental.bean.SearchListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.PoiSearchTask;

import java.util.List;

/**
 *
 *
 * @Description: 搜索租车地点页面
 */

public class Act_SearchPoi extends BaseActivity {
    private ImageView returnbtn;
    private TextView titlebar;

    private EditText searchedit;
    private ListView searchlistview;
    /**
     * Single adapter shared by the history display and every PoiSearchTask, so each search writes
     * into this same instance.
     */
    private SearchListAdapter searchListAdapter = null;

    /**
     * Default city, overwritten in initViews by AccountManager's stored city before any search
     * runs.
     */
    private String cityname = "郑州";

    /**
     * Header row at list position 0, whose label switches between the history title and the
     * nearby-results title.
     */
    private View headView;
    private TextView headView_text;
    /**
     * Clear-history footer, attached only while history is being shown.
     */
    private View footView;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.searchpoilayout);
        initViews();
    }

    private void initViews() {
        cityname = AccountManager.getInstance().getCity();
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("搜索租车地点");

        searchedit = (EditText) findViewById(R.id.searchpoi_searchedit);

        searchlistview = (ListView) findViewById(R.id.searchpoi_listview);
        searchListAdapter = new SearchListAdapter(this);
        headView = LayoutInflater.from(this).inflate(R.layout.searchpoi_list_headview, null);
        headView_text = (TextView) headView.findViewById(R.id.search_list_headtext);
        footView = LayoutInflater.from(this).inflate(R.layout.searchpoi_list_footview, null);
        // Empties the list, then runs an empty-keyword search, which also detaches this footer,
        // and finally wipes the stored history.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchListAdapter.clearData();
                mysearch("");
                AccountManager.getInstance().clearSearchHistory();
            }
        });
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        searchlistview.addHeaderView(headView);
        searchlistview.setAdapter(searchListAdapter);

        // With stored history the list starts from it and offers the clear footer; otherwise it
        // starts with an empty-keyword search in the current city.
        if(AccountManager.getInstance().hasSearchHistory()){
            List<SearchListEntity>  listEntities = AccountManager.getInstance().getSearchHistory();
            headView_text.setText("搜索历史");
            searchlistview.addFooterView(footView);
            searchListAdapter.setPositionEntities(listEntities);
        }else{
            mysearch("");
        }

        searchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit, including deleting back to empty text, starts a new PoiSearchTask
                // with the full current text.
                String keyword = charSequence.toString();
                mysearch(keyword);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0 && position <= searchListAdapter.getCount()) {
                    // getItemAtPosition already allows for the header offset, so position is
                    // passed unchanged.
                    SearchListEntity searchListEntity = (SearchListEntity) parent.getItemAtPosition(position) ;
                    Intent resultintent = new Intent();
                    resultintent.putExtra("poilat",searchListEntity.getLatitue());
                    resultintent.putExtra("poilng",searchListEntity.getLongitude());
                    resultintent.putExtra("poiName",searchListEntity.getPoiname());
                    // The caller must match result code 199 and read the extras poilat, poilng and
                    // poiName.
                    setResult(199,resultintent);
                    // Stored before finish, so the next time this screen opens the chosen place
                    // appears in history.
                    AccountManager.getInstance().storeSerchHistory(searchListEntity);
                    Act_SearchPoi.this.finish();
                }
            }
        });
    }

    /**
     * Always switches to the nearby label and drops the footer, so search results never show the
     * clear-history row. Each call builds a fresh task using the current cityname.
     */
    private void mysearch(String keyword) {
        headView_text.setText("附近定位");
        searchlistview.removeFooterView(footView);
        PoiSearchTask mpoiseatchtask = new PoiSearchTask(Act_SearchPoi.this, searchListAdapter);
        mpoiseatchtask.search(keyword, cityname);
    }

    /**
     * Uses the View-parameter signature that layout onClick attributes need, and closes without
     * setting a result.
     */
    public void onTitleViewClick(View view) {
        finish();
    }
}
