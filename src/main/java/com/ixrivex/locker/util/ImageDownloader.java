package com.ixrivex.locker.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a web image into an ImageView, cached by Picasso.
 */
public class ImageDownloader {

	/**
	 * An empty url leaves the view as it is.
	 */
	public void download(String url, ImageView imageView) {
		Picasso.with(imageView.getContext()).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
	}
}
