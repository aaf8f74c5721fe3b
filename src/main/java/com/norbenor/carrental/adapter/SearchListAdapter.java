/*
 * Shows a list of SearchListEntity rows in an Android list view, with each row's poiname and
 * address placed in two text views of an inflated row layout. The caller supplies a list with
 * setPositionEntities or empties it with clearData, and both trigger a redraw. The list view then
 * calls getCount and getView for each visible position. Rows reuse recycled views through a holder
 * kept in the view's tag.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.SearchListEntity;

import java.util.List;

public class SearchListAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<SearchListEntity> searchListEntities = null;
	
	public SearchListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show on the next
	 * redraw.
	 */
	public void setPositionEntities(List<SearchListEntity> entities) {
		this.searchListEntities = entities;
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the shared list in place, which also empties the caller's list; with no list set, it
	 * only redraws.
	 */
	public void clearData() {
		if (searchListEntities != null) {
			searchListEntities.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return searchListEntities == null ? 0 : searchListEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly; the list view asks only for positions below getCount, and
		// getCount is 0 while no list is set.
		return searchListEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SearchViewHolder viewHolder = null;

		if (convertView == null) {
			// A row is inflated only when there is no recycled view; its holder goes into the tag
			// so recycled rows skip the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.searchpoi_adapterview, null);
			viewHolder = new SearchViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchViewHolder) convertView.getTag();
		}
		SearchListEntity entity = searchListEntities.get(position);

		viewHolder.bindData(entity);

		return convertView;
	}
	
	class SearchViewHolder {

		private TextView poiname;
		private TextView poiaddress;

		SearchViewHolder(View convertView) {
			poiname = (TextView) convertView.findViewById(R.id.search_location_textname);
			poiaddress = (TextView) convertView.findViewById(R.id.search_location_textaddress);
		}

		public void bindData(SearchListEntity entity) {
			poiname.setText(entity.getPoiname());
			poiaddress.setText(entity.getAddress());
		}
	}
}
