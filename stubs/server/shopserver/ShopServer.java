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
import com.veltanix.ygwl.util.XingZuoUtil;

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
	private static Map<String, Object> load() throws IOException {
		try (InputStream in = ShopServer.class.getResourceAsStream("data.json")) {
			return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), LinkedHashMap.class);
		}
	}

	public static ShopServer start(String host, int port) throws IOException {
		Map<String, Object> db = load();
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

	/** Puts every table back as data.json has it (verify codes and uploaded files stay). */
	public void reset() throws IOException {
		Map<String, Object> fresh = load();
		synchronized (db) {
			db.keySet().removeIf(k -> !k.equals("codes") && !k.equals("files") && !k.equals("port"));
			db.putAll(fresh);
		}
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
				if ("6".equals(o.get("o_flg"))) continue;
				o.put("o_flg", "2");
				o.put("o_flges", "1");
			}
			Map<String, Object> card = find("cards", "pay_id", payId);
			if (card != null) {
				card.put("status", "1");
				card.put("u_state", "1");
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
			parse(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery(), p);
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
		String path = ex.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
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
		// one request a connection: the clients' pooled connections are never left for the server to close
		ex.getResponseHeaders().set("Connection", "close");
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


	private String nextId(String table, String key) {
		long max = 0;
		for (Map<String, Object> m : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(String.valueOf(m.get(key))));
			} catch (NumberFormatException e) {
				// ids are numeric text
			}
		}
		return String.valueOf(max + 1);
	}

	private Map<String, Object> add(String table, String idKey, Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (idKey != null) m.put(idKey, nextId(table, idKey));
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		table(table).add(m);
		return m;
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	private static double num(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double d) {
		return String.format(java.util.Locale.US, "%.2f", d);
	}

	/** One page (1-based, PAGE_SIZE rows) when the request has a page, else all rows. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, Object> p) {
		int page = (int) num(p.get("page"));
		if (page < 1) return all;
		int from = Math.min((page - 1) * PAGE_SIZE, all.size());
		return new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
	}

	/** A list answer: rows of the requested page; no rows is 1002 with msg, or 1001 with [] on page 1 when emptyOk. */
	private static Map<String, Object> list(List<Map<String, Object>> all, Map<String, Object> p, String msg, boolean emptyOk) {
		List<Map<String, Object>> rows = page(all, p);
		if (rows.isEmpty() && !(emptyOk && num(p.get("page")) <= 1)) return fail(msg);
		return ok(rows);
	}

	/** Distance in km from the request's lat/lng to the row's position, or null without a position. */
	private static String distance(Map<String, Object> p, Map<String, Object> row) {
		if (s(p, "lat").isEmpty() || s(p, "lng").isEmpty()) return null;
		double la1 = Math.toRadians(num(p.get("lat"))), la2 = Math.toRadians(num(row.get("buyuser_lat")));
		double dla = la2 - la1, dlo = Math.toRadians(num(row.get("buyuser_lng")) - num(p.get("lng")));
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return money(12742 * Math.asin(Math.sqrt(Math.min(1, h))));
	}

	private static void sortBy(List<Map<String, Object>> l, String key, boolean numeric, boolean desc) {
		java.util.Comparator<Map<String, Object>> c = numeric ? java.util.Comparator.comparingDouble(m -> num(m.get(key)))
				: java.util.Comparator.comparing(m -> String.valueOf(m.get(key)));
		l.sort(desc ? c.reversed() : c);
	}

	private Map<String, Object> user(Object id) {
		return find("users", "buyuser_id", id);
	}

	private String name(Object userId) {
		Map<String, Object> u = user(userId);
		return u == null ? "" : s(u, "buyuser_user");
	}

	private String img(Object userId) {
		Map<String, Object> u = user(userId);
		return u == null ? "" : s(u, "buyuser_img");
	}

	private static final String[] USER_KEYS = {"buyuser_id", "buyuser_user", "buyuser_email", "buyuser_addtime", "buyuser_ka",
			"buyuser_img", "buyuser_name", "buyuser_sex", "buyuser_birthday", "buyuser_adds", "buyuser_mobile", "buyuser_lng",
			"buyuser_lat", "buyuser_constellation", "buyuser_token", "buyuser_signature"};

	/** The whole UserInfo object, with the delivery address and card number the app keeps from it. */
	private Map<String, Object> userInfo(Map<String, Object> u) {
		Map<String, Object> m = pick(u, USER_KEYS);
		Map<String, Object> a = find("addresses", "buyuser_id", u.get("buyuser_id"));
		m.put("deliver_adds", a == null ? "" : s(a, "province_id") + s(a, "City_id") + s(a, "County_id") + s(a, "adds"));
		return m;
	}

	/** Stores an uploaded file and gives the path it is served back at. */
	@SuppressWarnings("unchecked")
	private String store(Object file, String name) {
		if (!(file instanceof byte[])) return null;
		String path = "/upload/" + name + ".jpg";
		((Map<String, byte[]>) db.get("files")).put(path, (byte[]) file);
		return path;
	}

	// ---------------------------------------------------------------- Index

	private Object index_getshopclass(Map<String, Object> p) {
		return ok(table("shopclass"));
	}

	/** Pictures of an adclass (5 carousel, 7 adverts, 9 nearby members), for the region or for every region. */
	private Object index_getimglist(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> m : rows("pics", "adclass", s(p, "adclass")))
			if (s(m, "region").isEmpty() || s(m, "region").equals(s(p, "region")) || !known(s(p, "region"))) l.add(pick(m, "img"));
		return l.isEmpty() ? fail("暂无图片") : ok(l);
	}

	private Object index_getimageinfo(Map<String, Object> p) {
		return index_getimglist(p);
	}

	private boolean known(String region) {
		return find("regions", "region_name", region) != null;
	}

	private Object index_getshopstype(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> m : table("shoptypes")) l.add(pick(m, "cid", "classname"));
		return ok(l);
	}

	/** Sub-categories of a home category: their id is the shops' sp_cid. */
	private Object index_gettypecondition(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> m : rows("shoptypes", "pid", s(p, "id"))) {
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("id", m.get("cid"));
			r.put("classname", m.get("classname"));
			l.add(r);
		}
		return l.isEmpty() ? fail("暂无分类") : ok(l);
	}

	private Object index_getgoodstype(Map<String, Object> p) {
		return ok(table("goodstypes"));
	}

	/** The districts of a city. */
	private Object index_getcityinfo(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		Map<String, Object> city = find("regions", "region_name", s(p, "region"));
		if (city != null) {
			Map<String, Object> prov = find("regions", "region_id", city.get("parent_id"));
			for (Map<String, Object> d : rows("regions", "parent_id", city.get("region_id"))) {
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("id", d.get("region_id"));
				r.put("sp_prov", prov == null ? "" : prov.get("region_name"));
				r.put("sp_city", city.get("region_name"));
				r.put("sp_dist", d.get("region_name"));
				l.add(r);
			}
		}
		return ok(l);
	}

	private Object index_getregioninfo(Map<String, Object> p) {
		return ok(table("regions"));
	}

	/** Shops of the city (and district) whose name, activity or category holds the search text. */
	private Object index_getsearchinfo(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		String q = s(p, "content");
		for (Map<String, Object> sh : shops(p)) {
			if (!(s(sh, "sp_man") + s(sh, "title") + className(sh)).contains(q)) continue;
			Map<String, Object> r = pick(sh, "title", "buyuser_lat", "buyuser_lng");
			r.put("sp_id", sh.get("id"));
			r.put("name", sh.get("sp_man"));
			r.put("imgurl", sh.get("sp_img"));
			r.put("classname", className(sh));
			String d = distance(p, sh);
			r.put("distance", d == null ? "0.00" : d);
			l.add(r);
		}
		return l.isEmpty() ? fail("暂无搜索结果") : ok(l);
	}

	/**
	 * Only the shop and product detail screens call this. Request: buyuser_id, type (1 shop, 2 goods, as
	 * My.getcollectinfo), id (the shop's or the goods' id). Answer: list {iscollect: "1" collected / "0" not}.
	 */
	private Object index_getiscollect(Map<String, Object> p) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("iscollect", collect(p) == null ? "0" : "1");
		return ok(m);
	}

	// ---------------------------------------------------------------- Shop

	private String className(Map<String, Object> shop) {
		Map<String, Object> t = find("shoptypes", "cid", shop.get("sp_cid"));
		return t == null ? "" : s(t, "classname");
	}

	/** Shops filtered by region, county/dist (the city's name means the whole city), cid and sp_cid. */
	private List<Map<String, Object>> shops(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		String region = s(p, "region");
		for (Map<String, Object> sh : table("shops")) {
			if (known(region) && !region.equals(sh.get("region"))) continue;
			boolean out = false;
			for (String k : new String[] {"county", "dist"})
				if (known(s(p, k)) && !s(p, k).equals(region) && !s(p, k).equals(sh.get("county"))) out = true;
			for (String k : new String[] {"cid", "sp_cid"})
				if (!s(p, k).isEmpty() && !s(p, k).equals(sh.get("sp_cid"))) out = true;
			if (!out) l.add(sh);
		}
		return l;
	}

	/** A shop row for the lists: the union of SubtypeListBean and BusinessListBean (distance only with lat/lng). */
	private Map<String, Object> shopRow(Map<String, Object> sh, Map<String, Object> p) {
		Map<String, Object> r = pick(sh, "id", "sp_man", "title", "sp_img", "sp_tel", "sphz", "sptj", "buyuser_lat", "buyuser_lng",
				"sp_price", "sp_cid", "time");
		r.put("classname", className(sh));
		String d = distance(p, sh);
		if (d != null) r.put("distance", d);
		return r;
	}

	private Object shopList(List<Map<String, Object>> l, Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> sh : l) rows.add(shopRow(sh, p));
		return list(rows, p, "没有更多了", true);
	}

	/** Cooperation (type sphz) or recommended (sptj) shops; sort=desc: newest first. */
	private Object shop_getlinkshop(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> sh : shops(p))
			if ("1".equals(sh.get(s(p, "type").equals("sptj") ? "sptj" : "sphz"))) l.add(sh);
		if ("desc".equals(s(p, "sort"))) sortBy(l, "time", false, true);
		return shopList(l, p);
	}

	/** Hot shops: most orders first; with lat and lng: nearest first. */
	private Object shop_gethotshop(Map<String, Object> p) {
		List<Map<String, Object>> l = shops(p);
		Map<Object, Integer> count = new HashMap<>();
		for (Map<String, Object> o : table("orders")) count.merge(o.get("sp_id"), 1, Integer::sum);
		l.sort((a, b) -> count.getOrDefault(b.get("id"), 0) - count.getOrDefault(a.get("id"), 0));
		return nearFirst(l, p);
	}

	private Object nearFirst(List<Map<String, Object>> l, Map<String, Object> p) {
		if (!s(p, "lat").isEmpty() && !s(p, "lng").isEmpty())
			l.sort(java.util.Comparator.comparingDouble(sh -> num(distance(p, sh))));
		return shopList(l, p);
	}

	/** Newest shops first; with lat and lng: nearest first. */
	private Object shop_getnewshop(Map<String, Object> p) {
		List<Map<String, Object>> l = shops(p);
		sortBy(l, "time", false, true);
		return nearFirst(l, p);
	}

	/** Shops of a home category (id), optionally of a sub-category (sp_cid); sort=desc: newest first. */
	private Object shop_getclassshop(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> sh : shops(p))
			if (s(p, "id").equals(sh.get("sp_class"))) l.add(sh);
		if ("desc".equals(s(p, "sort"))) sortBy(l, "time", false, true);
		return shopList(l, p);
	}

	private Object shop_getnearbyshopinfo(Map<String, Object> p) {
		List<Map<String, Object>> l = shops(p);
		l.sort(java.util.Comparator.comparingDouble(sh -> num(distance(p, sh))));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> sh : l) {
			Map<String, Object> r = pick(sh, "id", "sp_man", "sp_img", "sp_price", "title", "sp_cid", "buyuser_lat", "buyuser_lng");
			r.put("classname", className(sh));
			String d = distance(p, sh);
			r.put("distance", d == null ? "0.00" : d);
			rows.add(r);
		}
		return list(rows, p, "没有更多了", true);
	}

	/** The shops' current activities (shops with an activity title), nearest first. */
	private Object shop_getactivityinfo(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> sh : shops(p)) {
			if (s(sh, "title").isEmpty()) continue;
			Map<String, Object> r = pick(sh, "sp_man", "sp_img", "title", "buyuser_lat", "buyuser_lng");
			r.put("sp_id", sh.get("id"));
			r.put("addtime", sh.get("act_time"));
			String d = distance(p, sh);
			r.put("distance", d == null ? "0.00" : d);
			rows.add(r);
		}
		rows.sort(java.util.Comparator.comparingDouble(r -> num(r.get("distance"))));
		return ok(page(rows, p));
	}

	/** The activity of a shop. */
	private Object shop_getshopdetails(Map<String, Object> p) {
		Map<String, Object> sh = find("shops", "id", s(p, "sp_id"));
		if (sh == null) return fail("活动不存在");
		Map<String, Object> r = pick(sh, "title", "content", "sp_img", "sp_man");
		r.put("sp_id", sh.get("id"));
		return ok(r);
	}

	/**
	 * Only the shop detail screen calls this. Request: id (shop id), lat/lng (optional, for distance).
	 * Answer: list = the shop {id, sp_man, sp_img, title, content, sp_tel, sp_adds, classname, sp_price, sp_price_unit,
	 * buyuser_lat, buyuser_lng, sphz, sptj, distance ("" without lat/lng), commentcount, goodscount}.
	 */
	private Object shop_getshopdetail(Map<String, Object> p) {
		Map<String, Object> sh = find("shops", "id", s(p, "id"));
		if (sh == null) return fail("商家不存在");
		Map<String, Object> r = pick(sh, "id", "sp_man", "sp_img", "title", "content", "sp_tel", "sp_adds", "sp_price", "sp_price_unit",
				"buyuser_lat", "buyuser_lng", "sphz", "sptj");
		r.put("classname", className(sh));
		String d = distance(p, sh);
		r.put("distance", d == null ? "" : d);
		r.put("commentcount", String.valueOf(rows("shopcomments", "sp_id", sh.get("id")).size()));
		r.put("goodscount", String.valueOf(rows("goods", "sp_id", sh.get("id")).size()));
		return ok(r);
	}

	/** Comments on a shop, newest first. */
	private Object shop_getshopcmmentinfo(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> c : rows("shopcomments", "sp_id", s(p, "sp_id"))) {
			Map<String, Object> r = pick(c, "id", "pl_fs", "pl_content", "pl_date");
			r.put("buyuser_user", name(c.get("buyuser_id")));
			rows.add(0, r);
		}
		return list(rows, p, "暂无评论", false);
	}

	/**
	 * Only the shop detail screen calls this. Request: sp_id, buyuser_id, pl_content, pl_fs (stars 0-5).
	 * The comment then shows in Shop.getshopcmmentinfo and My.getmycommentinfo.
	 */
	private Object shop_commentshop(Map<String, Object> p) {
		int fs = (int) num(p.get("pl_fs"));
		if (find("shops", "id", s(p, "sp_id")) == null || user(s(p, "buyuser_id")) == null) return fail("评论失败");
		if (s(p, "pl_content").isEmpty()) return fail("请输入评论内容");
		add("shopcomments", "id", "sp_id", s(p, "sp_id"), "buyuser_id", s(p, "buyuser_id"), "pl_content", s(p, "pl_content"),
				"pl_fs", String.valueOf(Math.max(0, Math.min(5, fs))), "pl_date", now());
		return ok(null);
	}

	// ---------------------------------------------------------------- Goods

	private Map<String, Object> goods(Object id) {
		return find("goods", "g_id", id);
	}

	/** A shop's goods (infoid); sort=asc price low to high, desc high to low; search=countsort by comments; else newest. */
	private Object goods_getgoodsinfo(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> g : rows("goods", "sp_id", s(p, "infoid"))) {
			if (!s(p, "sp_cid").isEmpty() && !s(p, "sp_cid").equals(g.get("cid"))) continue;
			Map<String, Object> r = pick(g, "g_id", "img_url", "g_name", "g_vip_price", "title", "addtime");
			r.put("comcount", String.valueOf(rows("goodscomments", "g_id", g.get("g_id")).size()));
			l.add(r);
		}
		if ("asc".equals(s(p, "sort"))) sortBy(l, "g_vip_price", true, false);
		else if ("desc".equals(s(p, "sort"))) sortBy(l, "g_vip_price", true, true);
		else if ("countsort".equals(s(p, "search"))) sortBy(l, "comcount", true, true);
		else sortBy(l, "addtime", false, true);
		return list(l, p, "暂无商品!", false);
	}

	/** A product with its comments (newest first). */
	private Object goods_getgoodsdetails(Map<String, Object> p) {
		Map<String, Object> g = goods(s(p, "g_id"));
		if (g == null) return fail("商品不存在");
		Map<String, Object> r = pick(g, "g_id", "sp_id", "g_name", "img_url", "g_price", "g_vip_price", "g_price_unit", "freight_price",
				"title");
		Map<String, Object> sh = find("shops", "id", g.get("sp_id"));
		r.put("sp_man", sh == null ? "" : sh.get("sp_man"));
		List<Map<String, Object>> cs = new ArrayList<>();
		for (Map<String, Object> c : rows("goodscomments", "g_id", g.get("g_id"))) {
			Map<String, Object> m = pick(c, "p_id", "p_addtime", "p_fenshu", "p_unote");
			m.put("buyuser_user", name(c.get("buyuser_id")));
			cs.add(0, m);
		}
		r.put("comment", cs);
		return ok(r);
	}

	/**
	 * Only the product detail screen calls this. Request: g_id,
	 * buyuser_id, p_unote (text), p_fenshu (score 0-5). The comment then shows in Goods.getgoodsdetails.comment.
	 */
	private Object goods_commentgoods(Map<String, Object> p) {
		if (goods(s(p, "g_id")) == null || user(s(p, "buyuser_id")) == null) return fail("评价失败");
		if (s(p, "p_unote").isEmpty()) return fail("请输入评价内容");
		add("goodscomments", "p_id", "g_id", s(p, "g_id"), "buyuser_id", s(p, "buyuser_id"), "p_unote", s(p, "p_unote"),
				"p_fenshu", String.valueOf(Math.max(0, Math.min(5, (int) num(p.get("p_fenshu"))))), "p_addtime", now());
		return ok(null);
	}

	// ---------------------------------------------------------------- User

	@SuppressWarnings("unchecked")
	private Object user_getverifycode(Map<String, Object> p) {
		String mobile = s(p, "buyuser_mobile");
		if (mobile.length() != 11) return fail("请输入正确的手机号");
		String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		((Map<String, String>) db.get("codes")).put(mobile, code);
		System.out.println("ShopServer: verify code for " + mobile + ": " + code);
		return ok(null);
	}

	private boolean codeOk(Map<String, Object> p) {
		String code = getVerifyCode(s(p, "buyuser_mobile"));
		return code != null && code.equals(s(p, "buyuser_code"));
	}

	private Object user_register(Map<String, Object> p) {
		String mobile = s(p, "buyuser_mobile");
		if (!codeOk(p)) return fail("验证码错误");
		if (find("users", "buyuser_mobile", mobile) != null) return fail("该手机号已注册");
		if (s(p, "buyuser_pwd").isEmpty()) return fail("请输入密码");
		Map<String, Object> u = add("users", "buyuser_id");
		for (String k : USER_KEYS) u.putIfAbsent(k, "");
		u.put("buyuser_mobile", mobile);
		u.put("buyuser_pwd", s(p, "buyuser_pwd"));
		u.put("buyuser_sex", "1");
		u.put("buyuser_addtime", now().substring(0, 10));
		u.put("buyuser_token", "token" + u.get("buyuser_id"));
		u.put("etime", now());
		return ok(userInfo(u));
	}

	/** The profile after registering; a picked photo comes as the file part buyuser_img. */
	private Object user_add_vipdata(Map<String, Object> p) {
		Map<String, Object> u = user(s(p, "buyuser_id"));
		if (u == null) return fail("注册失败");
		for (String k : new String[] {"buyuser_user", "buyuser_name", "buyuser_sex", "buyuser_birthday", "buyuser_adds"})
			if (p.get(k) instanceof String) u.put(k, p.get(k));
		constellation(u);
		String path = store(p.get("buyuser_img"), "avatar" + u.get("buyuser_id") + "_" + System.nanoTime());
		if (path != null) u.put("buyuser_img", path);
		return ok(null);
	}

	/** The star sign of the saved birthday (yyyy-MM-dd), by the app's own rule. */
	private static void constellation(Map<String, Object> u) {
		String[] ymd = s(u, "buyuser_birthday").split("-");
		if (ymd.length == 3)
			u.put("buyuser_constellation", XingZuoUtil.searchXZ(Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
	}

	private Object user_login(Map<String, Object> p) {
		Map<String, Object> u = find("users", "buyuser_mobile", s(p, "buyuser_mobile"));
		if (u == null || !s(u, "buyuser_pwd").equals(s(p, "buyuser_pwd"))) return fail("手机号或密码错误");
		return ok(userInfo(u));
	}

	private Object user_forget_pwd(Map<String, Object> p) {
		Map<String, Object> u = find("users", "buyuser_mobile", s(p, "buyuser_mobile"));
		if (u == null) return fail("该手机号未注册");
		if (!codeOk(p)) return fail("验证码错误");
		if (s(p, "new_pwd").isEmpty()) return fail("请输入新密码");
		u.put("buyuser_pwd", s(p, "new_pwd"));
		return ok(null);
	}

	private Object user_edit_passwod(Map<String, Object> p) {
		Map<String, Object> u = user(s(p, "buyuser_id"));
		if (u == null || !s(u, "buyuser_pwd").equals(s(p, "old_pwd"))) return fail("原密码错误");
		if (s(p, "new_pwd").isEmpty()) return fail("请输入新密码");
		u.put("buyuser_pwd", s(p, "new_pwd"));
		return ok(null);
	}

	private Object user_edit_userdata(Map<String, Object> p) {
		Map<String, Object> u = user(s(p, "buyuser_id"));
		if (u == null) return fail("用户不存在");
		for (String k : new String[] {"buyuser_user", "buyuser_name", "buyuser_birthday", "buyuser_signature", "buyuser_sex"})
			if (p.containsKey(k)) u.put(k, s(p, k));
		constellation(u);
		return ok(userInfo(u));
	}

	private Object user_editavatarimg(Map<String, Object> p) {
		Map<String, Object> u = user(s(p, "buyuser_id"));
		String path = u == null ? null : store(p.get("buyuser_img"), "avatar" + u.get("buyuser_id") + "_" + System.nanoTime());
		if (path == null) return fail("上传失败");
		u.put("buyuser_img", path);
		return ok(userInfo(u));
	}

	private Object user_getuserdata(Map<String, Object> p) {
		Map<String, Object> u = user(s(p, "buyuser_id"));
		return u == null ? fail("用户不存在") : ok(userInfo(u));
	}

	/** Feedback. */
	private Object user_getidea(Map<String, Object> p) {
		if (user(s(p, "buyuser_id")) == null || s(p, "comment").isEmpty()) return fail("提交失败");
		add("ideas", "id", "buyuser_id", s(p, "buyuser_id"), "comment", s(p, "comment"), "addtime", now());
		return ok(null);
	}

	/**
	 * Members near lat/lng (the caller's position is stored first). sex: 1 men, 2 women, else all;
	 * sort=1 nearest first, else most recently active first.
	 */
	private Object user_getnearbyinfo(Map<String, Object> p) {
		Map<String, Object> me = user(s(p, "buyuser_id"));
		if (me != null) {
			me.put("buyuser_lat", s(p, "lat"));
			me.put("buyuser_lng", s(p, "lng"));
			me.put("etime", now());
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		String sex = s(p, "sex");
		for (Map<String, Object> u : table("users")) {
			if (u == me || s(u, "buyuser_lat").isEmpty()) continue;
			if ("1".equals(sex) && !"1".equals(u.get("buyuser_sex")) || "2".equals(sex) && !"0".equals(u.get("buyuser_sex"))) continue;
			Map<String, Object> r = pick(u, "buyuser_id", "buyuser_user", "buyuser_img", "buyuser_signature", "buyuser_lat", "buyuser_lng",
					"etime");
			r.put("distance", s(p, "lat").isEmpty() ? "0.00" : distance(p, u));
			r.put("time", s(u, "etime").length() >= 16 ? s(u, "etime").substring(5, 16) : s(u, "etime"));
			rows.add(r);
		}
		if ("1".equals(s(p, "sort"))) sortBy(rows, "distance", true, false);
		else sortBy(rows, "etime", false, true);
		return list(rows, p, "暂无会员", false);
	}

	private boolean friends(Object a, Object b) {
		return friendRow(a, b) != null;
	}

	private Map<String, Object> friendRow(Object a, Object b) {
		for (Map<String, Object> f : table("friends"))
			if (String.valueOf(a).equals(f.get("buyuser_id")) && String.valueOf(b).equals(f.get("friend_id"))
					|| String.valueOf(b).equals(f.get("buyuser_id")) && String.valueOf(a).equals(f.get("friend_id"))) return f;
		return null;
	}

	private List<Map<String, Object>> talks(Object userId) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> t : table("talks"))
			if (userId == null || String.valueOf(userId).equals(t.get("buyuser_id"))) l.add(0, t);
		return l;
	}

	/** A post as StateListBean: author, text, pictures, like and comment counts. */
	private Map<String, Object> talkRow(Map<String, Object> t) {
		Map<String, Object> r = pick(t, "id", "buyuser_id", "comment", "addtime");
		r.put("buyuser_user", name(t.get("buyuser_id")));
		r.put("buyuser_img", img(t.get("buyuser_id")));
		r.put("talk_img", t.get("talk_img") == null ? new ArrayList<>() : t.get("talk_img"));
		r.put("praisecount", String.valueOf(rows("praises", "tid", t.get("id")).size()));
		r.put("commentcount", String.valueOf(rows("talkcomments", "tid", t.get("id")).size()));
		return r;
	}

	/** A member's profile for VIPInfoActivity: uid = me, buyuser_id = the member. */
	private Object user_getdetailinfo(Map<String, Object> p) {
		Map<String, Object> u = user(s(p, "buyuser_id"));
		if (u == null) return fail("用户不存在");
		Map<String, Object> r = pick(u, "buyuser_id", "buyuser_user", "buyuser_img", "buyuser_ka", "buyuser_sex", "buyuser_constellation",
				"buyuser_signature");
		List<Map<String, Object>> ts = talks(u.get("buyuser_id"));
		r.put("talkcount", String.valueOf(ts.size()));
		r.put("is_friend", friends(s(p, "uid"), u.get("buyuser_id")) ? "1" : "0");
		Map<String, Object> ti = ts.isEmpty() ? pick(new HashMap<>(), "addtime", "comment") : pick(ts.get(0), "addtime", "comment");
		ti.put("talk_img", ts.isEmpty() ? new ArrayList<>() : talkRow(ts.get(0)).get("talk_img"));
		r.put("talkinfo", ti);
		return ok(r);
	}

	private boolean blocked(Object by, Object who) {
		for (Map<String, Object> b : rows("blacklist", "buyuser_id", by))
			if (String.valueOf(who).equals(b.get("friend_id"))) return true;
		return false;
	}

	/** A friend request from buyuser_id to friend_id; it shows in the member's My.getmymessage. */
	private Object user_addfriend(Map<String, Object> p) {
		String me = s(p, "buyuser_id"), to = s(p, "friend_id");
		if (user(me) == null || user(to) == null || me.equals(to)) return fail("添加失败");
		if (friends(me, to)) return fail("你们已经是好友了");
		for (Map<String, Object> r : rows("requests", "buyuser_id", me))
			if (to.equals(r.get("friend_id"))) return fail("已发送过申请,请等待对方确认");
		if (blocked(to, me)) return fail("对方拒绝了您的申请");
		add("requests", "fid", "buyuser_id", me, "friend_id", to, "addtime", now());
		return ok(null);
	}

	private Object user_delfriend(Map<String, Object> p) {
		Map<String, Object> f = friendRow(s(p, "buyuser_id"), s(p, "friend_id"));
		if (f == null) return fail("你们还不是好友");
		table("friends").remove(f);
		return ok(null);
	}

	/** Blacklist: the member leaves my friend list and can no longer send me requests. */
	private Object user_updatefriend(Map<String, Object> p) {
		String me = s(p, "buyuser_id"), who = s(p, "friend_id");
		if (user(me) == null || user(who) == null) return fail("操作失败");
		if (blocked(me, who)) return fail("已在黑名单中");
		add("blacklist", null, "buyuser_id", me, "friend_id", who);
		return ok(null);
	}

	/** All posts, or with buyuser_id the posts of that member's friends; newest first. */
	private Object user_getbuyusertalk(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		String me = s(p, "buyuser_id");
		for (Map<String, Object> t : talks(null))
			if (me.isEmpty() || friends(me, t.get("buyuser_id"))) rows.add(talkRow(t));
		return list(rows, p, "暂无动态", false);
	}

	private Object user_getmytalk(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> t : talks(s(p, "buyuser_id"))) rows.add(talkRow(t));
		return list(rows, p, "暂无动态哦", false);
	}

	/** A post with its likes and comments (replies: the app can't make any, so pinfo is empty). */
	private Object user_gettalkinfo(Map<String, Object> p) {
		Map<String, Object> t = find("talks", "id", s(p, "tid"));
		if (t == null) return fail("该动态不存在");
		Map<String, Object> r = talkRow(t);
		List<Map<String, Object>> pr = new ArrayList<>();
		for (Map<String, Object> z : rows("praises", "tid", t.get("id"))) {
			Map<String, Object> m = pick(z, "buyuser_id", "tid");
			m.put("buyuser_img", img(z.get("buyuser_id")));
			pr.add(m);
		}
		r.put("praiseinfo", pr);
		List<Map<String, Object>> cs = new ArrayList<>();
		for (Map<String, Object> c : rows("talkcomments", "tid", t.get("id"))) {
			Map<String, Object> m = pick(c, "tc_id", "buyuser_id", "comment", "addtime");
			m.put("buyuser_user", name(c.get("buyuser_id")));
			m.put("buyuser_img", img(c.get("buyuser_id")));
			m.put("pinfo", new ArrayList<>());
			cs.add(m);
		}
		r.put("commentinfo", cs);
		return ok(r);
	}

	private Object user_commenttalk(Map<String, Object> p) {
		if (find("talks", "id", s(p, "tid")) == null || user(s(p, "buyuser_id")) == null) return fail("评论失败");
		if (s(p, "comment").isEmpty()) return fail("请输入评论内容");
		add("talkcomments", "tc_id", "tid", s(p, "tid"), "buyuser_id", s(p, "buyuser_id"), "comment", s(p, "comment"), "addtime", now());
		return ok(null);
	}

	private Map<String, Object> praise(Map<String, Object> p) {
		for (Map<String, Object> z : rows("praises", "tid", s(p, "tid")))
			if (s(p, "buyuser_id").equals(z.get("buyuser_id"))) return z;
		return null;
	}

	/** A like; 1002 when already liked (the app then unlikes). */
	private Object user_clickpraise(Map<String, Object> p) {
		if (find("talks", "id", s(p, "tid")) == null || user(s(p, "buyuser_id")) == null) return fail("点赞失败");
		if (praise(p) != null) return fail("已赞过");
		add("praises", null, "tid", s(p, "tid"), "buyuser_id", s(p, "buyuser_id"));
		return ok(null);
	}

	private Object user_quitclickpraise(Map<String, Object> p) {
		Map<String, Object> z = praise(p);
		if (z == null) return fail("还没有赞过");
		table("praises").remove(z);
		return ok(null);
	}

	/** A new post; pictures come as the file parts image0..image5. */
	private Object user_issuetalk(Map<String, Object> p) {
		if (user(s(p, "buyuser_id")) == null) return fail("发布失败");
		if (s(p, "comment").isEmpty()) return fail("请输入内容");
		Map<String, Object> t = add("talks", "id", "buyuser_id", s(p, "buyuser_id"), "comment", s(p, "comment"), "addtime", now());
		List<String> imgs = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			String path = store(p.get("image" + i), "talk" + t.get("id") + "_" + i);
			if (path != null) imgs.add(path);
		}
		t.put("talk_img", imgs);
		return ok(null);
	}

	// ---------------------------------------------------------------- My

	/** The message hub: [0] latest friend request, [1] latest system message, [2] latest friend reminder. */
	private Object my_getmyinfo(Map<String, Object> p) {
		String me = s(p, "buyuser_id");
		if (user(me) == null) return fail("wrong");
		List<Map<String, Object>> l = new ArrayList<>();
		List<Map<String, Object>> rq = rows("requests", "friend_id", me);
		l.add(message(rq.isEmpty() ? null : name(rq.get(rq.size() - 1).get("buyuser_id")) + "请求添加您为好友",
				rq.isEmpty() ? "" : rq.get(rq.size() - 1).get("addtime")));
		List<Map<String, Object>> sys = table("sysmsgs");
		l.add(message(sys.isEmpty() ? null : s(sys.get(sys.size() - 1), "desc"), sys.isEmpty() ? "" : sys.get(sys.size() - 1).get("time")));
		List<Map<String, Object>> nw = rows("news", "owner_id", me);
		l.add(message(nw.isEmpty() ? null : s(nw.get(nw.size() - 1), "news_desc"), nw.isEmpty() ? "" : nw.get(nw.size() - 1).get("times")));
		return ok(l);
	}

	private static Map<String, Object> message(String desc, Object time) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("desc", desc == null ? "暂无消息" : desc);
		m.put("time", time);
		return m;
	}

	/** My friends (friend_id and profile are the friend's); without page: all. */
	private Object my_getmyfriendinfo(Map<String, Object> p) {
		String me = s(p, "buyuser_id");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> f : table("friends")) {
			Object other = me.equals(f.get("buyuser_id")) ? f.get("friend_id") : me.equals(f.get("friend_id")) ? f.get("buyuser_id") : null;
			if (other == null || blocked(me, other)) continue;
			Map<String, Object> r = pick(f, "fid", "addtime");
			Map<String, Object> u = user(other);
			r.put("buyuser_id", me);
			r.put("friend_id", other);
			r.put("buyuser_user", s(u, "buyuser_user"));
			r.put("buyuser_img", s(u, "buyuser_img"));
			r.put("buyuser_signature", s(u, "buyuser_signature"));
			rows.add(r);
		}
		return list(rows, p, "暂无好友!", false);
	}

	/** Friend requests to me (buyuser_id/user/img are the requester's). */
	private Object my_getmymessage(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : rows("requests", "friend_id", s(p, "buyuser_id"))) {
			Map<String, Object> m = pick(r, "fid", "buyuser_id", "friend_id");
			m.put("buyuser_user", name(r.get("buyuser_id")));
			m.put("buyuser_img", img(r.get("buyuser_id")));
			rows.add(m);
		}
		return rows.isEmpty() ? fail("暂无消息!") : ok(rows);
	}

	/** Answers a request: type 1 accepts (both become friends, the requester gets a reminder), 2 rejects. */
	private Object my_friendsave(Map<String, Object> p) {
		Map<String, Object> r = find("requests", "fid", s(p, "fid"));
		if (r == null) return fail("该请求不存在");
		table("requests").remove(r);
		if ("1".equals(s(p, "type")) && !friends(r.get("buyuser_id"), r.get("friend_id"))) {
			add("friends", "fid", "buyuser_id", r.get("buyuser_id"), "friend_id", r.get("friend_id"), "addtime", now());
			add("news", "id", "owner_id", r.get("buyuser_id"), "buyuser_id", r.get("friend_id"), "news_desc",
					name(r.get("friend_id")) + "同意了您的好友请求", "times", now());
		}
		return ok(null);
	}

	/** Friend reminders for me (buyuser_* is the other member). */
	private Object my_getfriendnews(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> n : rows("news", "owner_id", s(p, "buyuser_id"))) {
			Map<String, Object> m = pick(n, "id", "buyuser_id", "news_desc", "times");
			m.put("buyuser_user", name(n.get("buyuser_id")));
			m.put("buyuser_img", img(n.get("buyuser_id")));
			rows.add(0, m);
		}
		return rows.isEmpty() ? fail("暂无消息!") : ok(rows);
	}

	/** My comments on shops, oldest first (the app reverses each page). */
	private Object my_getmycommentinfo(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> c : rows("shopcomments", "buyuser_id", s(p, "buyuser_id"))) {
			Map<String, Object> r = pick(c, "id", "sp_id", "pl_content", "pl_fs", "pl_date");
			Map<String, Object> sh = find("shops", "id", c.get("sp_id"));
			r.put("sp_man", sh == null ? "" : sh.get("sp_man"));
			rows.add(r);
		}
		return list(rows, p, "暂无评论!", false);
	}

	/** My points records (title, time), newest first. */
	private Object my_getmyintegralinfo(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : rows("integrals", "buyuser_id", s(p, "buyuser_id"))) rows.add(0, pick(r, "id", "title", "time"));
		return list(rows, p, "暂无积分!", false);
	}

	private Map<String, Object> collect(Map<String, Object> p) {
		for (Map<String, Object> c : rows("collects", "buyuser_id", s(p, "buyuser_id")))
			if (s(p, "type").equals(c.get("type")) && s(p, "id").equals(c.get("cid"))) return c;
		return null;
	}

	/** My collection: type 1 shops (with distance from lat/lng), type 2 goods; newest first. */
	private Object my_getcollectinfo(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> c : rows("collects", "buyuser_id", s(p, "buyuser_id"))) {
			if (!s(p, "type").equals(c.get("type"))) continue;
			Map<String, Object> r;
			if ("1".equals(c.get("type"))) {
				Map<String, Object> sh = find("shops", "id", c.get("cid"));
				if (sh == null) continue;
				r = pick(sh, "sp_man", "sp_price", "sp_price_unit", "sp_img", "title", "sp_cid");
				r.put("id", c.get("id"));
				r.put("sp_id", sh.get("id"));
				r.put("classname", className(sh));
				String d = distance(p, sh);
				r.put("distance", d == null ? "0.00" : d);
			} else {
				Map<String, Object> g = goods(c.get("cid"));
				if (g == null) continue;
				r = pick(g, "g_id", "img_url", "g_name", "freight_price", "g_vip_price", "g_price_unit");
			}
			rows.add(0, r);
		}
		return list(rows, p, "暂无收藏", false);
	}

	/**
	 * Only the shop and product detail screens call this. Request: buyuser_id, type (1 shop, 2 goods),
	 * id (the shop's or the goods' id). The item then shows in My.getcollectinfo and Index.getiscollect.
	 */
	private Object my_collectadd(Map<String, Object> p) {
		boolean shop = "1".equals(s(p, "type"));
		if (user(s(p, "buyuser_id")) == null || (shop ? find("shops", "id", s(p, "id")) : "2".equals(s(p, "type")) ? goods(s(p, "id")) : null) == null)
			return fail("收藏失败");
		if (collect(p) != null) return fail("已收藏");
		add("collects", "id", "buyuser_id", s(p, "buyuser_id"), "type", s(p, "type"), "cid", s(p, "id"), "addtime", now());
		return ok(null);
	}

	/** Only the shop and product detail screens call this. Request as My.collectadd; removes the item. */
	private Object my_collectdel(Map<String, Object> p) {
		Map<String, Object> c = collect(p);
		if (c == null) return fail("未收藏");
		table("collects").remove(c);
		return ok(null);
	}

	private Map<String, Object> card(Object userId) {
		List<Map<String, Object>> l = rows("cards", "buyuser_id", userId);
		return l.isEmpty() || String.valueOf(userId).isEmpty() ? null : l.get(l.size() - 1);
	}

	/** The user's card: name, number and its pay record (status "1" = paid and active). */
	private Object my_ifuserka(Map<String, Object> p) {
		Map<String, Object> c = card(s(p, "buyuser_id"));
		Map<String, Object> r = c == null ? pick(new HashMap<>(), "u_name", "u_kahao") : pick(c, "u_name", "u_kahao");
		Map<String, Object> pay = c == null ? null : find("pays", "pay_id", c.get("pay_id"));
		Map<String, Object> pr = pay == null ? pick(new HashMap<>(), "pay_id", "pay_sn", "totalprice") : pick(pay, "pay_id", "pay_sn", "totalprice");
		pr.put("status", c == null ? "" : c.get("status"));
		pr.put("u_state", c == null ? "" : c.get("u_state"));
		r.put("pay", pr);
		return ok(r);
	}

	/** A card application (the user is found by umobile): a new card and its unpaid pay record. */
	private Object my_kaapply(Map<String, Object> p) {
		Map<String, Object> u = find("users", "buyuser_mobile", s(p, "umobile"));
		if (u == null || s(p, "uname").isEmpty()) return fail("申请失败");
		Map<String, Object> c = card(u.get("buyuser_id"));
		if (c != null && "1".equals(c.get("status"))) return fail("您已有会员卡");
		Map<String, Object> pay = c == null ? null : find("pays", "pay_id", c.get("pay_id"));
		if (pay == null) {
			pay = newPay(u.get("buyuser_id"), num(db.get("card_price")));
			add("cards", null, "u_kahao", "YG" + (200000 + table("cards").size()), "u_name", s(p, "uname"), "u_mobile", s(p, "umobile"),
					"buyuser_id", u.get("buyuser_id"), "pay_id", pay.get("pay_id"), "status", "0", "u_state", "0");
		}
		return ok(pick(pay, "pay_id", "pay_sn", "totalprice"));
	}

	private Map<String, Object> cardOf(Map<String, Object> p) {
		Map<String, Object> c = find("cards", "u_kahao", s(p, "cid"));
		return c != null && s(p, "umobile").equals(c.get("u_mobile")) && "1".equals(c.get("status")) ? c : null;
	}

	/** Binds an issued card to the user of its mobile. */
	private Object my_kabangding(Map<String, Object> p) {
		Map<String, Object> c = cardOf(p);
		Map<String, Object> u = find("users", "buyuser_mobile", s(p, "umobile"));
		if (c == null || u == null) return fail("卡号不存在或者与手机号不匹配！");
		c.put("buyuser_id", u.get("buyuser_id"));
		u.put("buyuser_ka", c.get("u_kahao"));
		return ok(null);
	}

	/** Reports a card lost: its u_state becomes "2". */
	private Object my_kaguashi(Map<String, Object> p) {
		Map<String, Object> c = cardOf(p);
		if (c == null) return fail("卡号不存在或者与手机号不匹配！");
		c.put("u_state", "2");
		return ok(null);
	}

	// ---------------------------------------------------------------- Orders

	private Map<String, Object> newPay(Object userId, double total) {
		Map<String, Object> pay = add("pays", "pay_id", "buyuser_id", userId, "totalprice", money(total), "status", "0");
		pay.put("pay_sn", now().replaceAll("\\D", "").substring(0, 8) + String.format("%06d", Integer.parseInt(s(pay, "pay_id"))));
		return pay;
	}

	private Object orders_getaddresseeinfo(Map<String, Object> p) {
		Map<String, Object> u = user(s(p, "buyuser_id"));
		if (u == null) return fail("用户不存在");
		Map<String, Object> a = find("addresses", "buyuser_id", u.get("buyuser_id"));
		Map<String, Object> r = pick(a == null ? new HashMap<>() : a, "province_id", "City_id", "County_id", "adds");
		r.put("buyuser_ka", s(u, "buyuser_ka"));
		return ok(r);
	}

	/**
	 * Only the delivery address screen calls this. Request: parent_id (optional). Answer: list = the regions
	 * under parent_id (all without it) as {region_id, parent_id, region_name, region_type}, type 1 province, 2 city, 3 district.
	 */
	private Object orders_getregioninfo(Map<String, Object> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : table("regions"))
			if (!p.containsKey("parent_id") || s(p, "parent_id").equals(r.get("parent_id")))
				l.add(pick(r, "region_id", "parent_id", "region_name", "region_type"));
		return l.isEmpty() ? fail("暂无地区") : ok(l);
	}

	/**
	 * Only the delivery address screen calls this. Request: buyuser_id, province_id, City_id, County_id (the
	 * region names, as Orders.getaddresseeinfo gives them back), adds (street). It replaces the user's address, which
	 * then shows in getaddresseeinfo and in UserInfo.deliver_adds.
	 */
	private Object orders_addresssave(Map<String, Object> p) {
		if (user(s(p, "buyuser_id")) == null || s(p, "adds").isEmpty()) return fail("保存失败");
		Map<String, Object> a = find("addresses", "buyuser_id", s(p, "buyuser_id"));
		if (a == null) a = add("addresses", null, "buyuser_id", s(p, "buyuser_id"));
		for (String k : new String[] {"province_id", "City_id", "County_id", "adds"}) a.put(k, s(p, k));
		return ok(null);
	}

	private Map<String, Object> cartRow(Map<String, Object> c) {
		Map<String, Object> r = pick(c, "gwc_id", "g_id", "g_num");
		Map<String, Object> g = goods(c.get("g_id"));
		Map<String, Object> sh = find("shops", "id", g.get("sp_id"));
		r.putAll(pick(g, "g_price", "g_vip_price", "sp_id", "g_name", "title"));
		r.put("g_images", g.get("img_url"));
		r.put("sp_man", sh == null ? "" : sh.get("sp_man"));
		return r;
	}

	private Object orders_getshoppinginfo(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> c : rows("cart", "buyuser_id", s(p, "buyuser_id"))) rows.add(cartRow(c));
		return rows.isEmpty() ? fail("购物车为空") : ok(rows);
	}

	/**
	 * Only the product detail screen calls this. Request: buyuser_id, g_id, g_num (default 1). Adds to the
	 * user's row of that product or makes a new one; it then shows in getshoppinginfo.
	 */
	private Object orders_addshopping(Map<String, Object> p) {
		if (user(s(p, "buyuser_id")) == null || goods(s(p, "g_id")) == null) return fail("添加失败");
		int n = Math.max(1, (int) num(p.get("g_num")));
		for (Map<String, Object> c : rows("cart", "buyuser_id", s(p, "buyuser_id")))
			if (s(p, "g_id").equals(c.get("g_id"))) {
				c.put("g_num", String.valueOf((int) num(c.get("g_num")) + n));
				return ok(null);
			}
		add("cart", "gwc_id", "buyuser_id", s(p, "buyuser_id"), "g_id", s(p, "g_id"), "g_num", String.valueOf(n));
		return ok(null);
	}

	private Object orders_delshopping(Map<String, Object> p) {
		Map<String, Object> c = find("cart", "gwc_id", s(p, "gwc_id"));
		if (c == null) return fail("删除失败");
		table("cart").remove(c);
		return ok(null);
	}

	/** Freight: each shop's sp_postage, once per shop of the sp_id list. */
	private Object orders_getpostage(Map<String, Object> p) {
		double sum = 0;
		for (String id : s(p, "sp_id").split(",")) {
			Map<String, Object> sh = find("shops", "id", id);
			if (sh != null) sum += num(sh.get("sp_postage"));
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("postage", money(sum));
		return ok(r);
	}

	/**
	 * No screen calls this. Request: buyuser_id (in the URL), gwc_id (optional,
	 * ","-joined cart rows; default the whole cart). Answer: list {province_id, City_id, County_id, adds, buyuser_name,
	 * buyuser_mobile, buyuser_ka, postage, totalprice (goods at the user's price), goods: [getshoppinginfo rows]}.
	 */
	@SuppressWarnings("unchecked")
	private Object orders_settle_accounts(Map<String, Object> p) {
		Map<String, Object> u = user(s(p, "buyuser_id"));
		if (u == null) return fail("用户不存在");
		Map<String, Object> r = (Map<String, Object>) ((Map<?, ?>) orders_getaddresseeinfo(p)).get("list");
		r.putAll(pick(u, "buyuser_name", "buyuser_mobile"));
		List<Map<String, Object>> goods = new ArrayList<>();
		java.util.Set<Object> shops = new java.util.LinkedHashSet<>();
		double total = 0;
		List<String> ids = java.util.Arrays.asList(s(p, "gwc_id").split(","));
		for (Map<String, Object> c : rows("cart", "buyuser_id", u.get("buyuser_id"))) {
			if (!s(p, "gwc_id").isEmpty() && !ids.contains(s(c, "gwc_id"))) continue;
			Map<String, Object> row = cartRow(c);
			goods.add(row);
			shops.add(row.get("sp_id"));
			total += num(row.get(s(u, "buyuser_ka").isEmpty() ? "g_price" : "g_vip_price")) * num(row.get("g_num"));
		}
		Map<String, Object> q = new HashMap<>();
		q.put("sp_id", String.join(",", shops.toArray(new String[0])));
		r.put("postage", ((Map<?, ?>) ((Map<?, ?>) orders_getpostage(q)).get("list")).get("postage"));
		r.put("totalprice", money(total));
		r.put("goods", goods);
		return ok(r);
	}

	/**
	 * Places the order: one order per shop group ("_"-separated) of the cart rows gwc_id with counts g_num, all under
	 * one unpaid pay record; sendtype 2 adds each shop's postage. The cart rows are removed.
	 */
	private Object orders_affirm_orders(Map<String, Object> p) {
		Map<String, Object> u = user(s(p, "buyuser_id"));
		if (u == null || s(p, "gwc_id").isEmpty()) return fail("下单失败");
		String[] groups = s(p, "gwc_id").split("_"), nums = s(p, "g_num").split("_");
		boolean member = !s(u, "buyuser_ka").isEmpty(), deliver = !"1".equals(s(p, "sendtype"));
		List<Map<String, Object>> orders = new ArrayList<>();
		double all = 0;
		for (int i = 0; i < groups.length; i++) {
			String[] ids = groups[i].split(","), ns = i < nums.length ? nums[i].split(",") : new String[0];
			List<Map<String, Object>> items = new ArrayList<>();
			double total = 0;
			Object sp = null;
			for (int j = 0; j < ids.length; j++) {
				Map<String, Object> c = find("cart", "gwc_id", ids[j]);
				if (c == null || !s(u, "buyuser_id").equals(c.get("buyuser_id"))) return fail("购物车商品不存在");
				Map<String, Object> g = goods(c.get("g_id"));
				String n = j < ns.length ? ns[j] : s(c, "g_num");
				Map<String, Object> it = new LinkedHashMap<>();
				it.put("g_id", g.get("g_id"));
				it.put("g_mun", n);
				items.add(it);
				total += num(g.get(member ? "g_vip_price" : "g_price")) * num(n);
				sp = g.get("sp_id");
			}
			Map<String, Object> sh = find("shops", "id", sp);
			double postage = deliver && sh != null ? num(sh.get("sp_postage")) : 0;
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("sp_id", sp);
			o.put("goods", items);
			o.put("postage", money(postage));
			o.put("totalprice", money(total + postage));
			orders.add(o);
			all += total + postage;
		}
		Map<String, Object> pay = newPay(u.get("buyuser_id"), all);
		for (Map<String, Object> o : orders) {
			Map<String, Object> row = add("orders", "o_id", "buyuser_id", u.get("buyuser_id"), "pay_id", pay.get("pay_id"), "o_flg", "5",
					"o_flges", "3", "send_type", deliver ? "2" : "1", "o_addtime", now(), "o_finnshed_time", now());
			row.putAll(o);
			row.put("o_bianhao", pay.get("pay_sn") + "-" + row.get("o_id"));
		}
		for (String g : groups)
			for (String id : g.split(",")) table("cart").remove(find("cart", "gwc_id", id));
		return ok(pick(pay, "pay_id", "totalprice", "pay_sn"));
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> orderGoods(Map<String, Object> o) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> it : (List<Map<String, Object>>) o.get("goods")) {
			Map<String, Object> g = goods(it.get("g_id"));
			Map<String, Object> r = pick(g, "g_id", "g_name", "g_price", "g_vip_price", "img_url", "freight_price");
			r.put("g_mun", it.get("g_mun"));
			r.put("store_id", g.get("sp_id"));
			l.add(r);
		}
		return l;
	}

	private Map<String, Object> orderRow(Map<String, Object> o) {
		Map<String, Object> r = pick(o, "o_id", "o_bianhao", "sp_id", "totalprice", "o_addtime", "o_flg", "o_flges", "pay_id",
				"o_finnshed_time", "send_type");
		Map<String, Object> sh = find("shops", "id", o.get("sp_id"));
		r.put("sp_man", sh == null ? "" : sh.get("sp_man"));
		r.put("o_state", o.get("o_flg"));
		List<Map<String, Object>> gs = orderGoods(o);
		List<String> ids = new ArrayList<>(), ns = new ArrayList<>();
		for (Map<String, Object> g : gs) {
			ids.add(s(g, "g_id"));
			ns.add(s(g, "g_mun"));
		}
		r.put("g_id", String.join(",", ids));
		r.put("g_num", String.join(",", ns));
		r.put("goodsinfo", gs);
		return r;
	}

	/** My orders, newest first. */
	private Object orders_getmyordersinfo(Map<String, Object> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> o : rows("orders", "buyuser_id", s(p, "buyuser_id"))) rows.add(0, orderRow(o));
		return list(rows, p, "暂无订单!", false);
	}

	private Object orders_getordersdetails(Map<String, Object> p) {
		Map<String, Object> o = find("orders", "o_id", s(p, "o_id"));
		if (o == null) return fail("获取订单失败!");
		Map<String, Object> r = orderRow(o);
		Map<String, Object> pay = find("pays", "pay_id", o.get("pay_id"));
		r.put("pay_sn", pay == null ? "" : pay.get("pay_sn"));
		Map<String, Object> u = user(o.get("buyuser_id"));
		Map<String, Object> ui = userInfo(u);
		r.put("buyuser_id", u.get("buyuser_id"));
		r.put("buyuser_name", ui.get("buyuser_name"));
		r.put("buyuser_mobile", ui.get("buyuser_mobile"));
		r.put("buyuser_adds", ui.get("deliver_adds"));
		r.put("shipping_code", "");
		r.put("express", "");
		return ok(r);
	}

	/** Cancels an unpaid order and takes its amount off its pay record. */
	private Object orders_delorders(Map<String, Object> p) {
		Map<String, Object> o = find("orders", "o_id", s(p, "o_id"));
		if (o == null || !"5".equals(o.get("o_flg"))) return fail("订单取消失败");
		o.put("o_flg", "6");
		o.put("o_flges", "2");
		Map<String, Object> pay = find("pays", "pay_id", o.get("pay_id"));
		if (pay != null) pay.put("totalprice", money(num(pay.get("totalprice")) - num(o.get("totalprice"))));
		return ok(null);
	}

	/** Confirms receipt of a paid or shipped order: it is complete. */
	private Object orders_setordersend(Map<String, Object> p) {
		Map<String, Object> o = find("orders", "o_id", s(p, "o_id"));
		if (o == null || !("2".equals(o.get("o_flg")) || "3".equals(o.get("o_flg")))) return fail("确认收货失败");
		o.put("o_flg", "4");
		o.put("o_finnshed_time", now());
		return ok(null);
	}

	/**
	 * Only the pay screen calls this (c=orders). Request: pay_id. Answer: 1001 with list {pay_id, pay_sn,
	 * totalprice, status "1"} once the payment service has paid it (a test's markPaid), else 1002 "未支付".
	 */
	private Object orders_isoederspay(Map<String, Object> p) {
		Map<String, Object> pay = find("pays", "pay_id", s(p, "pay_id"));
		if (pay == null) return fail("订单不存在");
		if (!"1".equals(pay.get("status"))) return fail("未支付");
		return ok(pick(pay, "pay_id", "pay_sn", "totalprice", "status"));
	}

	// ---------------------------------------------------------------- pay

	/**
	 * Only the pay screen calls this (c=pay): WeChat Pay, a billing service that is not rebuilt. Request:
	 * pay_id, or o_id (an order's pay record). Answer: the order to pay, list {pay_id, pay_sn, totalprice, body,
	 * pay_type "1"}; nothing is paid until the service says so (markPaid), which orders.isoederspay then reports.
	 */
	private Object pay_wxpay(Map<String, Object> p) {
		return payOrder(p, "1");
	}

	/** Only the pay screen calls this (c=pay): Alipay, as pay.wxpay with pay_type "2". */
	private Object pay_alipay(Map<String, Object> p) {
		return payOrder(p, "2");
	}

	private Object payOrder(Map<String, Object> p, String type) {
		Map<String, Object> o = find("orders", "o_id", s(p, "o_id"));
		Map<String, Object> pay = find("pays", "pay_id", p.containsKey("pay_id") || o == null ? s(p, "pay_id") : o.get("pay_id"));
		if (pay == null) return fail("订单不存在");
		if ("1".equals(pay.get("status"))) return fail("该订单已支付");
		pay.put("pay_type", type);
		Map<String, Object> r = pick(pay, "pay_id", "pay_sn", "totalprice", "pay_type");
		r.put("body", find("cards", "pay_id", pay.get("pay_id")) != null ? "会员卡" : "订单" + pay.get("pay_sn"));
		return ok(r);
	}
}
