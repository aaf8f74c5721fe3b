/*
 * Shows city search results as a plain list and hands the tapped city to Act_CityList. setCities
 * supplies the full list. Each filterCities call rebuilds the matches and the adapter's names
 * together, so list position i always refers to matched.get(i). filterCities uses the adapter and
 * the empty text, which exist only after onCreateView has run.
 */
package com.norbenor.carrental.citylist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.activity.Act_CityList;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索结果：按城市名或拼音过滤，点击即选定城市
 */
public class SearchFragment extends Fragment {
    private List<CityEntity> cities = new ArrayList<>();
    /**
     * Kept in the same order as the adapter's names, so a tap position can find its entity.
     */
    private List<CityEntity> matched = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.citylist_search_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.citylist_search_listview);
        emptyText = (TextView) view.findViewById(R.id.citylist_search_empty);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.citylist_item_city, R.id.citylist_item_text);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CityEntity entity = matched.get(position);
                Bundle bundle = new Bundle();
                // These four keys are the ones Act_Main reads back from a city-list result.
                bundle.putString("selectedcityname", entity.getName());
                bundle.putDouble("selectedcitylat", entity.getLatitude());
                bundle.putDouble("selectedcitylng", entity.getLongitude());
                bundle.putString("selectedcityGdCode", entity.getGdCode());
                ((Act_CityList) getActivity()).returnCity(bundle);
            }
        });
        return view;
    }

    public void setCities(List<CityEntity> cities) {
        this.cities = cities;
    }

    public void filterCities(String keyword) {
        matched = new ArrayList<>();
        // A null keyword becomes empty; otherwise it is trimmed and lower-cased.
        String key = keyword == null ? "" : keyword.trim().toLowerCase();
        List<String> names = new ArrayList<>();
        for (CityEntity city : cities) {
            // The name matches anywhere inside it. The pinyin matches only as a case-insensitive
            // prefix, so the key "bei" matches the pinyin "Beijing".
            boolean byName = city.getName() != null && city.getName().contains(key);
            boolean byPinyin = city.getPinyin() != null && city.getPinyin().toLowerCase().startsWith(key);
            // An empty key matches nothing, so clearing the box empties the list and shows the
            // empty text.
            if (key.length() > 0 && (byName || byPinyin)) {
                matched.add(city);
                names.add(city.getName());
            }
        }
        adapter.clear();
        adapter.addAll(names);
        emptyText.setVisibility(matched.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
