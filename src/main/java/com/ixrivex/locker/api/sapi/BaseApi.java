package com.ixrivex.locker.api.sapi;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.service.UserService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server call: POST getServerUrl() + method, form-encoded UTF-8 params, the identity headers
 * deviceid / devicesession / sessionkey, answer {"errno":0,"data":...}.
 */
public class BaseApi {
	private static final String TAG = "BaseApi";
	private static final int TIMEOUT = 15000;
	private static final Gson gson = new Gson();

	/**
	 * The string resource server_url, or the system property locker.server.url when set.
	 */
	public static String getServerUrl() {
		String url = System.getProperty("locker.server.url");
		if (url == null || url.isEmpty()) {
			url = App.getInstance().getString(R.string.server_url);
		}
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Returns the parsed envelope, or null when the call or the parsing fails.
	 */
	@SuppressWarnings("unchecked")
	protected <T> ApiResult<T> request(String method, ApiParams params, TypeToken<?> typeToken) {
		// Every call but inituser itself needs a device session first.
		if (!UserApi.METHOD_INITUSER.equals(method)) {
			UserApi.getInstance().initUser();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getServerUrl() + method).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setRequestProperty("deviceid", UserApi.getInstance().getDeviceNO());
			conn.setRequestProperty("devicesession", UserService.getInstance().getUserDeviceSession());
			conn.setRequestProperty("sessionkey", UserApi.getInstance().getSessionKey());
			OutputStream out = conn.getOutputStream();
			out.write(params.toFormString().getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, method + " http " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return (ApiResult<T>) gson.fromJson(body.toString("UTF-8"), typeToken.getType());
		} catch (Exception e) {
			Log.e(TAG, method + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Request parameters; a Map or List value is sent as its JSON.
	 */
	public static class ApiParams {
		private final Map<String, Object> params = new LinkedHashMap<String, Object>();

		public void put(String key, Object value) {
			params.put(key, value);
		}

		String toFormString() throws Exception {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				String text;
				if (value == null) {
					text = "";
				} else if (value instanceof Map || value instanceof List) {
					text = gson.toJson(value);
				} else {
					text = String.valueOf(value);
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(text, "UTF-8"));
			}
			return sb.toString();
		}
	}

	/**
	 * The answer envelope: errno 0 is success, data the payload.
	 */
	public static class ApiResult<T> {
		private int errno;
		private T data;

		public int getErrno() {
			return errno;
		}

		public T getData() {
			return data;
		}

		@Override
		public String toString() {
			return "ApiResult{errno=" + errno + ", data=" + data + "}";
		}
	}
}
