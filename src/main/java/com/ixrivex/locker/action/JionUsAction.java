/*
 * Loads a list of newly joined users from HomeApi and shows the first four icons and names on the
 * home screen. onExecute stores the list and reports whether it is non-empty. updateUI finds the
 * four image and four text views and fills them slot by slot, starting an ImageViewLoaderAction
 * for each icon.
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

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页用户抽奖立即加入的actionk
 */
public class JionUsAction extends BaseAction {

	private Context context;
	private View view;

	private ImageView layout_menu_icon1;
	private ImageView layout_menu_icon2;
	private ImageView layout_menu_icon3;
	private ImageView layout_menu_icon4;
	private TextView text_user1;
	private TextView text_user2;
	private TextView text_user3;
	private TextView text_user4;
	private List<RecommendAndJionEntity> list = new ArrayList<RecommendAndJionEntity>();

	public JionUsAction(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	boolean onExecute() {
		HomeApi api = HomeApi.getInstance();
		list = api.getNewUser();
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

		layout_menu_icon1 = (ImageView) view.findViewById(R.id.layout_menu_icon1);// 游戏图标logo
		layout_menu_icon2 = (ImageView) view.findViewById(R.id.layout_menu_icon2);// 游戏图标logo
		layout_menu_icon3 = (ImageView) view.findViewById(R.id.layout_menu_icon3);// 游戏图标logo
		layout_menu_icon4 = (ImageView) view.findViewById(R.id.layout_menu_icon4);// 游戏图标logo
		text_user1 = (TextView) view.findViewById(R.id.text_user1);// 游戏玩家名称
		text_user2 = (TextView) view.findViewById(R.id.text_user2);
		text_user3 = (TextView) view.findViewById(R.id.text_user3);
		text_user4 = (TextView) view.findViewById(R.id.text_user4);

		// Slots are filled in order with no size check for each slot. With two entries,
		// list.get(2) throws IndexOutOfBoundsException, the catch below takes it, and slots three
		// and four keep their old icon and name.
		if (list.size() > 0) {
			try {

				// Each slot starts its icon load before setting its name. A malformed icon URL
				// therefore leaves that slot's name and all later slots unchanged.
				new ImageViewLoaderAction(layout_menu_icon1, new URL(list.get(0).getIcon().toString())).start();
				text_user1.setText(list.get(0).getName());

				new ImageViewLoaderAction(layout_menu_icon2, new URL(list.get(1).getIcon().toString())).start();
				text_user2.setText(list.get(1).getName());

				new ImageViewLoaderAction(layout_menu_icon3, new URL(list.get(2).getIcon().toString())).start();
				text_user3.setText(list.get(2).getName());

				new ImageViewLoaderAction(layout_menu_icon4, new URL(list.get(3).getIcon().toString())).start();
				text_user4.setText(list.get(3).getName());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
