/*
 * Lets the user enter a new nickname, showing the submit button only while the box holds text and
 * the default button otherwise. Submitting trims the text, starts a UserPhotoAction with an empty
 * first argument and the name, and then posts HANDLER_ACCOUNT_CHANGED to the static handler of
 * V4LockerClockLayout.
 */
package com.ixrivex.locker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.UserPhotoAction;
import com.ixrivex.locker.ui.v4.V4LockerClockLayout;

public class UpdateNicknameFragment extends Fragment implements
		View.OnClickListener {

	private EditText update_nickname;
	private Button update_nickname_default, update_nickname_go;
	private View view;
	private int nickname_lenth = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.updatenickname, null);
		init(view);
		return view;
	}

	public void init(View view) {
		update_nickname = (EditText) view.findViewById(R.id.update_nickname);
		update_nickname_default = (Button) view.findViewById(R.id.update_nickname_default);
		update_nickname_go = (Button) view.findViewById(R.id.update_nickname_go);
		update_nickname_go.setOnClickListener(this);

		update_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the submit button has a click listener here, so the default button shown
				// for empty text has no action in this fragment.
				nickname_lenth = s.length();
				if (nickname_lenth > 0) {					
						update_nickname_default.setVisibility(View.GONE);
						update_nickname_go.setVisibility(View.VISIBLE);
				} else {
					update_nickname_default.setVisibility(View.VISIBLE);
					update_nickname_go.setVisibility(View.GONE);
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_nickname_go:
			// The watcher counts untrimmed length, so text of only spaces shows the button, but
			// the trim here turns it into an empty name.
			String name_str = update_nickname.getText().toString().trim();
			UserPhotoAction action3 = new UserPhotoAction("", name_str);
			action3.start();
			// The message is sent as soon as start() returns, without waiting for any result from
			// the action.
			V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_ACCOUNT_CHANGED);
			break;
		default:
			break;
		}
	}

}
