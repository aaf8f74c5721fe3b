/*
 * Lets the user pick a city and returns it to the caller, then closes with a bottom slide
 * animation. The indexed list is built from the opened cities held in Constans, and one header row
 * shows the located city. Tapping either of them puts the name, latitude, longitude and GdCode
 * into a Bundle for returnCity. A hidden search fragment gets the same city list once indexing
 * finishes. Typing shows and filters it, while clearing the text or pressing back hides it again.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.AlreadlyOpenCityListEntity;
import com.norbenor.carrental.citylist.CityEntity;
import com.norbenor.carrental.citylist.CityListAdapter;
import com.norbenor.carrental.citylist.SearchFragment;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.Constans;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class Act_CityList extends BaseActivity{
    /**
     * Query box whose text changes control both the visibility and the filtering of
     * searchFragment.
     */
    private SearchView mSearchView;
    /**
     * Search results fragment from the layout; it is found by id in onCreate and hidden at start
     * by setupSearch.
     */
    private SearchFragment searchFragment;
    /**
     * Opened cities copied from Constans; the same list goes to the list adapter and to the search
     * fragment.
     */
    private List<CityEntity> cityList;
    private HeaderAdapter headerAdapter;
    //顶部取消按钮
    private TextView cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.citylist_layout);
        // Looked up before the index callback and setupSearch, which both use it without a null
        // check.
        searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentById(R.id.search_fragment);

        IndexableLayout indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        mSearchView = (SearchView) findViewById(R.id.searchview);
        cancelButton = (TextView) findViewById(R.id.citylist_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Act_CityList.this.finish();
            }
        });

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        final CityListAdapter adapter = new CityListAdapter(this);
        indexableLayout.setAdapter(adapter);

        //传入数据
        cityList = loadOpenedCities();
        indexableLayout.setCompareMode(0);
        // The search fragment only gets its list in onFinished, after the adapter has finished
        // indexing the cities.
        adapter.setDatas(cityList, new IndexableAdapter.IndexCallback<CityEntity>() {
            @Override
            public void onFinished(List<EntityWrapper<CityEntity>> list) {
                searchFragment.setCities(cityList);
            }
        });
        indexableLayout.setOverlayStyle_Center();

        //点击城市列表选择城市
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {
            @Override
            public void onItemClick(View view, int originalPosition, int currentPosition, CityEntity entity) {
                // A negative originalPosition is ignored, and nothing is returned for that tap.
                if (originalPosition >= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedcityname",entity.getName());
                    bundle.putDouble("selectedcitylat",entity.getLatitude());
                    bundle.putDouble("selectedcitylng",entity.getLongitude());
                    bundle.putString("selectedcityGdCode",entity.getGdCode());
                    returnCity(bundle);
                }
            }
        });

        //头部显示当前定位城市
        List<CityEntity> location = loadLocatedCity();
        // The header has no index or title and holds exactly one entry, built from the
        // located-city fields in Constans.
        headerAdapter = new HeaderAdapter(null, null, location);
        // Added after the main adapter is set, so the header sits above the indexed list.
        indexableLayout.addHeaderAdapter(headerAdapter);

        headerAdapter.setOnItemHeaderClickListener(new IndexableHeaderAdapter.OnItemHeaderClickListener<CityEntity>() {
            @Override
            public void onItemClick(View v, int currentPosition, CityEntity entity) {
                Bundle bundle = new Bundle();
                bundle.putString("selectedcityname",entity.getName());
                bundle.putDouble("selectedcitylat",entity.getLatitude());
                bundle.putDouble("selectedcitylng",entity.getLongitude());
                bundle.putString("selectedcityGdCode",entity.getGdCode());
                returnCity(bundle);
            }
        });

        // Called before setupSearch, which depends on searchFragment already being looked up.
        indexableLayout.showAllLetter(false);

        setupSearch();
    }


    /**
     * A null bundle is ignored and the screen stays open; otherwise the extras are attached and
     * result code 1923 is set before finish.
     */
    public void returnCity(Bundle cityBundle) {
        if (cityBundle != null) {
            Intent result = new Intent();
            result.putExtras(cityBundle);
            setResult(1923, result);
            finish();
        }
    }

    /**
     * Copies each opened city's name, pinyin, coordinates and adcode into a CityEntity; a null or
     * empty Constans list gives an empty list, not null.
     */
    private List<CityEntity> loadOpenedCities()
    {
        List<CityEntity> cities = new ArrayList<>();
        if(Constans.OPENEDCITIES != null && Constans.OPENEDCITIES.size() > 0)
        {
            for (AlreadlyOpenCityListEntity.Data.AlreadlyOpenCityEntity city : Constans.OPENEDCITIES)
            {
                CityEntity cityEntity = new CityEntity();
                cityEntity.setName(city.getCityname());
                cityEntity.setPinyin(city.getPinyin());
                cityEntity.setLatitude(city.getLatitude());
                cityEntity.setLongitude(city.getLongitude());
                cityEntity.setAdcode(city.getAdcode());
                cities.add(cityEntity);
            }
        }
        return cities;
    }

    /**
     * The Constans values are used unchecked, so the header shows whatever is stored there; pinyin
     * is left unset.
     */
    private List<CityEntity> loadLocatedCity()
    {
        List<CityEntity> locatedCities = new ArrayList<CityEntity>();
        CityEntity locatedCity = new CityEntity();
        locatedCity.setName(Constans.LOCATEDCITYNAME);
        locatedCity.setLatitude(Constans.LOCATEDCITYLAT);
        locatedCity.setLongitude(Constans.LOCATEDCITYLNG);
        locatedCity.setAdcode(Constans.LOCATEDCITYADCODE);
        locatedCities.add(locatedCity);
        return locatedCities;
    }

    /**
     * Header adapter that draws the located city with its own row layout and view type.
     */
    class HeaderAdapter extends IndexableHeaderAdapter<CityEntity> {
        private static final int TYPE = 1;

        public HeaderAdapter(String index, String indexTitle, List<CityEntity> datas) {
            super(index, indexTitle, datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(Act_CityList.this).inflate(R.layout.header_contact_location, parent, false);
            return new LocationHolder(view);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity entity) {
            LocationHolder h = (LocationHolder) holder;
            // The city name follows a fixed label; a null name is appended as the text null by
            // string concatenation.
            h.locationText.setText("当前定位城市："+entity.getName());
        }

        /**
         * The header row always reports view type 1.
         */
        @Override
        public int getItemViewType() {
            return TYPE;
        }

        private class LocationHolder extends RecyclerView.ViewHolder {
            TextView locationText;

            public LocationHolder(View itemView) {
                super(itemView);
                locationText = (TextView) itemView.findViewById(R.id.tv_locationname);
            }
        }
    }


    /**
     * Starts with the search fragment hidden, then shows or hides it as the query text changes.
     */
    private void setupSearch() {
        // 初始化搜索界面
        getSupportFragmentManager()
                .beginTransaction()
                .hide(searchFragment)
                .commit();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView default.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text made only of whitespace counts as empty and hides the fragment; the
                // isHidden checks skip transactions that would change nothing.
                if (newText.trim().length() > 0) {
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .show(searchFragment)
                                .commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .hide(searchFragment)
                                .commit();
                    }
                }
                // The raw text, spaces included, is passed to the filter on every change, whether
                // the fragment ends up shown or hidden.
                searchFragment.filterCities(newText);
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While search results are showing, back clears the query and hides them instead of
        // leaving the screen.
        if (!searchFragment.isHidden()) {
            mSearchView.setQuery(null, false);
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(searchFragment)
                    .commit();
            return;
        }
        super.onBackPressed();
    }


    /**
     * Every finish path, including returnCity, the cancel button and back, ends with the bottom
     * slide animation pair.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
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
}
