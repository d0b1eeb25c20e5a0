package com.ixrivex.locker.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the picture at url and hands it to the listener on the main thread (null when it could
 * not be loaded).
 */
public class ImageLoaderAction extends BaseAction {
	private static final String TAG = "ImageLoaderAction";
	private static final int TIMEOUT = 15000;

	public interface OnLoadedListener {
		void onLoaded(Bitmap bitmap);
	}

	private String url;
	private OnLoadedListener onLoadedListener;
	private Bitmap bitmap;

	public ImageLoaderAction(String url, OnLoadedListener onLoadedListener) {
		this.url = url;
		this.onLoadedListener = onLoadedListener;
	}

	@Override
	boolean onExecute() {
		try {
			bitmap = loadBitmap(new URL(url));
		} catch (Exception e) {
			Log.e(TAG, "bad url " + url);
		}
		return true;
	}

	@Override
	public void updateUI() {
		if (onLoadedListener != null) {
			onLoadedListener.onLoaded(bitmap);
		}
	}

	/**
	 * Downloads and decodes a picture; null on any failure.
	 */
	static Bitmap loadBitmap(URL url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "load " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
