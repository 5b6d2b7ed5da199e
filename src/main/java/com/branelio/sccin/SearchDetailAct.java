/*
 * Shows a search form for one of four notice kinds, picked by a view id passed in the launching
 * intent under "activity_extra", and hands the filled-in criteria to InfoListAct. initView builds
 * the form once: it loads an advert image, wires the title bar, keyboard handling and the area
 * picker, then shows the rows and spinner choices for the chosen kind. The area picker returns
 * through onActivityResult, which stores the picked code in sAreaCode. The search button later
 * reads that field together with the spinner positions and text boxes to build a parameter map
 * whose keys differ by kind.
 */
package com.branelio.sccin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.branelio.utils.DataUtils;
import com.branelio.utils.ImageViewUtils;
import com.branelio.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/** 公告搜索界面
  */
public class SearchDetailAct extends ChildAct {
	private TitleBar tb_search;
	private TextView tv_search_title;
	private EditText et_s_notice;
	private LinearLayout ll_type_notice,ll_type_trade,ll_area;
	private TextView tv_area;
	private Spinner sp_type_trade, sp_type_notice,sp_publish_time;
	private ImageButton btn_search;
	/**
	 * Area code sent with public, freedom and candidate searches; it stays "0" until SelectAreaAct
	 * returns a choice, and "0" is also one of the ids that SelectAreaAct returns directly.
	 */
	private String sAreaCode = "0";
	private EditText et_s_candidate;
	private ImageView iv_ad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);
		// Keeps the soft keyboard hidden when the window opens, even though the form contains
		// focusable text boxes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		 initView();
	}

	private void initView() {
		//广告图片
				iv_ad = (ImageView) findViewById(R.id.iv_ad);
				// Index 6 of DataUtils.urls supplies the image, and the same index of
				// DataUtils.urls_detail supplies the link opened on tap.
				ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[6]);
				iv_ad.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The link opens only when the image address is non-empty and the link is
						// non-null and not blank after trimming; otherwise the tap does nothing.
						if(!"".equals(DataUtils.urls[6])&& DataUtils.urls_detail[6]!=null&&!"".equals(DataUtils.urls_detail[6]
								.trim())){
							Intent intent = new Intent(Intent.ACTION_VIEW);  
							intent.setData(Uri.parse(DataUtils.urls_detail[6].trim()));  
							startActivity(intent); 
						}
						
					}
		    		
		    	});
			
		tb_search = (TitleBar) findViewById(R.id.tb_search);
		tb_search.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchDetailAct.this.finish();
			}
		});
		tb_search.setRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts HomeAct without finishing this activity, so this form stays in the back
				// stack beneath it.
				startActivity(new Intent(SearchDetailAct.this,HomeAct.class));
			}
		});
		et_s_notice = (EditText) findViewById(R.id.et_s_notice);
		// 添加回车事件
		et_s_notice.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int arg1, KeyEvent event) {

				// Only a real Enter key event hides the keyboard; editor actions that arrive with
				// a null event skip this block. Returning false leaves the editor's own handling
				// of the action in place.
				if ((null != event)
				        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String temp = et_s_notice.getText().toString();
					// 当用户按下enter键时候隐藏软键盘
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(),
					        InputMethodManager.HIDE_NOT_ALWAYS);
					et_s_notice.setText(temp);
				}
				return false;
			}
		});
		et_s_candidate = (EditText) findViewById(R.id.et_s_candidate);
		// 添加回车事件
		et_s_candidate.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int arg1, KeyEvent event) {

				// Same Enter handling as the notice-name box, applied to the candidate box that is
				// shown in candidate mode.
				if ((null != event)
				        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String temp = et_s_candidate.getText().toString();
					// 当用户按下enter键时候隐藏软键盘
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(),
					        InputMethodManager.HIDE_NOT_ALWAYS);
					et_s_candidate.setText(temp);
				}
				return false;
			}
		});
		tv_search_title = (TextView) findViewById(R.id.tv_search_title);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防止重复启动
				if (!SelectAreaAct.isShowing) {
					// 选择地区
					startActivityForResult(new Intent(SearchDetailAct.this,
					        SelectAreaAct.class), SelectAreaAct.SELECT_AREA);
					// isShowing is a static flag set here after launch and cleared in
					// SelectAreaAct.onDestroy, so a second tap before the picker closes starts no
					// second copy.
					SelectAreaAct.isShowing = true;
				}
			}
		});
		
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		ll_type_notice = (LinearLayout) findViewById(R.id.ll_type_notice);
		ll_type_trade = (LinearLayout) findViewById(R.id.ll_type_trade);
		sp_type_notice = (Spinner) findViewById(R.id.sp_type_notice);
		sp_type_trade = (Spinner) findViewById(R.id.sp_type_trade);
		sp_publish_time = (Spinner) findViewById(R.id.sp_publish_time);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		final Resources res = getResources();
		// The extra is the id of the button that opened this screen. An absent extra gives 0,
		// which matches no case, so the title is not set and no rows are made visible here.
		switch (getIntent().getIntExtra("activity_extra", 0)) {
		//公共信息
		case R.id.btn_s_public:
			tv_search_title.setText(res.getString(R.string.public_notice)
			        + res.getString(R.string.title_search));
			ll_area.setVisibility(View.VISIBLE);
			ll_type_notice.setVisibility(View.VISIBLE);
			ll_type_trade.setVisibility(View.VISIBLE);
			// The names come from publicType_Name, but the search button maps the selected
			// position into publicType_ID, so both arrays must line up index by index.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
			        .createFromResource(this, R.array.publicType_Name,
			                android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_type_notice.setAdapter(adapter);
			break;
		//自由载体信息
		case R.id.btn_s_freedom:
			tv_search_title.setText(res.getString(R.string.freedom_notice)
			        + res.getString(R.string.title_search));
			ll_area.setVisibility(View.VISIBLE);
			ll_type_notice.setVisibility(View.VISIBLE);
			ll_type_trade.setVisibility(View.VISIBLE);
			// fInfoType_Name must line up index by index with fInfoType_ID, which the search
			// button reads at the same position.
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
			        .createFromResource(this, R.array.fInfoType_Name,
			                android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_type_notice.setAdapter(adapter2);
			break;
		//候选人信息
		case R.id.btn_s_candidate:
			tv_search_title.setText(res.getString(R.string.candidate_notice)
			        + res.getString(R.string.title_search));
			ll_area.setVisibility(View.VISIBLE);
			// Candidate mode shows the candidate-name box instead of the type rows; its text
			// becomes the sInviter parameter.
			et_s_candidate.setVisibility(View.VISIBLE);
			break;
		//变更信息
		case R.id.btn_s_change:
			tv_search_title.setText(res.getString(R.string.change_notice)
			        + res.getString(R.string.title_search));
			
			// Change mode only sets the title, which matches the search button sending neither
			// sAreaCode nor sType for this mode.
			break;
		}

		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				String projName = et_s_notice.getText().toString()
				        .trim();
				// The spinner position indexes straight into the ID array: selecting the third
				// publish-time entry (position 2) sends sTimeId[2]. An ID array with fewer entries
				// than the spinner would throw ArrayIndexOutOfBoundsException.
				String sTime = res.getStringArray(
				        R.array.sTimeId)[sp_publish_time.getSelectedItemPosition()];
				// The mode is read again from the intent at click time; with 0, no case matches
				// and an empty map is sent.
				switch (getIntent().getIntExtra("activity_extra", 0)) {
				//公共信息
				case R.id.btn_s_public:
					String sType = res.getStringArray(
					        R.array.publicType_ID)[sp_type_notice.getSelectedItemPosition()];
					String sVocation = res.getStringArray(
					        R.array.trade_ID)[sp_type_trade.getSelectedItemPosition()];
					params.put("sTime", sTime);
					params.put("sVocation", sVocation);
					params.put("projName", projName);
					params.put("sAreaCode", sAreaCode);
					params.put("sType", sType);
					// Every search starts at page 0, with DataUtils.PERNUMOFPAGE rows per page.
					params.put("currentPage", 0);
					params.put("pageSize", DataUtils.PERNUMOFPAGE);
					break;
				//自由载体
				case R.id.btn_s_freedom:
					String sType_f = res.getStringArray(
					        R.array.fInfoType_ID)[sp_type_notice.getSelectedItemPosition()];
					String sVocation_f = res.getStringArray(
					        R.array.trade_ID)[sp_type_trade.getSelectedItemPosition()];
					params.put("sTime", sTime);
					params.put("sVocation", sVocation_f);
					params.put("projName", projName);
					params.put("sAreaCode", sAreaCode);
					params.put("sType", sType_f);
					params.put("currentPage", 0);
					params.put("pageSize", DataUtils.PERNUMOFPAGE);
					break;
				case R.id.btn_s_candidate:
					// The text is trimmed, so a box holding only spaces sends an empty sInviter.
					String sInviter = et_s_candidate.getText()
					        .toString().trim();
					
					params.put("sTime", sTime);
					params.put("sInviter", sInviter);
					params.put("projName", projName);
					params.put("sAreaCode", sAreaCode);
					params.put("currentPage", 0);
					params.put("pageSize", DataUtils.PERNUMOFPAGE);
					break;
				case R.id.btn_s_change:
					params.put("sTime", sTime);
					params.put("projName", projName);
					params.put("currentPage", 0);
					params.put("pageSize", DataUtils.PERNUMOFPAGE);
					break;
				}
				Intent intent = new Intent(SearchDetailAct.this,InfoListAct.class);
				// The mode id is forwarded so that InfoListAct receives the same kind as this
				// form. The map is cast to HashMap so that it travels as a Serializable extra.
				intent.putExtra("activity_extra", getIntent().getIntExtra("activity_extra", 0));
				intent.putExtra("activity_extra_params", (HashMap<String, Object>) params);
				startActivity(intent);
				
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SelectAreaAct.SELECT_AREA:
			try {
				// The result code is not checked; SelectAreaAct returns SELECT_AREA rather than
				// RESULT_OK. If the picker closes without a result, data is null, and the
				// resulting NullPointerException is caught and printed, leaving tv_area and
				// sAreaCode unchanged.
				String area_name = data.getStringExtra(SelectAreaAct.AREA_NAME);
				tv_area.setText(area_name);
				sAreaCode = data.getStringExtra(SelectAreaAct.AREA_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
