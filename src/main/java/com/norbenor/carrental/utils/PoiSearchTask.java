/*
 * Runs an asynchronous AMap place search and pushes the results into a SearchListAdapter. search
 * builds a query limited to the given city and the first page of 20 results, registers this object
 * as listener and starts the request; onPoiSearched later maps each PoiItem to a SearchListEntity
 * and hands the whole list to the adapter.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norbenor.carrental.adapter.SearchListAdapter;
import com.norbenor.carrental.bean.SearchListEntity;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchTask implements PoiSearch.OnPoiSearchListener {
    private Context context;
    /**
     * Category filter used only when keywords are empty, so an empty query lists nearby places of
     * these kinds.
     */
    private String searchtype =
            "餐饮服务|商务住宅|生活服务|政府机构及社会团体|交通设施服务|公司企业|地名地址信息|公共设施";
    private SearchListAdapter searchListAdapter;

    public PoiSearchTask(Context context, SearchListAdapter adapter) {
        super();
        this.context = context;
        this.searchListAdapter = adapter;
    }

    public void search(String keywords, String cityName) {
        PoiSearch.Query query = new PoiSearch.Query(keywords, TextUtils.isEmpty(keywords) ? searchtype : "", cityName);
        query.setPageSize(20);
        query.setPageNum(1);
        query.setCityLimit(true);
        PoiSearch poiSearch = new PoiSearch(context, query);
        // Empty keywords also bound the search to a 3000 m radius around Constans.MYLAT and
        // Constans.MYLNG.
        if (TextUtils.isEmpty(keywords)) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
                    Constans.MYLAT, Constans.MYLNG), 3000));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // On an error code, a null result or a null item list the adapter keeps its previous
        // entries.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
            ArrayList<PoiItem> poiItems = result.getPois();
            if (poiItems != null) {
                List<SearchListEntity> searchListEntities = new ArrayList<>();
                for(PoiItem pi : poiItems){
                    // Each entity takes latitude, longitude, snippet and title in that order.
                    SearchListEntity searchListEntity = new SearchListEntity(pi.getLatLonPoint().getLatitude(),
                            pi.getLatLonPoint().getLongitude(),pi.getSnippet(),pi.getTitle());
                    searchListEntities.add(searchListEntity);
                }
                searchListAdapter.setPositionEntities(searchListEntities);
            }
        }
    }

}
