/*
 * One dialog layout serves plain notes, note editing and phone entry. Builder collects the title,
 * message, button texts and listeners, and create inflates dialog_note and wires the two buttons.
 * The visibility and note setters act on the layout that create inflated, so they work only after
 * create has been called; the caller then chooses which of the message, note field and phone field
 * are shown.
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
 * 提示、备注编辑和手机号输入共用的对话框；按钮不自行关闭对话框，由监听器决定。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/** 得到对话框、按钮和显示中的输入框（备注或手机号）里的文字 */
	public interface CustomDialogOnclickListener {
		/**
		 * text carries the note field's content when that field is visible, and the phone field's
		 * content otherwise.
		 */
		public void onClick(DialogInterface dialog, int which, String text);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private int positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		private CustomDialogOnclickListener positiveInputListener;
		private View layout;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			return setTitle(context.getString(title));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(context.getString(message));
		}

		/**
		 * The two positive overloads fill separate fields and do not clear each other; if both are
		 * set, the plain listener wins at click time.
		 */
		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, CustomDialogOnclickListener listener) {
			positiveText = text;
			positiveInputListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			layout = LayoutInflater.from(context).inflate(R.layout.dialog_note, null);
			// Title and message are copied into the views now, so changing them on the Builder
			// after create has no effect on this dialog.
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.tv_note)).setText(message);
			Button btn1 = (Button) layout.findViewById(R.id.btn1);
			btn1.setText(positiveText);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener fields are read at click time, not captured here, so a later
					// setPositiveButton call still changes what this button does.
					if (positiveListener != null) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else if (positiveInputListener != null) {
						// The note field is read when it is visible; in every other case the phone
						// field is read, even if it is hidden too.
						int field = layout.findViewById(R.id.et_note).getVisibility() == View.VISIBLE ? R.id.et_note : R.id.et_input_phone;
						positiveInputListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE,
								((EditText) layout.findViewById(field)).getText().toString());
					}
				}
			});
			Button btn2 = (Button) layout.findViewById(R.id.btn2);
			// Without a negative listener the second button is removed from the layout, which
			// leaves a one-button dialog.
			if (negativeListener == null) {
				btn2.setVisibility(View.GONE);
			} else {
				btn2.setText(negativeText);
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			return dialog;
		}

		public void setNoteVisibility(int visibility) {
			// layout is null until create runs, so calling this first throws a
			// NullPointerException.
			layout.findViewById(R.id.et_note).setVisibility(visibility);
		}

		public void setMessageVisibility(int visibility) {
			layout.findViewById(R.id.tv_note).setVisibility(visibility);
		}

		public void setInputPhoneVisibility(int visibility) {
			layout.findViewById(R.id.ll_iuput_phone).setVisibility(visibility);
		}

		public void setNote(String note) {
			((EditText) layout.findViewById(R.id.et_note)).setText(note);
		}
	}
}
