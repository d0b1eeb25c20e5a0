/*
 * Loads the home carousel entries through HomeApi, builds one image page and one indicator dot per
 * entry in a ViewPager, and advances the pages automatically every four seconds. onExecute fills
 * list; updateUI sizes the pager, creates the images and dots, and starts a scheduler. The
 * scheduled task advances currPage and posts to a Handler that sets the pager item. list,
 * imageSource and dotViewsList share indexes. The static isStop flag, set while a finger drags the
 * pager, pauses the automatic advance.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.CarouselAndWallpaperEntity;
import com.ixrivex.locker.api.sapi.HomeApi;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/***
 * 轮播图动作类
 */
public class CarouselFigureAction extends BaseAction {

	private View view;
	private ViewPager viewPager;
	private CarouselFigurePagerAdapter adapter;
	private List<CarouselAndWallpaperEntity> list = new ArrayList<CarouselAndWallpaperEntity>();  //轮播图的数据集合
	private Context context;
	private ArrayList<ImageView> imageSource = null;  //轮播图的图片资源
	private List<ImageView> dotViewsList = null;
	private int currPage = 0;  //当前页面的Position
	private int oldPage = 0; //旧页面的Position
	/**
	 * Static, so it is shared by every carousel instance; it is true while the user drags and
	 * false once the finger lifts.
	 */
	public static Boolean isStop = false;  //是否停止轮播图
	private LinearLayout mLinearLayout;

	public CarouselFigureAction(Context context,View view){
		this.context = context;
		this.view = view;
	}
	
	@Override
	boolean onExecute() {
		HomeApi homeApi = HomeApi.getInstance();
		list = homeApi.carouselFigure();

		boolean isOk = false;
		if(list != null && list.size() > 0){	
			LogUtil.e(list.toString());
			isOk = true;
		}	
		return isOk;
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		Context ctx = App.getInstance().getApplicationContext();
		Resources res = ctx.getResources();

	 	// The container and pager heights are three fifths of the screen width, so a 1080 px wide
	 	// screen gives 648 px.
	 	int ScreenWidth = res.getDisplayMetrics().widthPixels;
		mLinearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		mLinearLayout.getLayoutParams().height = ScreenWidth*3/5;
		
		viewPager = (ViewPager) view.findViewById(R.id.viewPager_home); 
		viewPager.getLayoutParams().height = ScreenWidth*3/5;
		
		adapter = new CarouselFigurePagerAdapter();
		if(view != null){
			imageSource = new ArrayList<ImageView>();  //轮播图的图片资源
			dotViewsList = new ArrayList<ImageView>();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every dot gets a 5 px left margin from the shared layout params.
			lp.setMargins(5, 0, 0, 0);
			// Each entry starts an ImageViewLoaderAction for its picture URL and adds its image
			// and its dot together; only the first dot starts out selected.
			if(list.size() > 0){
				for(int i = 0;i < list.size();i++){
					 
					/** 图片放在viewPager */
					ImageView image = new ImageView(context);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					try {
						new ImageViewLoaderAction(image,new URL(list.get(i).getPicurl().toString())).start();
						imageSource.add(image);
					
						/** 图片放在linearLayout小圆点 */
						ImageView viewDot = new ImageView(context);
						if(i == 0){
							viewDot.setBackgroundResource(R.drawable.dot_white);  //设置选中后的样式                         
						}
						else{
							viewDot.setBackgroundResource(R.drawable.dot_light);  //设置全部圆点样式	                             
						}
						viewDot.setLayoutParams(lp);
						dotViewsList.add(viewDot);
						mLinearLayout.addView(viewDot);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						// The item is dropped, so list, imageSource and the dots keep one index.
						list.remove(i--);
					}	
				}
			}
			viewPager.setAdapter(adapter); 
			MyPageChangeListener listener = new MyPageChangeListener();
			// Each updateUI call creates its own scheduler and periodic task; it ends when the pager
			// leaves its window, so the closed screen is not kept.
			final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor();
			viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					scheduled.shutdown();
				}
			});
			ViewPagerTask pagerTask = new ViewPagerTask();
			
			viewPager.setOnPageChangeListener(listener);
			// Returning false leaves the event to the ViewPager, so swiping still works while the
			// flag is toggled.
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_UP:  //手指点击抬起时候
							isStop = false;
							break;
						case MotionEvent.ACTION_MOVE:  //手指移动时候
							isStop = true;
							break;
					}
					return false;
				}
			}); 
		 	
			// isStop is read once here, so if a drag is in progress at this moment, no automatic
			// task is scheduled for this call.
			if(!isStop){
				// The first advance comes 4 seconds after scheduling and then every 4 seconds. The
				// task runs on the scheduler thread, so it reaches the pager through the Handler.
				scheduled.scheduleAtFixedRate(pagerTask, 4, 4, TimeUnit.SECONDS);  //开启页面轮播图
			}
		}	
	}
	
	/**
	 * 设置页面的样式图片
	 * @param selectItems  点击、移动中、移动后的样式改变
	 */
	private void setImageBackground(int selectItems){  
		// Highlights the dot at selectItems modulo the entry count and dims the rest; with 3
		// entries, position 4 highlights dot 1.
		for(int i = 0;i < list.size();i++){
			if(i == (selectItems)%(list.size())  ){
				dotViewsList.get(i).setBackgroundResource(R.drawable.dot_white);            
			}else{
				dotViewsList.get(i).setBackgroundResource(R.drawable.dot_light);  
			}
		}
	}
	
	/**
	 * 设置ViewPagerAdapter图片单击点击的页面数据显示
	 **/
	private class CarouselFigurePagerAdapter extends PagerAdapter{
 
		@Override
		public int getCount() {
			return list.size();
		}
		
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the prebuilt ImageViews from imageSource, so destroying a page removes the
			// same view that instantiateItem added.
			container.removeView(imageSource.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(imageSource.get(position));
			// Clicking a page opens its link in SlideMenuActivity's web view, but only when the
			// entry has a URL and that activity instance exists.
			imageSource.get(position).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(null != list.get(position).getUrl()){

						SlideMenuActivity slideMenu = SlideMenuActivity.getInstance();
			
						if(null !=slideMenu){
							slideMenu.showWebViewDetails(list.get(position).getUrl(),"");
						}
					}
				}
			});
			return imageSource.get(position);
		}
	}
	
	/**
	 * 轮播图滑动监听
	 **/
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Manual and automatic page changes both update currPage, so the next automatic step
			// continues from the page the user chose.
			oldPage = position;
			currPage = position;	
			setImageBackground(position);
		} 
	}
	
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			if(!isStop){
				// Wraps to 0 after the last page; with 3 entries, 2 goes to 0.
				currPage = (currPage+1)%list.size();
				handler.sendEmptyMessage(0);
			}
		}
	}
	

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this action. The
	 * message content is ignored, and only currPage decides the page shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currPage);
		}
	};
	
}
