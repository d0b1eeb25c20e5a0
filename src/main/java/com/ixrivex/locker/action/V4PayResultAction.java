/*
 * Reports resultCode through V4PayApi.sendPayResult in onExecute and returns that call's success
 * flag; updateUI only defers to the base class.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.sapi.V4PayApi;

public class V4PayResultAction extends BaseAction {
	String resultCode="";
	public V4PayResultAction(String resultCode){
		this.resultCode=resultCode;
	}
	@Override
	boolean onExecute() {
		V4PayApi v4PayApi= V4PayApi.getInstance();
		boolean flag=v4PayApi.sendPayResult(resultCode);
		return flag;
	}
	public void updateUI() {
        super.updateUI();
      
    }

}
