/*
 * Binds each row of a database cursor to a favourite item with the project name, an area and time
 * line, a notice icon, and remark and remove buttons whose clicks go to the FavoriteAct. For every
 * row, getView also copies the cursor's columns into an InfoDetail. It sets that InfoDetail as the
 * tag of the row and of both buttons, so the pressed favourite can be read back from the clicked
 * view. The cursor can be replaced through setCursor, and the row count follows whichever cursor
 * is current.
 */
package com.branelio.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branelio.domains.InfoDetail;
import com.branelio.sccin.FavoriteAct;
import com.branelio.sccin.R;
import com.branelio.utils.TimeUtils;

public class AdapterFavorite extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The activity supplies the inflater and also listens for the remark and remove buttons.
	 */
	private FavoriteAct context;
	private Cursor cursor;

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public AdapterFavorite(FavoriteAct context, Cursor cursor) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.cursor = cursor;
	}

	@Override
	public int getCount() {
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
		RelativeLayout item = null;
		if (convertView == null) {
			item = (RelativeLayout) mInflater.inflate(R.layout.item_favorite,
					null);
		} else {
			item = (RelativeLayout) convertView;
		}
		// The cursor is shared by all calls, so it must be moved to this position before any
		// column is read.
		cursor.moveToPosition(position);
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.text1 = (TextView) item.findViewById(R.id.tv_text1);
		viewHolder.text1.setText(cursor.getString(
				cursor.getColumnIndex("f_Proj_name")).trim());
		viewHolder.text2 = (TextView) item.findViewById(R.id.tv_text2);
		String time = cursor.getString(cursor.getColumnIndex("time")).trim();
		String areaname = cursor.getString(cursor.getColumnIndex("areaname"))
				.trim();
		// A time longer than 10 characters keeps only its first 10; a 19-character value becomes
		// its first 10 characters.
		if (time != null && !"".equals(time) && time.length() > 10) {
			time = time.substring(0, 10);
		}
		// Without an area only the time label is shown; otherwise the area label, four spaces and
		// the time label.
		if (areaname == null || "".equals(areaname))
			areaname = "时间:" + time;
		else
			areaname = "地区:" + areaname + "    " + "时间:" + time;
		viewHolder.text2.setText(areaname);
		viewHolder.btn_remark = (ImageButton) item.findViewById(R.id.btn_remark);
		viewHolder.btn_remove = (ImageButton) item.findViewById(R.id.btn_remove);
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		viewHolder.btn_remark.setOnClickListener(context);
		viewHolder.btn_remove.setOnClickListener(context);

		InfoDetail detail = new InfoDetail();
		detail.setId(id);
		detail.setF_Proj_name(cursor.getString(cursor
				.getColumnIndex("f_Proj_name")).trim());
		detail.setAreaname(cursor.getString(cursor.getColumnIndex("areaname"))
				.trim());
		detail.setRemark(cursor.getString(cursor.getColumnIndex("remark"))
				.trim());
		detail.setTime(cursor.getString(cursor.getColumnIndex("time")).trim());
		detail.setTitle(cursor.getString(cursor.getColumnIndex("title")).trim());
		detail.setUrl(cursor.getString(cursor.getColumnIndex("url")).trim());
		// A favourite saved with no end time keeps null here, which the checks below allow.
		String end_time = cursor.isNull(cursor.getColumnIndex("end_time")) ? null
				: cursor.getString(cursor.getColumnIndex("end_time")).trim();
		viewHolder.iv_notice = (ImageView) item.findViewById(R.id.iv_notice);
		// An end time over 10 characters is cut at its first space; a shorter one, or one with no
		// space, is kept whole.
		if(end_time != null && !"".equals(end_time) && end_time.length() > 10){
			int index = end_time.indexOf(" ");
			if(index != -1){
				end_time = end_time.substring(0,index);
			}
		}
		detail.setEndTime(end_time);
		// TimeUtils.isTimeToNotice decides from the possibly null, shortened end time whether the
		// notice icon shows; INVISIBLE keeps the icon's space in the layout.
		if(TimeUtils.isTimeToNotice(end_time)){
			viewHolder.iv_notice.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_notice.setVisibility(View.INVISIBLE);
		}
		
		item.setTag(detail);
		viewHolder.btn_remove.setTag(detail);
		viewHolder.btn_remark.setTag(detail);
		return item;
	}

	static class ViewHolder {
		TextView text1;
		TextView text2;

		ImageView iv_notice;
		ImageButton btn_remove;
		ImageButton btn_remark;
	}

}
