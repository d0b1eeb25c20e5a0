package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.util.FragmentSwitchUtil;

/**
 * Title bar of the screens in SlideMenuActivity. Its left button (title_left_IV) opens the drawer
 * on the first-level screens and goes back on the others. Once attached to the activity it
 * registers itself there, so onBackStackChanged can flush it.
 */
public class SlidingTitlebar extends RelativeLayout implements View.OnClickListener {

	private ImageView leftView;

	public SlidingTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftView = (ImageView) findViewById(R.id.title_left_IV);
		if (leftView != null) {
			leftView.setOnClickListener(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SlideMenuActivity activity = SlideMenuActivity.getInstance();
		if (activity != null && getContext() == activity) {
			activity.setCurrentTitleBar(this);
			flushView();
		}
	}

	/**
	 * Shows a menu icon on a first-level screen and a back icon on the others.
	 */
	public void flushView() {
		SlideMenuActivity activity = SlideMenuActivity.getInstance();
		if (leftView == null || activity == null) {
			return;
		}
		if (FragmentSwitchUtil.isSlideFragment(activity.getCurrentFragment())) {
			leftView.setImageResource(android.R.drawable.ic_menu_sort_by_size);
		} else {
			leftView.setImageResource(android.R.drawable.ic_menu_revert);
		}
	}

	@Override
	public void onClick(View v) {
		SlideMenuActivity activity = SlideMenuActivity.getInstance();
		if (activity == null) {
			return;
		}
		if (FragmentSwitchUtil.isSlideFragment(activity.getCurrentFragment())) {
			activity.showMenu(true);
		} else {
			FragmentSwitchUtil.keyBack();
		}
	}
}
