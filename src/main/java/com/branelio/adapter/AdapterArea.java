/*
 * Feeds a ListView from a Cursor of area rows: getCount returns the cursor's row count, and
 * getView moves the cursor to each row's position before reading that row's name and code columns,
 * so the cursor must stay open while the list is shown. A new query comes in through setCursor,
 * followed by notifyDataSetChanged.
 */
package com.branelio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branelio.sccin.R;
import com.branelio.utils.DataUtils;

/**
 * 地区列表：每行显示地区名，行的tag是地区代码（Integer）。
 */
public class AdapterArea extends BaseAdapter {
	private LayoutInflater mInflater;
	private Cursor cursor;

	public AdapterArea(Context context, Cursor cursor) {
		this.mInflater = LayoutInflater.from(context);
		this.cursor = cursor;
	}

	/**
	 * Swaps the cursor; the caller calls notifyDataSetChanged.
	 */
	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	@Override
	public int getCount() {
		// A cursor must be set before the list first asks for its count.
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row view when one is given; otherwise it inflates a new row without
		// a parent.
		View item = convertView == null ? mInflater.inflate(R.layout.item_area, null) : convertView;
		cursor.moveToPosition(position);
		((TextView) item.findViewById(R.id.tv_text1)).setText(cursor.getString(cursor.getColumnIndex(DataUtils.AREA_NAME)));
		// The tag is a boxed Integer, so a click handler reads the area code with (Integer)
		// view.getTag().
		item.setTag(cursor.getInt(cursor.getColumnIndex(DataUtils.AREA_CODE)));
		return item;
	}
}
