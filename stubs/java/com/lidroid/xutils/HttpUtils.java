/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which is not served here: only the members this app
 * calls, written from its call sites.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads files over HTTP on a background thread of their own.
 */
public class HttpUtils {
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/** Least time between two onLoading calls while bytes arrive. */
	private static final long LOADING_INTERVAL = 300;
	private static final Pattern DISPOSITION_FILENAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?",
			Pattern.CASE_INSENSITIVE);

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Fetches url into the file target. With autoResume an existing target is continued from its
	 * length (a Range request; a server that answers the whole file starts it over). With
	 * autoRename the file is renamed, in target's folder, to the name the server gives in a
	 * Content-Disposition header, if it gives one. The callback is called on the main thread:
	 * onLoading while bytes arrive, then onSuccess or onFailure.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(url, new File(target), autoResume, autoRename, callBack);
			}
		}, "HttpUtils.download").start();
		return new HttpHandler<File>();
	}

	private void fetch(String url, File file, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		HttpURLConnection connection = null;
		try {
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			long start = autoResume && file.isFile() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (start > 0) {
				connection.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = connection.getResponseCode();
			if (code == 416 && start > 0) {
				// the file is already whole
				postLoading(callBack, start, start);
			} else if (code >= 300) {
				postFailure(callBack, new HttpException("HTTP " + code), connection.getResponseMessage());
				return;
			} else {
				boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
				if (!append) {
					start = 0;
				}
				long length = connection.getContentLength();
				long total = length < 0 ? -1 : start + length;
				long current = start;
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file, append);
				try {
					byte[] buffer = new byte[8 * 1024];
					long lastPost = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						current += n;
						long now = SystemClock.uptimeMillis();
						if (now - lastPost >= LOADING_INTERVAL) {
							lastPost = now;
							postLoading(callBack, total, current);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (total >= 0 && current != total) {
					postFailure(callBack, new HttpException("incomplete: " + current + "/" + total), "incomplete");
					return;
				}
				postLoading(callBack, total < 0 ? current : total, current);
				if (autoRename) {
					String name = fileNameOf(connection.getHeaderField("Content-Disposition"));
					if (name != null && !name.equals(file.getName())) {
						File renamed = new File(file.getParentFile(), name);
						renamed.delete();
						file.renameTo(renamed);
					}
				}
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<File>());
				}
			});
		} catch (Exception e) {
			postFailure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The bare file name in a Content-Disposition header, or null.
	 */
	private static String fileNameOf(String disposition) {
		if (disposition == null) {
			return null;
		}
		Matcher m = DISPOSITION_FILENAME.matcher(disposition);
		if (!m.find()) {
			return null;
		}
		String name = new File(m.group(1).trim()).getName();
		return name.isEmpty() ? null : name;
	}

	private static void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static void postFailure(final RequestCallBack<File> callBack, final HttpException error,
			final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
