/*
 * Feeds the indexable city list: title rows show the index letter and content rows show a city's
 * name. Both row kinds use the same TextHolder, so each layout only needs a TextView with the
 * shared id. The inflater is taken from the context once, in the constructor, and reused for every
 * row.
 */
package com.norbenor.carrental.citylist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenor.carrental.R;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 已开通城市列表：字母标题 + 城市名
 */
public class CityListAdapter extends IndexableAdapter<CityEntity> {
    private LayoutInflater inflater;

    public CityListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new TextHolder(inflater.inflate(R.layout.citylist_item_title, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new TextHolder(inflater.inflate(R.layout.citylist_item_city, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextHolder) holder).text.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity entity) {
        ((TextHolder) holder).text.setText(entity.getName());
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        TextView text;

        TextHolder(View itemView) {
            super(itemView);
            // Both row layouts must contain citylist_item_text; otherwise text is null and binding
            // throws.
            text = (TextView) itemView.findViewById(R.id.citylist_item_text);
        }
    }
}
