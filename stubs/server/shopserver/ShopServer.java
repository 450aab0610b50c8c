/*
 * Stand-in for the app's backend, which can't be had: a small JDK HTTP server that routes on the
 * parameters c (case-insensitive) and a, whatever the host and path, and computes every answer from
 * its data (data.json beside it, loaded at start and kept in memory) and the request.
 * Paths without an action are pictures: uploaded files are served back, any other path gets a small
 * solid-colour placeholder PNG. The SMS gateway and the payment services are not rebuilt: verify codes
 * are printed and readable through getVerifyCode, and an order is paid only when markPaid says so.
 */
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {
	private static final Gson GSON = new Gson();
	private static final int PAGE_SIZE = 10;

	/** All state (tables, verify codes, uploads, port) in JDK maps and lists, so another class loader can share it. */
	private final Map<String, Object> db;
	private HttpServer http;

	private ShopServer(Map<String, Object> db) {
		this.db = db;
	}

	@SuppressWarnings("unchecked")
	public static ShopServer start(String host, int port) throws IOException {
		Map<String, Object> db;
		try (InputStream in = ShopServer.class.getResourceAsStream("data.json")) {
			db = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), LinkedHashMap.class);
		}
		db.put("codes", new HashMap<String, String>());
		db.put("files", new HashMap<String, byte[]>());
		ShopServer s = new ShopServer(db);
		s.http = HttpServer.create(new InetSocketAddress(host, port), 0);
		s.http.createContext("/", s::handle);
		s.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shopserver");
			t.setDaemon(true);
			return t;
		}));
		s.http.start();
		db.put("port", s.http.getAddress().getPort());
		return s;
	}

	/** A handle on the state of a server started from another class loader (see state()). */
	@SuppressWarnings("unchecked")
	public static ShopServer attach(Object state) {
		return new ShopServer((Map<String, Object>) state);
	}

	public Object state() {
		return db;
	}

	public int getPort() {
		return ((Number) db.get("port")).intValue();
	}

	public void stop() {
		if (http != null) http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start("0.0.0.0", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ShopServer on port " + s.getPort());
	}

	/** The last verify code made for this mobile (the stand-in for the SMS), or null. */
	@SuppressWarnings("unchecked")
	public String getVerifyCode(String mobile) {
		synchronized (db) {
			return ((Map<String, String>) db.get("codes")).get(mobile);
		}
	}

	/** The payment service's answer: marks the pay record paid, with its orders or card. */
	public void markPaid(String payId) {
		synchronized (db) {
			Map<String, Object> pay = find("pays", "pay_id", payId);
			if (pay == null) return;
			pay.put("status", "1");
			for (Map<String, Object> o : rows("orders", "pay_id", payId)) {
				o.put("o_flg", "2");
				o.put("o_flges", "1");
			}
			Map<String, Object> card = find("cards", "pay_id", payId);
			if (card != null) {
				Map<String, Object> u = find("users", "buyuser_id", card.get("buyuser_id"));
				if (u != null) u.put("buyuser_ka", card.get("u_kahao"));
			}
		}
	}

	/** The rows of a data table (e.g. "users", "talks", "orders"), live: for tests reading the result of a job. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> table(String name) {
		synchronized (db) {
			return (List<Map<String, Object>>) db.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, Object> p = new HashMap<>();
			parse(rawQuery(ex), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) multipart(body, type, p);
			else if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8), p);
			if (p.get("a") == null) {
				picture(ex);
				return;
			}
			Object answer;
			try {
				Method m = ShopServer.class.getDeclaredMethod(p.get("c").toString().toLowerCase() + "_" + p.get("a"), Map.class);
				synchronized (db) {
					answer = m.invoke(this, p);
				}
			} catch (NoSuchMethodException e) {
				answer = fail("unknown action");
			}
			send(ex, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, "application/json; charset=utf-8", GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The query as sent; unencoded UTF-8 bytes arrive as ISO-8859-1 chars and are turned back. */
	private static String rawQuery(HttpExchange ex) {
		String q = ex.getRequestURI().getRawQuery();
		if (q == null) return "";
		for (int i = 0; i < q.length(); i++)
			if (q.charAt(i) > 0x7f && q.charAt(i) <= 0xff) return new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		return q;
	}

	private static void parse(String s, Map<String, Object> p) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = decode(i < 0 ? kv : kv.substring(0, i));
			String v = i < 0 ? "" : decode(kv.substring(i + 1));
			if (!k.isEmpty()) p.put(k, v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** multipart/form-data: text parts become parameters, file parts become byte[] parameters. */
	private static void multipart(byte[] body, String type, Map<String, Object> p) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = header(head, "name");
			if (name != null) p.put(name, header(head, "filename") != null ? value : new String(value, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String header(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private void picture(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		byte[] png;
		synchronized (db) {
			png = ((Map<String, byte[]>) db.get("files")).get(path);
		}
		if (png == null) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
			for (int y = 0; y < 48; y++)
				for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		send(ex, "image/png", png);
	}

	private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static Map<String, Object> ok(Object list) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 1001);
		m.put("msg", "");
		if (list != null) m.put("list", list);
		return m;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 1002);
		m.put("msg", msg);
		return m;
	}

	private static String s(Map<String, Object> p, String k) {
		Object v = p.get(k);
		return v == null ? "" : v.toString();
	}

	private List<Map<String, Object>> rows(String table, String key, Object value) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> m : table(table))
			if (String.valueOf(value).equals(String.valueOf(m.get(key)))) r.add(m);
		return r;
	}

	private Map<String, Object> find(String table, String key, Object value) {
		List<Map<String, Object>> r = rows(table, key, value);
		return r.isEmpty() ? null : r.get(0);
	}

	/** Copies the given keys of a row ("" where the row has none). */
	private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, row.get(k) == null ? "" : row.get(k));
		return m;
	}

	// ---------------------------------------------------------------- Index

	private Object index_getshopclass(Map<String, Object> p) {
		return ok(table("shopclass"));
	}
}
