/*
 * Stands in for the app's backend server (the appapi/, smsapi/ and appcenter/ trades that
 * ApiHttpUtils.getservice addresses), which cannot be had. It keeps its data in memory, seeded from
 * seed.json beside this file, so that what one trade writes the next one reads.
 * Alone: java -cp target/classes:<android-all jar> com.evdevo.mimilove.server.StubServer [port]
 * (port from the first argument or -Dstub.port, default 8080; 0 picks a free port). Tests: start(0), getPort(), stop().
 */
package com.evdevo.mimilove.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
	interface H { Object run(Req r) throws Exception; }
	interface F { Object f(JSONObject o) throws Exception; }

	static class Fail extends RuntimeException { Fail(String m) { super(m); } }

	static class Req {
		final Map<String, String> p = new HashMap<>();
		final List<Object[]> files = new ArrayList<>(); // {field, filename, bytes}
		JSONObject j = new JSONObject();
		String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
		int i(String k) { try { return (int) Double.parseDouble(s(k)); } catch (Exception e) { return 0; } }
		double d(String k) { try { return Double.parseDouble(s(k)); } catch (Exception e) { return 0; } }
	}

	private static final String GOODS = "pic ord userclassid name old_price packfee new_price orderflag takeoutflag detail";
	private static final String COUPON = "name tips amt hotgoodsid startamt coupontypeid expirydate nums flag detail";
	private static final List<String> PICS = Arrays.asList("photo", "salepic", "banner", "bannerlabel", "envpic", "ids1", "ids2", "selfphoto", "weixinpaypic", "alipaypic", "qualification");

	private HttpServer http;
	private final Map<String, TreeMap<Integer, JSONObject>> db = new HashMap<>();
	private final Map<String, Integer> seq = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, H> api = new HashMap<>();
	private final Random rnd = new Random();
	private JSONObject defaults, config;
	private boolean verbose;

	public static StubServer start(int port) throws Exception {
		StubServer s = new StubServer();
		s.load();
		s.routes();
		// Binds to the loopback address only, so just clients on this machine can reach it; port 0
		// lets the system pick a free port, which getPort then reports.
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int getPort() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	public static void main(String[] a) throws Exception {
		StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("stub.port", 8080));
		s.verbose = true;
		System.out.println("StubServer listening on http://localhost:" + s.getPort() + "/");
	}

	// ---- store ----

	private void load() throws Exception {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/com/evdevo/mimilove/server/seed.json"));
		JSONObject seed = new JSONObject(new String(b, StandardCharsets.UTF_8));
		defaults = seed.getJSONObject("defaults");
		config = seed.getJSONObject("config");
		JSONObject f = seed.getJSONObject("files");
		for (Iterator<String> it = f.keys(); it.hasNext(); ) { String k = it.next(); files.put("files/" + k, Base64.getDecoder().decode(f.getString(k))); }
		for (Iterator<String> it = defaults.keys(); it.hasNext(); ) {
			String t = it.next();
			db.put(t, new TreeMap<>());
			JSONArray rows = seed.optJSONArray(t);
			for (int i = 0; rows != null && i < rows.length(); i++) add(t, rows.getJSONObject(i));
		}
		JSONObject pages = seed.getJSONObject("pages");
		for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
			String k = it.next();
			JSONArray p = pages.getJSONArray(k);
			api.put(k, r -> page(p.getString(0), p.getString(1)));
		}
	}

	JSONObject add(String t, JSONObject o) throws Exception {
		JSONObject d = defaults.getJSONObject(t);
		for (Iterator<String> it = d.keys(); it.hasNext(); ) {
			String k = it.next();
			if (!o.has(k)) o.put(k, d.get(k) instanceof JSONArray ? new JSONArray() : d.get(k));
		}
		int id = o.has("id") ? o.getInt("id") : seq.getOrDefault(t, 0) + 1;
		seq.put(t, Math.max(seq.getOrDefault(t, 0), id));
		o.put("id", id);
		if (!o.has("createtime")) o.put("createtime", now());
		db.get(t).put(id, o);
		return o;
	}

	void del(String t, JSONObject o) { db.get(t).remove(o.optInt("id")); }

	List<JSONObject> rows(String t, Predicate<JSONObject> f) { return db.get(t).values().stream().filter(f).collect(Collectors.toCollection(ArrayList::new)); }

	JSONObject row(String t, Object id) {
		try { return db.get(t).get((int) Double.parseDouble(String.valueOf(id))); } catch (Exception e) { return null; }
	}

	JSONObject need(String t, Object id, String msg) { JSONObject o = row(t, id); if (o == null) throw new Fail(msg); return o; }

	JSONObject needUser(String id) {
		if (id.isEmpty()) throw new Fail("请先登录");
		return need("causer", id, "用户不存在");
	}

	JSONObject needMer(String id) {
		JSONObject m = needUser(id);
		if (m.optInt("usertype") != 0) throw new Fail("商户不存在");
		return m;
	}

	/** The row, when actor is its owner or the person whose shop owns it. */
	JSONObject mine(String t, String id, String k, String actor, String msg) {
		JSONObject o = row(t, id);
		if (o == null || !owns(o.opt(k), actor)) throw new Fail(msg);
		return o;
	}

	boolean owns(Object owner, String actor) {
		String o = String.valueOf(owner);
		if (actor.isEmpty()) return false;
		if (o.equals(actor)) return true;
		JSONObject a = row("causer", actor);
		return a != null && !"0".equals(o) && eq(a, "merid", o);
	}

	static boolean eq(JSONObject o, String k, Object v) { return o != null && o.optString(k).equals(String.valueOf(v)); }

	int count(String t, String k, Object v) { return rows(t, o -> eq(o, k, v)).size(); }

	JSONObject rel(String t, String k1, Object v1, String k2, Object v2) { return first(rows(t, o -> eq(o, k1, v1) && eq(o, k2, v2))); }

	static JSONObject first(List<JSONObject> l) { return l.isEmpty() ? null : l.get(0); }

	static List<JSONObject> sorted(List<JSONObject> l, String k) { l.sort(Comparator.comparingDouble(o -> o.optDouble(k, 0))); return l; }

	static List<JSONObject> rev(List<JSONObject> l) { Collections.reverse(l); return l; }

	static <T> List<T> page(List<T> l, Req r, int size) {
		int p = r.i("pageno");
		if (p <= 0) return l;
		int from = Math.min(l.size(), (p - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	/** Copies the request fields named in keys, typed like the table's defaults. */
	JSONObject fill(String t, JSONObject o, Req r, String keys) throws Exception {
		JSONObject d = defaults.getJSONObject(t);
		for (String k : keys.split(" ")) {
			if (!r.p.containsKey(k)) continue;
			Object def = d.opt(k);
			o.put(k, def instanceof Integer ? (Object) r.i(k) : def instanceof Double ? (Object) r.d(k) : path(r.s(k)));
		}
		return o;
	}

	/** A file URL sent back by the app is kept as the stored path. */
	static String path(String v) { int i = v.indexOf("/files/"); return v.startsWith("http") && i >= 0 ? v.substring(i + 1) : v; }

	String save(Object[] f) {
		String fn = (String) f[1];
		int dot = fn.lastIndexOf('.');
		String p = "files/" + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + (dot >= 0 ? fn.substring(dot) : "");
		files.put(p, (byte[]) f[2]);
		return p;
	}

	String upload(Req r, String field) {
		for (Object[] f : r.files) if (f[0].equals(field)) return save(f);
		throw new Fail("请选择上传的文件");
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

	String code(int n) { StringBuilder b = new StringBuilder(); while (b.length() < n) b.append(rnd.nextInt(10)); return b.toString(); }

	static JSONObject copy(JSONObject o) throws Exception { return new JSONObject(o.toString()); }

	static JSONObject ok(JSONObject v) throws Exception { return v.put("result_status", "1").put("result_msg", "操作成功"); }

	static JSONObject ok() throws Exception { return ok(new JSONObject()); }

	static JSONObject listOf(List<JSONObject> l, F f) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) a.put(f.f(o));
		return ok().put("list", a);
	}

	static JSONObject list(List<JSONObject> l) throws Exception { return listOf(l, o -> o); }

	String uf(Object id, String k) { JSONObject u = row("causer", id); return u == null ? "" : u.optString(k); }

	static boolean sameCity(String a, String b) {
		if (a.length() < 4 || b.length() < 4) return true;
		return a.regionMatches(0, b, 0, a.endsWith("0000") || b.endsWith("0000") ? 2 : 4);
	}

	static double dist(Req r, JSONObject m) {
		if (m == null || r.s("latitude").isEmpty() || r.s("longitude").isEmpty()) return 0;
		double la1 = Math.toRadians(r.d("latitude")), la2 = Math.toRadians(m.optDouble("latitude", 0));
		double dl = Math.toRadians(m.optDouble("longitude", 0) - r.d("longitude"));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	boolean expired(JSONObject c) { String e = c.optString("expirydate"); return !e.isEmpty() && e.compareTo(now().substring(0, 10)) < 0; }

	String cls(int id) { JSONObject c = row("class", id); return c == null ? "" : c.optString("n"); }

	boolean inClass(JSONObject m, int cid) {
		if (cid == 0) return true;
		for (int i = 1; m != null && i <= 3; i++) {
			JSONObject k = row("class", m.optInt("class" + i));
			if (k != null && (k.optInt("id") == cid || k.optInt("pid") == cid)) return true;
		}
		return false;
	}

	// ---- views: a stored row plus the keys the app reads ----

	JSONObject who(JSONObject v, String prefix, Object id) throws Exception {
		return v.put(prefix + "name", uf(id, "name")).put(prefix + "photo", uf(id, "photo")).put(prefix + "xb", uf(id, "xb"));
	}

	JSONObject userView(JSONObject c, String viewer) throws Exception {
		JSONObject v = copy(c);
		Object id = c.get("id");
		int thumbs = 0;
		for (JSONObject g : rows("hotgoods", g -> eq(g, "userid", id))) thumbs += count("love", "hotgoodsid", g.get("id"));
		for (JSONObject g : rows("video", g -> eq(g, "userid", id))) thumbs += count("videolove", "videoid", g.get("id"));
		v.put("userid", id).put("thumbsnum", thumbs).put("focusnum", count("focus", "userid", id)).put("fansnum", count("focus", "focus_userid", id));
		v.put("actnum", rows("booking", o -> eq(o, "userid", id) || eq(o, "meruserid", id)).size() + rows("takeout", o -> eq(o, "userid", id) || eq(o, "meruserid", id)).size());
		v.put("coupon", rows("coupon", x -> eq(x, "userid", id) && x.optInt("flag") == 1).isEmpty() ? 0 : 1);
		for (int i = 1; i <= 3; i++) v.put("class" + i + "name", cls(c.optInt("class" + i)));
		v.put("hasfocused", rel("focus", "userid", viewer, "focus_userid", id) != null ? 1 : 0);
		v.put("hasfavor", rel("favor", "userid", viewer, "favor_userid", id) != null ? 1 : 0);
		List<JSONObject> n = rows("notice", x -> eq(x, "meruserid", id));
		return v.put("notice", n.isEmpty() ? "" : n.get(n.size() - 1).optString("detail"));
	}

	JSONObject goodsView(JSONObject g, String viewer, Req r) throws Exception {
		JSONObject v = copy(g), m = row("causer", g.opt("userid")), uc = row("userclass", g.opt("userclassid"));
		Object id = g.get("id");
		v.put("mername", uf(g.opt("userid"), "name")).put("thumbnums", count("love", "hotgoodsid", id)).put("commentnums", count("hmsg", "hotgoodsid", id));
		v.put("coupon", rows("coupon", c -> eq(c, "userid", g.opt("userid")) && c.optInt("flag") == 1 && (c.optInt("hotgoodsid") == 0 || eq(c, "hotgoodsid", id))).isEmpty() ? 0 : 1);
		v.put("userhotgoodsclassname", uc == null ? "" : uc.optString("name")).put("distance", dist(r, m));
		return v.put("uservo", who(new JSONObject(), "", g.opt("userid")).put("haslove", rel("love", "userid", viewer, "hotgoodsid", id) != null ? 1 : 0));
	}

	JSONObject goods(Req r, List<JSONObject> l, String viewer) throws Exception { return listOf(l, g -> goodsView(g, viewer, r)); }

	List<JSONObject> shelf(Predicate<JSONObject> f) { return rows("hotgoods", g -> g.optInt("flag") == 1 && f.test(g)); }

	String why(String uid, JSONObject c) {
		if (c.optInt("flag") != 1 || expired(c)) return "优惠券已失效";
		if (owns(c.opt("userid"), uid)) return "不能领取自己店铺的优惠券";
		if (!uid.isEmpty() && rel("usercoupon", "causerid", uid, "couponid", c.opt("id")) != null) return "您已领取过该优惠券";
		if (count("usercoupon", "couponid", c.opt("id")) >= c.optInt("nums")) return "优惠券已领完";
		return null;
	}

	JSONObject claim(JSONObject u, JSONObject c) throws Exception {
		String w = why(u.optString("id"), c);
		if (w != null) throw new Fail(w);
		String cc;
		do cc = code(10); while (rel("usercoupon", "couponcode", cc, "couponcode", cc) != null);
		return add("usercoupon", new JSONObject().put("causerid", u.get("id")).put("couponid", c.get("id")).put("couponcode", cc));
	}

	JSONObject couponView(JSONObject c, String viewer) throws Exception {
		JSONObject v = copy(c), g = row("hotgoods", c.opt("hotgoodsid"));
		Object m = c.opt("userid");
		v.put("coupontypename", config.getJSONArray("coupontypes").optString(c.optInt("coupontypeid"), ""));
		v.put("hotgoodsname", g == null ? "" : g.optString("name")).put("hotgoodsprice", g == null ? "" : g.optString("new_price"));
		v.put("pic", g == null ? uf(m, "photo") : g.optString("pic")).put("photo", uf(m, "photo")).put("mername", uf(m, "name")).put("meruserid", m);
		v.put("saletime", uf(m, "saletime")).put("address", uf(m, "address")).put("mobile", uf(m, "mobile"));
		return v.put("hasuse", count("usercoupon", "couponid", c.get("id"))).put("canget", why(viewer, c) == null ? 1 : 0);
	}

	int ucFlag(JSONObject u) { return u.optInt("flag") == 0 && expired(row("coupon", u.opt("couponid"))) ? 2 : u.optInt("flag"); }

	JSONObject ucView(JSONObject u) throws Exception {
		JSONObject v = couponView(row("coupon", u.get("couponid")), "");
		int f = ucFlag(u);
		return v.put("usercouponid", u.get("id")).put("couponcode", u.get("couponcode")).put("usercouponflag", f).put("couponflag", f).put("usetime", u.get("usetime")).put("causerid", u.get("causerid"));
	}

	JSONObject usercode(Req r) {
		JSONObject u = first(rows("usercoupon", x -> eq(x, "couponcode", r.s("couponcode"))));
		if (u == null) throw new Fail("券码不存在");
		if (!owns(row("coupon", u.opt("couponid")).opt("userid"), r.s("causerid"))) throw new Fail("该优惠券不是本店的优惠券");
		return u;
	}

	/** A booking or takeout; merSide shows the customer as the other party, else the merchant. */
	JSONObject orderView(JSONObject o, boolean merSide) throws Exception {
		JSONObject v = copy(o);
		Object u = o.opt("userid"), m = o.opt("meruserid");
		JSONArray items = o.getJSONArray("items"), list = new JSONArray();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = copy(items.getJSONObject(i)), g = row("hotgoods", it.opt("hotgoodsid"));
			list.put(it.put("pic", g == null ? "" : g.optString("pic")));
			names.add(it.optString("name"));
		}
		v.remove("items");
		v.put("list", list).put("goodsname", String.join("、", names)).put("address", o.optString("alladdress"));
		v.put("mername", uf(m, "name")).put("merphoto", uf(m, "photo")).put("username", uf(u, "name")).put("userphoto", uf(u, "photo")).put("crenum", uf(u, "crenum"));
		v.put("photo", uf(merSide ? u : m, "photo")).put("name", uf(merSide ? u : m, "name"));
		v.put("meraddress", uf(m, "address")).put("mertel", uf(m, "tel")).put("mermobile", uf(m, "mobile"));
		for (String k : new String[]{"weixinpaypic", "alipaypic", "weixin", "alipay"}) v.put(k, uf(m, k));
		return v.put("coupontypename", config.getJSONArray("coupontypes").optString(o.optInt("coupontypeid"), ""));
	}

	JSONObject orders(String t, Req r, String k, boolean merSide) throws Exception {
		return listOf(page(rev(rows(t, o -> eq(o, k, r.s("causerid")) && o.optInt("flag") == r.i("flag"))), r, 10), o -> orderView(o, merSide));
	}

	/** Creates a booking or takeout from a requestdatabyjson body. */
	JSONObject order(String t, Req r, String keys) throws Exception {
		needMer(r.s("meruserid"));
		needUser(r.s("userid"));
		JSONArray items = r.j.optJSONArray("list");
		if (items == null || items.length() == 0) throw new Fail("请选择商品");
		return add(t, fill(t, new JSONObject().put("userid", r.i("userid")).put("meruserid", r.i("meruserid")).put("items", items).put("num", r.i("salecount")), r, keys));
	}

	H setflag(String t, String idp) {
		return r -> {
			JSONObject o = need(t, r.s(idp), "订单不存在");
			boolean mer = r.p.containsKey("meruserid");
			if (!owns(o.opt(mer ? "meruserid" : "userid"), r.s(mer ? "meruserid" : "userid"))) throw new Fail("订单不存在");
			if (!mer && (o.optInt("flag") != 0 || r.i("flag") != 2)) throw new Fail("订单状态已变更，无法取消");
			o.put("flag", r.i("flag"));
			return ok();
		};
	}

	JSONObject videoView(JSONObject x, String viewer) throws Exception {
		JSONObject v = copy(x);
		Object id = x.get("id"), u = x.opt("userid");
		v.put("videopic", x.optString("pic")).put("photo", uf(u, "photo")).put("thumbnums", count("videolove", "videoid", id)).put("commentnum", count("videomsg", "videoid", id));
		v.put("coupon", rows("coupon", c -> eq(c, "userid", u) && c.optInt("flag") == 1).isEmpty() ? 0 : 1);
		return v.put("uservo", who(new JSONObject(), "", u).put("haslove", rel("videolove", "userid", viewer, "videoid", id) != null ? 1 : 0));
	}

	H move(int dir) {
		return r -> {
			JSONObject x = mine("video", r.s("videoid"), "userid", r.s("causerid"), "视频不存在");
			List<JSONObject> l = sorted(rows("video", v -> eq(v, "userid", x.opt("userid"))), "ord");
			int i = l.indexOf(x) + dir;
			if (i < 0 || i >= l.size()) throw new Fail(dir < 0 ? "已经是第一个了" : "已经是最后一个了");
			Object o = x.get("ord");
			x.put("ord", l.get(i).get("ord"));
			l.get(i).put("ord", o);
			return ok();
		};
	}

	/** Follow, favorite and like records: userid plus one target key. */
	H toggle(String t, String k, String target, boolean on) {
		return r -> {
			needUser(r.s("userid"));
			need(target, r.s(k), "对象不存在");
			JSONObject x = rel(t, "userid", r.s("userid"), k, r.s(k));
			if (on && x == null) add(t, new JSONObject().put("userid", r.i("userid")).put(k, r.i(k)));
			if (!on && x != null) del(t, x);
			return ok();
		};
	}

	JSONObject people(Req r, List<JSONObject> rel, String k) throws Exception {
		return listOf(page(rel, r, 10), f -> userView(row("causer", f.get(k)), r.s("causerid")));
	}

	JSONObject dialog(Object a, Object b) throws Exception {
		JSONObject d = first(rows("talkcenter", x -> eq(x, "userid1", a) && eq(x, "userid2", b) || eq(x, "userid1", b) && eq(x, "userid2", a)));
		if (d == null) d = add("talkcenter", new JSONObject().put("userid1", a).put("userid2", b));
		return d.put("hide1", 0).put("hide2", 0);
	}

	JSONObject msgView(JSONObject m) throws Exception {
		return copy(m).put("photo", uf(m.opt("userid"), "photo")).put("username", uf(m.opt("userid"), "name")).put("tousername", uf(m.opt("touserid"), "name"));
	}

	JSONObject login(JSONObject c, boolean mer) throws Exception {
		// a shop's own account is its own merchant
		String merid = c.optInt("usertype") == 0 ? c.optString("id") : c.optString("merid");
		if (mer && "0".equals(merid)) throw new Fail("该账号尚未开通商户");
		return ok().put("id", c.optString("id")).put("merid", merid).put("usertype", mer ? "0" : "1")
				.put("name", c.optString("name")).put("photo", c.optString("photo"));
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3><div>" + body + "</div></body></html>";
	}

	H userPage(String title, F body) {
		return r -> {
			JSONObject u = row("causer", r.s("causerid"));
			return page(title, u == null ? "请先登录" : (String) body.f(u));
		};
	}

	String names(List<JSONObject> l, F f) throws Exception {
		StringBuilder b = new StringBuilder();
		for (JSONObject o : l) b.append("<p>").append(esc(String.valueOf(f.f(o)))).append("</p>");
		return b.length() == 0 ? "暂无内容" : b.toString();
	}

	// ---- trades ----

	void on(String names, H h) { for (String n : names.split(" ")) api.put(n.contains("/") ? n : "appapi/" + n, h); }

	private void routes() {
		on("checkappupdate", r -> {
			JSONArray cfg = new JSONArray(config.getJSONArray("busiconfig").toString()), tree = new JSONArray();
			for (JSONObject c : rows("class", x -> true)) tree.put(new JSONObject().put("id", c.getInt("id")).put("pid", c.getInt("pid")).put("n", c.getString("n")));
			cfg.put(new JSONObject().put("keyname", "classtree").put("keyvalue", tree.toString()));
			return ok().put("adpic", config.optString("adpic")).put("keeptime", config.optInt("keeptime", 2000)).put("busiconfiglist", cfg);
		});
		on("updatetoken", r -> { fill("causer", needUser(r.s("causerid")), r, "tokenfrom token"); return ok(); });

		// login and profile
		on("accountlogin", r -> {
			String acc = r.s("account");
			if (acc.isEmpty() || r.s("password").isEmpty()) throw new Fail("请输入账号和密码");
			String type = "0".equals(r.s("usertype")) ? "0" : "1";
			JSONObject c = first(rows("causer", x -> eq(x, "usertype", type) && (eq(x, "account", acc) || eq(x, "mobile", acc))));
			if (c == null) throw new Fail("账号不存在");
			if (!eq(c, "password", r.s("password"))) throw new Fail("密码错误");
			return login(c, "0".equals(type));
		});
		on("wxlogin", r -> {
			String code = r.s("code");
			if (code.isEmpty()) throw new Fail("微信授权失败");
			// The WeChat code itself serves as the openid and is never sent to WeChat, whereas a
			// real WeChat login trades the one-time code for an openid on the server; an unknown
			// code makes a new user whose name ends in four random digits.
			JSONObject c = first(rows("causer", x -> eq(x, "openid", code)));
			if (c == null) c = add("causer", new JSONObject().put("openid", code).put("name", "微信用户" + code(4)));
			boolean mer = r.s("state").toLowerCase().contains("mer");
			if (mer && c.optInt("merid") == 0)
				c.put("merid", add("causer", new JSONObject().put("usertype", 0).put("name", c.optString("name") + "的店").put("mobile", c.optString("mobile"))).get("id"));
			return login(c, mer);
		});
		on("password", r -> {
			JSONObject c = needUser(r.s("causerid"));
			if (r.s("newpassword").isEmpty()) throw new Fail("请输入新密码");
			if (!c.optString("password").isEmpty() && !eq(c, "password", r.s("oldpassword"))) throw new Fail("原密码错误");
			c.put("password", r.s("newpassword"));
			return ok();
		});
		on("causerinfo", r -> {
			JSONObject c = needUser(r.s("causerid")), m = c.optInt("merid") > 0 ? row("causer", c.get("merid")) : null;
			return ok(userView(c, r.s("userid"))).put("mervo", m == null ? new JSONObject() : userView(m, ""));
		});
		on("updateinfo", r -> {
			JSONObject c = needUser(r.s("causerid")), d = defaults.getJSONObject("causer");
			for (String k : r.p.keySet())
				if (d.has(k) && !Arrays.asList("usertype", "password", "openid", "merid", "account", "crenum").contains(k) && !PICS.contains(k)) fill("causer", c, r, k);
			return ok();
		});
		on("updatephoto", r -> {
			JSONObject c = needUser(r.s("causerid"));
			return ok().put("photo", c.put("photo", upload(r, "img")).get("photo"));
		});
		on("updatepic", r -> {
			JSONObject c = needUser(r.s("causerid"));
			String k = r.s("picname");
			if (!PICS.contains(k)) throw new Fail("图片类型错误");
			return ok().put(k, c.put(k, upload(r, "img")).get(k));
		});
		on("smsapi/sendmobilecode", r -> {
			String mobile = r.s("mobile");
			if (!mobile.matches("1\\d{10}")) throw new Fail("手机号码格式错误");
			for (JSONObject x : rows("sms", x -> eq(x, "mobile", mobile))) del("sms", x);
			// No SMS goes out: every number gets the same fixed smscode from the seed config,
			// printed only when verbose, and any earlier code for that number was dropped just
			// above so only this one checks.
			add("sms", new JSONObject().put("mobile", mobile).put("code", config.optString("smscode")));
			if (verbose) System.out.println("SMS code for " + mobile + ": " + config.optString("smscode"));
			return ok();
		});
		on("smsapi/checkmobilecode", r -> {
			JSONObject c = needUser(r.s("causerid")), x = rel("sms", "mobile", r.s("mobile"), "code", r.s("code"));
			if (x == null) throw new Fail("验证码错误");
			del("sms", x);
			c.put("mobile", r.s("mobile"));
			return ok();
		});

		// address
		on("loadaddresslist", r -> list(rows("address", a -> eq(a, "userid", r.s("causerid")))));
		on("addresssave", r -> {
			boolean fresh = r.s("addressid").isEmpty();
			JSONObject a = fresh ? new JSONObject().put("userid", needUser(r.s("userid")).get("id")) : mine("address", r.s("addressid"), "userid", r.s("userid"), "地址不存在");
			fill("address", a, r, "alladdress longitude latitude mobile room contact label");
			if (fresh) add("address", a);
			return ok();
		});
		on("addressdelete", r -> { del("address", mine("address", r.s("addressid"), "userid", r.s("userid"), "地址不存在")); return ok(); });
		on("queryaddress", r -> {
			if (!r.s("classid").isEmpty()) {
				JSONObject v = copy(defaults.getJSONObject("address")), c = need("userclass", r.s("classid"), "分类不存在");
				for (Iterator<String> it = c.keys(); it.hasNext(); ) { String k = it.next(); v.put(k, c.get(k)); }
				return ok(v);
			}
			return ok(copy(mine("address", r.s("addressid"), "userid", r.s("userid"), "地址不存在")));
		});

		// merchants
		on("moremerchant", r -> {
			JSONObject self = row("causer", r.s("causerid"));
			List<JSONObject> l = rows("causer", m -> m.optInt("usertype") == 0 && m.optInt("flag") == 30 && !eq(m, "id", r.s("causerid"))
					&& sameCity(m.optString("adcode"), r.s("adcode")) && (r.i("position") != 1 || self != null && m.optInt("class1") == self.optInt("class1")));
			return listOf(page(l, r, 10), m -> userView(m, r.s("userid")));
		});
		on("indexmerchantserach", r -> list(rows("causer", m -> m.optInt("usertype") == 0 && m.optInt("flag") == 30
				&& sameCity(m.optString("adcode"), r.s("adcode")) && m.optString("name").contains(r.s("keywords")))));
		on("nearvending", r -> {
			List<JSONObject> l = rows("vending", v -> sameCity(v.optString("adcode"), r.s("adcode")));
			l.sort(Comparator.comparingDouble(v -> dist(r, v)));
			return listOf(page(l, r, 10), v -> copy(v).put("distance", dist(r, v)));
		});

		// goods
		on("indextuijian", r -> {
			int cid = r.i("classid");
			return goods(r, page(shelf(g -> {
				JSONObject m = row("causer", g.opt("userid"));
				return m != null && sameCity(m.optString("adcode"), r.s("adcode")) && (cid == 99998 ? g.optInt("tyd") == 1 : inClass(m, cid));
			}), r, 10), "");
		});
		on("indexlocal", r -> goods(r, page(rev(sorted(shelf(g -> true), "salecount")), r, 10), ""));
		on("neartuijian", r -> {
			List<JSONObject> l = shelf(g -> inClass(row("causer", g.opt("userid")), r.i("classid")));
			l.sort(Comparator.comparingDouble(g -> dist(r, row("causer", g.opt("userid")))));
			return goods(r, page(l, r, 10), "");
		});
		on("indexhotgoodsserach", r -> goods(r, page(shelf(g -> g.optString("name").contains(r.s("keywords"))
				&& sameCity(uf(g.opt("userid"), "adcode"), r.s("adcode"))), r, 10), ""));
		on("queryhotgoods", r -> {
			JSONObject g = need("hotgoods", r.s("hotgoodsid"), "商品不存在"), v = goodsView(g, r.s("userid"), r);
			List<JSONObject> sib = shelf(x -> eq(x, "userid", g.opt("userid")));
			int i = sib.indexOf(g);
			v.put("lasthotgoodsid", i > 0 ? sib.get(i - 1).get("id") : 0).put("nexthotgoodsid", i >= 0 && i < sib.size() - 1 ? sib.get(i + 1).get("id") : 0);
			List<JSONObject> ad = rows("address", a -> eq(a, "userid", r.s("causerid")));
			return ok(v).put("hasaddress", ad.isEmpty() ? 0 : 1).put("address", ad.isEmpty() ? new JSONObject() : ad.get(ad.size() - 1));
		});
		on("merhotgoodslistbyord", r -> goods(r, page(sorted(rows("hotgoods", g -> eq(g, "userid", r.s("causerid")) && g.optInt("flag") == r.i("flag")), "ord"),
				r, r.i("pagesize") > 0 ? r.i("pagesize") : 10), ""));
		on("merhotgoodslist", r -> goods(r, page(rev(rows("hotgoods", g -> eq(g, "userid", r.s("causerid")) && g.optInt("flag") == r.i("flag"))), r, 4), ""));
		on("hotgoodslistbytakeoutflag", r -> goods(r, page(shelf(g -> eq(g, "userid", r.s("causerid")) && g.optInt("takeoutflag") == 1), r, 10), ""));
		on("hotgoodsadd", r -> {
			JSONObject g = fill("hotgoods", new JSONObject().put("userid", needMer(r.s("causerid")).get("id")), r, GOODS + " flag");
			if (g.optString("name").isEmpty()) throw new Fail("请输入商品名称");
			return ok().put("id", add("hotgoods", g).get("id"));
		});
		on("updatehotgoods", r -> { fill("hotgoods", mine("hotgoods", r.s("hotgoodsid"), "userid", r.s("causerid"), "商品不存在"), r, GOODS); return ok(); });
		on("uploadpic", r -> { String p = upload(r, "img"); return ok().put("pic", p).put("picpath", p); });
		on("updateHotgoodsflag updatehotgoodsflag", r -> {
			mine("hotgoods", r.s("hotgoodsid"), "userid", r.s("causerid"), "商品不存在").put("flag", r.i("flag"));
			return ok();
		});
		on("hotgoodslove", toggle("love", "hotgoodsid", "hotgoods", true));
		on("hotgoodsunlove", toggle("love", "hotgoodsid", "hotgoods", false));
		on("hotgoodsmessagetree", r -> listOf(page(rev(rows("hmsg", m -> eq(m, "hotgoodsid", r.s("hotgoodsid")) && m.optInt("pid") == 0)), r, 10), m -> {
			JSONArray sub = new JSONArray();
			for (JSONObject s : rows("hmsg", x -> eq(x, "pid", m.opt("id")))) sub.put(msgView(s));
			return msgView(m).put("sublist", sub);
		}));
		on("hotgoodsmessageadd", r -> {
			needUser(r.s("causerid"));
			need("hotgoods", r.s("hotgoodsid"), "商品不存在");
			if (r.s("name").isEmpty()) throw new Fail("请输入评论内容");
			add("hmsg", fill("hmsg", new JSONObject().put("userid", r.i("causerid")), r, "hotgoodsid pid touserid name"));
			return ok();
		});
		on("mylovelist", r -> goods(r, page(rev(rows("love", l -> eq(l, "userid", r.s("causerid")))), r, 10).stream()
				.map(l -> row("hotgoods", l.opt("hotgoodsid"))).filter(Objects::nonNull).collect(Collectors.toList()), r.s("causerid")));

		// merchant goods classes
		on("getuserclasslist", r -> list(sorted(rows("userclass", c -> eq(c, "meruserid", r.s("causerid"))), "ord")));
		on("userclassadd", r -> {
			if (r.s("name").isEmpty()) throw new Fail("请输入分类名称");
			add("userclass", fill("userclass", new JSONObject().put("meruserid", needMer(r.s("meruserid")).get("id")), r, "name ord"));
			return ok();
		});
		on("userclassupdate", r -> {
			String id = r.s("userhotgoodsclassid");
			JSONObject c = id.isEmpty() ? first(rows("userclass", x -> eq(x, "meruserid", r.s("meruserid")) && eq(x, "name", r.s("name")))) : row("userclass", id);
			if (c == null || !owns(c.opt("meruserid"), r.s("meruserid"))) throw new Fail("分类不存在");
			fill("userclass", c, r, "name ord");
			return ok();
		});
		on("userclassdel userclassdelete", r -> {
			del("userclass", mine("userclass", r.s("userhotgoodsclassid"), "meruserid", r.s(r.p.containsKey("meruserid") ? "meruserid" : "userid"), "分类不存在"));
			return ok();
		});

		// coupons
		on("couponadd", r -> {
			JSONObject c = fill("coupon", new JSONObject().put("userid", needMer(r.s("causerid")).get("id")), r, COUPON);
			if (c.optString("name").isEmpty()) throw new Fail("请输入优惠券名称");
			return ok().put("id", add("coupon", c).get("id"));
		});
		on("couponsave", r -> {
			JSONObject c = mine("coupon", r.s("couponid"), "userid", r.s("causerid"), "优惠券不存在");
			fill("coupon", c, r, count("usercoupon", "couponid", c.get("id")) > 0 ? COUPON.replace("amt ", "").replace("startamt ", "") : COUPON);
			return ok();
		});
		on("coupon", r -> ok(couponView(mine("coupon", r.s("couponid"), "userid", r.s("causerid"), "优惠券不存在"), "")));
		on("updatecouponflag", r -> { mine("coupon", r.s("couponid"), "userid", r.s("causerid"), "优惠券不存在").put("flag", r.i("flag")); return ok(); });
		on("mercouponlist", r -> listOf(rev(rows("coupon", c -> eq(c, "userid", r.s("causerid")) && c.optInt("flag") == r.i("flag"))), c -> couponView(c, "")));
		on("page_getcouponlist", r -> listOf(rows("coupon", c -> eq(c, "userid", r.s("userid")) && c.optInt("flag") == 1 && !expired(c)), c -> couponView(c, r.s("causerid"))));
		on("addusercoupon", r -> ok().put("usercouponid", claim(needUser(r.s("causerid")), need("coupon", r.s("couponid"), "优惠券不存在")).get("id")));
		on("usercouponlist", r -> listOf(page(rev(rows("usercoupon", u -> eq(u, "causerid", r.s("causerid")) && ucFlag(u) == r.i("flag")
				&& (r.s("meruserid").isEmpty() || eq(row("coupon", u.opt("couponid")), "userid", r.s("meruserid"))))), r, 10), this::ucView));
		on("queryusercouponbyid", r -> ok(ucView(mine("usercoupon", r.s("usercouponid"), "causerid", r.s("causerid"), "优惠券不存在"))));
		on("usercouponconfirm", r -> {
			JSONObject u = usercode(r);
			if (u.optInt("flag") == 1) throw new Fail("该优惠券已使用");
			if (ucFlag(u) == 2) throw new Fail("该优惠券已过期");
			u.put("flag", 1).put("usetime", now());
			return ok();
		});
		on("queryusercoupon", r -> ok(ucView(usercode(r))));
		on("nearfirstcouponlist", r -> listOf(page(rows("coupon", c -> why(r.s("causerid"), c) == null), r, 10), c -> couponView(c, r.s("causerid"))));
		on("getcouponbyonce", r -> {
			JSONObject u = needUser(r.s("causerid"));
			List<JSONObject> l = rows("coupon", c -> why(r.s("causerid"), c) == null);
			if (l.isEmpty()) throw new Fail("暂无可领取的优惠券");
			for (JSONObject c : l) claim(u, c);
			return ok().put("nums", l.size());
		});
		on("getcouponlistbyjson", r -> {
			Set<String> ids = new HashSet<>();
			JSONArray items = r.j.optJSONArray("list");
			for (int i = 0; items != null && i < items.length(); i++) ids.add(items.getJSONObject(i).optString("hotgoodsid"));
			return listOf(rows("usercoupon", u -> {
				JSONObject c = row("coupon", u.opt("couponid"));
				return eq(u, "causerid", r.s("userid")) && eq(c, "userid", r.s("meruserid")) && ucFlag(u) == 0 && c.optDouble("startamt", 0) <= r.d("sumamt")
						&& (c.optInt("coupontypeid") != 4 || ids.contains(c.optString("hotgoodsid")));
			}), this::ucView);
		});

		// booking and takeout
		on("bookingpreviewdone", r -> ok().put("id", order("booking", r, "bookingtime mobile remark sumamt").get("id")));
		on("mybookinglist", r -> orders("booking", r, "userid", false));
		on("merbookinglist", r -> orders("booking", r, "meruserid", true));
		on("updatebookingflag", setflag("booking", "bookingid"));
		on("merbooking", r -> {
			JSONObject o = need("booking", r.s("bookingid"), "预约不存在");
			return ok(orderView(o, owns(o.opt("meruserid"), r.s("causerid"))));
		});
		on("takeoutorderpreviewdone", r -> {
			JSONObject u = null;
			if (r.i("usercouponid") > 0) {
				u = row("usercoupon", r.s("usercouponid"));
				if (u == null || !eq(u, "causerid", r.s("userid")) || ucFlag(u) != 0) throw new Fail("优惠券不可用");
			}
			JSONObject o = order("takeout", r, "contact alladdress mobile couponid usercouponid takeoutfee couponamt couponname packfee sumamt remark");
			if (u != null) {
				u.put("flag", 1).put("usetime", now());
				o.put("coupontypeid", row("coupon", u.get("couponid")).get("coupontypeid"));
			}
			o.put("lastamt", money(r.d("sumamt") + r.d("packfee") + r.d("takeoutfee") - r.d("couponamt"))).put("takeoutcode", code(6));
			return ok().put("id", o.get("id"));
		});
		on("takeoutadd", r -> {
			JSONObject u = needUser(r.s("causerid")), g = need("hotgoods", r.s("goodsid"), "商品不存在");
			if (g.optInt("flag") != 1 || g.optInt("takeoutflag") != 1) throw new Fail("该商品暂不支持外卖");
			int n = Math.max(1, r.i("num"));
			double sum = g.optDouble("new_price", 0) * n, pack = g.optDouble("packfee", 0) * n, fee = row("causer", g.get("userid")).optDouble("takeoutfee", 0);
			JSONArray items = new JSONArray().put(new JSONObject().put("hotgoodsid", g.get("id")).put("name", g.get("name")).put("price", g.get("new_price"))
					.put("packfee", g.get("packfee")).put("salecount", n));
			JSONObject o = fill("takeout", new JSONObject().put("userid", u.get("id")).put("meruserid", g.get("userid")).put("items", items).put("num", n)
					.put("sumamt", money(sum)).put("packfee", money(pack)).put("takeoutfee", money(fee)).put("lastamt", money(sum + pack + fee))
					.put("takeoutcode", code(6)), r, "takeouttime alladdress mobile contact remark goodsid");
			return ok().put("id", add("takeout", o).get("id"));
		});
		on("querytakeout mytakeout", r -> ok(orderView(need("takeout", r.s("takeoutid"), "订单不存在"), false)));
		on("mertakeout", r -> {
			JSONObject o = need("takeout", r.s("takeoutid"), "订单不存在");
			return ok(orderView(o, owns(o.opt("meruserid"), r.s("causerid"))));
		});
		on("mytakeoutlist", r -> orders("takeout", r, "userid", false));
		on("mertakeoutlist", r -> orders("takeout", r, "meruserid", true));
		on("updatetakeoutflag", setflag("takeout", "takeoutid"));

		// video
		on("tuijianvideo tuijianvideo2", r -> listOf(rev(rows("video", v -> true)), v -> videoView(v, "")));
		on("videoinfo", r -> ok(videoView(need("video", r.s("videoid"), "视频不存在"), r.s("causerid"))));
		on("videolove", toggle("videolove", "videoid", "video", true));
		on("videounlove", toggle("videolove", "videoid", "video", false));
		on("videomessage", r -> listOf(page(rev(rows("videomsg", m -> eq(m, "videoid", r.s("videoid")))), r, 10), this::msgView));
		on("videomessageadd", r -> {
			needUser(r.s("causerid"));
			need("video", r.s("videoid"), "视频不存在");
			if (r.s("name").isEmpty()) throw new Fail("请输入评论内容");
			add("videomsg", new JSONObject().put("videoid", r.i("videoid")).put("userid", r.i("causerid")).put("name", r.s("name")));
			return ok();
		});
		on("uploadvideo", r -> {
			JSONObject u = needUser(r.s("causerid"));
			Object owner = "0".equals(r.s("usertype")) && u.optInt("merid") > 0 ? u.get("merid") : u.get("id");
			JSONObject v = add("video", new JSONObject().put("userid", owner).put("usertype", row("causer", owner).optInt("usertype")).put("name", r.s("name"))
					.put("duration", r.i("duration")).put("videourl", upload(r, "videofile1[]")).put("pic", upload(r, "videofile2[]")));
			return ok().put("id", v.put("ord", v.get("id")).get("id"));
		});
		on("myvideolist", r -> listOf(page(sorted(rows("video", v -> eq(v, "userid", r.s("causerid"))), "ord"), r, 10), v -> videoView(v, r.s("causerid"))));
		on("videolistbymerid", r -> listOf(sorted(rows("video", v -> eq(v, "userid", r.s("causerid"))), "ord"), v -> videoView(v, "")));
		on("deletevideo", r -> { del("video", mine("video", r.s("videoid"), "userid", r.s("causerid"), "视频不存在")); return ok(); });
		on("upvideo", move(-1));
		on("downvideo", move(1));

		// talk
		on("createtalk", r -> {
			Object a = needUser(r.s("causerid1")).get("id"), b = needUser(r.s("causerid2")).get("id");
			if (a.equals(b)) throw new Fail("不能和自己聊天");
			dialog(a, b);
			return ok();
		});
		on("addtalk", r -> {
			Object a = needUser(r.s("senduserid")).get("id"), b = needUser(r.s("recuserid")).get("id");
			if (r.s("content").isEmpty()) throw new Fail("请输入内容");
			JSONObject m = add("talk", new JSONObject().put("sendcauserid", a).put("reccauserid", b).put("content", r.s("content")));
			dialog(a, b).put("content", r.s("content")).put("createtime", m.get("createtime"));
			return ok().put("id", m.get("id"));
		});
		on("talklistwithother", r -> {
			String a = r.s("causerid"), b = r.s("causerid2");
			return listOf(rows("talk", m -> m.optInt("id") > r.i("lastid") && (eq(m, "sendcauserid", a) && eq(m, "reccauserid", b) || eq(m, "sendcauserid", b) && eq(m, "reccauserid", a))),
					m -> who(copy(m), "send", m.get("sendcauserid")));
		});
		on("talkdialoglist", r -> {
			String c = r.s("causerid");
			List<JSONObject> l = rows("talkcenter", d -> eq(d, "userid1", c) && d.optInt("hide1") == 0 || eq(d, "userid2", c) && d.optInt("hide2") == 0);
			l.sort(Comparator.comparing((JSONObject d) -> d.optString("createtime")).reversed());
			return listOf(l, d -> who(who(copy(d), "send", d.get("userid1")), "rec", d.get("userid2")));
		});
		on("talkcenterdelete", r -> {
			JSONObject d = need("talkcenter", r.s("tcid"), "会话不存在");
			if (owns(d.opt("userid1"), r.s("causerid"))) d.put("hide1", 1);
			else if (owns(d.opt("userid2"), r.s("causerid"))) d.put("hide2", 1);
			else throw new Fail("会话不存在");
			return ok();
		});
		on("mytalklist", r -> listOf(page(rev(rows("talk", m -> true)), r, 20), m -> new JSONObject().put("username", uf(m.get("sendcauserid"), "name"))
				.put("pic", uf(m.get("sendcauserid"), "photo")).put("message", m.get("content")).put("createtime", m.get("createtime"))));

		// notices, honors
		on("getnoticelist", r -> list(rev(rows("notice", n -> eq(n, "meruserid", r.s("meruserid"))))));
		on("usernoticeadd", r -> {
			if (r.s("detail").isEmpty()) throw new Fail("请输入公告内容");
			add("notice", new JSONObject().put("meruserid", needMer(r.s("meruserid")).get("id")).put("detail", r.s("detail")));
			return ok();
		});
		on("querynotice", r -> ok(copy(mine("notice", r.s("noticeid"), "meruserid", r.s("meruserid"), "公告不存在"))));
		on("usernoticesave", r -> { mine("notice", r.s("noticeid"), "meruserid", r.s("meruserid"), "公告不存在").put("detail", r.s("detail")); return ok(); });
		on("usernoticedelete", r -> { del("notice", mine("notice", r.s("noticeid"), "meruserid", r.s("meruserid"), "公告不存在")); return ok(); });
		on("merhonorlist", r -> list(rows("honor", h -> eq(h, "causerid", r.s("causerid")))));
		on("uploadmerchanthonor", r -> {
			JSONObject u = needUser(r.s("causerid"));
			if (r.files.isEmpty()) throw new Fail("请选择图片");
			for (Object[] f : r.files) add("honor", new JSONObject().put("causerid", u.optInt("merid") > 0 ? u.get("merid") : u.get("id")).put("pic", save(f)));
			return ok();
		});
		on("deletehonor", r -> { del("honor", mine("honor", r.s("honorid"), "causerid", r.s("causerid"), "图片不存在")); return ok(); });

		// follow, favorite
		on("focusadd", toggle("focus", "focus_userid", "causer", true));
		on("focusdelete", toggle("focus", "focus_userid", "causer", false));
		on("favoradd", toggle("favor", "favor_userid", "causer", true));
		on("favordelete", toggle("favor", "favor_userid", "causer", false));
		on("myfocuslist", r -> people(r, rows("focus", f -> eq(f, "userid", r.s("causerid"))), "focus_userid"));
		on("myfocuslistbyfocusid", r -> people(r, rows("focus", f -> eq(f, "focus_userid", r.s("causerid"))), "userid"));
		on("myfavorlist", r -> people(r, rows("favor", f -> eq(f, "userid", r.s("causerid"))), "favor_userid"));

		// search, city, misc
		on("serachtip", r -> list(rows("searchtip", x -> true)));
		on("querycityname", r -> {
			String ad = r.s("adcode");
			JSONObject c = first(rows("city", x -> !ad.isEmpty() && sameCity(x.optString("adcode"), ad)));
			if (c == null) throw new Fail("暂未开通该城市");
			return ok(copy(c)).put("cityname", c.get("name"));
		});
		on("getcitylist", r -> list(rows("city", c -> c.optString("name").contains(r.s("keywords")))));
		on("corlist", r -> list(rows("cor", x -> true)));

		// pages
		on("corvo", r -> {
			JSONObject c = row("cor", r.s("id"));
			return c == null ? page("联系方式", "内容不存在") : page(esc(c.optString("name")), esc(c.optString("detail")));
		});
		on("appcenter/tomycom", userPage("我的信用", u -> "信用分：" + u.optString("crenum")));
		on("appcenter/tomythumbs", userPage("我的点赞", u -> "获赞数：" + userView(u, "").optInt("thumbsnum")));
		on("appcenter/myfans", userPage("我的粉丝", u -> names(rows("focus", f -> eq(f, "focus_userid", u.opt("id"))), f -> uf(f.get("userid"), "name"))));
		on("appcenter/mydiscover", userPage("视频幽会", u -> names(rows("video", v -> eq(v, "userid", u.opt("id"))), v -> v.optString("name"))));
		on("appcenter/discover", r -> page("发现", names(rev(rows("video", v -> true)), v -> uf(v.get("userid"), "name") + "：" + v.optString("name"))));
		on("appcenter/pubdiscover", r -> page("发布发现", esc(need("hotgoods", r.s("hotgoodsid"), "商品不存在").optString("name"))));
	}

	// ---- HTTP ----

	private synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			String host = ex.getRequestHeaders().getFirst("Host");
			byte[] body = ex.getRequestBody().readAllBytes(), res;
			String type = "application/json; charset=utf-8";
			int status = 200;
			if (files.containsKey(path)) {
				res = files.get(path);
				type = URLConnection.guessContentTypeFromName(path);
				if (type == null) type = "application/octet-stream";
			} else {
				H h = api.get(path);
				Object o;
				try {
					if (h == null) { status = 404; throw new Fail("接口不存在"); }
					o = h.run(parse(ex, body));
				} catch (Fail f) {
					o = new JSONObject().put("result_status", "0").put("result_msg", f.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					o = new JSONObject().put("result_status", "0").put("result_msg", "服务器异常，请稍后重试");
				}
				if (o instanceof String) type = "text/html; charset=utf-8";
				else o = out(o, "http://" + (host != null ? host : "localhost:" + getPort()) + "/");
				res = o.toString().getBytes(StandardCharsets.UTF_8);
			}
			if (verbose) System.out.println(ex.getRequestMethod() + " /" + path + " " + (type.startsWith("application/json") ? new String(res, StandardCharsets.UTF_8) : type));
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, res.length == 0 ? -1 : res.length);
			ex.getResponseBody().write(res);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** A deep copy for the reply: stored file paths become URLs of this server, secrets are left out. */
	static Object out(Object v, String base) throws Exception {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v, n = new JSONObject();
			for (Iterator<String> it = o.keys(); it.hasNext(); ) {
				String k = it.next();
				if (!k.equals("password") && !k.equals("openid")) n.put(k, out(o.get(k), base));
			}
			return n;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v, n = new JSONArray();
			for (int i = 0; i < a.length(); i++) n.put(out(a.get(i), base));
			return n;
		}
		return v instanceof String && ((String) v).startsWith("files/") ? base + v : v;
	}

	private Req parse(HttpExchange ex, byte[] body) throws Exception {
		Req r = new Req();
		form(r, ex.getRequestURI().getRawQuery());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), text = new String(body, StandardCharsets.UTF_8).trim();
		if (ct.startsWith("multipart/")) multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		else if (text.startsWith("{")) {
			r.j = new JSONObject(text);
			for (Iterator<String> it = r.j.keys(); it.hasNext(); ) {
				String k = it.next();
				Object v = r.j.get(k);
				if (!(v instanceof JSONArray || v instanceof JSONObject)) r.p.put(k, String.valueOf(v));
			}
		} else form(r, text);
		return r;
	}

	private static void form(Req r, String q) throws Exception {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			r.p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	private static void multipart(Req r, byte[] b, String boundary) {
		byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = find(b, d, 0);
		while (pos >= 0) {
			int start = pos + d.length + 2, next = find(b, d, start), he = find(b, crlf2, start);
			if (next < 0 || he < 0 || he > next) break;
			String h = new String(b, start, he - start, StandardCharsets.UTF_8), name = grp(h, "(?:^|[; ])name=\"([^\"]*)\""), fn = grp(h, "filename=\"([^\"]*)\"");
			byte[] c = Arrays.copyOfRange(b, he + 4, next - 2);
			if (fn == null) r.p.put(name, new String(c, StandardCharsets.UTF_8));
			else r.files.add(new Object[]{name, fn, c});
			pos = next;
		}
	}

	private static int find(byte[] a, byte[] n, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - n.length; i++) {
			for (int k = 0; k < n.length; k++) if (a[i + k] != n[k]) continue outer;
			return i;
		}
		return -1;
	}

	private static String grp(String s, String re) { Matcher m = Pattern.compile(re).matcher(s); return m.find() ? m.group(1) : null; }
}
