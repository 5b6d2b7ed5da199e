/*
 * Lists InfoNotice entries with a title and shortened time. An entry flagged as expanded also
 * shows its content rendered from HTML on a white background, while a collapsed one hides the
 * content and uses the feedback background. Expansion state lives on each InfoNotice, so changing
 * the flag and refreshing the adapter changes the row. setInfos replaces the whole list.
 */
package com.branelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branelio.domains.InfoNotice;
import com.branelio.sccin.R;

import java.util.List;

public class AdapterInfoNotice extends BaseAdapter {

	private List<InfoNotice> infos;
	private LayoutInflater mInflater;
	/**
	 * Starts at 0; this class only stores it through the getter and setter and never reads it
	 * itself.
	 */
	private int last_click_index = 0;

	public AdapterInfoNotice(Context context, List<InfoNotice> infos) {
		this.infos = infos;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getLast_click_index() {
		return last_click_index;
	}

	public void setLast_click_index(int last_click_index) {
		this.last_click_index = last_click_index;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item = null;
		if (convertView == null) {
			item = (LinearLayout) mInflater.inflate(R.layout.item_notice, null);
		} else {
			item = (LinearLayout) convertView;
		}
		InfoNoticeViewHolder viewHolder = new InfoNoticeViewHolder();

		viewHolder.tv_title = (TextView) item.findViewById(R.id.tv_title);
		viewHolder.tv_time = (TextView) item.findViewById(R.id.tv_time);
		viewHolder.tv_content = (TextView) item.findViewById(R.id.tv_content);

		InfoNotice info = infos.get(position);
		viewHolder.tv_title.setText(info.getTitle());
		String time = info.getTime();
		// Times longer than 10 characters keep only their first 10.
		if(time != null && !"".equals(time) && time.length() > 10){
			time = time.substring(0,10);
		}
		viewHolder.tv_time.setText(time);

		// Both branches set visibility and background because a recycled view may still carry the
		// state of another row; GONE also frees the content's space.
		if (info.isExpanded()) {
			viewHolder.tv_content.setText(Html.fromHtml(info.getContent()));
			viewHolder.tv_content.setVisibility(View.VISIBLE);
			item.setBackgroundResource(R.color.white);
		} else {
			viewHolder.tv_content.setVisibility(View.GONE);
			item.setBackgroundResource(R.color.bg_feedback);
		}
		item.setTag(info);

		return item;
	}

	public void setInfos(List<InfoNotice> infos) {
		this.infos = infos;
	}

	public List<InfoNotice> getInfos() {
		return infos;
	}

	static class InfoNoticeViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
	}
}
