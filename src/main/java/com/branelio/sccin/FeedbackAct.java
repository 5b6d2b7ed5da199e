/*
 * Collects feedback text, shows how many characters remain, and submits it through PublicThread's
 * Insert_Mobile_idea call along with the phone number saved in the sp_phone preferences. The reply
 * goes to handler as message 0, which reads it as a boolean. True shows the success toast and
 * closes the screen. Anything else shows the failure toast and keeps the typed text for another
 * try.
 */
package com.branelio.sccin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branelio.net.PublicThread;
import com.branelio.net.PublicThread.PublicRunnable;
import com.branelio.utils.DataUtils;
import com.branelio.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapPrimitive;

public class FeedbackAct extends ChildAct {
	private TextView tv_limit;
	private EditText et_feedback;
	private ImageButton btn_submit;
	private TitleBar tb_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	private void initView() {
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		btn_submit = (ImageButton) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_feedback.getText().toString();
				// Whitespace-only text counts as empty, but a non-empty entry is sent untrimmed.
				if (content == null || "".equals(content.trim())) {
					Toast.makeText(FeedbackAct.this, R.string.feedback_null, Toast.LENGTH_LONG)
							.show();
				} else {
					SharedPreferences sp = getSharedPreferences("sp_phone", MODE_PRIVATE);
					// When no phone was saved under get_phone, an empty string is sent as mobil.
					String phone = sp.getString("get_phone", "");

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("title", "feedback");
					params.put("content", content);
					params.put("mobil", phone);
					new PublicThread(FeedbackAct.this, "Insert_Mobile_idea", params,
							new PublicRunnable() {

								@Override
								public void run(Object detail) {
									Message msg = Message.obtain();
									msg.what = 0;
									msg.obj = detail;
									handler.sendMessage(msg);
								}
							}).start();
				}
			}
		});
		// Shows the full limit before any typing; afterTextChanged then replaces it with the
		// remaining count.
		tv_limit.setText(String.format(getString(R.string.feedback_limit), DataUtils.FEEDBACK_WORDS_LIMIT));
		et_feedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, deletions included; the remaining count is the limit
				// minus the current length, so a limit of 200 with 30 characters typed shows 170.
				tv_limit.setText(String.format(getString(R.string.feedback_limit), DataUtils.FEEDBACK_WORDS_LIMIT-et_feedback.getEditableText().toString().length()));
			}
		});
		
		tb_feedback = (TitleBar) findViewById(R.id.tb_feedback);
		tb_feedback.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackAct.this.finish();
			}
		});
		tb_feedback.setRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FeedbackAct.this, HomeAct.class));
			}
		});
	}

	/**
	 * Created on the main thread, so the toasts and finish below run there even though the reply
	 * comes from PublicThread's callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				SoapPrimitive detail = (SoapPrimitive) msg.obj;
				try {
					// parseBoolean gives true only for "true", ignoring case, so any other reply,
					// an empty one included, shows the failure toast; a null reply throws on
					// toString and lands on the same toast through the catch.
					Boolean result = Boolean.parseBoolean(detail.toString());
					if (result) {
						Toast.makeText(FeedbackAct.this, R.string.feedback_success, Toast.LENGTH_LONG).show();
						// The screen closes only on success, so after a failed send the text stays
						// in the field.
						FeedbackAct.this.finish();
					}else {
						Toast.makeText(FeedbackAct.this, R.string.feedback_failed, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(FeedbackAct.this, R.string.feedback_failed, Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};
}
