/*
 * Drives the four notice lists against the service from AppHost, along with their paging, area and
 * type filters, the area picker, keyword search and the detail screen. follow, rows and clickRow
 * imitate the taps that Android turns into activity starts and item clicks; FavoriteTest reuses
 * the last two. Lists fill asynchronously, so openList and reload wait for a new or filled adapter
 * before reading rows. The expected names are those the service answers with.
 */
package com.branelio.sccin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branelio.sql.SCCINDatabaseAdapter;
import com.branelio.utils.DialogUtils;
import com.branelio.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ListTest extends AppHost {

	/** Opens the screen that the view's click starts, as Android would. */
	static <T extends Activity> T follow(Activity from, int viewId, Class<T> type) {
		from.findViewById(viewId).performClick();
		// Robolectric only records the start. Building the target with that same intent gives it
		// the extras the click set.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Each row's first text (project or area name). */
	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// The adapter counts footer views after the data rows, so they are left out. Each row is
		// built afresh with no recycled view.
		for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_text1)).getText().toString());
		}
		return names;
	}

	static void clickRow(ListView list, int position) {
		// The row's own view is passed, and its position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Opens the list, then waits for a service call made after the click and for more than one
	 * adapter entry. More than one entry means at least one row besides the footer.
	 */
	private InfoListAct openList(HomeAct home, int button) {
		int before = service.calls.size();
		InfoListAct list = follow(home, button, InfoListAct.class);
		waitFor(() -> service.calls.size() > before && ((ListView) list.findViewById(R.id.lv_infoList)).getAdapter() != null
				&& ((ListView) list.findViewById(R.id.lv_infoList)).getAdapter().getCount() > 1);
		return list;
	}

	private List<String> reload(InfoListAct act, int button) {
		ListView list = act.findViewById(R.id.lv_infoList);
		// A reload counts as done once the list gets a new adapter, so this helper only fits
		// buttons that replace the adapter.
		ListAdapter old = list.getAdapter();
		act.findViewById(button).performClick();
		waitFor(() -> list.getAdapter() != old);
		return rows(list);
	}

	@Test
	public void homeButtonsOpenTheFourLists() {
		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
		int[] buttons = {R.id.btn_public_notice, R.id.btn_freedom_notice, R.id.btn_candidate_notice, R.id.btn_change_notice};
		String[] newest = {"天府大道北段改造工程", "天府软件园C区装修工程", "天府大道北段改造工程中标候选人公示", "绵阳市政务云设备采购变更公告"};
		// Rows per list, not counting the footer; newest holds each list's first row.
		int[] counts = {10, 4, 3, 3};
		for (int i = 0; i < buttons.length; i++) {
			ListView list = openList(home, buttons[i]).findViewById(R.id.lv_infoList);
			assertEquals(counts[i], rows(list).size());
			View first = list.getAdapter().getView(0, null, list);
			assertEquals(newest[i], ((TextView) first.findViewById(R.id.tv_text1)).getText().toString());
			String area = ((TextView) first.findViewById(R.id.tv_text2)).getText().toString();
			// The message argument shows the actual text when the area and date pattern fails.
			assertTrue(area, area.matches("地区:\\S+市    时间:\\d{4}-\\d\\d-\\d\\d"));
		}
	}

	@Test
	public void moreAreaAndTypeNarrowThePublicList() {
		InfoListAct act = openList(Robolectric.buildActivity(HomeAct.class).setup().get(), R.id.btn_public_notice);
		// After btn_more the list holds only the next page's two rows, not the first page as well.
		assertEquals(List.of("自贡市中心血站冷链运输服务", "永定河生态补水工程"), reload(act, R.id.btn_more));
		ListView list = act.findViewById(R.id.lv_infoList);
		// the footer is no row, so a tap beside its button opens nothing
		assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));

		act.findViewById(R.id.tv_area).performClick();
		// The picker is started for a result. receiveResult returns SELECT_AREA with the chosen id
		// and name without running SelectAreaAct.
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(SelectAreaAct.class.getName(), pick.getComponent().getClassName());
		shadowOf(act).receiveResult(pick, SelectAreaAct.SELECT_AREA,
				new Intent().putExtra(SelectAreaAct.AREA_ID, "510700").putExtra(SelectAreaAct.AREA_NAME, "绵阳市"));
		assertEquals("绵阳市", ((TextView) act.findViewById(R.id.tv_area)).getText().toString());
		// btn_refresh then reloads with the picked area, leaving only that area's rows.
		assertEquals(List.of("绵阳市政务云设备采购", "绵阳科技城安置房建设工程"), reload(act, R.id.btn_refresh));

		((Spinner) act.findViewById(R.id.sp_type)).setSelection(1);
		// Spinner position 1 picks a type, which btn_filter applies on top of the chosen area.
		assertEquals(List.of("绵阳科技城安置房建设工程"), reload(act, R.id.btn_filter));
	}

	@Test
	public void listReportsANetworkFailure() {
		service.stop();
		follow(Robolectric.buildActivity(HomeAct.class).setup().get(), R.id.btn_public_notice, InfoListAct.class);
		// With the service stopped, the list request fails, and the net_failed toast is the only
		// thing left to check.
		waitFor(() -> context.getString(R.string.net_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void areaPickerReturnsProvinceCityOrCountry() {
		SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(context);
		sql.open();
		// The picker's first level lists 0, 510000 and 520000. Choosing 510000 then lists 510100
		// and 510700 under it.
		sql.insertArea(0, "全国");
		sql.insertArea(510000, "四川省");
		sql.insertArea(510100, "成都市");
		sql.insertArea(510700, "绵阳市");
		sql.insertArea(520000, "贵州省");
		sql.close();

		SelectAreaAct picker = Robolectric.buildActivity(SelectAreaAct.class).setup().get();
		ListView list = picker.findViewById(R.id.lv_area);
		assertEquals(List.of("全国", "四川省", "贵州省"), rows(list));
		clickRow(list, 1);
		assertEquals(List.of("成都市", "绵阳市"), rows(list));
		clickRow(list, 1);
		// Choosing a city finishes the picker with that city's code and name as string extras.
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("510700", result.getStringExtra(SelectAreaAct.AREA_ID));
		assertEquals("绵阳市", result.getStringExtra(SelectAreaAct.AREA_NAME));

		picker = Robolectric.buildActivity(SelectAreaAct.class).setup().get();
		clickRow((ListView) picker.findViewById(R.id.lv_area), 0);
		assertTrue(picker.isFinishing());
		// Position 0 has no second level, so it finishes at once with code "0".
		assertEquals("0", shadowOf(picker).getResultIntent().getStringExtra(SelectAreaAct.AREA_ID));
	}

	@Test
	public void publicSearchByKeywordAndTrade() {
		SearchDetailAct detail = follow(Robolectric.buildActivity(SearchAct.class).setup().get(), R.id.btn_s_public,
				SearchDetailAct.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_type_trade).getVisibility());
		((EditText) detail.findViewById(R.id.et_s_notice)).setText("工程");
		((Spinner) detail.findViewById(R.id.sp_type_trade)).setSelection(1);
		InfoListAct result = follow(detail, R.id.btn_search, InfoListAct.class);
		ListView list = result.findViewById(R.id.lv_infoList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Keyword and trade together leave two rows, in the same InfoListAct the home buttons
		// open.
		assertEquals(List.of("天府大道北段改造工程", "绵阳科技城安置房建设工程"), rows(list));
	}

	@Test
	public void detailFavoursAndReposts() {
		setLogin(true);
		InfoListAct act = openList(Robolectric.buildActivity(HomeAct.class).setup().get(), R.id.btn_public_notice);
		ListView list = act.findViewById(R.id.lv_infoList);
		clickRow(list, 0);
		Intent intent = shadowOf(act).getNextStartedActivity();
		DetailAct detail = Robolectric.buildActivity(DetailAct.class, intent).setup().get();
		assertEquals("招标公告", ((TextView) detail.findViewById(R.id.tv_d_title)).getText().toString());
		String url = service.base() + "/notice/101.html";
		// The WebView loads the notice URL, which the reposted SMS must also carry.
		assertEquals(url, shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_d_info)).getLastLoadedUrl());

		detail.findViewById(R.id.btn_d_favorite).performClick();
		SCCINDatabaseAdapter sql = new SCCINDatabaseAdapter(context);
		Cursor favorites = sql.open().rawQuery("select end_time from favorite", null);
		assertEquals(1, favorites.getCount());
		favorites.moveToFirst();
		// end_time is stored as a bare date five days ahead, with no time part.
		assertEquals(TimeUtils.getNextDay(5), favorites.getString(0));
		favorites.close();
		sql.close();

		detail.findViewById(R.id.btn_d_repost).performClick();
		DialogUtils.dialogInputPhone.findViewById(R.id.btn1).performClick();
		// An empty number gives the no_phone toast and sends nothing.
		assertEquals(context.getString(R.string.no_phone), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		((EditText) DialogUtils.dialogInputPhone.findViewById(R.id.et_input_phone)).setText("13900000001");
		DialogUtils.dialogInputPhone.findViewById(R.id.btn1).performClick();
		// A filled number sends one message to that number, and the message contains the notice
		// URL.
		assertEquals("13900000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains(url));
	}
}
