/*
 * Loads up to three recommended games and shows each one's icon and reward amount in a home screen
 * row. onExecute fetches the list from HomeApi and reports whether it is non-empty. updateUI then
 * sizes three equal slots, starts an ImageViewLoaderAction for each icon and draws each amount as
 * red digit images through showDigit. Each amount is drawn as one whole-part digit, a point and
 * one tenths digit.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.RecommendGameEntity;
import com.ixrivex.locker.api.sapi.HomeApi;
import com.ixrivex.locker.ui.RoundImageView;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐游戏
 */
public class HomeRecommendGameAction extends BaseAction {
	private Context context;
	private View view;
	private List<RecommendGameEntity> list = new ArrayList<RecommendGameEntity>();
	private RoundImageView pipe_screen_app_image1;// 游戏图标
	private RoundImageView pipe_screen_app_image2;
	private RoundImageView pipe_screen_app_image3;
	private ImageView imageView_screen_int1;
	private ImageView imageView_point1;
	private ImageView imageView_screen_float1;
	private ImageView imageView_screen_int2;
	private ImageView imageView_point2;
	private ImageView imageView_screen_float2;
	private ImageView imageView_screen_int3;
	private ImageView imageView_point3;
	private ImageView imageView_screen_float3;
	private LinearLayout linearLayout_screen_game1;
	private LinearLayout linearLayout_screen_game2;
	private LinearLayout linearLayout_screen_game3;

	/**
	 * Indexed by the digit itself, so red_zero must stay at position 0 and so on through red_nine
	 * at 9; showDigit relies on this order.
	 */
	public int[] redImages = new int[] { R.drawable.red_zero,
			R.drawable.red_one, R.drawable.red_two, R.drawable.red_three,
			R.drawable.red_four, R.drawable.red_five, R.drawable.red_six,
			R.drawable.red_seven, R.drawable.red_eight, R.drawable.red_nine };

	/**
	 * Shows the red image for a digit from 0 to 9 and hides the view for anything else, such as 12
	 * or -1.
	 */
	private void showDigit(ImageView imageView, int digit) {
		if (digit >= 0 && digit < redImages.length) {
			imageView.setImageResource(redImages[digit]);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	public HomeRecommendGameAction(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	boolean onExecute() {
		HomeApi api = HomeApi.getInstance();
		// The returned list replaces the empty list set at construction. If it is null, this
		// method reports false.
		list = api.getRecommendGame();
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
		pipe_screen_app_image1 = (RoundImageView) view
				.findViewById(R.id.pipe_screen_app_image1);
		pipe_screen_app_image2 = (RoundImageView) view
				.findViewById(R.id.pipe_screen_app_image2);
		pipe_screen_app_image3 = (RoundImageView) view
				.findViewById(R.id.pipe_screen_app_image3);

		imageView_screen_int1 = (ImageView) view
				.findViewById(R.id.imageView_screen_int1);
		imageView_point1 = (ImageView) view.findViewById(R.id.imageView_point1);
		imageView_screen_float1 = (ImageView) view
				.findViewById(R.id.imageView_screen_float1);
		imageView_screen_int2 = (ImageView) view
				.findViewById(R.id.imageView_screen_int2);
		imageView_point2 = (ImageView) view.findViewById(R.id.imageView_point2);
		imageView_screen_float2 = (ImageView) view
				.findViewById(R.id.imageView_screen_float2);
		imageView_screen_int3 = (ImageView) view
				.findViewById(R.id.imageView_screen_int3);
		imageView_point3 = (ImageView) view.findViewById(R.id.imageView_point3);
		imageView_screen_float3 = (ImageView) view
				.findViewById(R.id.imageView_screen_float3);

		linearLayout_screen_game1 = (LinearLayout) view
				.findViewById(R.id.linearLayout_screen_game1);
		linearLayout_screen_game2 = (LinearLayout) view
				.findViewById(R.id.linearLayout_screen_game2);
		linearLayout_screen_game3 = (LinearLayout) view
				.findViewById(R.id.linearLayout_screen_game3);

		// The three slots share the screen width minus a 64 dip margin. If ScreenWidth is 1080 and
		// dip2px returns 192, each slot gets (1080 - 192) / 3 = 296 px, and the integer division
		// drops any remainder.
		int Width = HomeFragment.ScreenWidth
				- HomeFragment.dip2px(context, 64.0F);
		int pic_width = Width / 3;

		// Only the width field of each slot's existing layout params is changed; the other params
		// stay as they are.
		linearLayout_screen_game1.getLayoutParams().width = pic_width;
		linearLayout_screen_game2.getLayoutParams().width = pic_width;
		linearLayout_screen_game3.getLayoutParams().width = pic_width;

		// Fills as many of the three games as there are entries. Only MalformedURLException is
		// caught here.
		int size = list.size();
		try {
			if (size > 0) {

				// Icons load only for entries that exist. A malformed URL for one icon jumps to
				// the catch, which skips every later icon and all of the amount digits.
				new ImageViewLoaderAction(pipe_screen_app_image1, new URL(list
						.get(0).getIcon().toString())).start();// 游戏图标
				if (size > 1)
					new ImageViewLoaderAction(pipe_screen_app_image2, new URL(list
							.get(1).getIcon().toString())).start();// 游戏图标
				if (size > 2)
					new ImageViewLoaderAction(pipe_screen_app_image3, new URL(list
							.get(2).getIcon().toString())).start();// 游戏图标

				// getAmount is a string, and text that is not a number makes Float.parseFloat
				// throw NumberFormatException.
				float game1Cash = Float.parseFloat(list.get(0).getAmount());

				// Splits the amount into its whole part and first decimal digit. For "3.5" this
				// gives 3 and 35 % 10 = 5, shown as red_three, a point and red_five. Both values
				// index redImages, and a digit outside 0 to 9 is not shown.
				int game1CashTen = (int) game1Cash;
				// Multiplying by 10 and casting truncates, so 3.57 becomes 35 and the tenths digit
				// is 5; the hundredths are dropped, not rounded.
				int game1CashInt = ((int) (game1Cash * 10)) % 10;

				showDigit(imageView_screen_int1, game1CashTen);

				// A zero tenths digit, or a whole part with no digit image, hides the point and
				// decimal, so "2.0" shows only red_two.
				if (game1CashInt == 0 || imageView_screen_int1.getVisibility() == View.GONE) {
					imageView_point1.setVisibility(View.GONE);
					imageView_screen_float1.setVisibility(View.GONE);
				} else {
					imageView_point1.setVisibility(View.VISIBLE);
					imageView_screen_float1.setVisibility(View.VISIBLE);
					showDigit(imageView_screen_float1, game1CashInt);
				}

				// With only one game the method stops here, and the second and third digit views
				// stay as the layout set them.
				if (size < 2) return;
				float game2Cash = Float.parseFloat(list.get(1).getAmount());

				int game2CashTen = (int) game2Cash;
				int game2CashInt = ((int) (game2Cash * 10)) % 10;

				showDigit(imageView_screen_int2, game2CashTen);
				// The second game follows the same rule as the first: a zero tenths digit or a
				// hidden whole digit hides both the point and the decimal.
				if (game2CashInt == 0 || imageView_screen_int2.getVisibility() == View.GONE) {
					imageView_point2.setVisibility(View.GONE);
					imageView_screen_float2.setVisibility(View.GONE);
				} else {
					imageView_screen_float2.setVisibility(View.VISIBLE);
					imageView_point2.setVisibility(View.VISIBLE);
					showDigit(imageView_screen_float2, game2CashInt);
				}

				// With two games the method stops here and the third slot's digits stay unchanged.
				if (size < 3) return;
				float game3Cash = Float.parseFloat(list.get(2).getAmount());

				int game3CashTen = (int) game3Cash;
				int game3CashInt = ((int) (game3Cash * 10)) % 10;

				showDigit(imageView_screen_int3, game3CashTen);
				if (game3CashInt == 0 || imageView_screen_int3.getVisibility() == View.GONE) {
					imageView_point3.setVisibility(View.GONE);
					imageView_screen_float3.setVisibility(View.GONE);
				} else {
					imageView_screen_float3.setVisibility(View.VISIBLE);
					imageView_point3.setVisibility(View.VISIBLE);
					showDigit(imageView_screen_float3, game3CashInt);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

}
