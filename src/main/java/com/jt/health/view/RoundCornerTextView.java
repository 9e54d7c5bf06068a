/*
 * Text view that always draws the round_corner background. It is set after the super constructor
 * has read the layout attributes, so it replaces any background given in XML.
 */
package com.jt.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jt.health.R;

/**
 * 圆角背景的 TextView
 */
public class RoundCornerTextView extends TextView {

	public RoundCornerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.round_corner);
	}
}
