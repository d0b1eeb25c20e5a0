/*
 * Adapter that shows collection entries as rows inflated from recommend_history_item. getCount
 * shows or hides the "no record" view as a side effect. getView binds the title, source, liked
 * time and a Picasso thumbnail. A row click writes the entry's URL, token and liked status onto
 * SlideMenuActivity's current intent and then switches to UnlockRecommendFragment. Callers such as
 * CollectionAction fill the list in place through getList before calling notifyDataSetChanged. The
 * fields lottery, viewHolder and position hold the most recently bound row.
 */
package com.ixrivex.locker.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.CollectionEntity;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.UnlockRecommendFragment;
import com.ixrivex.locker.util.DeviceUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CollectionAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter and changed in place by callers, so the same list object must stay the
	 * one shown.
	 */
	private ArrayList<CollectionEntity> list = new ArrayList<CollectionEntity>();
	/**
	 * Set to the entry of the row most recently bound in getView. sharelistener builds its text
	 * from it.
	 */
	private CollectionEntity lottery;
	ViewHolder viewHolder = null;
	private int position = 0;
	/**
	 * Builds me_looking + name + Finger_point + url and shares it as plain text with an empty
	 * chooser title. Any exception, such as a null lottery, is swallowed.
	 */
	View.OnClickListener sharelistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 分享
			try {
				Context cxt = App.getInstance().getApplicationContext();
				Resources res = cxt.getResources();
				String text = lottery.getName();
				String msgText = res.getText(R.string.me_looking) + text
						+ res.getText(R.string.Finger_point)
						+ lottery.getUrl();
				shareMsg("", res.getString(R.string.share_header), msgText,
						null);
			} catch (Exception e) {
			}
		}
	};
	Context context;

	/**
	 * Optional. It is hidden while there are entries and shown when the count is 0.
	 */
	View noRecordView;

	private LayoutInflater layoutInflater;

	public CollectionAdapter(Context context, View view) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.noRecordView = view;
	}

	@Override
	public int getCount() {
		if (getList() != null && getList().size() > 0) { // 如果没有数据，显示提示
			if (noRecordView != null) {
				noRecordView.setVisibility(View.GONE);
			}
			return getList().size();
		}

		if (noRecordView != null) {
			noRecordView.setVisibility(View.VISIBLE);
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		// An index outside the list throws IndexOutOfBoundsException.
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {

		// A holder is created only for a fresh view. Recycled views already carry theirs as the
		// tag.
		if (convertView == null) { // 第一次调用
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.recommend_history_item, null);

			viewHolder.title2 = (TextView) convertView
					.findViewById(R.id.recommend_history_title2);
			viewHolder.recommend_history_source = (TextView) convertView
					.findViewById(R.id.recommend_history_source);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.recommend_history_time);
			viewHolder.imageView_recommend_history_1picture = (ImageView) convertView
					.findViewById(R.id.imageView_recommend_history_1picture);
			viewHolder.relativeLayout_recommend_history_image = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout_recommend_history_image);
			convertView.setTag(viewHolder);
			viewHolder.histroy_item = (RelativeLayout) convertView
					.findViewById(R.id.histroy_item);
		}

		// Covers both fresh and recycled views.
		viewHolder = (ViewHolder) convertView.getTag();

		lottery = getList().get(index);// 取出每条数据

		if (lottery != null) {
			if (viewHolder.title2 != null) {
				viewHolder.title2.setText(lottery.getName());
			}
			if (lottery.getFactory_name() != null
					&& !lottery.getFactory_name().equals("")) {
				viewHolder.recommend_history_source.setText("来源:"
						+ lottery.getFactory_name());
			}

			viewHolder.time.setText(DeviceUtil.getTime(lottery.getLiked_time()));
			String thumb_url_1 = lottery.getThumb_url_1();

			if (thumb_url_1 != null && !thumb_url_1.equals("")) {
				Picasso.with(context).load(thumb_url_1)
						.into(viewHolder.imageView_recommend_history_1picture);
			}
			// Without a thumbnail the image area is hidden and the title is kept to one line. With
			// a thumbnail the title may use up to two lines.
			if (thumb_url_1 == null || thumb_url_1.equals("")) {
				viewHolder.relativeLayout_recommend_history_image
						.setVisibility(View.GONE);
				viewHolder.title2.setSingleLine();
			} else {
				viewHolder.relativeLayout_recommend_history_image
						.setVisibility(View.VISIBLE);
				viewHolder.title2.setSingleLine(false);
				viewHolder.title2.setMaxLines(2);
			}

			setPosition(index);

			// The entry is looked up by index when the click happens, not when the row is bound.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						SlideMenuActivity.getInstance().getIntent()
								.setData(Uri.parse(getList().get(index).getUrl()));
						SlideMenuActivity
								.getInstance()
								.getIntent()
								.putExtra("token",
										getList().get(index).getToken());

						// Liked status 0 is sent as 2 together with HISTORY_STATU set to
						// HISTORY_HIND. Any other value, for example 1, is passed through
						// unchanged.
						if (getList().get(index).getLikedstatus() == 0) {
							SlideMenuActivity.getInstance().getIntent()
									.putExtra("likedstatus", 2);
							SlideMenuActivity.getInstance().getIntent()
									.putExtra("HISTORY_STATU",
											Constant.HISTORY_HIND);
						} else {
							SlideMenuActivity
									.getInstance()
									.getIntent()
									.putExtra(
											"likedstatus",
											getList().get(index)
													.getLikedstatus());
						}
					} catch (Exception e) {

					}

					// Runs even if setting the intent extras above threw.
					SlideMenuActivity.getInstance().switchFragment(
							UnlockRecommendFragment.class, null);

				}
			});

		}

		return convertView;// 返回的是每个要显示具体内容的布局
	}

	/**
	 * Sends plain text when there is no image path. When the path names an existing file, it sends
	 * image/jpg with the file as EXTRA_STREAM. When the path names no existing file, no type is
	 * set. NEW_TASK is needed because context may not be an Activity.
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	public ArrayList<CollectionEntity> getList() {
		return list;
	}

	public void setList(ArrayList<CollectionEntity> list) {
		this.list = list;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
