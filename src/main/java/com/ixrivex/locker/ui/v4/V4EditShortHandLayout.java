/*
 * Provides a panel for editing one short note kept in V4SharedPreferencesUtil and pins that note
 * as an ongoing notification. The constructor inflates the layout, stores itself in the static
 * instance and loads the saved text. A static Handler lets other code, by message code, cancel the
 * notification, reload the text, hide the keyboard or repost the notification through that
 * instance. Saving stores the text, messages V4MainLayout and V4LockerClockLayout, then reposts
 * the notification.
 */
package com.ixrivex.locker.ui.v4;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.V4NotificationShortHandActivity;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

public class V4EditShortHandLayout extends FrameLayout implements View.OnClickListener {

	private View rootView;


	private EditText shorttext;
	/**
	 * Assigned after the super constructor returns, so it holds the Context the view was built
	 * with; the keyboard-hiding message reads it.
	 */
	Context context = getContext();
	/**
	 * Set in the constructor to the most recently built layout; every handler case acts on it and
	 * does nothing while it is null.
	 */
	public static V4EditShortHandLayout instance;
	private NotificationManager mNotificationManager;
	/**
	 * The same id is used for notify and cancel, so each repost replaces the earlier notification
	 * instead of adding a second one.
	 */
	public static int NOTIFY_ID = 0;
	private ImageView v4_edit_shorthand_save;
	private ImageView v4_edit_shorthand_delete;
	public static final int HANDLER_NOTIFICATION_CANCEL = 0;
	public static final int HANDLER_EDITSHORTHAND = 1;
	public static final int HANDLER_HINDEDITSHORTHAND = 2;
	public static final int HANDLER_PHONECLOSE = 3;
	/**
	 * The no-argument Handler binds to the looper of the thread that initializes the class.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_NOTIFICATION_CANCEL:
				if (instance != null) {
					// The manager is only set once initShortHand reaches notify, so it is fetched
					// here if that never happened.
					if (instance.mNotificationManager == null) {
						instance.mNotificationManager = (NotificationManager) instance.getContext()
								.getSystemService(Context.NOTIFICATION_SERVICE);
					}
					instance.mNotificationManager.cancel(NOTIFY_ID);
				}
				break;
			case HANDLER_EDITSHORTHAND:
				// Only non-empty stored text replaces the field, and the cursor is placed at its
				// end; a stored "milk" gives selection 4.
				if (instance != null && instance.shorttext != null
						&& V4SharedPreferencesUtil.getShortHandText() != null
						&& !V4SharedPreferencesUtil.getShortHandText().isEmpty()) {
					instance.shorttext
							.setText(V4SharedPreferencesUtil.getShortHandText());
					instance.shorttext.requestFocus();
					instance.shorttext
							.setSelection(V4SharedPreferencesUtil.getShortHandText()
									.length());
				}
				break;
			case HANDLER_HINDEDITSHORTHAND:
				if (instance != null && instance.shorttext != null) {
					InputMethodManager imm = (InputMethodManager) instance.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							instance.shorttext.getWindowToken(), 0);
				}
				break;

			case HANDLER_PHONECLOSE:
				if (instance != null) {
					// Reposts the notification from whatever text the field currently holds.
					instance.initShortHand();

				}
				break;
			default:
				break;
			}
		}
	};

	public V4EditShortHandLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(R.layout.v4_edit_shorthand_layout,this);
		instance = this;
		v4_edit_shorthand_save = (ImageView) findViewById(R.id.v4_edit_shorthand_save);
		v4_edit_shorthand_save.setOnClickListener(this);
		v4_edit_shorthand_delete =(ImageView) findViewById(R.id.v4_edit_shorthand_delete);
		v4_edit_shorthand_delete.setOnClickListener(this);
		findViewById(R.id.v4_edit_shorthand_exit).setOnClickListener(this);
		shorttext =  (EditText) findViewById(R.id.feedback_ET);
		shorttext.setText(V4SharedPreferencesUtil.getShortHandText());
		shorttext.requestFocus();
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.v4_edit_shorthand_delete:
			if(shorttext.getText() != null){
			// Clears only the field; the stored text stays until save is pressed.
			shorttext.setText(null);
			}
			break;
		case R.id.v4_edit_shorthand_save:
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(shorttext.getWindowToken(), 0);
			// The text is stored before the other layouts are messaged and before the notification
			// is rebuilt from the same field text.
			V4SharedPreferencesUtil.setShortHandText(shorttext.getText().toString());
			V4MainLayout.handler
					.sendEmptyMessage(V4MainLayout.HANDLER_EDITSHORTHAND_CLOSE);
			V4LockerClockLayout.handler
			.sendEmptyMessage(V4LockerClockLayout.HANDLER_SHORTHAND_SAVED);
			initShortHand();
			break;
		// Leaves without storing edits; the clock layout gets HANDLER_RESET rather than
		// HANDLER_SHORTHAND_SAVED.
		case R.id.v4_edit_shorthand_exit:
			V4MainLayout.handler
			.sendEmptyMessage(V4MainLayout.HANDLER_EDITSHORTHAND_CLOSE);
			V4LockerClockLayout.handler
			.sendEmptyMessage(V4LockerClockLayout.HANDLER_RESET);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on a visible panel hides it and tells the main layout, yet the event still goes on
		// to super for normal handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_EDITSHORTHAND_CLOSE);
		}
		return super.dispatchKeyEvent(event); 
	}
	
	public void initShortHand(){
		try {
			// Blank text posts nothing and leaves any earlier notification in place; "  " trims to
			// empty.
			if((shorttext.getText() != null) && !(shorttext.getText().toString().trim().isEmpty())){
			 NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(
					 getContext());
			 notifyBuilder.setSmallIcon(R.drawable.ic_launcher);
			 notifyBuilder.setContentTitle(shorttext.getText().toString());
			Bitmap bm = BitmapFactory.decodeResource(
					App.getInstance().getApplicationContext().getResources(),
					R.drawable.ic_launcher);
			notifyBuilder.setLargeIcon(bm);
			notifyBuilder.setWhen(System.currentTimeMillis());
			Intent notifyIntent = new Intent(getContext(), V4NotificationShortHandActivity.class);
			// Stack Builder
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(V4NotificationShortHandActivity.class);
			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(notifyIntent);
			// Uptime cast to int gives a request code that usually differs per call, so each post
			// gets its own PendingIntent for the activity.
			int id = (int) SystemClock.uptimeMillis();
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
					id, PendingIntent.FLAG_UPDATE_CURRENT);
			notifyBuilder.setContentIntent(resultPendingIntent);
			// Ongoing and not auto-cancelled, so tapping or swiping does not remove it; the
			// HANDLER_NOTIFICATION_CANCEL message does.
			notifyBuilder.setAutoCancel(false);
			notifyBuilder.setOngoing(true);
			notifyBuilder.setTicker("你的要做的事情在这里！");

			mNotificationManager = (NotificationManager) getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(NOTIFY_ID, notifyBuilder.build());
			// Set only after notify; any exception in this block is dropped, leaving the flag
			// unchanged.
			V4SharedPreferencesUtil.setDisplayShortHand(true);
			}
		} catch (Exception e) {
		}
	}
}
