/*
 * Lets the user pick an area from a local database, province first and then city, and returns the
 * chosen id and display name to the caller. The list starts with provinces. Tapping a province
 * either finishes at once for a few fixed ids or reloads the same adapter with that province's
 * cities. The step field tracks which level is on screen, and the database opened in initView
 * stays open until onDestroy.
 */
package com.branelio.sccin;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.branelio.adapter.AdapterArea;
import com.branelio.sql.SCCINDatabaseAdapter;

public class SelectAreaAct extends ChildAct {
	public final static String AREA_ID = "area_id";
	public final static String AREA_NAME = "area_name";
	/**
	 * Used by callers as the request code, and also passed here as the result code.
	 */
	public final static int SELECT_AREA = 99;
	
	public final static int PROVINCE = 0;
	public final static int CITY = 1;
	private ListView lv_area;
	private AdapterArea adapter;
	public static boolean isShowing = false;
	private SCCINDatabaseAdapter sql;
	//选择地区步骤
	private int step = PROVINCE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		initView();
	}
	
	private void initView() {
		lv_area = (ListView) findViewById(R.id.lv_area);
		sql = new SCCINDatabaseAdapter(this);
		sql.open();
		Cursor cursor = sql.fetchProvince();
		adapter = new AdapterArea(this, cursor);
		lv_area.setAdapter(adapter);
		lv_area.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				// Each row view carries its database id as an Integer tag, and that id, not the
				// list position, decides the next step.
				int sql_id = (Integer) view.getTag();
				switch (step) {
				case PROVINCE:
					switch (sql_id) {
					//直接返回，不再选择城市
					case 0:
					// These three ids finish at once without a city step.
					case 710000:
					case 810000:
						Intent intent = new Intent();
						TextView tv = (TextView) view.findViewById(R.id.tv_text1);
						intent.putExtra(AREA_ID, String.valueOf(sql_id));
						intent.putExtra(AREA_NAME, tv.getText().toString());
						setResult(SelectAreaAct.SELECT_AREA, intent);
						finish();
						break;

					default:
						Cursor cursor = sql.fetchCityByProvinceId(sql_id);
						adapter.setCursor(cursor);
						adapter.notifyDataSetChanged();
						break;
					}
					step = CITY;
					break;
				case CITY:
					Intent intent = new Intent();
					TextView tv = (TextView) view.findViewById(R.id.tv_text1);
					Log.v("AREA_NAME", "AREA_NAME:" + tv.getText().toString());
					intent.putExtra(AREA_ID, String.valueOf(sql_id));
					intent.putExtra(AREA_NAME, tv.getText().toString());
					setResult(SelectAreaAct.SELECT_AREA, intent);
					finish();
					break;
				default:
					break;
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets SearchDetailAct open the picker again.
		isShowing = false;
		sql.close();
	}

}
