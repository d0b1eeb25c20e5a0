package com.ixrivex.locker.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request the stand-in server received: path without the leading "/", params, headers (lower-case names). */
public final class Request {
	private final String path;
	private final Map<String, String> params;
	private final Map<String, String> headers;

	Request(String path, Map<String, String> params, Map<String, String> headers) {
		this.path = path;
		this.params = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
		this.headers = Collections.unmodifiableMap(new LinkedHashMap<String, String>(headers));
	}

	public String getPath() {
		return path;
	}

	public Map<String, String> getParams() {
		return params;
	}

	/** The param's value, "" when it was not sent. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	/** The header's value, "" when it was not sent. */
	public String header(String name) {
		String value = headers.get(name.toLowerCase());
		return value == null ? "" : value.trim();
	}

	/** An identity value (deviceid, devicesession, sessionkey): the header, or else a param of that name. */
	String identity(String name) {
		String value = header(name);
		return value.isEmpty() ? param(name) : value;
	}

	@Override
	public String toString() {
		return path + " " + params + " " + headers;
	}
}
