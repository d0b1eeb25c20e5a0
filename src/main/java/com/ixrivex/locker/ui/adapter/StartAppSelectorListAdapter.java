/*
 * Groups the device's launcher activities from PackageManager into QuickRowItem rows by the
 * uppercase first letter of each label, with letters A to Z and anything else under "#". fillRows
 * runs the scan on a new thread, sorts the letter keys and posts the finished list to a static
 * handler. The handler swaps the list in and calls notifyDataSetChanged. getView wraps each row in
 * a StartAppSettingRowLayout and passes it the adapter's listener and intent.
 */
package com.ixrivex.locker.ui.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixrivex.locker.App;
import com.ixrivex.locker.ui.StartAppSettingItemLayout;
import com.ixrivex.locker.ui.StartAppSettingRowLayout;
import com.ixrivex.locker.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *提供ListView的调用 
 */
public class StartAppSelectorListAdapter extends BaseAdapter {
	
	/**
	 * Bound to the Looper of the thread that first loads this class; every instance posts its
	 * refresh through it.
	 */
	private static Handler handler = new Handler() ;
	
	private List<QuickRowItem> rows = new ArrayList<QuickRowItem>() ;
	
	private StartAppSettingItemLayout.OnSelectedListener onSelectedListener ;
	private Intent intent ;
	
	private Context context  ;
	
	
	public StartAppSelectorListAdapter(Context context,boolean asyn){
		this.context = context  ;
		fillRows(asyn) ;
	}
	
	public StartAppSelectorListAdapter(Context context){
			this(context,false);
	}
	
	public void fillRows(){
		this.fillRows(false) ; 
	}
	
	// 始终在后台线程中加载
	public void fillRows(boolean asyn){
		// The scan runs on a fresh thread whatever the argument is, and rows stays empty until
		// that thread's post runs.
		new Thread(){
			@Override
			public void run() {
				initRowsThread() ;
			}
		}.start() ;
	}
	
	public Intent getIntent()
	{
		return this.intent;
	}
	public void setIntent(Intent intent)
	{
		this.intent = intent;
	}
	/**
	 * 同步初始化
	 */
	private void initRowsThread(){
			PackageManager pm = App.getInstance().getApplicationContext().getPackageManager() ;
			Intent mainIntent = new Intent();  
			mainIntent.setAction(Intent.ACTION_MAIN);  
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
			List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);  
			//解析所有的APP
			if(resolveInfoList == null) return  ;//防止Null Point
			Map<String,QuickRowItem> appsMap = new HashMap<String,QuickRowItem>() ;//名字全拼开头与 QuickRowItem 对应
			
			QuickRowItem rowItem = null ;
			QuickAppItem appItem = null ;
			String appName = null ;
			Drawable appIcon = null ;
			String appPackage = null ;
			String appClass = null ;
			Intent appIntent = null ;
			String appFirstCh = null ;
			String appFirstE = null ;
			for(ResolveInfo resolveInfo : resolveInfoList){
				// A ComponentName needs the class name, so entries lacking it are left out.
				if(resolveInfo.activityInfo == null || resolveInfo.activityInfo.name == null ) continue ;
				appItem = new QuickAppItem() ;
				appName = String.valueOf(resolveInfo.loadLabel(pm)) ;
				appIcon = resolveInfo.loadIcon(pm)  ;
				appPackage = resolveInfo.activityInfo.packageName ;
				appClass   = resolveInfo.activityInfo.name ;
				appIntent = new Intent() ;
				appIntent.setComponent(new ComponentName(appPackage, appClass)) ;
				
				appItem.setName(appName == null ? "" : appName.trim() );
				appItem.setIcon(appIcon);
				appItem.setPackageName(appPackage == null ? "" : appPackage.trim());
				appItem.setIntent(appIntent);
				
				//NAV作为键值，ROWITEM 作为值在MAP 里面存储
				appFirstCh = StringUtil.getFirstCharString(appName) ;
				if(appFirstCh == null || appFirstCh.isEmpty()){
					appFirstCh = "#" ;
				}
				appFirstE = appFirstCh.toUpperCase() ;
				
				char ch = appFirstE.charAt(0) ;
				// Example: a first character "m" uppercases to "M" and gets row M, while "3" or
				// any character that is not a Latin letter fails the A to Z test and goes to "#".
				if(ch < 'A' || ch > 'Z'){
					appFirstE = "#" ;//非字母开头的全部归入#
				}
				
				// A row is created the first time its key is seen; later apps with the same key
				// join that row in query order.
				if(!appsMap.containsKey(appFirstE)){
					//如果不存在
					rowItem = new QuickRowItem() ;
					rowItem.setNav(appFirstE);
					appsMap.put(appFirstE,rowItem) ;
				}else{
					rowItem = appsMap.get(appFirstE) ;
				}
				
				rowItem.getApps().add(appItem);
			}
			
			// If every entry was skipped, no refresh is posted and the existing rows remain.
			if(appsMap.isEmpty()) return ;
			
			
			//添加
			List<String> keys = new ArrayList<String>() ;
			String[] arrs =  appsMap.keySet().toArray(new String[]{})  ;
			for(String key : arrs){
				keys.add(key) ;
			}
			// "#" (code 35) sorts ahead of "A" (65), so the non-letter row is first.
			Collections.sort(keys) ;//排序结果
			
			// New rows are built here and swapped in through the handler, just before the adapter
			// is told to refresh.
			final List<QuickRowItem> newRows = new ArrayList<QuickRowItem>() ;
			
			for(String key : keys){
				newRows.add(appsMap.get(key));
			}
		handler.post(new Runnable(){
			@Override
			public void run() {
				// The field is reassigned on the handler's thread, and getCount and getView read
				// whichever list it holds at that moment.
				rows = newRows ;
				notifyDataSetChanged();
			}
		}) ;
	}

	@Override
	public int getCount() {
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position itself rather than the row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StartAppSettingRowLayout  settingRowLayout = null ;
		
		// Out-of-range positions yield null.
		if (position < rows.size()) {
			QuickRowItem rowItem = rows.get(position);
			
			if (convertView == null)
			{
				settingRowLayout = new StartAppSettingRowLayout(App.getInstance().getApplicationContext(),null) ;
				settingRowLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				// The listener is attached only when a row view is first made; recycled rows keep
				// the listener they were built with.
				settingRowLayout.setOnSelectedListener(onSelectedListener);
				settingRowLayout.setQuickRowItem(rowItem);
				
				//传递intent
				settingRowLayout.setIntent(this.intent);
				convertView = settingRowLayout;
			}else if (convertView instanceof StartAppSettingRowLayout){
				settingRowLayout = (StartAppSettingRowLayout) convertView ;
				settingRowLayout.setQuickRowItem(rowItem);
				
				//传递intent
				settingRowLayout.setIntent(this.intent);
			}
			return convertView;
		}else{
			return null ;
		}
		
	}

	
	
	
	
	public StartAppSettingItemLayout.OnSelectedListener getOnSelectedListener() {
		return onSelectedListener;
	}

	public void setOnSelectedListener(StartAppSettingItemLayout.OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	/**
	 * Holds data for one launchable activity; name and packageName are stored trimmed, and intent
	 * targets the exact component.
	 */
	public static class QuickAppItem{
		private String name ;
		private Drawable icon ;
		private Intent intent ;
		private String packageName ;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public Drawable getIcon() {
			return icon;
		}
		public void setIcon(Drawable icon) {
			this.icon = icon;
		}
		public Intent getIntent() {
			return intent;
		}
		public void setIntent(Intent intent) {
			this.intent = intent;
		}
		public String getPackageName() {
			return packageName;
		}
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
	}
	
	/**
	 * Holds one letter group: nav is the key, and apps holds the entries added during the scan.
	 */
	public static class QuickRowItem{
		private String nav ;
		private List<QuickAppItem> apps = new ArrayList<QuickAppItem>() ;
		
		public String getNav() {
			return nav;
		}
		public void setNav(String nav) {
			this.nav = nav;
		}
		public List<QuickAppItem> getApps() {
			return apps;
		}
		public void setApps(List<QuickAppItem> apps) {
			this.apps = apps;
		}
	}

}
