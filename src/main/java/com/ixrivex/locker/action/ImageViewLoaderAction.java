package com.ixrivex.locker.action;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.net.URL;

/**
 * Loads the picture at url and shows it in imageView.
 */
public class ImageViewLoaderAction extends BaseAction {
	private ImageView imageView;
	private URL url;
	private Bitmap bitmap;

	public ImageViewLoaderAction(ImageView imageView, URL url) {
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	boolean onExecute() {
		bitmap = ImageLoaderAction.loadBitmap(url);
		return bitmap != null;
	}

	@Override
	public void updateUI() {
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
