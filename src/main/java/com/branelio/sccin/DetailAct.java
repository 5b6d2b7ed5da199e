/*
 * Shows one bid notice passed in as an InfoDetail extra: the title goes into the header, and the
 * notice URL is loaded in a WebView. A single onClick routes the five toolbar buttons. Back
 * finishes the activity, home and search start their screens, and favorite writes the notice into
 * the local database. Repost asks for a phone number and texts the project name and URL to it.
 */
package com.branelio.sccin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branelio.domains.InfoDetail;
import com.branelio.sql.SCCINDatabaseAdapter;
import com.branelio.utils.DataUtils;
import com.branelio.utils.DialogUtils;
import com.branelio.widget.CustomDialog;

//标讯详细信息界面
public class DetailAct extends ChildAct implements View.OnClickListener {
	private TextView tv_d_title; // 标题
	private WebView wv_d_info; // 标讯页面
	private ImageButton btn_d_back, btn_d_home, btn_d_repost, btn_d_favorite, btn_d_search;
	private InfoDetail info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// The starting Intent must carry an InfoDetail under ACTIVITYEXTRA, because initView
		// dereferences it straight away.
		info = (InfoDetail) getIntent().getSerializableExtra(DataUtils.ACTIVITYEXTRA);
		initView();
	}

	private void initView() {
		tv_d_title = (TextView) findViewById(R.id.tv_d_title);
		tv_d_title.setText(info.getTitle());
		wv_d_info = (WebView) findViewById(R.id.wv_d_info);
		wv_d_info.loadUrl(info.getUrl());

		btn_d_back = (ImageButton) findViewById(R.id.btn_d_back);
		btn_d_back.setOnClickListener(this);
		btn_d_home = (ImageButton) findViewById(R.id.btn_d_home);
		btn_d_home.setOnClickListener(this);
		btn_d_repost = (ImageButton) findViewById(R.id.btn_d_repost);
		btn_d_repost.setOnClickListener(this);
		btn_d_favorite = (ImageButton) findViewById(R.id.btn_d_favorite);
		btn_d_favorite.setOnClickListener(this);
		btn_d_search = (ImageButton) findViewById(R.id.btn_d_search);
		btn_d_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_d_back:
			finish();
			break;
		case R.id.btn_d_home:
			startActivity(new Intent(this, HomeAct.class));
			break;
		case R.id.btn_d_search:
			startActivity(new Intent(this, SearchAct.class));
			break;
		case R.id.btn_d_favorite: // 加入收藏
			// Opens the database only for this insert and closes it again, so the activity holds
			// no connection between clicks.
			SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(this);
			sql.open();
			sql.insertFavorite(info);
			sql.close();
			Toast.makeText(this, "已加入" + getString(R.string.favorite), Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_d_repost: // 短信转发
			DialogUtils.showInputPhoneDialog(this, getString(R.string.repost_title), R.string.yes,
					new CustomDialog.CustomDialogOnclickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, String phone) {
							// A blank or all-space number shows a toast and returns before
							// dialog.cancel(), so the dialog stays up for another try.
							if ("".equals(phone.trim())) {
								Toast.makeText(DetailAct.this, R.string.no_phone, Toast.LENGTH_LONG).show();
								return;
							}
							dialog.cancel();
							try {
								// No sent or delivery PendingIntent is passed, so only exceptions
								// thrown by the send call itself reach the catch below.
								SmsManager.getDefault().sendTextMessage(phone.trim(), null,
										getString(R.string.repost_content, info.getF_Proj_name(), info.getUrl()), null, null);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(DetailAct.this, R.string.send_sms_faild, Toast.LENGTH_LONG).show();
							}
						}
					}, R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			break;
		default:
			break;
		}
	}
}
