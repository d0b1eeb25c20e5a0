package com.ixrivex.locker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.ui.SlideMenuActivity;

/**
 * 提现账号绑定: one row for WeChat and one for Alipay. A row opens the binding screen of its
 * service, in bind mode (type 1 / 2) when no account is bound yet, else in update mode
 * (11 / 22).
 */
public class BindingFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.binding_layout, container, false);
		view.findViewById(R.id.title_left_IV).setVisibility(View.VISIBLE);
		TextView title_center = (TextView) view.findViewById(R.id.title_center_TV);
		title_center.setVisibility(View.VISIBLE);
		title_center.setText("提现账号");
		view.findViewById(R.id.binding_layout_wxcion).setOnClickListener(this);
		view.findViewById(R.id.binding_layout_zfbcion).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		UserAccount userAccount = UserAccountService.getInstance().getUserAccount();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.binding_layout_wxcion:
			boolean wechatBound = userAccount != null && userAccount.getWechat_id() != null
					&& !userAccount.getWechat_id().isEmpty();
			bundle.putInt(BindingItemFragment.BUNDLE_KEY_TYPE, wechatBound ? 11 : 1);
			// A new screen each time, so the type of this tap is the one it reads.
			SlideMenuActivity.getInstance().switchFragment(BindingItemFragment.class, bundle, true);
			break;
		case R.id.binding_layout_zfbcion:
			boolean alipayBound = userAccount != null && userAccount.getAlipay_id() != null
					&& !userAccount.getAlipay_id().isEmpty();
			bundle.putInt(BindingItemAlipayFragment.BUNDLE_KEY_TYPE, alipayBound ? 22 : 2);
			SlideMenuActivity.getInstance().switchFragment(BindingItemAlipayFragment.class, bundle, true);
			break;
		default:
			break;
		}
	}
}
