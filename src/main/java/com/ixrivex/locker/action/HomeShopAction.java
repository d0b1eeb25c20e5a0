/*
 * Loads up to three recommended shop entries from HomeApi and shows each one's icon and name on
 * the home screen. onExecute stores the list and reports whether it is non-empty. updateUI looks
 * up the three image and three text views and fills as many slots as the list has entries.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.RecommendAndJionEntity;
import com.ixrivex.locker.api.sapi.HomeApi;
import com.ixrivex.locker.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页用户抽奖抽奖推荐的actipn
 */
public class HomeShopAction extends BaseAction {
	private Context context;
	private View view;

	private ImageView pipe_homeshop_image1;
	private ImageView pipe_homeshop_image2;
	private ImageView pipe_homeshop_image3;
	private TextView text_homeshop_app1;// 试玩游戏名称
	private TextView text_homeshop_app2;
	private TextView text_homeshop_app3;
	private List<RecommendAndJionEntity> list = new ArrayList<RecommendAndJionEntity>();

	public HomeShopAction(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	boolean onExecute() {
		HomeApi api = HomeApi.getInstance();
		// A null result replaces the empty list set at construction, and the method reports false.
		list = api.getHomeShop();
		if (list != null && list.size() > 0) {
			LogUtil.e(list.toString());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();

		pipe_homeshop_image1 = (ImageView) view.findViewById(R.id.pipe_homeshop_image1);// 游戏图标
		pipe_homeshop_image2 = (ImageView) view.findViewById(R.id.pipe_homeshop_image2);// 游戏图标
		pipe_homeshop_image3 = (ImageView) view.findViewById(R.id.pipe_homeshop_image3);// 游戏图标
		text_homeshop_app1 = (TextView) view.findViewById(R.id.text_homeshop_app1);// 试玩游戏名称
		text_homeshop_app2 = (TextView) view.findViewById(R.id.text_homeshop_app2);
		text_homeshop_app3 = (TextView) view.findViewById(R.id.text_homeshop_app3);

		// Fills as many of the three slots as there are entries. Only
		// MalformedURLException is caught.
		if (list.size() > 0) {
			try {
				// All icons start loading before any name is set. A malformed URL in any slot
				// therefore skips every later icon and all three names, and the text views keep
				// what they showed.
				new ImageViewLoaderAction(pipe_homeshop_image1, new URL(list.get(0).getIcon().toString())).start();
				if (list.size() > 1)
					new ImageViewLoaderAction(pipe_homeshop_image2, new URL(list.get(1).getIcon().toString())).start();// 游戏图标
				if (list.size() > 2)
					new ImageViewLoaderAction(pipe_homeshop_image3, new URL(list.get(2).getIcon().toString())).start();// 游戏图标
				// Names are set in list order. With two entries only the first two text views
				// change, and the third keeps its layout text.
				text_homeshop_app1.setText(list.get(0).getName().toString());
				if (list.size() > 1)
					text_homeshop_app2.setText(list.get(1).getName().toString());
				if (list.size() > 2)
					text_homeshop_app3.setText(list.get(2).getName().toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

	}

}
