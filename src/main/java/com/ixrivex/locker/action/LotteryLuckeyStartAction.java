/*
 * Fetches the current lucky star record, shows its name, amount and time in three text views, and
 * then reveals the block that holds them. onExecute keeps the ApiResult and reports whether it
 * carries data. updateUI checks the same condition again before touching any view.
 */
package com.ixrivex.locker.action;

import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.LuckeyStartEntity;
import com.ixrivex.locker.api.sapi.BaseApi;
import com.ixrivex.locker.api.sapi.UserLotteryApi;
import com.ixrivex.locker.util.DeviceUtil;

/**
 * 幸运之星
 */
public class LotteryLuckeyStartAction extends BaseAction{
	private final static String TAG = "LotteryLuckeyStartAction";

	private View view;
	BaseApi.ApiResult<LuckeyStartEntity> apiResult = null;
	
	public LotteryLuckeyStartAction(View view){
    	this.view=view;
	}

	@Override
	boolean onExecute() {
		UserLotteryApi api=UserLotteryApi.getInstance();
		apiResult=api.luckeStart();
		if(apiResult!=null && apiResult.getData()!=null){
        	return true;
		}else{
			return false;
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		
//		幸运之星：名称、金额、时间
		if(apiResult!=null && apiResult.getData()!=null){
			TextView phone = (TextView)view.findViewById(R.id.lottery_luckey_start_phone);
			TextView money = (TextView)view.findViewById(R.id.lottery_luckey_start_money);
			TextView time = (TextView)view.findViewById(R.id.lottery_luckey_start_time);
			phone.setText(new StringBuilder(String.valueOf(apiResult.getData().getName())).toString());
			money.setText(new StringBuilder(String.valueOf(apiResult.getData().getAmount())).toString());
			// The time arrives as a string that must parse as a long for DeviceUtil.getTime;
			// otherwise Long.parseLong throws NumberFormatException.
			time.setText(DeviceUtil.getTime(Long.parseLong(apiResult.getData().getTime())));
			
			// The container is made visible only after all three texts are set, so it stays hidden
			// when there is no data.
			view.findViewById(R.id.lottery_luckey_start_LL).setVisibility(View.VISIBLE);
		}
	}
}
