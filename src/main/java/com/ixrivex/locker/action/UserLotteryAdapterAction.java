/*
 * Fetches one page of winning lottery entries, appends them to the adapter's list, then refreshes
 * the adapter in updateUI. The static position records how many entries the last fetch returned,
 * or 0 when none, and is shared by all instances.
 */
package com.ixrivex.locker.action;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixrivex.locker.adapter.UserLotteryListAdapter;
import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.api.sapi.UserLotteryApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载用户抽奖列表
 *
 */
@SuppressLint("NewApi")
public class UserLotteryAdapterAction extends BaseAction{
	
	private int pagenum = 0;
	private int pagesize = 0;
	private List<UserLottery> list = new ArrayList<UserLottery>();
	private UserLotteryListAdapter adapter;
	public static int position = 0;
	
	private Context context;


	public UserLotteryAdapterAction(UserLotteryListAdapter adapter,
			Context context, int pagenum, int pagesize) {

		this.pagenum = pagenum;
		this.pagesize = pagesize;
		this.context = context;
		this.adapter = adapter;
	}
	
	@Override
	boolean onExecute() {
		boolean result = false;
		UserLotteryApi api = UserLotteryApi.getInstance();
		list = api.selectUserLotteryList(pagenum, pagesize, UserLotteryApi.STATUS_WIN);
		if(list != null && list.size() > 0){
			result = true;
			setPosition(list.size());
			// Appending rather than replacing lets successive pages build up one list. The list is
			// changed in onExecute, and the adapter is only notified in updateUI.
			adapter.getList().addAll(list);
		}else{
			setPosition(0);
		}
		
		return result;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		adapter.notifyDataSetChanged();
	}
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		UserLotteryAdapterAction.position = position;
	}
}
