/*
 * Shows one of four notice lists, or the results of a simple search for one of them, chosen by the
 * int extra "activity_extra" that holds the id of the button that opened it. initView wires the
 * controls. For the chosen list it fills the shared params map and starts a NetThread for the
 * matching service method, passing that map and the ListView. The more-data footer, the type
 * filter and the refresh button each rewrite keys in the same map and start a fresh NetThread for
 * the same method; the area picker only rewrites sAreaCode. Opening a row first goes through the
 * login dialog.
 */
package com.branelio.sccin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branelio.domains.InfoDetail;
import com.branelio.net.NetThread;
import com.branelio.utils.DataUtils;
import com.branelio.utils.DialogUtils;
import com.branelio.utils.ImageViewUtils;

import java.util.HashMap;
import java.util.Map;

//一级列表界面
public class InfoListAct extends ChildAct {
	// UI元素声明
	private ImageView iv_ad; // 广告位
	private TextView tv_area; // 区域
	private LinearLayout ll_filter; // 过滤器
	private Spinner sp_type; // 类型选择
	private ImageButton btn_filter; // 过滤按钮
	private ImageButton btn_back; // 返回上一级
	private ImageButton btn_refresh; // 刷新当前页
	private ImageButton btn_home; // 返回主界面
	private ImageButton btn_search; // 搜索按钮
	private ListView lv_infoList; // 信息列表
	private RelativeLayout footerView; // 更多数据footer
	private TextView tv_title; // 标题

	private LayoutInflater mInflater; // 布局装换器
	/**
	 * Index into DataUtils.urls and urls_detail for this screen's ad; it stays 0 when no case in
	 * initView matches.
	 */
	private int urlIndex; // 当前广告位下标

	// 检索条件
	private int currentPage = 1; // 当前页数
	/**
	 * Request parameters shared by every request this screen starts. Filter, refresh, more and the
	 * area result change the map in place, so later requests keep earlier filters.
	 */
	private Map<String, Object> params = new HashMap<String, Object>(); // 请求参数

	// 消息传递对象
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This handler is passed to DialogUtils.login in the item click listener. LOGIN_SUCCESS and
			// LOGIN_FAILED are the only codes it reacts to.
			switch (msg.what) {
			case DialogUtils.LOGIN_SUCCESS:
				Toast.makeText(InfoListAct.this, getResources().getString(R.string.login_success), Toast.LENGTH_LONG).show(); // 登录成功
				break;
			case DialogUtils.LOGIN_FAILED:
				Toast.makeText(InfoListAct.this, getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show(); // 登录失败
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_infolist);

		initView();
	}

	// 界面初始化
	private void initView() {
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		iv_ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the ad's detail link in a viewing activity only when the slot's image URL
				// is non-empty and its link is non-null and not blank; otherwise the tap does
				// nothing.
				if ((!"".equals(DataUtils.urls[urlIndex])) && (DataUtils.urls_detail[urlIndex] != null) && (!"".equals(DataUtils.urls_detail[urlIndex].trim()))) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(DataUtils.urls_detail[urlIndex].trim()));
					startActivity(intent);
				}
			}
		});
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is set right after the start, so a second tap before the area screen
				// appears opens no duplicate. Request code SELECT_AREA is matched in onActivityResult.
				if (!SelectAreaAct.isShowing) {// 防止重复跳转
					startActivityForResult(new Intent(InfoListAct.this, SelectAreaAct.class), SelectAreaAct.SELECT_AREA);
					SelectAreaAct.isShowing = true;
				}
			}
		});

		ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
		sp_type = (Spinner) findViewById(R.id.sp_type);
		btn_filter = (ImageButton) findViewById(R.id.btn_filter);

		// 返回前页
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InfoListAct.this.finish();
			}
		});
		// 刷新当前页
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
			}
		});

		// 返回首页
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(InfoListAct.this, HomeAct.class));
			}
		});

		// 搜索页
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(InfoListAct.this, SearchAct.class));
			}
		});

		// 自定义监听器，查看详细信息
		lv_infoList = (ListView) findViewById(R.id.lv_infoList);
		lv_infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's InfoDetail comes from the view tag. The footer is added as
				// non-selectable, so a tap on it never reaches this listener and its cast.
				Log.v("url", ((InfoDetail) view.getTag()).getUrl());
				// When login returns false the detail screen is not opened; the outcome of the
				// login dialog arrives later on handler.
				if (!DialogUtils.login(InfoListAct.this, handler)) {
					return;
				}

				InfoDetail info = (InfoDetail) view.getTag();
				// Stamps the row with the list's title before it goes to DetailAct; tv_title is
				// read at click time, by which point initView has assigned it.
				info.setTitle(tv_title.getText().toString());

				Intent intent = new Intent(InfoListAct.this, DetailAct.class);
				intent.putExtra("activity_extra", info);
				startActivity(intent);
			}
		});

		// 加载更多数据更多
		mInflater = LayoutInflater.from(this);
		footerView = (RelativeLayout) mInflater.inflate(R.layout.item_more, null);
		// isSelectable is false, so the footer's own button handles its taps and the list's item
		// listener ignores it.
		lv_infoList.addFooterView(footerView, null, false);
		ImageButton btn_moreButton = (ImageButton) footerView.findViewById(R.id.btn_more);
		btn_moreButton.setOnClickListener(lis_more);

		// Must be found before the switch below, which sets the title for each screen.
		tv_title = (TextView) findViewById(R.id.tv_title);

		btn_filter.setOnClickListener(lis_filter);

		// 当前活动标识
		int activityId = InfoListAct.this.getIntent().getIntExtra("activity_extra", 0);

		Thread thread = null;
		switch (activityId) {
		case R.id.btn_public_notice: // 公开标案界面
			// 加载广告位图片
			ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[1]);
			urlIndex = 1;
			// 类型选择下拉框动态加载
			sp_type.setVisibility(View.VISIBLE);
			// The spinner shows publicType_Name, and filter() maps the chosen position into
			// publicType_ID, so both arrays must list the same types in the same order.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.publicType_Name, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_type.setAdapter(adapter);
			tv_title.setText(R.string.public_notice);

			// Initial query has every filter at "0" or empty, page 0, and the page size from
			// DataUtils. This screen's key set is what filter, refresh and more later send again.
			params.put("sTime", "0");
			params.put("sVocation", "0");
			params.put("projName", "");
			params.put("sAreaCode", "0");
			params.put("sType", "0");
			params.put("currentPage", 0);
			params.put("pageSize", DataUtils.PERNUMOFPAGE);

			// 传递参数
			Thread thread_public = new NetThread("dsGov_Notice", InfoListAct.this, params, lv_infoList);
			thread_public.start();
			break;
		case R.id.btn_freedom_notice: // 自由商贸界面
			// 加载广告位图片
			ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[3]);
			urlIndex = 3;
			// 类型选择下拉框动态加载
			sp_type.setVisibility(View.VISIBLE);
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.fInfoType_Name, android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_type.setAdapter(adapter2);
			tv_title.setText(R.string.freedom_notice);

			params.put("sTime", "0");
			params.put("sVocation", "0");
			params.put("projName", "");
			params.put("sAreaCode", "0");
			params.put("sType", "0");
			params.put("currentPage", 0);
			params.put("pageSize", DataUtils.PERNUMOFPAGE);

			thread = new NetThread("dsEnt_Notice", InfoListAct.this, params, lv_infoList);
			thread.start();
			break;
		case R.id.btn_candidate_notice: // 候标公告界面
			// 加载广告位图片
			ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[2]);
			urlIndex = 2;

			tv_title.setText(R.string.candidate_notice);

			// Candidate notices use an inviter field instead of vocation and type, and the spinner
			// keeps the visibility the layout gives it.
			params.put("sTime", "0");
			params.put("sInviter", "");
			params.put("projName", "");
			params.put("sAreaCode", "0");
			params.put("currentPage", 0);
			params.put("pageSize", DataUtils.PERNUMOFPAGE);

			// 传递参数
			Thread thread_candidate = new NetThread("dsGov_Cadidate", InfoListAct.this, params, lv_infoList);
			thread_candidate.start();
			break;

		case R.id.btn_change_notice: // 变更公告界面
			// Change notices hide the whole filter bar, so neither area nor type can be chosen;
			// their query carries only time, name and paging.
			ll_filter.setVisibility(View.GONE);
			
			// 加载广告位图片
			ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[4]);
			urlIndex = 4;

			tv_title.setText(R.string.change_notice);

			params.put("sTime", "0");
			params.put("projName", "");
			params.put("currentPage", 0);
			params.put("pageSize", DataUtils.PERNUMOFPAGE);

			Thread thread_change = new NetThread("dsGov_Notice_Clary", InfoListAct.this, params, lv_infoList);
			thread_change.start();
			break;
		case R.id.btn_s_public: // 简单检索公开标案结果界面
			urlIndex = 1;
			ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[urlIndex]);
			ll_filter.setVisibility(View.GONE);

			tv_title.setText(R.string.public_notice);
			// 获取参数
			params.putAll((Map<? extends String, ? extends Object>) InfoListAct.this.getIntent().getSerializableExtra("activity_extra_params"));
			Thread thread_public_s = new NetThread("dsGov_Notice", InfoListAct.this, params, lv_infoList);
			thread_public_s.start();
			break;
		case R.id.btn_s_freedom: // 简单检索自由商贸结果界面
			urlIndex = 3;
			ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[urlIndex]);
			ll_filter.setVisibility(View.GONE);

			tv_title.setText(R.string.freedom_notice);
			// 获取参数
			params.putAll((Map<? extends String, ? extends Object>) InfoListAct.this.getIntent().getSerializableExtra("activity_extra_params"));
			Thread thread_s = new NetThread("dsEnt_Notice", InfoListAct.this, params, lv_infoList);
			thread_s.start();
			break;
		case R.id.btn_s_candidate:// 简单检索候标公告结果界面
			urlIndex = 2;
			ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[urlIndex]);
			ll_filter.setVisibility(View.GONE);

			tv_title.setText(R.string.candidate_notice);
			// 获取参数
			params.putAll((Map<? extends String, ? extends Object>) InfoListAct.this.getIntent().getSerializableExtra("activity_extra_params"));
			Thread thread_candidate_s = new NetThread("dsGov_Cadidate", InfoListAct.this, params, lv_infoList);
			thread_candidate_s.start();
			break;
		case R.id.btn_s_change:// 简单检索变更公告界面
			urlIndex = 4;
			ImageViewUtils.loadImage(this, iv_ad, DataUtils.urls[urlIndex]);
			ll_filter.setVisibility(View.GONE);

			tv_title.setText(R.string.change_notice);
			// 获取参数
			params.putAll((Map<? extends String, ? extends Object>) InfoListAct.this.getIntent().getSerializableExtra("activity_extra_params"));
			Thread thread_change_s = new NetThread("dsGov_Notice_Clary", InfoListAct.this, params, lv_infoList);
			thread_change_s.start();
			break;
		default:
			break;
		}
	}

	// 显示更多
	private void more() {
		// 请求下一页
		currentPage++;
		params.remove("currentPage");
		params.put("currentPage", currentPage);
		Thread thread = null;
		// Uses the same id-to-method mapping as initView, including the search-result screens, so
		// paging also works on search results.
		switch (InfoListAct.this.getIntent().getIntExtra("activity_extra", 0)) {
		case R.id.btn_public_notice:
			thread = new NetThread("dsGov_Notice", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_freedom_notice:
			thread = new NetThread("dsEnt_Notice", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_candidate_notice:
			thread = new NetThread("dsGov_Cadidate", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_change_notice:
			thread = new NetThread("dsGov_Notice_Clary", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_s_public:
			thread = new NetThread("dsGov_Notice", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_s_freedom:
			thread = new NetThread("dsEnt_Notice", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_s_candidate:
			thread = new NetThread("dsGov_Cadidate", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_s_change:
			thread = new NetThread("dsGov_Notice_Clary", InfoListAct.this, params, lv_infoList);
			break;
		}
		// An unmatched id leaves thread null and the tap does nothing.
		if (thread != null) {
			thread.start();
		}
	}

	// 选择过滤事件
	private void filter() {
		Thread thread = null;

		// A new filter starts over, sending page 0 as initView does.
		currentPage = 1;
		params.remove("currentPage");
		params.put("currentPage", 0);

		switch (this.getIntent().getIntExtra("activity_extra", 0)) {
		case R.id.btn_public_notice:// 公开标案
			// 根据选择类型条件
			int typeIndex = sp_type.getSelectedItemPosition();
			String id = getResources().getStringArray(R.array.publicType_ID)[typeIndex];

			params.remove("sType");
			params.put("sType", id);
			thread = new NetThread("dsGov_Notice", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_freedom_notice:// 自由商贸
			// 根据选择类型条件
			int f_typeIndex = sp_type.getSelectedItemPosition();
			String f_type = getResources().getStringArray(R.array.fInfoType_ID)[f_typeIndex];

			params.remove("sType");
			params.put("sType", f_type);
			thread = new NetThread("dsEnt_Notice", InfoListAct.this, params, lv_infoList);
			break;
		// The candidate list has no type to read and resends the map as is, so an area chosen
		// since the last request takes effect here.
		case R.id.btn_candidate_notice:// 候标公示
			thread = new NetThread("dsGov_Cadidate", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_change_notice:// 变更公告
			thread = new NetThread("dsGov_Notice_Clary", InfoListAct.this, params, lv_infoList);
			break;
		}
		thread.start();
	}

	// 刷新当前页信息
	private void refresh() {
		Thread thread = null;

		// Refresh restarts from the first page but keeps every other key in params, including
		// sType and sAreaCode.
		currentPage = 1;
		params.remove("currentPage");
		params.put("currentPage", 0);

		// Only the four list screens are covered; on a search-result screen no case matches,
		// thread stays null and nothing is requested.
		switch (InfoListAct.this.getIntent().getIntExtra("activity_extra", 0)) {
		case R.id.btn_public_notice:// 公开标案
			thread = new NetThread("dsGov_Notice", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_freedom_notice:// 自由商贸
			thread = new NetThread("dsEnt_Notice", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_candidate_notice:// 候标公示
			thread = new NetThread("dsGov_Cadidate", InfoListAct.this, params, lv_infoList);
			break;
		case R.id.btn_change_notice:// 变更公告
			thread = new NetThread("dsGov_Notice_Clary", InfoListAct.this, params, lv_infoList);
			break;
		}
		if (thread != null) {
			thread.start();
		}
	}

	/**
	 * Field initialisers run before onCreate, so these listeners already exist when initView
	 * assigns them.
	 */
	private View.OnClickListener lis_more = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			more();
		}
	};

	private View.OnClickListener lis_filter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			filter();
		}
	};

	/**
	 * 动态设置View的显示与隐藏
	 */
	public void setFooterViewVisibility(int vis) {
		// Public so that code outside the activity can show or hide the more-data footer.
		footerView.setVisibility(vis);
	}

	/**
	 * 接收选择的区域数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SelectAreaAct.SELECT_AREA:// 标案区域
			try {
				// If the area screen returns no data, data is null and the NullPointerException is
				// caught, leaving the label and sAreaCode unchanged.
				String area_name = data.getStringExtra("area_name");
				// Long names are cut to five characters for the label; a seven-character name
				// keeps characters 0 to 4.
				if (area_name.length() > 5) {
					area_name = area_name.substring(0, 5);
				}
				tv_area.setText(area_name);
				// Only the stored area code changes and no request starts, so the new area applies
				// at the next filter, refresh or more.
				params.remove("sAreaCode");
				params.put("sAreaCode", data.getStringExtra("area_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
