/*
 * Saves a delivery address through UserApi.sendAddress in onExecute, then shows a save success or
 * failure toast on SlideMenuActivity in updateUI.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SlideMenuActivity;

public class V4UpdateAddressAction extends BaseAction {
	String address_head="";//":        "省、市、区",
	String address="";//":          "地址",
	String receiver="";//":         "收货人",
	String contact="";//":          "电话或手机"

    public V4UpdateAddressAction(String address_head,String address,String receiver,String contact){
    	this.address_head=address_head;
    	this.address=address;
    	this.receiver=receiver;
    	this.contact=contact;
    }
	/**
	 * Carries the API result from onExecute to updateUI; it stays false, giving the failure toast,
	 * if updateUI runs before onExecute.
	 */
	boolean flag=false;
    @Override
    boolean onExecute() {
        UserApi userApi= UserApi.getInstance();
        flag=userApi.sendAddress(address_head, address, receiver, contact);
        // Returns true even when saving fails, because the outcome reaches updateUI through flag.
        return true;

    }

	@Override
	public  void updateUI(){
		super.updateUI();
		if(flag){
			SlideMenuActivity.getInstance().showTopToast("保存成功!");
		}else{
			SlideMenuActivity.getInstance().showTopToast("保存失败!");
		}
	}
}
