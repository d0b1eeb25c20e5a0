/*
 * Shows a panel with a circular logo and close, share and check controls. The logo bitmap is
 * decoded on a background thread and handed to the image view through a main-looper Handler.
 * Clicking close logs an event and hides the panel. Clicking check logs an event and opens the
 * slide-menu activity in account mode through toAccount.
 */
package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.ShareLayout;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.widget.CircleImageView;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.SettingsUtil;

public class V4LuckDrawLayout extends FrameLayout implements View.OnClickListener{
	
	public final Context context;
	private Resources res;

	private ImageView close; 
	
	private TextView share; 
	private TextView to_account;
	CircleImageView luckdrawImageView;
	ShareLayout shareLayout;
	LockerMessageEntity entity;
	private Bitmap lockdrawBitmap;
	

	public V4LuckDrawLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.v4_luckdraw_layout, this);
		// The field is read back from getContext() after inflation, while res is taken from the
		// constructor argument.
		this.context = getContext();
		this.res = context.getResources();
		
		close = (ImageView) findViewById(R.id.v4_luckdraw__close); 
		close.setOnClickListener(this);
		share = (TextView) findViewById(R.id.v4_luckdraw_share);
		share.setOnClickListener(this);
		to_account = (TextView) findViewById(R.id.v4_luckdraw_check);
		to_account.setOnClickListener(this);
		luckdrawImageView = (CircleImageView) findViewById(R.id.v4_luckdraw_logo);
		//初始化
		new Thread(){
			public void run() {
				try {
					lockdrawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.v4_luckdraw_logo_icon);
					 // Posting to the main looper works whether or not the view is attached yet.
					 new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							luckdrawImageView.setImageBitmap(lockdrawBitmap);
						}
					});
				} catch (Exception e) {
				}
			};
		}.start();
	}

	@Override
	protected void finalize() throws Throwable {

		if(luckdrawImageView!=null){
			// The image is cleared while holding the image view's monitor.
			synchronized (luckdrawImageView) {
				luckdrawImageView.setImageBitmap(null);
				if(lockdrawBitmap!=null)lockdrawBitmap.isRecycled();
			}
		}
		super.finalize();
	}

	@Override
	public void onClick(View v) {
		// Only the close and check ids have cases. Clicks from the share text fall to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.v4_luckdraw__close:
			EventStatService.pushEvent("V4_WALLET_CLICK_CLOSE",null);
			setVisibility(View.GONE);
			break;
		case R.id.v4_luckdraw_check:
			EventStatService.pushEvent("V4_WALLET_CLICK_SHATRE",null);
			toAccount();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Ends the page-stat session, marks the to-account setting, then launches SlideMenuActivity
	 * with the "statue" extra set to TO_ACCOUNT through IntentUtil.startLockActivity.
	 */
	public void toAccount() {
		EventStatService.onPageEnd("V4_PIPETWOLAYOUT");
		Intent it = new Intent(App.getInstance().getApplicationContext(),SlideMenuActivity.class);
		it.putExtra("statue", SlideMenuActivity.TO_ACCOUNT);
		SettingsUtil.setToAccount(true);
		IntentUtil.startLockActivity(getContext(), it);
	}

	/**
	 * Does nothing while shareLayout is null. Otherwise it shows the layout, passes the current
	 * entity (null unless something assigns it), and attaches the push_top animation.
	 */
	private void showDialog_share() {
		if(shareLayout != null)
		{
			shareLayout.setVisibility(View.VISIBLE);
			shareLayout.setEntity(entity);
			shareLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_top));
		}
	}

	

}
