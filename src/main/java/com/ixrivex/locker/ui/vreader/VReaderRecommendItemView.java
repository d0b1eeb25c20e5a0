/*
 * Card view for one reading recommendation. It shows the entity's title, publish time and summary,
 * downloads its image into the icon view, and paints a blurred copy of the wallpaper behind the
 * card. The blurred bitmap is kept in a static field, so the first card computes it and later
 * cards reuse it. When VReaderMainLayout reports a wallpaper change, the static handler clears
 * that cache and rebuilds the background, but only for the card stored in instance, which is the
 * most recently constructed one.
 */
package com.ixrivex.locker.ui.vreader;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.VReaderRecommendEntity;
import com.ixrivex.locker.util.BlurUtil;
import com.ixrivex.locker.util.ImageDownloader;
import com.ixrivex.locker.util.LogUtil;

public class VReaderRecommendItemView extends FrameLayout {

	private TextView recommend_title;

	private TextView recommend_source;

	private TextView recommend_content;

	private ImageView recommend_icon;

	private VReaderRecommendEntity recommendEntity = new VReaderRecommendEntity();

	private LinearLayout vreader_recommend_item_text_ll;

	private ImageView vreaderRecommendItem_imageview;
	private LinearLayout vreader_recommend_item_ll;

	private FrameLayout vreader_recommend_item_icon_fl;

	private FrameLayout wreader_recommend_item_layout;

	private WallpaperManager wallpaperManager;

	/**
	 * Blurred wallpaper shared by all cards; null means it must be recomputed from the current
	 * wallpaper.
	 */
	private static Bitmap vreaderRecommendItem_imageview_blur;

	/**
	 * Last result of createBlurestBitmap. It survives a failed attempt, so that method can return
	 * an earlier blur.
	 */
	private Bitmap vreader_blurestEffectBitmap;

	/**
	 * Lock that serialises createBlurestBitmap for this card.
	 */
	private Object vreader_blurLocker = new Object();

	public VReaderRecommendItemView(Context context, VReaderRecommendEntity recommendEntity) {
		super(context);
		this.recommendEntity = recommendEntity;
		LayoutInflater.from(context).inflate(R.layout.vreader_recommend_item, this);
		instance = this;
		wallpaperManager = WallpaperManager.getInstance(context);
		recommend_title = (TextView) this.findViewById(R.id.vreader_recommend_item_title);
		recommend_source = (TextView) this.findViewById(R.id.vreader_recommend_item_source);
		recommend_content = (TextView) this.findViewById(R.id.vreader_recommend_item_content);
		recommend_icon = (ImageView) this.findViewById(R.id.vreader_recommend_item_icon);
		vreader_recommend_item_text_ll = (LinearLayout) this.findViewById(R.id.vreader_recommend_item_text_ll);
		vreaderRecommendItem_imageview = (ImageView) this.findViewById(R.id.vreader_recommend_item_background_imageview);
		vreader_recommend_item_ll = (LinearLayout) this.findViewById(R.id.vreader_recommend_item_ll);
		vreader_recommend_item_icon_fl = (FrameLayout) this.findViewById(R.id.vreader_recommend_item_icon_fl);
		wreader_recommend_item_layout = (FrameLayout) this.findViewById(R.id.wreader_recommend_item_layout);
		// measure(0, 0) passes UNSPECIFIED for both dimensions, which gives each view its
		// unconstrained size before any real layout.
		recommend_icon.measure(0, 0);
		setVreaderRecommendItem_imageview();
		vreader_recommend_item_text_ll.measure(0, 0);
		ViewGroup.LayoutParams layoutParams = recommend_icon.getLayoutParams();
		vreader_recommend_item_icon_fl.measure(0, 0);
		// The icon takes the icon frame's measured width and 0.6 of it as height; a frame 200 px
		// wide yields a 200 by 120 icon.
		layoutParams.height = (int) (vreader_recommend_item_icon_fl.getMeasuredWidth() * 0.6);
		layoutParams.width = vreader_recommend_item_icon_fl.getMeasuredWidth();
		recommend_icon.setLayoutParams(layoutParams);

	}

	/**
	 * A null entity is ignored, and each null field is shown as an empty string, so setText never
	 * receives null. The publish time goes into the source text view. The entity is not stored, so
	 * getRecommendEntity still returns the one from the constructor or setRecommendEntity.
	 */
	public void setRecommentItem(VReaderRecommendEntity recommendEntity) {
		if (recommendEntity == null) {
			return;
		}
		String title = "";
		if (recommendEntity.getTitle() == null) {
			title = "";
		} else {
			title = recommendEntity.getTitle();
		}
		String source = "";
		if (recommendEntity.getPub_time() == null) {
			source = "";
		} else {
			source = recommendEntity.getPub_time();
		}
		String content = "";
		if (recommendEntity.getSummary() == null) {
			content = "";
		} else {
			content = recommendEntity.getSummary();
		}

		String icon = "";
		if (recommendEntity.getImg_url() == null) {
			icon = "";
		} else {
			icon = recommendEntity.getImg_url();
		}
		recommend_title.setText(title);
		recommend_content.setText(content);
		recommend_source.setText(source);
		new ImageDownloader().download(icon, recommend_icon);
	}

	public VReaderRecommendEntity getRecommendEntity() {
		return recommendEntity;
	}

	public void setRecommendEntity(VReaderRecommendEntity recommendEntity) {
		this.recommendEntity = recommendEntity;
		// Logging calls toString on the argument, so a null entity throws here.
		LogUtil.e(recommendEntity.toString());
	}

	/**
	 * HANDLER_BACKGROUND_CHANGED clears the shared blur so that the following call rebuilds it
	 * from the current wallpaper. The handler does nothing while no card has been constructed.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (instance != null) {
				switch (msg.what) {
				case HANDLER_BACKGROUND_CHANGED:
					vreaderRecommendItem_imageview_blur = null;
					instance.setVreaderRecommendItem_imageview();
					break;

				default:
					break;
				}
			}
		}
	};

	public static VReaderRecommendItemView instance;

	public static final int HANDLER_BACKGROUND_CHANGED = 0;

	/**
	 * Uses the shared blur when present. Otherwise it reads the wallpaper, blurs it, stores the
	 * result in the shared field and applies it. Without a wallpaper, nothing changes.
	 */
	private void setVreaderRecommendItem_imageview() {
		if (vreaderRecommendItem_imageview_blur != null) {
			LogUtil.e("-----------222222222222222222222222222222222  is null");
			vreaderRecommendItem_imageview.setBackground(new BitmapDrawable(getResources(), vreaderRecommendItem_imageview_blur));
		} else {
			BitmapDrawable vreaderRecommendItem_imageview_Drawable = (BitmapDrawable) getWallpaperDrawable();
			if (vreaderRecommendItem_imageview_Drawable == null) {
				LogUtil.e("-----------vreaderRecommendItem_imageview_Drawable  is null");
			} else {
				vreaderRecommendItem_imageview_blur = createBlurestBitmap(vreaderRecommendItem_imageview_Drawable.getBitmap());
				if (vreaderRecommendItem_imageview != null && vreaderRecommendItem_imageview_blur != null) {
					LogUtil.e("-----------33333333333333333333");
					vreaderRecommendItem_imageview.setBackground(new BitmapDrawable(getResources(), vreaderRecommendItem_imageview_blur));
				}
			}

		}
	}

	/**
	 * The result of peekDrawable is discarded, and any exception thrown by getDrawable yields
	 * null.
	 */
	private Drawable getWallpaperDrawable() {
		Drawable drawable = null;
		if (wallpaperManager != null) {
			try {
				wallpaperManager.peekDrawable();
				drawable = wallpaperManager.getDrawable();
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * Scales the bitmap to a quarter in each dimension, for example 1080 by 1920 to 270 by 480,
	 * then passes that copy to BlurUtil.fastblur with 25. A null or recycled input returns null.
	 */
	private Bitmap createBlurestBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.25f, 0.25f);
		synchronized (vreader_blurLocker) {
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			}
			try {
				Bitmap terminalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (terminalBitmap == null) {
					return null;
				}
				vreader_blurestEffectBitmap = BlurUtil.fastblur(getContext(), terminalBitmap, 25);
				// The scaled copy is recycled once fastblur has returned.
				if (terminalBitmap != null && !terminalBitmap.isRecycled()) {
					terminalBitmap.recycle();
					terminalBitmap = null;
				}
			} catch (Exception e) {
			}
			// Exceptions are swallowed, and the method then returns whatever the field held
			// before.
			return vreader_blurestEffectBitmap;
		}
	}
}
