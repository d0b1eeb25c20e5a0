/*
 * Sends the stored out_trade_no through V4PayApi.sendOut_trade_no in onExecute and returns that
 * call's success flag; updateUI adds nothing beyond the base class.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.sapi.V4PayApi;

public class V4PayOutTradeNoAction extends BaseAction {
	String out_trade_no="";
	public V4PayOutTradeNoAction(String out_trade_no){
		this.out_trade_no=out_trade_no;
	}
	@Override
	boolean onExecute() {
		V4PayApi v4PayApi= V4PayApi.getInstance();
		boolean flag=v4PayApi.sendOut_trade_no(out_trade_no);
		return flag;
	}
	public void updateUI() {
        super.updateUI();
      
    }

}
