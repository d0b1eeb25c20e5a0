/*
 * Shows and edits a delivery address made of a region line, a detailed address, a receiver name
 * and a phone number. init fills these from V4SharedPreferencesUtil, then adds text watchers that
 * keep per-field length counters. The watchers show the submit button in place of the default
 * button only while all three edit fields are non-empty and the region line no longer shows the
 * prompt text. Tapping the region opens a selection dialog. The static handler, on
 * HANDLER_ADDRESS_POSITION, copies the region saved in the "address_position" preferences into the
 * region view and closes that dialog. Submitting starts V4UpdateAddressAction and saves all four
 * values locally.
 */
package com.ixrivex.locker.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.V4AddressFragementAction;
import com.ixrivex.locker.action.V4UpdateAddressAction;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.City;
import com.ixrivex.locker.ui.District;
import com.ixrivex.locker.ui.NiceSpinner;
import com.ixrivex.locker.ui.Provence;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The handler below is a static field, so it keeps no reference to a fragment instance; it reaches
 * the UI only through the static view and dialog fields.
 */
@SuppressLint("HandlerLeak")
public class V4AddressFragment extends Fragment implements View.OnClickListener {

	ImageView update_Account_name, update_Account_name_go;
	private Button fragment_update_address_default, fragment_update_address_go;
	private EditText addressET, fragment_update_receiver,
			fragment_update_contactd;
	private Dialog dialog_name;
	private static TextView textView_update_address;
	private TextView textView_update_receiver,
			textView_update_contactd, address_choice, address_detailed_edit,
			textView_contacts_edit;
	private EditText name_ET, address_ET;
	/**
	 * Static so the static handler can write to it. Each init replaces it with the newest
	 * fragment's view.
	 */
	private static TextView textView_pro_city_dis;
	private NiceSpinner spinner01, spinner02, spinner03;
	private List<Provence> provences;
	private Provence provence;
	private City city;
	private String pro_address;
	private String city_address;
	@SuppressWarnings("unused")
	private String dis_address;

	ArrayAdapter<Provence> adapter01;
	ArrayAdapter<City> adapter02;
	ArrayAdapter<District> adapter03;
	/**
	 * Set by showSelectPositionDialog and dismissed by the static handler, so it always refers to
	 * the most recently opened selection dialog.
	 */
	public static Dialog dialog;
	/**
	 * These counters mirror the current text lengths of the receiver, phone and address fields.
	 * init seeds them and the watchers update them. The region line has no counter and is checked
	 * by comparing its text instead.
	 */
	private int receiver_length = 0;
	private int contactd_length = 0;
	private int address_length = 0;
	// 设置用户地址
	public static final int HANDLER_ADDRESS_POSITION = 10;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 设置用户收货地址
			case HANDLER_ADDRESS_POSITION:
				// Skips the view update when no fragment has created its view yet. An empty string
				// is used when the preference key is missing.
				if (textView_pro_city_dis != null) {
					SharedPreferences sp_address_head = App
							.getInstance()
							.getApplicationContext()
							.getSharedPreferences(
									"address_position",
									Context.MODE_PRIVATE);
					address_head = sp_address_head
							.getString("address_position", "");
					if (address_head != null) {
						textView_pro_city_dis.setText(address_head);
					}
				}
				// Runs whether or not the view was updated, and closes the region selection dialog
				// opened by showSelectPositionDialog.
				dialog.dismiss();
				break;
			default:
				break;
			}
		}

	};
	View view;
	String second_city = "";
	/**
	 * These static values hold the last region, address, receiver and phone that were read or
	 * submitted, and they are shared across fragment instances.
	 */
	static String address_head = "";
	static String address = "";
	static String receiver = "";
	static String contact = "";

	/**
	 * init must run before V4AddressFragementAction starts, because the fields and listeners it
	 * sets up have to exist first; the action is handed the inflated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.v4_address, container, false);
		EventStatService.onPageStart("V4_ADDRESS");

		init(view);
		V4AddressFragementAction action = new V4AddressFragementAction(view);
		action.start();
		return view;
	}

	/**
	 * Binds the views and registers this fragment as click listener. It then prefills the region,
	 * receiver and phone from local preferences, sets the first button state and adds the
	 * watchers.
	 */
	public void init(View view) {

		addressET = (EditText) view.findViewById(R.id.fragment_update_address);
		fragment_update_receiver = (EditText) view
				.findViewById(R.id.fragment_update_receiver);
		fragment_update_contactd = (EditText) view
				.findViewById(R.id.fragment_update_contactd);
		fragment_update_address_default = (Button) view
				.findViewById(R.id.fragment_update_address_default);
		fragment_update_address_go = (Button) view
				.findViewById(R.id.fragment_update_address_go);
		fragment_update_address_go.setOnClickListener(this);

		textView_update_address = (TextView) view
				.findViewById(R.id.fragment_update_address);
		textView_update_receiver = (TextView) view
				.findViewById(R.id.fragment_update_receiver);
		textView_update_contactd = (TextView) view
				.findViewById(R.id.fragment_update_contactd);

		spinner01 = (NiceSpinner) view.findViewById(R.id.spinner01);
		spinner02 = (NiceSpinner) view.findViewById(R.id.spinner02);
		spinner03 = (NiceSpinner) view.findViewById(R.id.spinner03);

		view.findViewById(R.id.address_choice).setOnClickListener(this);
		view.findViewById(R.id.address_detailed_edit).setOnClickListener(this);
		view.findViewById(R.id.textView_contacts_edit).setOnClickListener(this);
		// 用户地址
		textView_pro_city_dis = (TextView) view
				.findViewById(R.id.textView_pro_city_dis);
		textView_pro_city_dis.setOnClickListener(this);
		view.findViewById(R.id.imageView_pro_city_dis).setOnClickListener(this);
		if (V4SharedPreferencesUtil.getHeadAddress() != null) {
			textView_pro_city_dis.setText(V4SharedPreferencesUtil.getHeadAddress());
		}
		// 收货人名称
		if (V4SharedPreferencesUtil.getAddressReceiver() != null) {
			fragment_update_receiver.setText(V4SharedPreferencesUtil
					.getAddressReceiver());
		}
		// 联系电话
		if (V4SharedPreferencesUtil.getAddressPhone() != null) {
			fragment_update_contactd.setText(V4SharedPreferencesUtil.getAddressPhone());
		}
		// Sets the starting button state once after prefilling. Because there is no else branch,
		// the layout's default visibility applies when any field is still empty or the region
		// still shows the prompt.
		if (fragment_update_receiver.getText().toString().length() > 0
				&& fragment_update_contactd.getText().toString().length() > 0
				&& (!textView_pro_city_dis.getText().equals("请选择地区"))
				&& addressET.getText().toString().length() > 0) {
			fragment_update_address_go.setVisibility(View.VISIBLE);
			fragment_update_address_default.setVisibility(View.GONE);
		}
		// The watchers are added after the prefilling setText calls, so those calls never reached
		// them. Without seeding here the counters would stay 0, and the first edit would hide the
		// submit button even with every field filled.
		receiver_length = fragment_update_receiver.getText().length();
		contactd_length = fragment_update_contactd.getText().length();
		address_length = addressET.getText().length();
		// The region watcher changes no counter and only re-checks with the current ones. For
		// example, with receiver 3, phone 11 and address 0, choosing a region still shows the
		// default button.
		textView_pro_city_dis.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With booleans, the non-short-circuit & gives the same result as &&; every
				// operand is simply evaluated.
				if (receiver_length > 0
						& contactd_length > 0
						& address_length > 0
						& !textView_pro_city_dis.getText().equals("请选择地区")) {
					fragment_update_address_go.setVisibility(View.VISIBLE);
					fragment_update_address_default.setVisibility(View.GONE);
				} else {
					fragment_update_address_go.setVisibility(View.GONE);
					fragment_update_address_default
							.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// For example, with receiver 4, phone 11 and a chosen region, typing the first address
		// character sets address_length to 1 and shows submit. Deleting back to empty sets it to 0
		// and shows the default button again.
		addressET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				address_length = s.length();
				if (receiver_length > 0
						& contactd_length > 0
						& address_length > 0
						& !textView_pro_city_dis.getText().equals("请选择地区")) {
					fragment_update_address_go.setVisibility(View.VISIBLE);
					fragment_update_address_default.setVisibility(View.GONE);
				} else {
					fragment_update_address_go.setVisibility(View.GONE);
					fragment_update_address_default
							.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		fragment_update_receiver.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				receiver_length = s.length();
				if (receiver_length > 0 & contactd_length > 0
						& address_length > 0
						& !textView_pro_city_dis.getText().equals("请选择地区")) {
					fragment_update_address_go.setVisibility(View.VISIBLE);
					fragment_update_address_default.setVisibility(View.GONE);
				} else {
					fragment_update_address_go.setVisibility(View.GONE);
					fragment_update_address_default
							.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		fragment_update_contactd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				contactd_length = s.length();
				if (receiver_length > 0 & contactd_length > 0
						& address_length > 0
						& !textView_pro_city_dis.getText().equals("请选择地区")) {
					fragment_update_address_go.setVisibility(View.VISIBLE);
					fragment_update_address_default.setVisibility(View.GONE);
				} else {
					fragment_update_address_go.setVisibility(View.GONE);
					fragment_update_address_default
							.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_choice:
			// Only sets PositionSelectionFragment.POSITION_NUM to 200; unlike the region view and
			// icon, this does not open a dialog.
			PositionSelectionFragment.POSITION_NUM = 200;
			break;
		// update_Account_name_go gets this listener only in showDialog. name_ET or address_ET
		// exists only after showDialog has run with 1 or 2, and if both exist, both branches run.
		// The dialog is not dismissed here. The listener only makes its eventual dismissal toggle
		// the keyboard.
		case R.id.update_Account_name_go:
			if (name_ET != null) {
				receiver = name_ET.getText().toString().trim();

				if (!receiver.isEmpty()) {
					textView_update_receiver.setText(receiver);
					dialog_name
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {

									InputMethodManager mInputMethodManager = (InputMethodManager) getActivity()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									// toggleSoftInput flips the keyboard state. Here it closes the
									// keyboard that showDialog's timer opened.
									mInputMethodManager.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
				}
			}
			if (address_ET != null) {
				contact = address_ET.getText().toString().trim();
				if (!contact.isEmpty()) {
					textView_update_contactd.setText(contact);
					dialog_name
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {

									InputMethodManager mInputMethodManager = (InputMethodManager) getActivity()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									mInputMethodManager.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
				}
			}

			break;
		case R.id.textView_pro_city_dis:
		case R.id.imageView_pro_city_dis:
			// The region text and its arrow icon share this path. They set the same selector value
			// as address_choice and then open the selection dialog.
			PositionSelectionFragment.POSITION_NUM = 200;
			showSelectPositionDialog();
			break;
		// Reads the raw text without trimming. It starts the update action and then writes the
		// four values to local preferences straight away, without waiting for the action to
		// finish.
		case R.id.fragment_update_address_go:
			address = addressET.getText().toString();
			receiver = fragment_update_receiver.getText().toString();
			contact = fragment_update_contactd.getText().toString();
			address_head = textView_pro_city_dis.getText().toString();
			V4UpdateAddressAction action = new V4UpdateAddressAction(
					address_head, address, receiver, contact);
			action.start();
			// 修改地址信息
			V4SharedPreferencesUtil.setHeadAddress(address_head);
			// 详细地址
			V4SharedPreferencesUtil.setAddress(address);
			// 收货人
			V4SharedPreferencesUtil.setAddressReceiver(receiver);
			// 联系电话
			V4SharedPreferencesUtil.setAddressPhone(contact);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a full-width, untitled dialog from positionselect_dialog and keeps it in the static
	 * field, so the handler can dismiss it once a region is stored.
	 */
	private void showSelectPositionDialog() {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.positionselect_dialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.pipe_background));
		if (dialog != null)
			dialog.show();
	}

	/**
	 * Opens a bottom-anchored, single-field dialog. num 1 binds the field to name_ET and num 2
	 * binds it to address_ET; any other value binds neither, so only the confirm icon's click
	 * listener is added. The watcher shows the confirm icon only while the field has text.
	 */
	private void showDialog(int num) {
		dialog_name = new Dialog(getActivity());
		dialog_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_name.setContentView(R.layout.update_account_name);
		Window dialogWindow = dialog_name.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.pipe_background));

		update_Account_name = (ImageView) dialog_name
				.findViewById(R.id.update_Account_name);
		update_Account_name_go = (ImageView) dialog_name
				.findViewById(R.id.update_Account_name_go);

		if (num == 1) {
			name_ET = (EditText) dialog_name
					.findViewById(R.id.update_account_name_ET);
			name_ET.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.length() > 0) {
						update_Account_name_go.setVisibility(View.VISIBLE);
						update_Account_name.setVisibility(View.GONE);
					} else {
						update_Account_name_go.setVisibility(View.GONE);
						update_Account_name.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} else if (num == 2) {
			address_ET = (EditText) dialog_name
					.findViewById(R.id.update_account_name_ET);
			address_ET.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.length() > 0) {
						update_Account_name_go.setVisibility(View.VISIBLE);
						update_Account_name.setVisibility(View.GONE);
					} else {
						update_Account_name_go.setVisibility(View.GONE);
						update_Account_name.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}

		// The confirm icon's clicks are routed to onClick under R.id.update_Account_name_go.
		update_Account_name_go.setOnClickListener(this);
		if (dialog_name != null)
			dialog_name.show();

		final InputMethodManager imm = (InputMethodManager) dialogWindow
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// The 100 ms delay gives the dialog window time to appear before the keyboard is toggled.
		// The TimerTask runs on the Timer's own thread, not the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);

	}

	/**
	 * Ends the page statistic that onCreateView started.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventStatService.onPageEnd("V4_ADDRESS");
	}
}
