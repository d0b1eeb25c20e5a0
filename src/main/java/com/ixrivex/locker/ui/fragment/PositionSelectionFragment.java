/*
 * Lets the user choose between automatic location and a manually chosen province; the mode is held
 * by SettingsUtil's select-position flag and the province by the "position" entry of the
 * "position" SharedPreferences. init marks the current mode's icon and row; in automatic mode it
 * posts HANDLER_AUT_POSITION to the static handler, which starts a PositionAction to fetch the
 * location. Choosing automatic also notifies SettingsFragment, SlideMenuActivity and
 * V4LockerClockLayout through their static handlers, while tapping the manual row opens a province
 * dialog. HANDLER_HAND_POSITION then reloads the stored province into the text view and dismisses
 * that dialog.
 */
package com.ixrivex.locker.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.PositionAction;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.v4.V4LockerClockLayout;
import com.ixrivex.locker.util.SettingsUtil;

/**
 * 位置选择界面
 * 
 */
public class PositionSelectionFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static so the static handler can pass the current layout to PositionAction.
	 */
	private static View view;
	private LinearLayout aut_select_loction;
	private LinearLayout hand_select_loction;
	private LinearLayout hand_current_position;
	private LinearLayout aut_current_position;
	private ImageView imageView_aut, imageView_hand;
	private static TextView textView_aut_current_position,
			textView_hand_current_position;
	/**
	 * Set each time showSelectPositionDialog runs and dismissed by HANDLER_HAND_POSITION.
	 */
	public static Dialog dialog;
	public static String GETLOCATION="getlocation";//获取位置
	public static String UPLOADINFO="uploadinfo";//提交信息
	public static int POSITION_NUM = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.positionselection, container, false);
		init(view);
		return view;
	}

	public void init(View view) {
		aut_select_loction = (LinearLayout) view
				.findViewById(R.id.aut_select_loction);
		hand_select_loction = (LinearLayout) view
				.findViewById(R.id.hand_select_loction);
		hand_current_position = (LinearLayout) view
				.findViewById(R.id.hand_current_position);
		aut_current_position = (LinearLayout) view
				.findViewById(R.id.aut_current_position);
		aut_select_loction.setOnClickListener(this);
		hand_select_loction.setOnClickListener(this);
		hand_current_position.setOnClickListener(this);

		imageView_aut = (ImageView) view.findViewById(R.id.imageView_aut);
		imageView_hand = (ImageView) view.findViewById(R.id.imageView_hand);

		textView_hand_current_position = (TextView) view
				.findViewById(R.id.textView_hand_current_position);
		textView_aut_current_position = (TextView) view
				.findViewById(R.id.textView_aut_current_position);

		// True means automatic mode: the location is requested at once through the handler.
		if (SettingsUtil.getSelectPosition()) {// 自动定位
			imageView_aut.setImageResource(R.drawable.input_normal);
			imageView_hand.setImageResource(R.drawable.input_none);
			handler.sendEmptyMessage(HANDLER_AUT_POSITION);
			aut_current_position.setVisibility(View.VISIBLE);
			hand_current_position.setVisibility(View.GONE);
		}else {//手动定位
			imageView_aut.setImageResource(R.drawable.input_none);
			imageView_hand.setImageResource(R.drawable.input_normal);
			// Manual mode shows the stored province, read with an empty default when nothing was
			// saved.
			String city = App.getInstance()
					.getApplicationContext()
					.getSharedPreferences("position", Context.MODE_PRIVATE)
					.getString("position", "");
			if (city == null) {
				textView_hand_current_position.setText("北京市");
			} else {
				textView_hand_current_position.setText(city);
			}
			aut_current_position.setVisibility(View.GONE);
			hand_current_position.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aut_select_loction:
			EventStatService.pushEvent("V4_POSITION_AUT", null);
			if (imageView_aut != null) {
				imageView_aut.setImageResource(R.drawable.input_normal);
			}
			if (imageView_hand != null) {
				imageView_hand.setImageResource(R.drawable.input_none);
			}
			// Only the automatic branch writes the flag, and it does so before any of the messages
			// below are posted.
			SettingsUtil.setSelectPosition(true);
			SettingsFragment.handler.sendEmptyMessage(SettingsFragment.HANDLER_AUT_POSITION_TEXT);
			handler.sendEmptyMessage(HANDLER_AUT_POSITION);
			SlideMenuActivity.handler.sendEmptyMessage(SlideMenuActivity.HANDLER_AUT_POSITION);
			V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_WEATHER_CHANGED);
			hand_current_position.setVisibility(View.GONE);
			aut_current_position.setVisibility(View.VISIBLE);
			break;
		case R.id.hand_select_loction:
			if (imageView_aut != null) {
				imageView_aut.setImageResource(R.drawable.input_none);
			}
			if (imageView_hand != null) {
				imageView_hand.setImageResource(R.drawable.input_normal);
			}
			// The manual branch only changes this screen and asks SettingsFragment to update its
			// text; the stored flag is not touched.
			SettingsFragment.handler.sendEmptyMessage(SettingsFragment.HANDLER_HAND_POSITION_TEXT);
			aut_current_position.setVisibility(View.GONE);
			hand_current_position.setVisibility(View.VISIBLE);
			break;
		case R.id.hand_current_position://选择省
			POSITION_NUM = 100;
			showSelectPositionDialog();
			break;
		}

	}

	private void showSelectPositionDialog() {
		dialog = new Dialog(getActivity());// 定义总的容器为dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.positionselect_dialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(-1, -2);// dialog宽度铺满，高度自适应
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.pipe_background));
		if (dialog != null) {
			dialog.show();
		}
	}

	public static final int HANDLER_HAND_POSITION = 1;//手动定位
	public static final int HANDLER_AUT_POSITION = 2;//自动定位
	/**
	 * Created when the class is first loaded using that thread's Looper, so loading must happen on
	 * a thread that has one, normally the main thread.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_HAND_POSITION://手动定位
				// The text view is static and null until init has run, hence the guard.
				if (textView_hand_current_position != null) {
					SharedPreferences positionPref = App.getInstance()
							.getApplicationContext()
							.getSharedPreferences("position",
									Context.MODE_PRIVATE);
					String selectedProvince = positionPref.getString("position",
							"");
					if (selectedProvince == null) {
						textView_hand_current_position.setText("北京市");
					} else {
						textView_hand_current_position
								.setText(selectedProvince);
					}
				}
				// Called without a null check, so this message must only arrive after
				// showSelectPositionDialog has set dialog.
				dialog.dismiss();
				break;
			case HANDLER_AUT_POSITION:
				// Uses the application context rather than the activity, together with the static
				// view, the GETLOCATION type and the "selectPosition" tag.
				new PositionAction(App.getInstance().getApplicationContext(),view, GETLOCATION,"","selectPosition").start();
				break;
			default:
				break;
			}

		}
	};

}
