/*
 * App tile for the lock screen: it shows an icon and holds the launch Intent and the tile's slot
 * position. A tap on a tile with a position opens its Intent through IntentUtil.startLockActivity
 * and logs a click_app event. If the Intent is missing or has an empty package, the tap instead
 * asks the edit and app layouts to open the quick-app picker. A long press tags the Intent with
 * the position, vibrates and starts a platform drag whose local state is the tile itself. onDrag
 * reads that state back to flag the dragged tile and keeps a shared enter flag.
 */
package com.ixrivex.locker.ui;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.v4.V4AppEditLayout;
import com.ixrivex.locker.ui.v4.V4AppLayout;
import com.ixrivex.locker.util.IntentUtil;

/**
 * 锁屏应用项目View，每个ScreenAppView 对象都应该是一个有绑定对应的Application
 */
public class ScreenAppView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener,
		View.OnDragListener {


	public static final String EXTRA_POSITION = "extra_position";

	private Intent intent;
	private ImageView imageView;

	/**
	 * -1 means the tile has no slot, and onClick ignores taps on it.
	 */
	private int position = -1;

	/**
	 * Vibration length in milliseconds for the long-press feedback.
	 */
	private long vibrateTime = 100;

	private boolean editable;

	private boolean dragging = false;

	private OnDragSwapListener onDragSwapListener;
	
	public ScreenAppView(Context context,AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.pipe_screen_app, this);
		imageView = (ImageView) findViewById(R.id.pipe_screen_app_image);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
		// The background is cleared so that only the new drawable shows.
		imageView.setBackgroundDrawable(null);
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public void onClick(View v) {
		
		if (position != -1) {
			// A null Intent also takes the else branch, so an empty slot opens the picker.
			if(intent != null && !intent.getComponent().getPackageName().isEmpty()){
				try {
					// The slot position, as text, is the event's value.
					EventStatService.pushEvent("click_app", String.valueOf(position));
					IntentUtil.startLockActivity(getContext(), intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				V4AppEditLayout.handler.sendEmptyMessage(V4AppEditLayout.HANDLER_QUICK_APP_ADD);
				V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_APP_EDIT);
			}
		}
	}

	private void screenUnlock() {
		PipeService pipeService = PipeService.getInstance();
		if (pipeService != null) {
			pipeService.screenUnlock();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (intent != null) {
			// The extra is written onto the tile's own Intent, so it stays there and is also
			// carried by later launches.
			intent.putExtra(EXTRA_POSITION, this.position);
			ClipData data = ClipData.newIntent("", intent);
			vibrate();

			DragShadowBuilder builder = null;
			try {
				builder = new DragShadowBuilder(this);
				// Passing this as local state is what lets onDrag tell the dragged tile apart from
				// the others.
				startDrag(data, builder, ScreenAppView.this, 0);
			} catch (Exception e) {
				Log.e("test", e.getMessage());
			}
			// The long press counts as consumed even if starting the drag threw, so no click
			// follows it.
			return true;
		} else {
			return false;
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	private void vibrate(){
		Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(vibrateTime);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	@Override
	public boolean onDrag(View targetView, DragEvent event) {
		// Returning false for views that are not tiles means they receive no further events of
		// this drag.
		if(targetView instanceof ScreenAppView){

			// The local state is cast to a tile; a drag whose local state is some other object
			// throws ClassCastException here.
			ScreenAppView dragView = (ScreenAppView)event.getLocalState();

			switch (event.getAction()) {
				// Every tile receives DRAG_STARTED and DRAG_ENDED, but only the source tile
				// changes its dragging flag.
				case DragEvent.ACTION_DRAG_STARTED: {
					//如果是拖动自己的
					if(targetView == dragView){
						dragView.dragging = true;
					}
				}
				break;
				case DragEvent.ACTION_DRAG_ENDED: {
					if(targetView == dragView){
						dragView.dragging = false;
					}
				}
				break;
				case DragEvent.ACTION_DRAG_ENTERED: {
					// isEntered is static, so it is one flag for all tiles. Entering any tile
					// other than the source sets it, provided that tile has a swap listener, and
					// exiting such a tile clears it.
					if(targetView != dragView && !isEntered && onDragSwapListener!=null){
						isEntered=true;
					}
					break;
				}
				case DragEvent.ACTION_DRAG_EXITED: {
					if(targetView != dragView && onDragSwapListener!=null){
						isEntered=false;
					}
					break;
				}
				default:
					break;
			}
			return true;
		}else{

			return false;
		}
	}



	// 拖动是否已进入另一个视图

	private static boolean isEntered=false;


	public OnDragSwapListener getOnDragSwapListener() {
		return onDragSwapListener;
	}

	public void setOnDragSwapListener(OnDragSwapListener onDragSwapListener) {
		this.onDragSwapListener = onDragSwapListener;
	}

	public static interface OnDragSwapListener{
		public void onDragSwap(ScreenAppView selfView,ScreenAppView targetView);

		public void onDragSwapOut(ScreenAppView selfView,ScreenAppView targetView);
	}
}
