/*
 * Shows a list of InfoDetail objects as rows with the project name and an area and time line, and
 * tags each row with its InfoDetail. The adapter keeps the list it was given, and getInfos returns
 * that same list.
 */
package com.branelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branelio.domains.InfoDetail;
import com.branelio.sccin.R;

import java.util.List;

public class AdapterInfoDetail extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<InfoDetail> infos;


	public List<InfoDetail> getInfos() {
		return infos;
	}

	public AdapterInfoDetail(Context context, List<InfoDetail> infos) {
		this.mContext = context;
		this.infos = infos;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout item = null;
		if (convertView == null) {
			item = (RelativeLayout) mInflater.inflate(R.layout.item_infolist,
					null);
		} else {
			item = (RelativeLayout) convertView;
		}
		InfoViewHolder viewHolder = new InfoViewHolder();

		viewHolder.text1 = (TextView) item.findViewById(R.id.tv_text1);
		viewHolder.text2 = (TextView) item.findViewById(R.id.tv_text2);
		InfoDetail info = infos.get(position);
		viewHolder.text1.setText(info.getF_Proj_name());
		String areaname = info.getAreaname();
		String time = info.getTime();
		// Times longer than 10 characters keep only their first 10; the area and time label rule
		// matches the favourites list.
		if(time != null && !"".equals(time) && time.length() > 10){
			time = time.substring(0,10);
		}
		if(areaname == null || "".equals(areaname))
			areaname = "时间:" + time;
		else
			areaname = "地区:" + areaname + "    " + "时间:" + time;
		viewHolder.text2.setText(areaname);
		// The tag is the list's own InfoDetail, so the entry can be read back from the row view.
		item.setTag(info);

		return item;
	}

	static class InfoViewHolder {
		TextView text1;
		TextView text2;
	}

}
