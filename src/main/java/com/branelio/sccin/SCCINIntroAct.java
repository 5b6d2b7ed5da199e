/*
 * Shows an HTML text taken from a serialized InfoSCCIN that arrives in the launching intent,
 * choosing between its remark and its web introduction by an integer tag extra. onCreate reads
 * both extras before initView, which depends on them. The title bar's left button closes the
 * screen and its right button starts HomeAct.
 */
package com.branelio.sccin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.branelio.domains.InfoSCCIN;
import com.branelio.utils.DataUtils;
import com.branelio.widget.TitleBar;

public class SCCINIntroAct extends ChildAct {
	private TextView tv_sccin_intro;
	private TitleBar tb_sccin_intro;
	private InfoSCCIN info;
	private int tag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sccin_intro);
		// initView calls getters on this object, so the launcher is expected to supply it under
		// this key.
		info = (InfoSCCIN) this.getIntent().getSerializableExtra(
				"activity_extra");
		// A missing extra leaves tag at its default of -1.
		tag = this.getIntent().getIntExtra("tag_intro", -1);
		initView();
	}

	private void initView() {
		tv_sccin_intro = (TextView) findViewById(R.id.tv_sccin_intro);
		tb_sccin_intro = (TitleBar) findViewById(R.id.tb_sccin_intro);

		// tag TAG_SERVICE shows the service text instead of the site introduction
		if (tag == DataUtils.TAG_SERVICE) {
			tb_sccin_intro.setTitle(getResources().getString(R.string.service));
			// The remark is parsed as HTML, so markup in it is rendered as styled text rather than
			// shown literally.
			tv_sccin_intro
					.setText(Html.fromHtml(info.getRemark()));
		} else {
			tv_sccin_intro.setText(Html
					.fromHtml(info.getWebintroduce()));
		}

		tb_sccin_intro.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SCCINIntroAct.this.finish();
			}
		});

		tb_sccin_intro.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SCCINIntroAct.this, HomeAct.class));
			}
		});
	}
}
