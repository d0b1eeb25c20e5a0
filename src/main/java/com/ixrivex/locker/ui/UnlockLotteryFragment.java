/*
 * Shows a received lottery reward: its name and amount, plus the account's running reward count
 * and total. onCreateView reads a serialized UserLottery from the host activity's intent and
 * finishes the activity when there is none. Otherwise it adds the reward to the account totals on
 * screen, wires the share action and starts the result action with the intent's token. onStart
 * starts a sync action, and if the intent still carries a lottery it redraws through updateUI,
 * then swaps in an empty intent so that the lottery is not handled again.
 */
package com.ixrivex.locker.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.LotterResAction;
import com.ixrivex.locker.action.LotterSyncAction;
import com.ixrivex.locker.action.LotteryLuckeyStartAction;
import com.ixrivex.locker.action.ShareLuckLinkAction;
import com.ixrivex.locker.adapter.UserLotteryListAdapter;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

public class UnlockLotteryFragment extends Fragment {
	private static final String TAG = "UnlockLotteryFragment";
	private UserAccount mUserAccount;
	private TextView unlockLotteryBalanceTextView;
	private TextView unlockLotteryWalletTitleTextView;
	private TextView unlockLotteryWalletNumTextView;
	private TextView unlockLotteryTotalTextView;
	LinearLayout linear;
	private UserLotteryListAdapter adapter;
	private List<UserLottery> userLotteryList = new ArrayList<UserLottery>();
	private LayoutInflater layoutInflater;
	private UserLottery lottery;
	private Typeface typeface;
	private Resources res;
	/**
	 * Extras key under which the host activity's intent carries the serializable UserLottery.
	 */
	public final static String BUNDLE_LOTTERY_KEY = "bundle_user_lottery";
	
	@Override public View onCreateView( LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = inflater.inflate(R.layout.activity_unlock_lottery, null);
		res = getActivity().getResources();

		// Hides the activity's title view, so the activity layout must contain R.id.title.
		getActivity().findViewById(R.id.title).setVisibility(View.GONE);
		this.typeface = TypefaceUtil.getDefaultTypeface();

		mUserAccount = UserAccountService.getInstance().getUserAccount();
		userLotteryList = new ArrayList<UserLottery>();
		
		LotteryLuckeyStartAction action1 = new LotteryLuckeyStartAction(getActivity ().getWindow().getDecorView());
		action1.start ();
		
		layoutInflater = inflater;
		Bundle bundle = getActivity().getIntent().getExtras();
		// With no extras the lottery is null, which takes the finish branch below.
		lottery = bundle == null ? null : (UserLottery) bundle.getSerializable(BUNDLE_LOTTERY_KEY);
		
		// Without a lottery the activity is finished and a null view is returned, so none of the
		// views below are set up.
		if (lottery == null) {
			getActivity().finish();
			view = null;
		} else {
			unlockLotteryWalletTitleTextView = (TextView) view
					.findViewById(R.id.unlock_lottery_wallet_title);
			unlockLotteryWalletNumTextView = (TextView) view
					.findViewById(R.id.unlock_lottery_wallet_num);
			unlockLotteryWalletNumTextView.setTypeface(this.typeface);
			View activity_unlock_lottert_in_LL = view.findViewById(R.id.activity_unlock_lottert_in_LL);
			View text_share_luck = view.findViewById(R.id.text_share_luck);
			activity_unlock_lottert_in_LL.setOnClickListener(new View.OnClickListener()
		    {
		    	@Override
				public void onClick(View v)
				{
				}

		    });
			text_share_luck.setOnClickListener(new View.OnClickListener()
		    {
		    	@Override
				public void onClick(View v)
				{
		    		new ShareLuckLinkAction(getActivity()).start();
				}

		    });
			// Adds this reward to the totals. With no account, a new one starts at count 1, with
			// amount and balance equal to the reward; otherwise count 3 and amount 1.50 plus a
			// 0.25 reward give 4 and 1.75.
			if (mUserAccount == null) {
				mUserAccount = new UserAccount();
				mUserAccount.setLotterynum(1);
				mUserAccount.setLotteryamount(lottery.getAmount());
				mUserAccount.setBalance(lottery.getAmount());
			} else {
				mUserAccount.setLotterynum(mUserAccount.getLotterynum() + 1);
				mUserAccount.setLotteryamount(mUserAccount.getLotteryamount()
						+ lottery.getAmount());
				mUserAccount.setBalance(mUserAccount.getBalance()
						+ lottery.getAmount());
			}

			TextView unlock_lottery_total_num = (TextView) view
					.findViewById(R.id.unlock_lottery_total_num);
			unlock_lottery_total_num.setText(String.valueOf(mUserAccount
					.getLotterynum()));

			TextView unlock_lottery_total_cash = (TextView) view
					.findViewById(R.id.unlock_lottery_total_cash);
			// %.2f shows two decimals, so 1.5 appears as 1.50.
			unlock_lottery_total_cash.setText(String.format("%.2f",
					mUserAccount.getLotteryamount()));

			// updateUI reads the account from the service again and finds views through the
			// activity; views not yet in the activity come back null and are skipped, so the
			// values set above stay.
			updateUI();
			
			// bundle is non-null here, because a null bundle leaves lottery null and takes the
			// branch above.
			new LotterResAction(bundle.getString("token")).start();
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The sync action receives this fragment and starts each time the fragment starts.
		new LotterSyncAction(this).start();
		if(getActivity().getIntent ()!= null)
		{
			Bundle bundle = getActivity().getIntent().getExtras();
			if (bundle != null) {
				lottery = (UserLottery) bundle.getSerializable(BUNDLE_LOTTERY_KEY);
				if (lottery != null) {
					updateUI();
					// Replacing the intent with an empty one drops its extras, so later onStart
					// calls skip this block.
					getActivity().setIntent(new Intent());
				}
			}
		}
	}

	/**
	 * Fills the reward title and amount from lottery when it is set, then refreshes the count and
	 * total from the service's account; a null account leaves those totals as they were.
	 */
	public void updateUI() {
		if (lottery != null) {
			// The lottery name fills the %s of this title format.
			unlockLotteryWalletTitleTextView.setText(String.format("获得来自%s的红包", lottery.getLottery_name()));
			unlockLotteryWalletNumTextView.setText(String.format("%.2f", lottery.getAmount()));
		}
		mUserAccount = UserAccountService.getInstance().getUserAccount();
		if (mUserAccount != null) {
			TextView unlock_lottery_total_num = (TextView) getActivity()
					.findViewById(R.id.unlock_lottery_total_num);
			if (unlock_lottery_total_num != null) {
				unlock_lottery_total_num.setText(String.valueOf(mUserAccount
						.getLotterynum()));
			}

			TextView unlock_lottery_total_cash = (TextView) getActivity()
					.findViewById(R.id.unlock_lottery_total_cash);
			if (unlock_lottery_total_cash != null) {
				unlock_lottery_total_cash.setText(String.format("%.2f",
						mUserAccount.getLotteryamount()));
			}
		}
	}
}
