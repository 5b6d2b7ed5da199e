/*
 * Lists the saved favorites from the local database and lets the user open, annotate, delete or
 * clear them. One SCCINDatabaseAdapter is opened in onCreate, shared by every handler and closed
 * in onDestroy. Each change writes through it, and then refresh re-queries and hands the new
 * cursor to the adapter. The activity's onClick serves both the toolbar buttons and the per-row
 * remark and remove buttons, which carry their InfoDetail as the view tag.
 */
package com.branelio.sccin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.branelio.adapter.AdapterFavorite;
import com.branelio.domains.InfoDetail;
import com.branelio.sql.SCCINDatabaseAdapter;
import com.branelio.utils.DataUtils;
import com.branelio.utils.DialogUtils;
import com.branelio.utils.ImageViewUtils;
import com.branelio.widget.CustomDialog;

//收藏管理界面
public class FavoriteAct extends HomeNextAct implements View.OnClickListener {
	private ImageView iv_ad; // 广告位
	private ImageButton btn_back; // 返回上一级
	private ImageButton btn_refresh; // 刷新
	private ImageButton btn_clean; // 清空收藏
	private ImageButton btn_search; // 搜索按钮
	private ListView lv_favorite; // 收藏列表

	private SCCINDatabaseAdapter sql;
	private AdapterFavorite adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		sql = new SCCINDatabaseAdapter(this);
		// Opened before initView, because initView already queries favorites to build the adapter.
		sql.open();
		initView();
	}

	private void initView() {
		// 收藏页广告位
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[5]);
		iv_ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The link opens in a browser only when slot 5 has a non-empty image URL and a
				// detail link that is non-null and not blank after trimming; otherwise the tap
				// does nothing.
				if ((!"".equals(DataUtils.urls[5])) && (DataUtils.urls_detail[5] != null) && (!"".equals(DataUtils.urls_detail[5].trim()))) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(DataUtils.urls_detail[5].trim()));
					startActivity(intent);
				}
			}
		});

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);
		btn_clean = (ImageButton) findViewById(R.id.btn_clean);
		btn_clean.setOnClickListener(this);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		// 即将开标的收藏排在前面
		lv_favorite = (ListView) findViewById(R.id.lv_favorite);
		adapter = new AdapterFavorite(this, sql.fetchFavorite());
		lv_favorite.setAdapter(adapter);
		lv_favorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FavoriteAct.this, DetailAct.class);
				// Each row's tag must be its InfoDetail, which is passed on to DetailAct as the
				// extra.
				intent.putExtra(DataUtils.ACTIVITYEXTRA, (InfoDetail) view.getTag());
				startActivity(intent);
			}
		});
	}

	// 重新读取收藏列表
	private void refresh() {
		// Queries the database again on every call; the adapter then rebuilds its rows from the
		// new cursor.
		adapter.setCursor(sql.fetchFavorite());
		adapter.notifyDataSetChanged();
	}

	// 行内的备注、删除按钮和界面按钮
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_remark:
			// The row's InfoDetail is changed in place and then saved by its id, so the row object
			// and the database agree before refresh reloads the list.
			final InfoDetail info = (InfoDetail) v.getTag();
			DialogUtils.showNoteEditDialog(this, getString(R.string.remark), info.getRemark(), R.string.save,
					new CustomDialog.CustomDialogOnclickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, String text) {
							dialog.cancel();
							info.setRemark(text);
							sql.updateFavoriteById(info);
							refresh();
						}
					}, R.string.no, cancel);
			break;
		case R.id.btn_remove:
			// Only the id is captured; after confirmation the remove dialog deletes that one
			// favorite.
			final int id = ((InfoDetail) v.getTag()).getId();
			DialogUtils.showNoteDialog(this, getString(R.string.note), getString(R.string.note_remove), R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							sql.removeFavoriteById(id);
							refresh();
						}
					}, R.string.no, cancel);
			break;
		case R.id.btn_clean:
			DialogUtils.showNoteDialog(this, getString(R.string.note), getString(R.string.note_clean), R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							sql.cleanAllFavorite();
							refresh();
						}
					}, R.string.no, cancel);
			break;
		case R.id.btn_refresh:
			refresh();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			startActivity(new Intent(this, SearchAct.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Shared negative-button listener for all three confirmation dialogs. It is a field
	 * initializer, so it is set before any click can reach onClick.
	 */
	private DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate. It stays open for the activity's whole life so
		// that dialogs can write to it at any time.
		sql.close();
	}
}
