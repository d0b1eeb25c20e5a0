/*
 * Shows a three-page swipeable guide and then hands off to SlideMenuActivity. onCreate fills three
 * parallel drawable arrays, and initView inflates one page per entry and serves the pages through
 * an inline PagerAdapter. The page-change callbacks keep pos (the selected page) and the scroll
 * state, and onPageScrolled uses them to hide or show the image_ic button. Clicking that button
 * opens the menu and closes this activity.
 */
package com.ixrivex.locker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrivex.locker.R;

import java.util.ArrayList;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener
{
	private ViewPager viewPager;
	private ArrayList<View> views;
	private View view_item;
	/**
	 * Reassigned for each page in initView, so after the loop it holds the last page's button,
	 * which is the one onPageScrolled shows and hides.
	 */
	private ImageView image_ic;
	private int[] topImageIds;
	private int[] bottomImageIds;
	private int[] bgColor;
	int pos = 0;		// Current page position
	int currentPageScrollStatus;
	private Toast toast;   
	/**
	 * Index of the last page, set through setMaxPos; with three pages it is 2.
	 */
	private int mPos = 0;   
	private int count = 0;
	/**
	 * Define initialization method
	 */
	@ Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The three arrays are indexed together by page, so each must be at least as long as
		// topImageIds or initView throws ArrayIndexOutOfBoundsException.
		topImageIds = new int[]{R.drawable.guide_page_1_pic,R.drawable.guide_page_2_pic,R.drawable.guide_page_3_pic};
		bottomImageIds = new int[]{R.drawable.guide_page_1_text,R.drawable.guide_page_2_text,R.drawable.guide_page_3_text};
		bgColor = new int[]{R.drawable.guide_page2_bg,R.drawable.guide_page1_bg,R.drawable.guide_page3_bg};
		initView();
	}

	/**
	 * Initialization Control
	 */
	 private void initView()
	 {
		 viewPager= (ViewPager)findViewById(R.id.viewpage);
		 views = new ArrayList<View>();
		 for(int i = 0; i< topImageIds.length; i++)
		 {
			view_item = LayoutInflater.from(this).inflate(R.layout.guidepage_item,null);
			ImageView imageView_guide_top = (ImageView) view_item.findViewById(R.id.imageView_guide_top);
			ImageView imageView_guide_bottom = (ImageView) view_item.findViewById(R.id.imageView_guide_bottom);
			LinearLayout linearLayout = (LinearLayout) view_item.findViewById(R.id.linearLayout);
			image_ic = (ImageView) view_item.findViewById(R.id.image_ic);
			image_ic.setOnClickListener(this);
			linearLayout.setBackgroundResource(bgColor[i]);
			imageView_guide_top.setImageResource(topImageIds[i]);
			imageView_guide_bottom.setImageResource(bottomImageIds[i]);
			views.add(view_item);
		 }
		 PagerAdapter pagerAdapter = new PagerAdapter(){	
			@Override
			public boolean isViewFromObject(View arg0, Object arg1)
			{
				// The page views themselves are the keys returned by instantiateItem, so comparing
				// by identity is enough.
				return arg0 == arg1;
			}
			@Override
			public int getCount()
			{
				return views.size();
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object)
			{
				// Only detaches the view; it stays in views and is added back unchanged when the
				// page returns.
				container.removeView(views.get(position));
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) 
			{
				container.addView(views.get(position));
				return views.get(position);
			}
			};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		setMaxPos(views.size()-1);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		currentPageScrollStatus = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffest,int positionOffsetPixels) 
	{
		if ((pos == 0) )
		{   
			image_ic.setVisibility(View.GONE);
			// A zero pixel offset while dragging (state 1 is ViewPager.SCROLL_STATE_DRAGGING) on
			// the first page means the user is pulling past the left edge.
			if(positionOffsetPixels == 0 && currentPageScrollStatus == 1){   
				// A new toast is made only when none exists yet or the previous one is still on
				// screen.
				if(toast == null || toast.getView().isShown()){   
					toast = Toast.makeText(WelcomeActivity.this, "Already the first page", Toast.LENGTH_LONG);   
					
				}   
			}   
		}
		else if ((pos == mPos)) 
		{   
			// Reached when pos equals mPos, for example pos 2 of three pages, so the button
			// appears on the last page.
			image_ic.setVisibility(View.VISIBLE);
		}
		if(pos != views.size()-1){   
			this.count = 0;    
		} 
	}

	@Override
	public void onPageSelected(int postion) 
	{
		// pos is read by onPageScrolled on later scroll callbacks.
		setCurrentPos(postion);
	}

	/**
	 * Set up pager's largest page number
	 * @param maxPos
	 */
	public void setMaxPos(int maxPos){   
		this.mPos = maxPos;   
	}
	/**
	 * Set the current page number
	 * @param postion
	 */
	private void setCurrentPos(int postion)
	{
		 pos = postion;
	}
	
	@Override
	public void onClick(View v) 
	{
		 switch (v.getId())
		 {
		case R.id.image_ic:
			// Send intent
			Intent mainIntent = new Intent(WelcomeActivity.this,SlideMenuActivity.class);
			// Calling finish after startActivity takes the guide off the back stack, so Back from
			// the menu does not return here.
			WelcomeActivity.this.startActivity(mainIntent);
			// End current activity
			WelcomeActivity.this.finish();
			break;

		default:
			break;
		}
	}
}
