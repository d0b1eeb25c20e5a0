/*
 * A vertical hint panel with a title line and a description line, whose text and visibility follow
 * the chosen unlock direction. The constructor reads one description string per direction, builds
 * the two centered text views and hides the panel. selectDirection then shows the panel with the
 * matching description. setX and setY place the panel by its center instead of its corner.
 */
package com.ixrivex.locker.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;

public class UnlockTipsView extends LinearLayout {
	private Resources res;

	/**
	 * UNSELECTED hides the panel; each other value picks one description string.
	 */
	public static enum TipsDirection {
		UNSELECTED, LEFT, TOP, RIGHT, BOTTOM, HOME
	};

	private TextView titleView;
	private TextView descView;
	
	/**
	 * One description string for each direction except UNSELECTED, read once in the constructor.
	 */
	String unlock_tips_desc_left, unlock_tips_desc_top,unlock_tips_desc_right,unlock_tips_desc_bottom,unlock_tips_desc_home;
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	public UnlockTipsView(Context context) {
		super(context);
		res = context.getResources();
		unlock_tips_desc_left = res.getString(R.string.unlock_tips_desc_left);
		unlock_tips_desc_top = res.getString(R.string.unlock_tips_desc_top);
		unlock_tips_desc_right = res.getString(R.string.unlock_tips_desc_right);
		unlock_tips_desc_bottom = res.getString(R.string.unlock_tips_desc_bottom);
		unlock_tips_desc_home = res.getString(R.string.unlock_tips_desc_home);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		this.setOrientation(VERTICAL);
		// Runs before titleView and descView exist; UNSELECTED only changes this view's
		// visibility, so it needs neither of them, while every other case uses them.
		this.selectDirection(TipsDirection.UNSELECTED);
		int fontcolor = res.getColor(R.color.unlock_tips_fontcolor);
		// title view
		titleView = new TextView(context);
		titleView.setLayoutParams(layoutParams);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
		// getDimension already returns pixels, so the size is applied in px and is not scaled a
		// second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.unlock_tips_fontsize));
		titleView.setTextColor(fontcolor);
		
		// description view
		descView = new TextView(context);
		descView.setLayoutParams(layoutParams);
		descView.setGravity(Gravity.CENTER);
		descView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.unlock_tips_fontsize));
		descView.setTextColor(fontcolor);
		
		titleView.setText (R.string.unlock_tips_title);

		this.addView(titleView);
		this.addView(descView);
	}

	public void selectDirection(TipsDirection direction) {
		switch (direction) {
		case UNSELECTED:
			this.setVisibility(View.GONE);
			break;
		case LEFT:
			this.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			descView.setText(this.unlock_tips_desc_left);
			break;
		case TOP:
			this.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			descView.setText(this.unlock_tips_desc_top);
			break;
		case RIGHT:
			this.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			descView.setText(this.unlock_tips_desc_right);
			break;
		case BOTTOM:
			this.setVisibility(View.VISIBLE);
			// BOTTOM is the only direction that hides the title and shows the description alone.
			titleView.setVisibility(View.GONE);
			descView.setText(unlock_tips_desc_bottom);
			break;
		case HOME:
			this.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			descView.setText(this.unlock_tips_desc_home);
			break;
		}
	}

	@Override
	public void setX(float x) {
		// Treats x as the center: with a measured width of 200, setX(500) puts the left edge at
		// 400. Integer division drops the half pixel on odd widths, and before measurement the
		// width is 0, so x is used as given.
		super.setX(x - getMeasuredWidth() / 2);
	}

	@Override
	public void setY(float y) {
		// The same centering on the vertical axis, using the measured height.
		super.setY(y - getMeasuredHeight() / 2);
	}

}
