/*
 * Asks AppApi whether a newer version exists for the installed version code and the given update
 * type. When the reply carries a non-empty URL, onExecute binds AppUpdateService with that URL as
 * the intent data. When the reply has no URL, updateUI shows a toast through SlideMenuActivity
 * saying the app is already the latest version. A null reply leads to neither.
 */
package com.ixrivex.locker.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.VersionUpdate;
import com.ixrivex.locker.api.sapi.AppApi;
import com.ixrivex.locker.service.AppUpdateService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.DeviceUtil;

public class AppUpdateAction extends BaseAction
{
	private VersionUpdate result;
	Context ctx;
	private String fileName = "pipe.apk";
	int updateType = 2;
	
	public AppUpdateAction(int updateType){
		this.updateType = updateType;
	}
	
	@Override
	boolean onExecute() {
		
		ctx = App.getInstance().getApplicationContext();
		
	    AppApi appApi = AppApi.getInstance();
	
	    int version_code = DeviceUtil.getVersionCode(ctx);

	    result = appApi.versionUpdate(version_code, updateType);
	    
	    if(null!=result && null != result.getUrl() && !result.getUrl().isEmpty())
	    {
		    Intent intent = new Intent(ctx, AppUpdateService.class);
		    intent.setData(Uri.parse(result.getUrl()));
		    
		    // BIND_AUTO_CREATE creates the service if it is not already running. The connection
		    // object is not kept anywhere, and its callbacks are empty.
		    ctx.bindService(intent, new AppUpdateServiceConnection(), Context.BIND_AUTO_CREATE);
	    }
	
		return true;
	}
	
	public void updateUI()
	{
		
		//已是最新版本
		if(null!=result && (null==result.getUrl()||result.getUrl().isEmpty()))
		{
			Context cox = App.getInstance().getApplicationContext();
	
			// The activity instance returned here is used without a null check.
			SlideMenuActivity slideMenuActivity = SlideMenuActivity.getInstance();
			
			slideMenuActivity.showTopToast(cox.getResources().getText(R.string.The_latest_version_is_currently).toString());
		}
			
	}
	
	class AppUpdateServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
				
		}
	}

}
