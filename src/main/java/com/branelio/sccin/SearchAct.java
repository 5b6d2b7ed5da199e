/*
 * Search menu screen that shows an advertisement image from slot 6 of the shared URL tables and
 * four image buttons that all open SearchDetailAct. The activity is itself the buttons' click
 * listener and passes the clicked view's resource id as the int extra. Title bar buttons close the
 * screen or start HomeAct.
 */
package com.branelio.sccin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.branelio.utils.DataUtils;
import com.branelio.utils.ImageViewUtils;
import com.branelio.widget.TitleBar;

public class SearchAct extends ChildAct implements View.OnClickListener {
	private ImageButton btn_s_public;
	private ImageButton btn_s_freedom;
	private ImageButton btn_s_candidate;
	private ImageButton btn_s_change;

	private TitleBar tb_search;
	private ImageView iv_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	private void initView() {
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		// index 6 holds the search page advertisement
		ImageViewUtils.loadImage(this, iv_ad,
				DataUtils.urls[6]);
		iv_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap opens the link in an external viewer only when slot 6 has an image URL and
				// a non-blank target link; otherwise it does nothing.
				if (!"".equals(DataUtils.urls[6])
						&& DataUtils.urls_detail[6] != null
						&& !"".equals(DataUtils.urls_detail[6].trim())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The link is trimmed again here because the check above only tested the
					// trimmed form.
					intent.setData(Uri
							.parse(DataUtils.urls_detail[6].trim()));
					startActivity(intent);
				}
			}
		});

		btn_s_public = (ImageButton) findViewById(R.id.btn_s_public);
		btn_s_freedom = (ImageButton) findViewById(R.id.btn_s_freedom);
		btn_s_candidate = (ImageButton) findViewById(R.id.btn_s_candidate);
		btn_s_change = (ImageButton) findViewById(R.id.btn_s_change);

		// All four buttons share the onClick below, which tells them apart only by view id.
		btn_s_public.setOnClickListener(this);
		btn_s_freedom.setOnClickListener(this);
		btn_s_candidate.setOnClickListener(this);
		btn_s_change.setOnClickListener(this);

		tb_search = (TitleBar) findViewById(R.id.tb_search);
		tb_search.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchAct.this.finish();
			}
		});
		tb_search.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SearchAct.this, HomeAct.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(SearchAct.this, SearchDetailAct.class);
		// Only the four buttons registered above use this listener, so the id is always one of
		// theirs.
		intent.putExtra("activity_extra", v.getId());
		startActivity(intent);
	}
}
