/*
 * Shows a lock-screen panel made of a promotion area and a drag-reorder grid of quick-launch app
 * icons, filled from the quick activity list in AppStoreService. A static Handler maps message
 * codes to the one remembered instance: it reloads the list, shows or hides the grid, and shows or
 * hides the promotion area. A long press vibrates, tells V4MainLayout that a drag has started,
 * hides the promotion area and informs the registered listener. On release, the listener's return
 * value decides whether the dragged app is removed, marked for editing, or neither. The instance
 * and the grid are static, so the handler does nothing until a layout has been constructed.
 */
package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dongdxy.android.ui.dragreordergridview.DragReorderGridView;
import com.dongdxy.android.ui.dragreordergridview.DragReorderListAdapter;
import com.dongdxy.android.ui.dragreordergridview.DragReorderListener;
import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.V4ScreenAppPullAction;
import com.ixrivex.locker.api.service.AppStoreService;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.ScreenAppView;

import java.util.List;

public class V4AppLayout extends FrameLayout implements View.OnClickListener {

	public static final int HANDLER_UNLOCK = 1;
	public static final int HANDLER_APP_CHANGE = 2;
	public static final int HANDLER_APP_EDIT = 3;
	public static final int HANDLER_QUICK_APP_DRAG_START = 6;
	public static final int HANDLER_QUICK_APP_DRAG_END = 7;
	public static final int HANDLER_QUICK_APP_ADD = 8;
	public static final int HANDLER_QUICK_APP_CHANGE = 9;
	public static final int HANDLER_QUICK_APP_TIPS_NOTICE = 10;
	/**
	 * REMOVEAPP and EDITAPP are not handler codes; they are compared with the value returned by
	 * onAppLongClickCancel when a drag is released.
	 */
	public static final int REMOVEAPP = 11;
	public static final int EDITAPP = 12;
	public static final int HANDLER_QUICK_APP_ADD_CLOSE = 13;
	public static final int HANDLER_FIRST_PROMPT = 14;

	public final static int HANDLER_APP_CHANGED_REFRESH = 15;

	public final Context context;

	/***
	 * quick app
	 */

	private BaseAdapter quickAppListAdapter = new QuickAppListAdapter();
	/**
	 * Static so the static handler can reach it; it always holds the grid of the most recently
	 * constructed layout.
	 */
	private static DragReorderGridView quickAppGridView;
	private long vibrateTime = 50;// millisecond
	private List<View> quickAppReorderChildList = null;
	private List<View> quickAppDragChildList = null;
	/**
	 * Read by position in the adapter; changeAppList replaces it, and reorder changes it in place.
	 */
	List<AppStoreService.QuickActivity> quickAppList = null;

	private V4PromotionLayout v4PromotionLayout;

	/**
	 * Every case checks instance or the grid for null, because messages can arrive before any
	 * layout has been built.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UNLOCK:
				if (instance != null) {
					instance.changeAppList();
				}

				break;
			case HANDLER_APP_CHANGE:
				if (instance != null) {
					instance.changeAppList();
				}

				if (instance != null) {
					instance.longClickAppCancel();
				}

				break;
			// Hides the grid while an app is being added and clears any pending edit intent, then
			// shows the promotion area again.
			case HANDLER_QUICK_APP_ADD:
				if (quickAppGridView != null) {
					quickAppGridView.setVisibility(View.GONE);
					V4AppEditLayout.setIntent(null);

				}

				if (instance != null) {
					instance.longClickAppCancel();
				}

				break;
			case HANDLER_APP_EDIT:
				if (quickAppGridView != null) {
					quickAppGridView.setVisibility(View.GONE);
				}

				if (instance != null) {
					instance.longClickApp();
				}

				break;
			case HANDLER_APP_CHANGED_REFRESH:
				if (instance != null) {
					instance.refreshAppList();
				}

				break;
			case HANDLER_FIRST_PROMPT:

				if (instance != null) {
					instance.longClickApp();
				}

				break;
			// Nothing happens here unless a grid exists, so a close message sent before
			// construction is dropped.
			case HANDLER_QUICK_APP_ADD_CLOSE:
				if (quickAppGridView != null) {
					quickAppGridView.setVisibility(View.VISIBLE);

					if (instance != null) {
						instance.changeAppList();
						instance.longClickAppCancel();
					}
				}

				break;
			// Unlike HANDLER_APP_CHANGE, this starts a fresh pull action instead of rereading the
			// cached list.
			case HANDLER_QUICK_APP_CHANGE:
				if (quickAppGridView != null) {
					quickAppGridView.setVisibility(View.VISIBLE);

					if (instance != null) {
						instance.pullAppList();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public V4AppLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.v4_app_layout, this);
		// Set first so that getInstance and the handler see this object; a later construction
		// replaces both this and the static grid.
		instance = this;
		this.context = this.getContext();
		res = context.getResources();

		v4PromotionLayout = (V4PromotionLayout) this
				.findViewById(R.id.v4_promotionlayout);
		quickAppGridView = (DragReorderGridView) this
				.findViewById(R.id.v4_pipe_app_gridview);
		quickAppGridView.setAdapter(quickAppListAdapter);

		// With no cached list, a pull action is started; otherwise the grid is redrawn straight
		// from the cache.
		quickAppList = AppStoreService.getInstance().getQuickActivityList();
		if (quickAppList == null || quickAppList.isEmpty()) {
			pullAppList();
		} else {
			quickAppListAdapter.notifyDataSetChanged();
		}

		quickAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Blank cells and the add cell are ScreenAppViews too, so they get the same click
				// handling.
				if (view instanceof ScreenAppView) {

					((ScreenAppView) view).onClick(view);
				}
			}
		});

		quickAppGridView.setDragReorderListener(new DragReorderListener() {

			@Override
			public void onReorder(int fromPosition, int toPosition) {

				((QuickAppListAdapter) quickAppGridView.getAdapter()).reorder(
						fromPosition, toPosition);
			}

			@Override
			public void onItemLongClicked() {
				((Vibrator) (context.getSystemService(Context.VIBRATOR_SERVICE)))
						.vibrate(50);
				
				EventStatService.pushEvent("setting_app", null);
				
				// The lock stops tracking swipes while an icon is dragged.
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_APP_DRAG_START);
				longClickApp();
				
				if (appLongClickListener != null) {
					appLongClickListener.onAppLongClick();
				}
			}

			@Override
			public void onDragEnded() {
				
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_APP_DRAG_END);
			}

			@Override
			public void onDrag(View view, MotionEvent motionEvent) {

				// Raw screen coordinates let the listener hit-test drop targets that lie outside
				// the grid.
				int currentX = (int) motionEvent.getRawX();
				int currentY = (int) motionEvent.getRawY();
				int rectStatu;
				
				switch (motionEvent.getActionMasked()) {
				case MotionEvent.ACTION_MOVE:

					if (appLongClickListener != null) {
						appLongClickListener.onAppRect(currentX, currentY);
					}

					break;
				case MotionEvent.ACTION_UP:

					longClickAppCancel();
					
					if (appLongClickListener != null) {
						rectStatu=appLongClickListener.onAppLongClickCancel(currentX, currentY);
					}else{
						// With no listener the result is 0, which matches neither REMOVEAPP nor
						// EDITAPP, so the edit intent is cleared.
						rectStatu=0;
					}
					
					
					if(rectStatu==REMOVEAPP){

						ScreenAppView screenAppView=((ScreenAppView)view);
						if(screenAppView!=null && screenAppView.getIntent()!=null){
							onQuickAppRemove(screenAppView.getIntent());
						}
						
					}else if (rectStatu==EDITAPP){
						ScreenAppView screenAppView=((ScreenAppView)view);
						// Stores the dragged app's intent so that V4AppEditLayout edits that app.
						V4AppEditLayout.setIntent(screenAppView.getIntent());
						
					}else{
						V4AppEditLayout.setIntent(null);
					}

					break;
				default:
					break;
				}
			}

		});

		quickAppGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * onAppRect is called on every move during a drag; onAppLongClickCancel is called on release
	 * and returns REMOVEAPP, EDITAPP or some other value.
	 */
	public interface OnAppLongClickListener {
		public void onAppLongClick();

		public void onAppRect(int currentX, int currentY);

		public int onAppLongClickCancel(int currentX, int currentY);
		
	}

	private OnAppLongClickListener appLongClickListener;

	/**
	 * After removing the app from the store, the list is pulled again so that the grid matches the
	 * store.
	 */
	private void onQuickAppRemove(Intent intent) {

		if (intent != null) {
			AppStoreService.getInstance().removeLauncherActivity(intent);
			pullAppList();
		}

	}

	/**
	 * Builds a layout on demand with the application context and no attributes; this also inflates
	 * it and replaces the static grid.
	 */
	public static V4AppLayout getInstance() {
		if (instance == null) {
			instance = new V4AppLayout(App.getInstance().getApplicationContext(), null);
		}
		return instance;
	}

	public void pullAppList() {
		V4ScreenAppPullAction screenAppPullAction = new V4ScreenAppPullAction(
				this);
		screenAppPullAction.start();
	}

	/**
	 * Rereads the list on the calling thread, but posts the adapter notification and relayout to
	 * the handler's thread.
	 */
	public void changeAppList() {

		quickAppList = AppStoreService.getInstance()
				.getQuickActivityList();
		handler.post(new Runnable() {

			@Override
			public void run() {
				quickAppListAdapter.notifyDataSetChanged();
				quickAppGridView.requestLayout();
			}
		});

	}

	public void refreshAppList() {

		changeAppList();

		requestLayout();
		invalidate();
	}

	@Override
	public void onClick(View view) {

	}

	private static V4AppLayout instance;

	private class QuickAppListAdapter extends BaseAdapter implements
			DragReorderListAdapter {

		@Override
		public int getCount() {
			// The grid always has eight cells. With three apps, positions 0 to 2 show apps, 3
			// shows the add button and 4 to 7 are blank.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// For a real app, a recycled ScreenAppView is rebound with the new icon, intent and
			// position instead of being rebuilt.
			if (quickAppList != null && position < quickAppList.size()) {
				AppStoreService.QuickActivity quickActivity = quickAppList.get(position);
				View view;
				if (convertView == null) {
					ScreenAppView screenAppView = new ScreenAppView(
							getContext(), null);
					screenAppView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.MATCH_PARENT));
					screenAppView.setImageDrawable(quickActivity.getIcon());
					screenAppView.setIntent(quickActivity.getIntent());
					screenAppView.setPosition(position);
					view = screenAppView;
				} else {

					if (convertView instanceof ScreenAppView) {
						ScreenAppView screenAppView2 = (ScreenAppView) convertView;
						screenAppView2.setLayoutParams(new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT,
								AbsListView.LayoutParams.MATCH_PARENT));
						screenAppView2.setImageDrawable(quickActivity.getIcon());
						screenAppView2.setIntent(quickActivity.getIntent());
						screenAppView2.setPosition(position);
						view = screenAppView2;
					} else {
						// A recycled view that is not a ScreenAppView is returned as it is,
						// without rebinding.
						view = convertView;
					}
				}
				return view;
			} else {

				// Cells beyond the list ignore convertView and always create a new view.
				ScreenAppView screenAppView3 = new ScreenAppView(getContext(),
						null);

				screenAppView3.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
				// the first free slot shows the "add app" button
				if (quickAppList != null && position == quickAppList.size()) {
					screenAppView3.setPosition(position);
					screenAppView3
							.setImageDrawable(App
									.getInstance()
									.getApplicationContext()
									.getResources()
									.getDrawable(
											R.drawable.app_add_selector));
				}
				return screenAppView3;

			}
		}

		@Override
		public boolean isReorderableItem(int position) {
			// Only cells holding a real app can be dragged; the add cell and blank cells stay
			// fixed, and none can be dragged when the list is null.
			return quickAppList == null || position >= quickAppList.size() ? false
					: true;
		}

		/**
		 * Removes the item and then inserts it at the target index: [A,B,C] with reorder(0,2)
		 * becomes [B,C] and then [B,C,A].
		 */
		public void reorder(int from, int to) {

			if (quickAppList == null || quickAppList.isEmpty() || from == to) {
				return;
			}

			AppStoreService.QuickActivity la = quickAppList.remove(from);
			quickAppList.add(to, la);
			notifyDataSetChanged();
		}

	}

	/**
	 * The promotion area stays hidden while apps are being edited or dragged; longClickAppCancel
	 * shows it again.
	 */
	public void longClickApp() {
		if (v4PromotionLayout != null) {
			v4PromotionLayout.setVisibility(View.GONE);
		}
	}

	public void longClickAppCancel() {
		if (v4PromotionLayout != null) {
			v4PromotionLayout.setVisibility(View.VISIBLE);
		}
	}

	public OnAppLongClickListener getAppLongClickListener() {
		return appLongClickListener;
	}

	public void setAppLongClickListener(
			OnAppLongClickListener appLongClickListener) {
		this.appLongClickListener = appLongClickListener;
	}

	/**
	 * Both branches install a new adapter on the handler's thread; turning the screen off also
	 * stops any drag in progress first.
	 */
	public void onScreen(boolean screenOn) {
		if (screenOn) {

			quickAppListAdapter = new QuickAppListAdapter();
			handler.post(new Runnable() {
				@Override
				public void run() {
					quickAppGridView.setVisibility(View.VISIBLE);
					quickAppGridView.setAdapter(quickAppListAdapter);
					quickAppListAdapter.notifyDataSetChanged();
					quickAppGridView.requestLayout();
				}
			});

		} else {

			quickAppGridView.stopDrag();

			quickAppListAdapter = new QuickAppListAdapter();
			handler.post(new Runnable() {
				@Override
				public void run() {
					quickAppGridView.setVisibility(View.VISIBLE);
					quickAppGridView.setAdapter(quickAppListAdapter);
					quickAppListAdapter.notifyDataSetChanged();
					quickAppGridView.requestLayout();
				}
			});
		}
	}

	public void hideAppGridView() {
		quickAppGridView.setVisibility(View.GONE);
	}

	private Resources res;
}
