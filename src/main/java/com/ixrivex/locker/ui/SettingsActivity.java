/*
 * Settings screen that shows one fragment at a time in R.id.settings_layout. onCreate records the
 * activity in a static instance and starts a release update check. When the launch Uri's path
 * names a known screen, it opens that fragment; otherwise it starts PipeService and hands it a
 * screen-unlock message. switchFragment builds fragments by reflection and carries the current
 * fragment's arguments forward. backStack passes Back to the current fragment.
 */
package com.ixrivex.locker.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.VersionUpdateAction;
import com.ixrivex.locker.api.sapi.AppApi;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.fragment.IFragmentBack;
import com.ixrivex.locker.ui.fragment.LoginFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SettingsActivity extends FragmentActivity {

	private static final String TAG = "SettingsActivity";
	/**
	 * Set in onCreate and not cleared anywhere in this class, so getInstance returns the latest
	 * created activity.
	 */
	private static SettingsActivity instance = null;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentManager fm;
	private ImageView title_left;// 左边按钮
	private List<Fragment> mFragmentList;
	private Fragment currentFragment = null;

	/**
	 * Static, so it is fetched by the first activity to reach onCreate and reused by later ones.
	 */
	private static InputMethodManager inputMethodManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_settings);
		new VersionUpdateAction(AppApi.UPDATE_TYPE_RELEASE,this).start();

		if(inputMethodManager==null){
			inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		mFragmentList =new ArrayList<Fragment>();

		// This runs only when no fragment was chosen from the Uri. dispatchMessage calls the
		// handler right away on this thread instead of queuing the message.
		if(!parseIntentAction(getIntent())){
			Intent pipeServiceIntent = new Intent(this,PipeService.class);
			startService(pipeServiceIntent);
			Message msg=new Message();
			msg.what=PipeService.HANDLER_SCREEN_UNLOCK;
			PipeService.handler.dispatchMessage(msg);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private boolean parseIntentAction(Intent intent){
		boolean isStartFragment = false;
		if(intent!=null){
			Uri data = intent.getData();
			if(data!=null){
				String path = data.getPath();
				// Only the exact paths "/cash" and "/login" open a fragment; any other path
				// returns false.
				if(path.equals("/cash")){
					switchFragment(PresentFragment.class,null);
					isStartFragment = true;
				}else if(path.equals("/login")){
					switchFragment(LoginFragment.class,null);
					isStartFragment = true;
				}
			}
		}
		return isStartFragment;
	}


	public static SettingsActivity getInstance() {
		return instance;
	}


	public void switchFragment(Class fragmentClass){
		// An empty Bundle rather than null means the current fragment's arguments are merged, not
		// reused as they are; see below.
		switchFragment(fragmentClass,new Bundle());
	}

	public void switchFragment(Class fragmentClass, Bundle bundle) {
		Fragment fragment = null;
		try {
			// The fragment class needs a public no-argument constructor. On failure the method
			// logs and returns with the current fragment unchanged.
			Object object = fragmentClass.newInstance();
			if (object instanceof Fragment) {
				fragment = (Fragment) object;
			} else {
				Log.e(TAG, String.format("can not use class cast to Fragment", fragmentClass.getName()));
				return;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return;
		}
		// There are three cases. With no current fragment, the new one gets bundle as given. With
		// bundle null, it shares the current fragment's arguments. Otherwise bundle is merged into
		// the current arguments: current {id=1} plus bundle {tab=2} gives {id=1, tab=2}.
		if(currentFragment!=null){
			if(bundle==null){
				fragment.setArguments(currentFragment.getArguments());
			}else{
				if(currentFragment.getArguments()!=null){
					Bundle parentArguments = currentFragment.getArguments();
					// putAll changes the current fragment's own Bundle, and that same object
					// becomes the new fragment's arguments.
					parentArguments.putAll(bundle);
					fragment.setArguments(parentArguments);
				}else{
					fragment.setArguments(bundle);
				}
			}
		}else{
			fragment.setArguments(bundle);
		}
		fm =getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The replace is not added to the back stack, so Back is handled only through backStack.
		transaction.replace(R.id.settings_layout, fragment);
		currentFragment = fragment;
		// The soft keyboard is hidden before the commit so it does not stay open over the new
		// fragment.
		if(inputMethodManager!=null && getCurrentFocus()!=null && inputMethodManager.isActive() ){
			inputMethodManager.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The commit runs later, yet currentFragment already points to the new fragment, so a Back
		// that arrives first goes to it.
		transaction.commit();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back down never reaches super, so the activity is not finished by default: the current
		// fragment reacts to it through IFragmentBack (LoginFragment and PresentFragment leave).
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backStack();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	public void backStack(){
		// A fragment that does not implement IFragmentBack gets no Back handling at all.
		if(currentFragment instanceof IFragmentBack && currentFragment !=null){
			IFragmentBack fb = (IFragmentBack)currentFragment;
			fb.onKeyBack();
		}
	}
}
