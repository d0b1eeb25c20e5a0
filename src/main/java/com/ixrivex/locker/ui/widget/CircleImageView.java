package com.ixrivex.locker.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * ImageView drawn as a circle (the largest circle that fits the view). setImageUrl loads the
 * picture on a worker thread and sets it on the main thread.
 */
public class CircleImageView extends ImageView {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Path clipPath = new Path();
	private volatile URL imageUrl;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		clipPath.reset();
		clipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}

	/** Loads the image at url off the main thread; only the latest requested url is shown. */
	public void setImageUrl(final URL url) {
		imageUrl = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				InputStream in = null;
				try {
					in = url.openStream();
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
						}
					}
				}
				if (bitmap == null) {
					return;
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (imageUrl == url) {
							synchronized (CircleImageView.this) {
								setImageBitmap(loaded);
							}
						}
					}
				});
			}
		}).start();
	}
}
