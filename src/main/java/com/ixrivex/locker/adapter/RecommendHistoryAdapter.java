/*
 * Binds a list of UserLottery records to list rows. Each row is built from recommend_history_item,
 * and the thumbnail URLs that are set decide whether it shows one large picture, a three-picture
 * strip, or no picture area. getCount also shows or hides an external empty-state view. Clicking a
 * row writes the record's URL and extras into SlideMenuActivity's intent, then switches to
 * UnlockRecommendFragment. A separate share listener builds plain-text send choosers through
 * shareMsg.
 */
package com.ixrivex.locker.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.UnlockRecommendFragment;
import com.ixrivex.locker.util.DeviceUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 推荐记录List表适配器
 * 
 */
@SuppressLint("ViewHolder")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RecommendHistoryAdapter extends BaseAdapter implements
		OnClickListener {

	private static String TAG = "RecommendHistoryAdapter";
	/**
	 * Starts as an empty list, but setList can replace it with null; getCount and getView both
	 * treat null the same as empty.
	 */
	private ArrayList<UserLottery> list = new ArrayList<UserLottery>();

	private ViewHolder viewHolder = null;
	private Context context;
	private int position = 0;

	private LayoutInflater layoutInflater;
	/**
	 * Empty-state view supplied by the caller; it may be null, and every visibility change checks
	 * for that.
	 */
	private View noRecordView;
	private UserLottery lottery;

	public RecommendHistoryAdapter(Context context, View view) {

		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.noRecordView = view;
	}

	/**
	 * Counting has a side effect: each time the list view asks for the count, the empty-state view
	 * is synced to the data. For example, 3 records hide it and return 3, while null or 0 records
	 * show it and return 0.
	 */
	@Override
	public int getCount() {
		if (getList() != null && getList().size() > 0) {

			if (noRecordView != null) {
				noRecordView.setVisibility(View.GONE);
			}
			return getList().size();

		} else {
			if (noRecordView != null) {
				noRecordView.setVisibility(View.VISIBLE);
			}
			return 0;
		}
	}

	/**
	 * Returns the position itself, boxed, not the record; code that needs the record reads
	 * getList().get(id).
	 */
	@Override
	public Object getItem(int id) {
		return id;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup container) {
		if (getList() == null || getList().size() == 0) {
			return null;
		}
		final UserLottery userLottery = getList().get(index);
		if (userLottery == null) {
			return null;
		}

		if (convertView == null) {
			convertView = this.layoutInflater.inflate(
					R.layout.recommend_history_item, null);
		}
		// The tag carries the record so a click handler can recover it from the view.
		convertView.setTag(userLottery);

		// Each call inflates a fresh row and returns that row, so the convertView prepared above
		// is not what gets displayed.
		View acticleItemLayout = layoutInflater.inflate(
				R.layout.recommend_history_item, null);
		acticleItemLayout.setTag(userLottery);

		TextView recommend_history_title2 = (TextView) acticleItemLayout
				.findViewById(R.id.recommend_history_title2);
		TextView recommend_history_time = (TextView) acticleItemLayout
				.findViewById(R.id.recommend_history_time);
		TextView recommend_history_source = (TextView) acticleItemLayout
				.findViewById(R.id.recommend_history_source);

		RelativeLayout relativeLayout_recommend_history_image = (RelativeLayout) acticleItemLayout
				.findViewById(R.id.relativeLayout_recommend_history_image);
		final ImageView imageView_recommend_history_1picture = (ImageView) acticleItemLayout
				.findViewById(R.id.imageView_recommend_history_1picture);

		LinearLayout linearLayout_3image = (LinearLayout) acticleItemLayout
				.findViewById(R.id.linearLayout_3image);
		final ImageView recommend_history_image1 = (ImageView) acticleItemLayout
				.findViewById(R.id.recommend_history_image1);
		final ImageView recommend_history_image2 = (ImageView) acticleItemLayout
				.findViewById(R.id.recommend_history_image2);
		final ImageView recommend_history_image3 = (ImageView) acticleItemLayout
				.findViewById(R.id.recommend_history_image3);

		// The adapter itself handles row clicks; onClick only acts when the clicked view's id is
		// R.id.histroy_item.
		acticleItemLayout.setOnClickListener(RecommendHistoryAdapter.this);

		if (userLottery != null) {
			if (recommend_history_title2 != null) {
				recommend_history_title2.setText(userLottery
						.getRecommend_name());
			}
			if (recommend_history_time != null) {
				// The time is shown only when create_time is positive, but the text is formatted
				// from update_time through DeviceUtil.getTime.
				if (userLottery.getCreate_time() > 0) {
					recommend_history_time.setText(DeviceUtil
							.getTime(userLottery.getUpdate_time()));
				} else {
					recommend_history_time.setText("");
				}
			}
			if (recommend_history_source != null
					&& !recommend_history_source.equals("")) {
				// Prefixes the factory name with the "来源:" label.
				recommend_history_source.setText("来源:"
						+ userLottery.getRecommend_factory_name());
			}

			// 处理图片
			final String recommend_thumb_url_1 = userLottery
					.getRecommend_thumb_url_1();
			final String recommend_thumb_url_2 = userLottery
					.getRecommend_thumb_url_2();
			final String recommend_thumb_url_3 = userLottery
					.getRecommend_thumb_url_3();

			// 首先确定是否是单大图的类型
			if (recommend_thumb_url_1 != null
					&& !recommend_thumb_url_1.equals("")
					&& (recommend_thumb_url_3 == null || recommend_thumb_url_3.equals(""))) {
				// Single-picture case: url1 is set and url3 is empty, and url2 is not checked. For
				// example, url1="a", url2="b", url3="" loads only "a" into the large image view.
				Picasso.with(context).load(recommend_thumb_url_1)
						.into(imageView_recommend_history_1picture);
			}

			// With no first thumbnail the whole image area is removed and the title is limited to
			// one line.
			if (recommend_thumb_url_1 == null || recommend_thumb_url_1.equals("")) {
				relativeLayout_recommend_history_image.setVisibility(View.GONE); // 连图片区域都刨除
				if (recommend_history_title2 != null) {
					recommend_history_title2.setSingleLine(); // 使标题单行显示
				}
			}

			// 其次显示三图推荐类型
			if (recommend_thumb_url_1 != null
					&& !recommend_thumb_url_1.equals("")
					&& recommend_thumb_url_2 != null
					&& !recommend_thumb_url_2.equals("")
					&& recommend_thumb_url_3 != null
					&& !recommend_thumb_url_3.equals("")) {
				// Three-picture case needs all three URLs non-empty; it hides the large-image area
				// and shows the strip. With url1 and url3 set but url2 empty, neither branch runs,
				// so the image area stays visible with nothing loaded.
				relativeLayout_recommend_history_image.setVisibility(View.GONE); // 连图片区域都刨除
				if (recommend_history_title2 != null) {
					recommend_history_title2.setSingleLine(); // 使标题单行显示
				}
				linearLayout_3image.setVisibility(View.VISIBLE);
				// 获取显示图片
				Picasso.with(context).load(recommend_thumb_url_1)
						.into(recommend_history_image1);
				Picasso.with(context).load(recommend_thumb_url_2)
						.into(recommend_history_image2);
				Picasso.with(context).load(recommend_thumb_url_3)
						.into(recommend_history_image3);
			}

		}

		return acticleItemLayout;

	}

	// 处理布局的点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.histroy_item:
			Object object = v.getTag();
			if (object instanceof UserLottery) {
				UserLottery userLottery = (UserLottery) object;
				// The activity's own intent carries the record to the next screen. If the activity
				// has none, a new one is attached so the extras set below are kept.
				Intent historyIntent = SlideMenuActivity.getInstance()
						.getIntent(); // 传递URL
				if (historyIntent == null) {
					historyIntent = new Intent();
					SlideMenuActivity.getInstance().setIntent(historyIntent);
				}
				// Uri.parse turns the recommend URL into the intent's data.
				historyIntent.setData(Uri.parse(userLottery
						.getRecommend_url()));
				historyIntent.putExtra("likedstatus",
						userLottery.getLikedstatus());
				historyIntent.putExtra("token", userLottery.getToken());
				// Constant.HISTORY_HIND marks that this entry was opened from the history list.
				historyIntent.putExtra("HISTORY_STATU",
						Constant.HISTORY_HIND); // 从历史记录进入
				// The switch happens only after the intent holds the URL and extras, so it
				// reflects the clicked record.
				SlideMenuActivity.getInstance().switchFragment(
						UnlockRecommendFragment.class, null);
			}

			break;
		default:
		}
	}

	// 分享功能
	View.OnClickListener sharelistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any exception, including a null lottery, is swallowed, and the share then does
			// nothing.
			try {
				String title = lottery.getRecommend_name();
				String msg = "我在看" + lottery.getRecommend_name() + " ,手指点动:"
						+ lottery.getRecommend_url();
				// Two choosers are started back to back with the same message: the first titled
				// with the record name, the second with an empty title.
				shareMsg(title, "测试", msg, null);
				shareMsg("", "测试", msg, null);

			} catch (Exception e) {
			}
		}
	};

	/**
	 * @category 分享
	 * @param activityTitle
	 *            Activity的名字
	 * @param msgTitle
	 *            消息标题
	 * @param msgText
	 *            消息内容
	 * @param imgPath
	 *            图片路径，不分享图片则传null
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		// Intent type depends on imgPath. If it is null or empty, the type is text/plain. If it
		// names an existing regular file, the type is image/jpg with the file as EXTRA_STREAM. If
		// it names a missing file, no type is set at all.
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
		// NEW_TASK is required because context may not be an Activity, and starting an activity
		// from a non-activity context needs this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	public ArrayList<UserLottery> getList() {
		return list;
	}

	/**
	 * Replaces the list reference without copying or notifying; the caller must refresh the list
	 * view afterwards.
	 */
	public void setList(ArrayList<UserLottery> list) {
		this.list = list;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
