/*
 * Loads one page of entries from UserRecommendApi into the adapter's list, and updateUI then has
 * the adapter redraw. The static position holds the size of the last page loaded, or 0 when that
 * page was empty or null. In that empty or null case the static ppp is set to 1, the only value
 * this class ever assigns to it.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.adapter.MoneywrappedAdapter;
import com.ixrivex.locker.api.domain.MoneywrappedEntity;
import com.ixrivex.locker.api.sapi.UserRecommendApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的状态全部分页actio
 */
public class MoneywrappedAction extends BaseAction{
	
	private int pagesize;
	private int pagenum;
	private MoneywrappedAdapter adapter;
	private List<MoneywrappedEntity> list=new ArrayList<MoneywrappedEntity>();
	public static int position = 0;
	public static int ppp = 0;
	
	public MoneywrappedAction(MoneywrappedAdapter adapter,int pagenum,int pagesize) {
		this.pagesize=pagesize;
		this.pagenum = pagenum;
		this.adapter=adapter;
	}

	@Override
	boolean onExecute() {
		UserRecommendApi api=UserRecommendApi.getInstance();
		list=api.moneyWrapped(pagenum,pagesize);
		
		if(list !=null && list.size()>0){
			setPosition(list.size());
		}else{
			ppp = 1;
			setPosition(0);
		}
		if(list !=null ){
			// An empty page, or one not yet fully in the adapter, is appended. One it already
			// holds replaces the whole list.
			if(list.isEmpty() || !(adapter.getList()).containsAll(list)){
				adapter.getList().addAll(list);
			}else{
				adapter.getList().clear();
				adapter.getList().addAll(list);
			}
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void updateUI() {
		super.updateUI();
		adapter.notifyDataSetChanged();
	}
	
	public static int getPosition() {
		return position;
	}

	public static void setPosition(int position) {
		MoneywrappedAction.position = position;
	}
}
