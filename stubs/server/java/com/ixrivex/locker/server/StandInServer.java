package com.ixrivex.locker.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the locker app's own server, which is not part of this project: a small HTTP
 * server on the loopback address that answers the app's API paths (form-encoded POST or GET,
 * identity headers deviceid/devicesession/sessionkey) with the envelope {"errno":0,"data":...},
 * serves the files downloads fetch (/files/..., with Range) and a plain page for each web screen
 * (/inner/..., /shopHome/index, /lottery/view, /cms/pushadver). State lives in memory, content
 * comes from standin-data.json. Every request is recorded for tests (getRequests()).
 */
public class StandInServer {
	private static final Gson JSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private static final int PACE_CHUNK = 8 * 1024;
	private static final long PACE_MILLIS = 60;
	private HttpServer http;
	private ExecutorService pool;
	private StandInApi api;
	private final List<Request> requests = new ArrayList<Request>();
	private final Map<String, byte[]> madeFiles = new ConcurrentHashMap<String, byte[]>();

	/** Starts on 127.0.0.1:port; port 0 takes a free one. */
	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		api = new StandInApi(getUrl());
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The base URL, ending with "/", e.g. "http://127.0.0.1:8090/". */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		if (http != null) http.stop(0);
		if (pool != null) pool.shutdownNow();
	}

	/** Every request so far (except the stand-in's own stand-in/... paths), oldest first. */
	public List<Request> getRequests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The last SMS code made for the mobile (no SMS is sent), or null. */
	public String getSmsCode(String mobile) {
		return api.smsCode(mobile);
	}

	/** What the app reported to locker/deviceinfo for a device id (its params), or null. */
	public Map<String, String> getDeviceInfo(String deviceId) {
		return api.deviceInfo(deviceId);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		Map<String, String> params = new LinkedHashMap<String, String>();
		readForm(exchange.getRequestURI().getRawQuery(), params);
		if (!exchange.getRequestMethod().equals("GET") && !exchange.getRequestMethod().equals("HEAD")) {
			readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		}
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
			headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
		}
		Request request = new Request(path, params, headers);
		if (path.equals("stand-in/sms")) {
			String code = getSmsCode(request.param("mobile"));
			JsonObject envelope = new JsonObject();
			envelope.addProperty("errno", code == null ? StandInApi.ERR_NOT_FOUND : 0);
			envelope.addProperty("data", code);
			sendJson(exchange, envelope);
			return;
		}
		synchronized (requests) {
			requests.add(request);
		}
		if (path.startsWith("files/") || path.equals("assets/img/pipe.png")) {
			sendFile(exchange, path);
		} else if (api.isPage(path)) {
			sendPage(exchange, request);
		} else {
			sendJson(exchange, api.answer(request));
		}
	}

	private static void readForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange exchange, JsonObject envelope) throws IOException {
		byte[] body = JSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
		send(exchange, 200, "application/json; charset=utf-8", body, 0, body.length);
	}

	/** A web screen: its title (from the data) and a line saying whom it is shown to. */
	private void sendPage(HttpExchange exchange, Request request) throws IOException {
		String title = escape(api.pageTitle(request.getPath()));
		String line = escape("替身服务器的" + api.pageTitle(request.getPath()) + "页面 · 当前用户：" + api.visitor(request)
				+ (request.getParams().isEmpty() ? "" : " · " + request.getParams()));
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
				+ "<body><h1>" + title + "</h1><p>" + line + "</p></body></html>";
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		send(exchange, 200, "text/html; charset=utf-8", body, 0, body.length);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A file from the data folder, an uploaded avatar, or a made-up PNG/APK; Range "bytes=N-" gets 206 and the tail. */
	private void sendFile(HttpExchange exchange, String path) throws IOException {
		byte[] file = findFile(path);
		if (file == null) {
			byte[] body = ("no file " + path).getBytes(StandardCharsets.UTF_8);
			send(exchange, 404, "text/plain; charset=utf-8", body, 0, body.length);
			return;
		}
		String type = path.endsWith(".png") ? "image/png"
				: path.endsWith(".jpg") ? "image/jpeg"
				: path.endsWith(".apk") ? APK_TYPE
				: "application/octet-stream";
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] ends = range.substring("bytes=".length()).split("-", -1);
			long from = Long.parseLong(ends[0]);
			long to = ends[1].isEmpty() ? file.length - 1 : Math.min(Long.parseLong(ends[1]), file.length - 1);
			if (from >= file.length || from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
				send(exchange, 416, type, file, 0, 0);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
			send(exchange, 206, type, file, (int) from, (int) (to - from + 1));
			return;
		}
		send(exchange, 200, type, file, 0, file.length);
	}

	private byte[] findFile(String path) throws IOException {
		if (path.contains("..")) return null;
		InputStream in = StandInServer.class.getResourceAsStream("/" + path);
		if (in != null) {
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		}
		byte[] avatar = api.avatar(path);
		if (avatar != null) return avatar;
		byte[] made = madeFiles.get(path);
		if (made == null) {
			made = Placeholders.make(path);
			if (made != null) madeFiles.put(path, made);
		}
		return made;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body, int offset, int length)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = exchange.getRequestMethod().equals("HEAD");
		if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
		exchange.sendResponseHeaders(code, head || length == 0 ? -1 : length);
		if (!head && length > 0) {
			OutputStream out = exchange.getResponseBody();
			if (type.equals(APK_TYPE)) {
				// about 128 KB/s, as over a phone network, so an app download shows its progress
				for (int sent = 0; sent < length; sent += PACE_CHUNK) {
					out.write(body, offset + sent, Math.min(PACE_CHUNK, length - sent));
					out.flush();
					try {
						Thread.sleep(PACE_MILLIS);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
			} else {
				out.write(body, offset, length);
			}
			out.close();
		}
	}

	/** Runs the stand-in on the port given (default 8090) until the process is stopped. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Stand-in server at " + server.getUrl());
		Thread.currentThread().join();
	}
}
