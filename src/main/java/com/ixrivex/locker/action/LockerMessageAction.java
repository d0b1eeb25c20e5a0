/*
 * Loads one locker message by id in onExecute and keeps it both per instance and in the static
 * lockerMessage. updateUI then shows the title in the HtmlTextView and loads the message URL into
 * the detail layout.
 */
package com.ixrivex.locker.action;

import android.util.Log;

import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.api.sapi.UserRecommendApi;
import com.ixrivex.locker.ui.PipeContentDetailLayout;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class LockerMessageAction extends BaseAction {

	/**
	 * Static, so it holds the message from the latest fetch by any instance. updateUI reads this
	 * instance's own fetch.
	 */
	public static LockerMessageEntity lockerMessage;
	private LockerMessageEntity message;
	public HtmlTextView textView;
	public PipeContentDetailLayout contentDetailLayout;
	public int messageId;
	public static int ppp = 0;
	public static int position = 0;
	
	public LockerMessageAction(HtmlTextView textView,
			PipeContentDetailLayout contentDetailLayout, int messageId) {
		this.textView=textView;
		this.contentDetailLayout=contentDetailLayout;
		this.messageId=messageId;
        
	}
	@Override
	boolean onExecute() {
		boolean result = true;
		UserRecommendApi api = UserRecommendApi.getInstance();
		// May be null. In that case updateUI leaves both views untouched.
		message = api.lockerMessage(messageId);
		lockerMessage = message;
		return result;
	}
	
	@Override
	public void updateUI(){
		super.updateUI();
		if(message!=null){
			 Log.e("getRecommend_title---->>>", message.getRecommend_title());
			// Prefixes the title with the id. For example, id 5 and title "News" give "5-->News".
			textView.setHtmlFromString(messageId+"-->"+message.getRecommend_title(), false);
			contentDetailLayout.loadUrl(message.getRecommend_url());
		}
					
	}
	
	public static int getPosition() {
		return position;
	}

	public static void setPosition(int position) {
		LockerMessageAction.position = position;
	}
}
