package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * Stand-in for the outside badge library, which no package registry serves: a small coloured
 * TextView placed on one tab of a TabWidget, hidden until toggle() shows it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, TabWidget target, int index) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(6, 0, 6, 0);
		setVisibility(View.GONE);
		View tab = target.getChildTabViewAt(index);
		if (tab instanceof ViewGroup) {
			((ViewGroup) tab).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Fills the whole view here; the library paints a rounded badge shape.
	 */
	public void setBadgeBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	/** Shows a hidden badge and hides a shown one. */
	public void toggle() {
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
