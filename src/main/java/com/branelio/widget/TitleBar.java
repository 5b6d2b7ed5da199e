/*
 * Compound title bar that inflates titlebar into itself and exposes setters for the title text and
 * for the left and right buttons' click listeners. The title and button images come from the
 * TitleBar XML attributes.
 */
package com.branelio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branelio.sccin.R;

/**
 * 子界面的标题栏：左按钮（返回）、标题、右按钮（首页）。
 */
public class TitleBar extends LinearLayout {
	private ImageButton btn_left;
	private TextView titleText;
	private ImageButton btn_right;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true for attachToRoot puts the inflated children inside this LinearLayout, so
		// the findViewById calls below search its own tree.
		LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
		btn_left = (ImageButton) findViewById(R.id.btn_left);
		titleText = (TextView) findViewById(R.id.titleText);
		btn_right = (ImageButton) findViewById(R.id.btn_right);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		titleText.setText(a.getString(R.styleable.TitleBar_titleText));
		// Images are replaced only when the attribute is given, so the drawables set in the
		// titlebar layout stay as the defaults.
		if (a.hasValue(R.styleable.TitleBar_leftBtnSrc)) {
			btn_left.setImageDrawable(a.getDrawable(R.styleable.TitleBar_leftBtnSrc));
		}
		if (a.hasValue(R.styleable.TitleBar_rightBtnSrc)) {
			btn_right.setImageDrawable(a.getDrawable(R.styleable.TitleBar_rightBtnSrc));
		}
		a.recycle();
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setLeftOnClickListener(OnClickListener l) {
		btn_left.setOnClickListener(l);
	}

	public void setRightOnClickListener(OnClickListener l) {
		btn_right.setOnClickListener(l);
	}
}
