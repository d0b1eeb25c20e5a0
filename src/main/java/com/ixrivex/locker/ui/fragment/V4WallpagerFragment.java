/*
 * Shows the wallpaper web page in a WebViewScroll. init builds the page URL from the locally known
 * wallpaper keys and the current wallpaper's pid, and falls back to the bare URL when no wallpaper
 * info exists. A static handler re-runs init on the latest instance when it receives
 * HANDLER_REFLASH. The manager text opens MyWallpaperFragment through SlideMenuActivity.
 */
package com.ixrivex.locker.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.WebViewScroll;
import com.ixrivex.locker.util.download.V4BackgroundUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class V4WallpagerFragment extends Fragment implements View.OnClickListener{
	private WebViewScroll webBrowser;
	public static final int HANDLER_REFLASH = 10;
	/**
	 * Set in onCreateView so the static handler can reach the live fragment.
	 */
	private static V4WallpagerFragment instance;
	private View view;
	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFLASH:
				if (instance != null) {
					instance.init();
				}
				break;

			default:
				break;
			}
		}

	};
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.v4_wallpager, null);		//隐藏占位文本
		view.findViewById(R.id.textView_zhanwei).setVisibility(View.GONE);
		//我的壁纸
		view.findViewById(R.id.textView_manager).setOnClickListener(this);
		EventStatService.onPageStart("V4WALLPAGER");
        instance = this;
		webBrowser = (WebViewScroll) view.findViewById(R.id.V4_moneywrapped_webview);
		init();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("V4WALLPAGER");
	}

	ArrayList<String> list = null;
	ArrayList<String> background_use = null;
	private HashMap<String, V4BackgroundEntity> entity = null;
	private Set<Map.Entry<String, V4BackgroundEntity>> entrySet = null;
	private V4BackgroundEntity useEntity = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//壁纸界面
			case R.id.textView_manager:
				//打开我的壁纸
				SlideMenuActivity.getInstance().switchFragment(MyWallpaperFragment.class,null);
				break;
			default:
				break;
		}
	}


	/**
	 * Builds the query from the List.toString output with the brackets removed. For example, keys
	 * a and b with a current pid of b give "backgroundlist=a, b&usebackground=b", and the space
	 * after the comma is kept. With no current pid the query ends in "usebackground=". When there
	 * is no wallpaper info, the plain URL is loaded.
	 */
	public void init() {
		String url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/backgroundGroup";
		entity = V4BackgroundUtil.getBackgroundInfo();
		useEntity = V4BackgroundUtil.getBackground();
		list = new ArrayList<String>();
		background_use = new ArrayList<String>();
		if (entity != null) {
			entrySet = entity.entrySet();
			for (Map.Entry<String, V4BackgroundEntity> entry : entrySet) {
				list.add(entry.getKey());
			}
			// Only a non-null, non-empty pid is sent; otherwise background_use stays empty.
			if ((useEntity != null) && (useEntity.getPid() != null)
					&& (!useEntity.getPid().isEmpty())) {
				background_use.add(useEntity.getPid());
			}
			String url_down2 = url + "?backgroundlist=" + list
					+ "&usebackground=" + background_use;
			url_down2 = url_down2.replace("[", "").replace("]", "");
			webBrowser.loadUrl(url_down2);
		} else {
			// h5加载壁纸页面
			webBrowser.loadUrl(url);
		}

	}

}
