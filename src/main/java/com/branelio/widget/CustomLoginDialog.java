/*
 * Login dialog built like CustomDialog. Builder stores the title plus a text and a listener for
 * each of two buttons, and create inflates dialog_login and binds both buttons through bind.
 * Either button reports the current account and password texts to its listener, together with its
 * button constant.
 */
package com.branelio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branelio.sccin.R;

/**
 * 登录对话框：按钮把账号和密码交给监听器，不自行关闭对话框。
 */
public class CustomLoginDialog extends Dialog {

	public CustomLoginDialog(Context context, int theme) {
		super(context, theme);
	}

	public interface LoginDialogOnclickListener {
		public void onClick(DialogInterface dialog, int which, String phone, String pw);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String positiveText, negativeText;
		private LoginDialogOnclickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, LoginDialogOnclickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, LoginDialogOnclickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomLoginDialog create() {
			// Uses the same Dialog style as CustomDialog.
			final CustomLoginDialog dialog = new CustomLoginDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			final EditText et_input_userName = (EditText) layout.findViewById(R.id.et_input_userName);
			final EditText et_input_userPw = (EditText) layout.findViewById(R.id.et_input_userPw);
			// bind copies the current text and listener into each button, so both
			// setPositiveButton and setNegativeButton must be called before create; later calls do
			// not reach this dialog.
			bind((Button) layout.findViewById(R.id.btn1), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE,
					dialog, et_input_userName, et_input_userPw);
			bind((Button) layout.findViewById(R.id.btn2), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE,
					dialog, et_input_userName, et_input_userPw);
			return dialog;
		}

		private static void bind(Button btn, String text, final LoginDialogOnclickListener listener, final int which,
				final DialogInterface dialog, final EditText userName, final EditText userPw) {
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field texts are read at the moment of the click, so the listener sees
					// what was typed, including empty strings.
					listener.onClick(dialog, which, userName.getText().toString(), userPw.getText().toString());
				}
			});
		}
	}
}
