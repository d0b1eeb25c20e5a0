package com.lorronex.downloadsdk.download;

import android.content.Context;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

/**
 * HTTP clients for the download threads.
 */
class CustomerHttpClient {
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * A client with connect and read timeouts that follows redirects and leaves the body as sent
	 * (no decompression), so byte counts match the Range offsets.
	 */
	static HttpClient newDownHttpClient(Context context) {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(READ_TIMEOUT)
				.build();
		return HttpClientBuilder.create()
				.setDefaultRequestConfig(config)
				.disableContentCompression()
				.build();
	}
}
