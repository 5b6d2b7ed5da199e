/*
 * Shows notices from the "dsGet_Mobil_Notice" web call in an expandable list, one page at a time.
 * initView asks for the first page on a PublicThread worker, and the footer button's more() asks
 * for each later page. Each worker posts its SOAP result to the handler, which parses the rows on
 * the main thread. The handler then either builds a new adapter or appends to the adapter's list.
 * Row taps keep one notice expanded at a time through the adapter's last-click index.
 */
package com.branelio.sccin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branelio.adapter.AdapterInfoNotice;
import com.branelio.domains.InfoNotice;
import com.branelio.net.PublicThread;
import com.branelio.utils.DataUtils;
import com.branelio.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class NoticeAct extends ChildAct {

	private TitleBar tb_site_notice;
	private LayoutInflater mInflater;
	private ListView lv_notice;
	private RelativeLayout footerView;

	/**
	 * Shared by the first request and more(), so pageSize is set once and kept; only the
	 * currentPage entry changes between requests.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private AdapterInfoNotice adapter;
	private List<InfoNotice> infos = null;
	/**
	 * The page number that more() last asked for. The handler reads this field, not the response's
	 * CURRENTPAGE, to decide between starting a new list (value 1) and appending.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initView();
		// Opening the screen clears the pending-notice counter kept in MessageService.
		MessageService.numOfNumNotice = 0;
		
		
	}

	private void initView() {
		lv_notice = (ListView) findViewById(R.id.lv_notice);
		mInflater = LayoutInflater.from(this);

		footerView = (RelativeLayout) mInflater.inflate(R.layout.item_more,
				null);
		// Added as not selectable, so taps on the footer never reach the item listener below; only
		// its button reacts.
		lv_notice.addFooterView(footerView, null, false);
		// Hidden until a page arrives, as "more" needs the adapter that the first page creates.
		setFooterViewVisibility(View.GONE);

		final ImageButton btn_moreButton = (ImageButton) footerView
				.findViewById(R.id.btn_more);

		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Collapses the previously expanded notice before expanding the tapped one, so at
				// most one stays open. The adapter exists here because rows are only shown after
				// the first page created it.
				adapter.getInfos().get(adapter.getLast_click_index())
						.setExpanded(false);
				adapter.setLast_click_index(position);
				
				// The tapped row's notice is read from the view's tag rather than from the
				// position.
				InfoNotice notice = (InfoNotice) view.getTag();
				notice.setExpanded(true);
				adapter.notifyDataSetChanged();
			}
		});

		btn_moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				more();
			}
		});

		tb_site_notice = (TitleBar) findViewById(R.id.tb_site_notice);
		tb_site_notice.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tb_site_notice.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NoticeAct.this, HomeAct.class));

			}
		});

		params.put("currentPage", 0);
		params.put("pageSize", DataUtils.PERNUMOFPAGE);
		new PublicThread(NoticeAct.this, "dsGet_Mobil_Notice", params,
				new PublicThread.PublicRunnable() {

					@Override
					public void run(Object detail) {
						// Results are handed to the main thread, because the handler touches views
						// and the adapter.
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = detail;
						handler.sendMessage(msg);
					}
				}).start();
	}

	private void more() {
		// Collapses the expanded row before the next page is appended; a page without notices
		// has no row to collapse.
		if (!adapter.getInfos().isEmpty()) {
			adapter.getInfos().get(adapter.getLast_click_index()).setExpanded(false);
		}

		// The field starts at 1, so the first tap asks for page 2, the next for page 3, and so on.
		currentPage++;

		params.remove("currentPage");
		params.put("currentPage", currentPage);
		new PublicThread(NoticeAct.this, "dsGet_Mobil_Notice", params,
				new PublicThread.PublicRunnable() {

					@Override
					public void run(Object detail) {
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = detail;
						handler.sendMessage(msg);
					}
				}).start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				SoapObject detail = (SoapObject) msg.obj;
				System.out.println("AAAAAA9999========\n" + detail.toString());
				SoapObject newdata = (SoapObject) ((SoapObject) detail
						.getProperty("diffgram")).getProperty("NewDataSet");

				// The count includes the leading paging row, so a page holds count - 1 notices.
				int count = newdata.getPropertyCount();
				Log.v("count", count + "");
				if (count > 0) {
					// the first row carries the paging information
					SoapObject row = (SoapObject) newdata.getProperty(0);

					int numofpages = 0;
					// This local shadows the field only inside this block. The check after the
					// block uses the field.
					int currentPage = 0;

					try {
						numofpages = Integer.parseInt(row.getProperty(
								"PAGECOUNT").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						currentPage = Integer.parseInt(row.getProperty(
								"CURRENTPAGE").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Also shown when PAGECOUNT cannot be parsed, because numofpages then stays 0.
					if (numofpages == 0) {
						Toast.makeText(NoticeAct.this,
								getResources().getString(R.string.no_data),
								Toast.LENGTH_LONG).show();
					}

					// Example: PAGECOUNT 3 with CURRENTPAGE 2 shows the "more" footer; CURRENTPAGE
					// 3 hides it.
					if (numofpages <= currentPage) {
						NoticeAct.this.setFooterViewVisibility(View.GONE);
					} else {
						NoticeAct.this.setFooterViewVisibility(View.VISIBLE);
					}

				}

				if (currentPage == 1) {
					infos = new ArrayList<InfoNotice>();
				} else {
					infos = adapter.getInfos();
				}

				// Starts at 1 to skip the paging row. For example, count 11 adds notices from rows
				// 1 to 10.
				for (int i = 1; i < count; i++) {
					SoapObject row = (SoapObject) newdata.getProperty(i);
					
					 InfoNotice notice = new InfoNotice();
					 // A missing or unreadable column becomes an empty string, so one bad row does
					 // not drop the notice.
					 try{
						 notice.setTitle((row.getProperty("title")).toString());
					 }catch (Exception e) {
						e.printStackTrace();
						notice.setTitle("");
					}
					
					 try{
						 notice.setTime((row.getProperty("time")).toString());
					 }catch (Exception e) {
						e.printStackTrace();
						notice.setTime("");
					}
					
					try{
						notice.setContent((row.getProperty("content")).toString());
					 }catch (Exception e) {
						e.printStackTrace();
						notice.setContent("");
					}
					
					 infos.add(notice);
				}

				// The first page gets a fresh adapter. Later pages have already been appended to
				// the adapter's own list, so a refresh is enough.
				if (currentPage == 1) {
					adapter = new AdapterInfoNotice(NoticeAct.this, infos);
					lv_notice.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;

			}
		}
	};

	public void setFooterViewVisibility(int vis) {
		footerView.setVisibility(vis);
	}

}
