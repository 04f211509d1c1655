/*
 * Stand-in for the app's own server (the host behind packet/CommConfig), which can't be had.
 * A small working replacement written from what the app sends and reads: HTTP on 127.0.0.1, routed on
 * CommConfig's paths, the form body read raw as the app sends it (split on & and the first =, no
 * percent-decoding; a GET query too), multipart uploads for /post/add_thread and /user/replace_face.
 * Every answer is HTTP 200 with a Date header and {"head":{"status","msg"},"body":{...}}; 200 is success,
 * any other status carries a msg for a refusal or an empty page. State lives in memory, seeded from
 * data.json (system property "zpz.server.data", default stubs/server/data.json) and the images in img/
 * beside it; uploaded images are kept and served under /img/ too. It also answers the Discovery screen's
 * sponsored-card request (/gorgon/request.s) as a plain ad stand-in whose trackers it counts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final File dataFile = new File(System.getProperty("zpz.server.data", "stubs/server/data.json")).getAbsoluteFile();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private JsonObject db;
	private int adImp, adClk;

	private StubServer(int port) throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free one. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Drops all changes: reloads the seed and forgets uploads and ad counts. */
	public synchronized void reset() {
		try (Reader r = new InputStreamReader(new FileInputStream(dataFile), UTF_8)) {
			db = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		uploads.clear();
		adImp = adClk = 0;
	}

	/** How often the ad's impression and click trackers were hit: {imp, clk}. */
	public synchronized int[] adHits() {
		return new int[] { adImp, adClk };
	}

	/** The form a user sent when applying for a trial, or null if there is none. */
	public synchronized JsonObject applyForm(String uid, String aid) {
		return rows("applications").stream().filter(a -> is(a, "userid", uid) && is(a, "aid", aid)).map(a -> a.getAsJsonObject("form")).findFirst().orElse(null);
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.baseUrl());
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/img/")) {
				byte[] img = image(path.substring(5));
				send(ex, img == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", img == null ? new byte[0] : img);
				return;
			}
			if (path.startsWith("/ad/") || path.equals("/gorgon/request.s")) {
				ad(ex, path);
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
			form(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(in, type, p, files);
			else
				form(new String(in, UTF_8), p);
			JsonObject reply;
			synchronized (this) {
				reply = route(path, p, files);
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8", fail(500, "服务器错误").toString().getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** k=v&k=v as the app sends it: no percent-decoding, split on the first =. */
	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				p.put(pair.substring(0, i), pair.substring(i + 1));
		}
	}

	private static void multipart(byte[] in, String type, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			String name = attr(head, "name");
			if (name == null)
				continue;
			if (attr(head, "filename") != null)
				files.put(name, data.getBytes(ISO_8859_1));
			else
				p.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private synchronized byte[] image(String name) throws IOException {
		if (uploads.containsKey(name))
			return uploads.get(name);
		File f = new File(new File(dataFile.getParentFile(), "img"), name);
		return name.contains("/") || name.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
	}

	/** The sponsored card: the ad request, its two trackers (counted) and the page it opens. */
	private void ad(HttpExchange ex, String path) throws IOException {
		JsonObject a = db.getAsJsonObject("ad");
		String base = baseUrl();
		if (path.equals("/ad/page")) {
			String html = "<html><head><meta charset=\"utf-8\"><title>" + s(a, "title") + "</title></head><body><h1>" + s(a, "title")
					+ "</h1><p>" + s(a, "text") + "</p><img src=\"" + img(s(a, "mainimage")) + "\"/></body></html>";
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
			return;
		}
		JsonObject o = new JsonObject();
		synchronized (this) {
			if (path.equals("/ad/imp"))
				adImp++;
			else if (path.equals("/ad/clk"))
				adClk++;
			else {
				o.addProperty("title", s(a, "title"));
				o.addProperty("text", s(a, "text"));
				o.addProperty("iconimage", img(s(a, "iconimage")));
				o.addProperty("mainimage", img(s(a, "mainimage")));
				o.addProperty("clk", base + "/ad/page");
				o.addProperty("clktracker", base + "/ad/clk");
				JsonArray imp = new JsonArray();
				imp.add(base + "/ad/imp");
				o.add("imptracker", imp);
				ex.getResponseHeaders().set("X-Adtype", "json");
			}
			if (o.size() == 0) {
				o.addProperty("imp", adImp);
				o.addProperty("clk", adClk);
			}
		}
		send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(UTF_8));
	}

	// ---- routes ----

	private JsonObject route(String path, Map<String, String> p, Map<String, byte[]> files) {
		String me = p.get("req_user");
		switch (path) {
		case "/login": return login(p);
		case "/register": return register(p);
		case "/forum": return forum(p);
		case "/thread": return list(p, "thread_list", threads(t -> is(t, "fid", p.get("fid"))), "该版块还没有帖子");
		case "/thread/beginner": return list(p, "thread_list", threads(t -> is(t, "fid", "beginner")), "暂无教程");
		case "/thread/good": return good(p);
		case "/search": return search(p);
		case "/search/keyword": {
			JsonObject body = new JsonObject();
			body.add("keywords_list", db.get("hotwords").deepCopy());
			return ok("获取成功", body);
		}
		case "/talnet": return talnet(p);
		case "/post": return post(p);
		case "/post/edit_access": return editAccess(p);
		case "/post/add_reply": return addReply(p);
		case "/post/add_favorte": return favorite(p, true);
		case "/post/cancel_favorte": return favorite(p, false);
		case "/post/add_thread": return addThread(p, files);
		case "/user/info": return userInfo(p);
		case "/user/add_follow": return addFollow(p);
		case "/user/threads":
			return user(me) == null ? fail(401, "请先登录") : list(p, "threads", threads(t -> is(t, "authorid", me)), "还没有发表过主题");
		case "/user/favor": return myFavorites(p);
		case "/user/reply": return myReplies(p);
		case "/user/follow": return follows(p);
		case "/user/trial": return myTrials(p);
		case "/user/replace_face": return replaceFace(p, files);
		case "/product": return goods(p);
		case "/product/brand": return brands();
		case "/product/type": return types();
		case "/product/effect": return effects();
		case "/product/info": return goodsInfo(p);
		case "/trial": return list(p, "try_list", rows("trials").stream().map(this::trialRow).collect(Collectors.toList()), "暂无试用活动");
		case "/trial/info": return trialInfo(p);
		case "/trial/check_try_product": return checkTry(p);
		case "/trial/try_user_address": return address(p);
		case "/trial/apply_try": return applyTry(p);
		default: return fail(404, "没有这个接口");
		}
	}

	// ---- account ----

	private JsonObject login(Map<String, String> p) {
		String openid = p.get("openid");
		if (openid != null && !openid.isEmpty()) {
			String k = "qq".equals(p.get("logintype")) ? "qq" : "sina";
			JsonObject u = find("users", k, openid);
			if (u == null) {
				u = newUser(k + "_" + openid, "", ("qq".equals(k) ? "QQ用户" : "微博用户") + tail(openid), "");
				u.addProperty(k, openid);
			}
			return ok("登录成功", wrap("login", account(u)));
		}
		String name = p.get("username"), pass = p.get("password");
		if (blank(name) || blank(pass))
			return fail(400, "请输入用户名和密码");
		JsonObject u = find("users", "username", name);
		if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(pass))
			return fail(401, "用户名或密码错误");
		return ok("登录成功", wrap("login", account(u)));
	}

	private JsonObject register(Map<String, String> p) {
		String name = p.get("username"), pass = p.get("password");
		if (blank(name) || blank(pass))
			return fail(400, "请输入用户名和密码");
		if (find("users", "username", name) != null)
			return fail(409, "用户名已被注册");
		JsonObject u = newUser(name, pass, name, p.get("email") == null ? "" : p.get("email"));
		return ok("注册成功", wrap("register", account(u)));
	}

	private JsonObject newUser(String name, String pass, String nickname, String email) {
		JsonObject u = new JsonObject();
		u.addProperty("uid", nextId("users", "uid"));
		u.addProperty("username", name);
		u.addProperty("password", pass);
		u.addProperty("email", email);
		u.addProperty("nickname", nickname);
		u.addProperty("avatar", "av0.png");
		u.addProperty("grouptitle", "初来乍到");
		u.addProperty("credits", 0);
		u.addProperty("creditslower", 100);
		u.addProperty("extcredits2", 0);
		u.add("medals", new JsonArray());
		db.getAsJsonArray("users").add(u);
		return u;
	}

	/** The login state the app stores: body.login / body.register. */
	private JsonObject account(JsonObject u) {
		String uid = s(u, "uid");
		JsonObject a = new JsonObject();
		a.addProperty("uid", uid);
		a.addProperty("nickname", s(u, "nickname"));
		a.addProperty("avatar", img(s(u, "avatar")));
		a.addProperty("credits", i(u, "credits"));
		a.addProperty("follower", pairs("follows", null, uid).size());
		a.addProperty("following", pairs("follows", uid, null).size());
		a.addProperty("grouptitle", s(u, "grouptitle"));
		a.addProperty("favorites", pairs("favorites", uid, null).size());
		a.addProperty("threads", rows("threads").stream().filter(t -> is(t, "authorid", uid)).count());
		a.addProperty("try_num", rows("applications").stream().filter(x -> is(x, "userid", uid)).count());
		return a;
	}

	// ---- forum ----

	private JsonObject forum(Map<String, String> p) {
		String today = now().substring(0, 10);
		JsonArray list = new JsonArray();
		for (JsonObject f : rows("forums")) {
			if (!is(f, "up", p.get("fid")))
				continue;
			List<JsonObject> ts = rows("threads").stream().filter(t -> is(t, "fid", s(f, "fid"))).collect(Collectors.toList());
			JsonObject r = new JsonObject();
			r.addProperty("fid", s(f, "fid"));
			r.addProperty("name", s(f, "name"));
			r.addProperty("info", s(f, "info"));
			r.addProperty("new_icon", img(f.has("icon") ? s(f, "icon") : "forum.png"));
			r.addProperty("todayposts", ts.stream().filter(t -> s(t, "dateline").startsWith(today)).count());
			r.addProperty("threads", ts.size());
			list.add(r);
		}
		if (list.size() == 0)
			return fail(404, "该圈子还没有版块");
		JsonObject body = new JsonObject();
		body.add("forum_list", list);
		return ok("获取成功", body);
	}

	private JsonObject good(Map<String, String> p) {
		JsonObject res = list(p, "digest_list", threads(t -> i(t, "digest") > 0), "暂无精选");
		JsonArray banners = new JsonArray();
		for (JsonObject t : rows("threads")) {
			if (blank(s(t, "banner")))
				continue;
			JsonObject b = new JsonObject();
			b.addProperty("litpic", img(s(t, "banner")));
			for (String k : new String[] { "tid", "fid", "authorid", "title" })
				b.addProperty(k, s(t, k));
			banners.add(b);
		}
		res.getAsJsonObject("body").add("thread_list", banners);
		return res;
	}

	private JsonObject search(Map<String, String> p) {
		String w = p.get("search_content");
		if (blank(w))
			return fail(400, "请输入搜索关键字");
		String lw = w.trim().toLowerCase();
		return list(p, "search_list", threads(t -> (s(t, "title") + "\n" + text(s(t, "content"))).toLowerCase().contains(lw)),
				"没有找到与“" + w + "”相关的内容");
	}

	private JsonObject talnet(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject t : sorted(t -> is(t, "fid", "talnet"))) {
			JsonObject u = user(s(t, "authorid")), r = new JsonObject(), att = new JsonObject();
			for (String k : new String[] { "tid", "fid", "authorid", "title", "dateline" })
				r.addProperty(k, s(t, k));
			r.addProperty("author", s(u, "nickname"));
			r.addProperty("user_img", img(s(u, "avatar")));
			List<String> photos = photos(s(t, "content"));
			int[] size = photos.isEmpty() ? new int[] { 1, 1 } : size(photos.get(0));
			att.addProperty("att_img", photos.isEmpty() ? "" : img(photos.get(0)));
			att.addProperty("width", size[0]);
			att.addProperty("height", size[1]);
			r.add("attachment_list", att);
			rows.add(r);
		}
		return list(p, "talnet_list", rows, "暂无达人秀");
	}

	private JsonObject post(Map<String, String> p) {
		JsonObject t = find("threads", "tid", p.get("tid"));
		if (t == null)
			return fail(404, "帖子不存在或已被删除");
		String tid = s(t, "tid");
		List<JsonObject> replies = page(rows("replies").stream().filter(r -> is(r, "tid", tid))
				.sorted(Comparator.comparingLong(r -> num(s(r, "pid"), 0))).collect(Collectors.toList()), p);
		if (num(p.get("page"), 1) > 1 && replies.isEmpty())
			return fail(404, "已经是最后一页了");
		if (num(p.get("page"), 1) <= 1)
			t.addProperty("views", i(t, "views") + 1);
		JsonObject u = user(s(t, "authorid")), post = new JsonObject(), body = new JsonObject();
		body.addProperty("fid", s(t, "fid"));
		body.addProperty("name", s(find("forums", "fid", s(t, "fid")), "name"));
		body.addProperty("favor_status", hasPair("favorites", p.get("req_user"), tid) ? "1" : "0");
		for (String k : new String[] { "tid", "fid", "authorid", "title", "dateline" })
			post.addProperty(k, s(t, k));
		post.addProperty("author", s(u, "nickname"));
		post.addProperty("grouptitle", s(u, "grouptitle"));
		post.addProperty("user_img", img(s(u, "avatar")));
		post.addProperty("content", html(s(t, "content")));
		post.add("medal_list", medals(u));
		String share = text(s(t, "content")).trim();
		post.addProperty("share_content", share.length() > 60 ? share.substring(0, 60) : share);
		body.add("post", post);
		JsonArray list = new JsonArray();
		for (JsonObject r : replies) {
			JsonObject ru = user(s(r, "authorid")), row = new JsonObject();
			for (String k : new String[] { "pid", "authorid", "dateline", "content", "reply_text" })
				row.addProperty(k, s(r, k));
			row.addProperty("author", s(ru, "nickname"));
			row.addProperty("user_img", img(s(ru, "avatar")));
			list.add(row);
		}
		body.add("reply", list);
		return ok("获取成功", body);
	}

	private JsonObject editAccess(Map<String, String> p) {
		JsonObject t = find("threads", "tid", p.get("tid"));
		if (t == null)
			return fail(404, "帖子不存在或已被删除");
		JsonObject post = new JsonObject(), body = new JsonObject();
		for (String k : new String[] { "tid", "fid", "title", "content" })
			post.addProperty(k, s(t, k));
		JsonArray att = new JsonArray();
		for (String ph : photos(s(t, "content")))
			att.add(img(ph));
		post.add("attachments", att);
		body.add("post", post);
		return ok("获取成功", body);
	}

	private JsonObject addReply(Map<String, String> p) {
		JsonObject u = user(p.get("req_user")), t = find("threads", "tid", p.get("tid"));
		if (u == null)
			return fail(401, "请先登录");
		if (t == null)
			return fail(404, "帖子不存在或已被删除");
		if (blank(p.get("content")))
			return fail(400, "回复内容不能为空");
		JsonObject to = find("replies", "pid", p.get("pid")), r = new JsonObject();
		r.addProperty("pid", nextId("replies", "pid"));
		r.addProperty("tid", s(t, "tid"));
		r.addProperty("authorid", s(u, "uid"));
		r.addProperty("content", p.get("content"));
		r.addProperty("dateline", now());
		r.addProperty("reply_text", to != null && is(to, "tid", s(t, "tid")) ? s(user(s(to, "authorid")), "nickname") + "：" + s(to, "content") : "");
		db.getAsJsonArray("replies").add(r);
		return ok("回复成功", new JsonObject());
	}

	private JsonObject favorite(Map<String, String> p, boolean add) {
		String me = p.get("req_user"), tid = p.get("tid");
		if (user(me) == null)
			return fail(401, "请先登录");
		if (find("threads", "tid", tid) == null)
			return fail(404, "帖子不存在或已被删除");
		if (add == hasPair("favorites", me, tid))
			return fail(409, add ? "已经收藏过了" : "还没有收藏这个帖子");
		if (add)
			db.getAsJsonArray("favorites").add(pair(me, tid));
		else
			db.getAsJsonArray("favorites").remove(pair(me, tid));
		return ok(add ? "收藏成功" : "已取消收藏", new JsonObject());
	}

	/** New thread, or the edit of the sender's own thread named by tid; images replace [zpimages_N]. */
	private JsonObject addThread(Map<String, String> p, Map<String, byte[]> files) {
		JsonObject u = user(p.get("req_user")), t = find("threads", "tid", p.get("tid"));
		if (u == null)
			return fail(401, "请先登录");
		if (blank(p.get("title")) || blank(p.get("content")) && files.isEmpty())
			return fail(400, "标题和内容不能为空");
		if (t != null && !is(t, "authorid", s(u, "uid")))
			return fail(403, "只能编辑自己的帖子");
		if (t == null && find("forums", "fid", p.get("fid")) == null)
			return fail(404, "版块不存在");
		String content = p.get("content") == null ? "" : p.get("content");
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			Matcher m = Pattern.compile("userfile\\[(\\d+)\\]").matcher(f.getKey());
			String name = store("post", f.getValue());
			String tag = "[img]" + name + "[/img]";
			content = m.matches() && content.contains("[zpimages_" + m.group(1) + "]") ? content.replace("[zpimages_" + m.group(1) + "]", tag) : content + "\n" + tag;
		}
		boolean edit = t != null;
		if (!edit) {
			t = new JsonObject();
			t.addProperty("tid", nextId("threads", "tid"));
			t.addProperty("fid", p.get("fid"));
			t.addProperty("authorid", s(u, "uid"));
			t.addProperty("dateline", now());
			t.addProperty("views", 0);
			t.addProperty("digest", 0);
			t.addProperty("displayorder", 0);
			db.getAsJsonArray("threads").add(t);
		}
		t.addProperty("title", p.get("title"));
		t.addProperty("content", content);
		JsonObject body = new JsonObject();
		body.addProperty("tid", s(t, "tid"));
		return ok(edit ? "修改成功" : "发表成功", body);
	}

	// ---- user ----

	private JsonObject userInfo(Map<String, String> p) {
		JsonObject u = user(p.get("req_user"));
		if (u == null)
			return fail(404, "用户不存在");
		String uid = s(u, "uid");
		List<JsonObject> ts = page(threads(t -> is(t, "authorid", uid)), p);
		if (num(p.get("page"), 1) > 1 && ts.isEmpty())
			return fail(404, "已经是最后一页了");
		JsonObject info = new JsonObject(), body = new JsonObject();
		info.addProperty("uid", uid);
		for (String k : new String[] { "nickname", "grouptitle" })
			info.addProperty(k, s(u, k));
		for (String k : new String[] { "credits", "creditslower", "extcredits2" })
			info.addProperty(k, i(u, k));
		info.addProperty("following", pairs("follows", uid, null).size());
		info.addProperty("follower", pairs("follows", null, uid).size());
		info.addProperty("avatar", img(s(u, "avatar")));
		info.addProperty("mutual", mutual(p.get("login_userid"), uid));
		info.add("medal_list", medals(u));
		body.add("user", info);
		body.add("threads_list", array(ts));
		return ok("获取成功", body);
	}

	/** The screen reads body.mutual whatever the status, so every outcome is a 200 with mutual. */
	private JsonObject addFollow(Map<String, String> p) {
		String me = p.get("req_user"), him = p.get("followuid"), msg;
		if (user(me) == null)
			msg = "请先登录";
		else if (user(him) == null)
			msg = "用户不存在";
		else if (me.equals(him))
			msg = "不能关注自己";
		else if (hasPair("follows", me, him))
			msg = "你已经关注TA了";
		else {
			db.getAsJsonArray("follows").add(pair(me, him));
			msg = "关注成功";
		}
		JsonObject body = new JsonObject();
		body.addProperty("mutual", mutual(me, him));
		return ok(msg, body);
	}

	/** 0: a follows b only; 1: both follow each other; 2: a does not follow b. */
	private int mutual(String a, String b) {
		if (a == null || !hasPair("follows", a, b))
			return 2;
		return hasPair("follows", b, a) ? 1 : 0;
	}

	private JsonObject myFavorites(Map<String, String> p) {
		String me = p.get("req_user");
		if (user(me) == null)
			return fail(401, "请先登录");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String tid : pairs("favorites", me, null))
			rows.add(0, row(find("threads", "tid", tid)));
		return list(p, "favorite", rows, "还没有收藏");
	}

	private JsonObject myReplies(Map<String, String> p) {
		String me = p.get("req_user");
		if (user(me) == null)
			return fail(401, "请先登录");
		return list(p, "replys", threads(t -> rows("replies").stream().anyMatch(r -> is(r, "authorid", me) && is(r, "tid", s(t, "tid")))), "还没有回复过帖子");
	}

	private JsonObject follows(Map<String, String> p) {
		String me = p.get("req_user");
		if (user(me) == null)
			return fail(401, "请先登录");
		boolean fans = "follower".equals(p.get("follow_type"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String uid : fans ? pairs("follows", null, me) : pairs("follows", me, null)) {
			JsonObject u = user(uid), r = new JsonObject();
			r.addProperty("userid", uid);
			r.addProperty("name", s(u, "nickname"));
			r.addProperty("avatar", img(s(u, "avatar")));
			r.addProperty("grouptitle", s(u, "grouptitle"));
			r.addProperty("medal_list", medals(u).toString());
			rows.add(r);
		}
		return list(p, "follow", rows, fans ? "还没有粉丝" : "还没有关注任何人");
	}

	private JsonObject myTrials(Map<String, String> p) {
		String me = p.get("req_user");
		if (user(me) == null)
			return fail(401, "请先登录");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : rows("applications")) {
			JsonObject t = find("trials", "aid", s(a, "aid")), r = new JsonObject();
			if (!is(a, "userid", me) || t == null)
				continue;
			r.addProperty("aid", s(t, "aid"));
			r.addProperty("litpic", img(s(t, "litpic")));
			r.addProperty("pname", s(t, "pname"));
			r.addProperty("start_date", s(t, "start_date"));
			r.addProperty("status", s(a, "status"));
			r.addProperty("authorid", me);
			rows.add(0, r);
		}
		return list(p, "user_try", rows, "还没有申请过试用");
	}

	private JsonObject replaceFace(Map<String, String> p, Map<String, byte[]> files) {
		JsonObject u = user(p.get("req_user"));
		if (u == null)
			return fail(401, "请先登录");
		byte[] f = files.get("userfile");
		if (f == null || f.length == 0)
			return fail(400, "没有收到图片");
		u.addProperty("avatar", store("face" + s(u, "uid"), f));
		JsonObject body = new JsonObject();
		body.addProperty("user_img", img(s(u, "avatar")));
		return ok("头像修改成功", body);
	}

	// ---- products ----

	private JsonObject goods(Map<String, String> p) {
		String cat = p.get("category"), id = p.get("category_id"), sort = p.get("sort_type");
		Predicate<JsonObject> f = "brand".equals(cat) ? x -> is(x, "brand", id)
				: "subtype".equals(cat) ? x -> is(x, "type", id)
				: "effect".equals(cat) ? x -> x.getAsJsonArray("effects").contains(new JsonPrimitive(String.valueOf(id)))
				: x -> true;
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject x : rows("products")) {
			if (!f.test(x))
				continue;
			JsonObject r = new JsonObject();
			for (String k : new String[] { "id", "title", "price", "score" })
				r.addProperty(k, s(x, k));
			r.addProperty("images", img(s(x, "images")));
			r.addProperty("comment_num", reviews(s(x, "id")).size());
			r.addProperty("visitors", i(x, "visitors"));
			rows.add(r);
		}
		if ("visitors".equals(sort) || "comment_num".equals(sort) || "price".equals(sort)) {
			Comparator<JsonObject> c = Comparator.comparingDouble(r -> Double.parseDouble(s(r, sort)));
			rows.sort("asc".equals(p.get("sort")) ? c : c.reversed());
		}
		return list(p, "product_list", rows, "暂无相关产品");
	}

	private JsonObject brands() {
		JsonArray stars = new JsonArray();
		Map<String, JsonArray> groups = new TreeMap<String, JsonArray>();
		for (JsonObject b : rows("brands")) {
			JsonObject r = new JsonObject();
			for (String k : new String[] { "id", "cn_name", "en_name" })
				r.addProperty(k, s(b, k));
			r.addProperty("images", img(s(b, "images")));
			if (b.has("star") && b.get("star").getAsBoolean())
				stars.add(r);
			groups.computeIfAbsent(s(b, "py"), k -> new JsonArray()).add(r);
		}
		JsonObject body = new JsonObject();
		body.add("star_brands", stars);
		body.add("brands_list", array(new ArrayList<JsonElement>(groups.values())));
		return ok("获取成功", body);
	}

	private JsonObject types() {
		JsonArray list = new JsonArray();
		for (JsonObject t : rows("types")) {
			JsonObject r = new JsonObject();
			JsonArray next = new JsonArray();
			List<String> ids = new ArrayList<String>();
			for (JsonElement e : t.getAsJsonArray("next")) {
				JsonObject c = e.getAsJsonObject(), n = new JsonObject();
				n.addProperty("id", s(c, "id"));
				n.addProperty("ks_name", s(c, "ks_name"));
				next.add(n);
				ids.add(s(c, "id"));
			}
			r.addProperty("id", s(t, "id"));
			r.addProperty("ks_name", s(t, "ks_name"));
			r.addProperty("icon", img(s(t, "icon")));
			r.addProperty("product_num", rows("products").stream().filter(x -> ids.contains(s(x, "type"))).count());
			r.add("next_type", next);
			list.add(r);
		}
		JsonObject body = new JsonObject();
		body.add("type_list", list);
		return ok("获取成功", body);
	}

	private JsonObject effects() {
		JsonArray list = new JsonArray();
		for (JsonObject e : rows("effects")) {
			JsonObject r = new JsonObject();
			r.addProperty("id", s(e, "id"));
			r.addProperty("ks_name", s(e, "ks_name"));
			r.addProperty("product_num", rows("products").stream().filter(x -> x.getAsJsonArray("effects").contains(e.get("id"))).count());
			list.add(r);
		}
		JsonObject body = new JsonObject();
		body.add("effect_list", list);
		return ok("获取成功", body);
	}

	private JsonObject goodsInfo(Map<String, String> p) {
		JsonObject x = find("products", "id", p.get("product_id"));
		if (x == null)
			return fail(404, "产品不存在");
		List<JsonObject> rs = page(reviews(s(x, "id")), p);
		if (num(p.get("page"), 1) > 1 && rs.isEmpty())
			return fail(404, "已经是最后一页了");
		if (num(p.get("page"), 1) <= 1)
			x.addProperty("visitors", i(x, "visitors") + 1);
		JsonObject info = new JsonObject(), body = new JsonObject();
		for (String k : new String[] { "id", "title", "price", "unit", "detail" })
			info.addProperty(k, s(x, k));
		info.addProperty("images", img(s(x, "images")));
		info.addProperty("brand", s(find("brands", "id", s(x, "brand")), "cn_name"));
		String type = "";
		for (JsonObject t : rows("types"))
			for (JsonElement c : t.getAsJsonArray("next"))
				if (is(c.getAsJsonObject(), "id", s(x, "type")))
					type = s(c.getAsJsonObject(), "ks_name");
		info.addProperty("ks_name", type);
		JsonArray list = new JsonArray();
		for (JsonObject r : rs) {
			JsonObject u = user(s(r, "userid")), row = new JsonObject();
			for (String k : new String[] { "userid", "title", "content", "created_at" })
				row.addProperty(k, s(r, k));
			row.addProperty("username", s(u, "nickname"));
			row.addProperty("user_img", img(s(u, "avatar")));
			list.add(row);
		}
		body.add("product_info", info);
		body.add("product_people_list", list);
		return ok("获取成功", body);
	}

	private List<JsonObject> reviews(String id) {
		List<JsonObject> l = rows("reviews").stream().filter(r -> is(r, "product_id", id)).collect(Collectors.toList());
		java.util.Collections.reverse(l);
		return l;
	}

	// ---- trials ----

	private JsonObject trialRow(JsonObject t) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "aid", "pname", "brand", "num", "price", "finish_date", "start_date", "end_date" })
			r.addProperty(k, s(t, k));
		r.addProperty("litpic", img(s(t, "litpic")));
		return r;
	}

	private JsonObject trialInfo(Map<String, String> p) {
		JsonObject t = find("trials", "aid", p.get("aid"));
		if (t == null)
			return fail(404, "试用不存在");
		List<JsonObject> people = new ArrayList<JsonObject>();
		for (JsonObject a : rows("applications")) {
			if (!is(a, "aid", s(t, "aid")))
				continue;
			JsonObject u = user(s(a, "userid")), r = new JsonObject();
			for (String k : new String[] { "userid", "apply_title", "apply_content", "apply_at" })
				r.addProperty(k, s(a, k));
			r.addProperty("username", s(u, "nickname"));
			r.addProperty("avatar", img(s(u, "avatar")));
			people.add(0, r);
		}
		people = page(people, p);
		if (num(p.get("page"), 1) > 1 && people.isEmpty())
			return fail(404, "已经是最后一页了");
		JsonObject info = trialRow(t), body = new JsonObject();
		info.addProperty("detail", s(t, "detail"));
		info.add("goods_base", t.get("goods_base").deepCopy());
		body.add("try_info", info);
		body.add("try_people_list", array(people));
		return ok("获取成功", body);
	}

	/** The app opens the form on 200 with check_try_product > 0, and shows msg on 200 with 0. */
	private JsonObject checkTry(Map<String, String> p) {
		JsonObject u = user(p.get("req_user")), t = find("trials", "aid", p.get("aid"));
		if (u == null)
			return fail(401, "请先登录");
		if (t == null)
			return fail(404, "试用不存在");
		String msg = applied(s(u, "uid"), s(t, "aid")) ? "您已经申请过该试用，请耐心等待审核" : num(s(t, "finish_date"), 0) <= 0 ? "该试用已结束" : null;
		JsonObject body = new JsonObject();
		body.addProperty("check_try_product", msg == null ? 1 : 0);
		return ok(msg == null ? "可以申请" : msg, body);
	}

	/** Always 200: any other status leaves the app's wait dialog open. */
	private JsonObject address(Map<String, String> p) {
		JsonObject saved = p.get("req_user") == null ? null : db.getAsJsonObject("addresses").getAsJsonObject(p.get("req_user"));
		JsonObject a = new JsonObject(), body = new JsonObject();
		for (String k : new String[] { "name", "tel", "email", "postcode", "address" })
			a.addProperty(k, s(saved, k));
		body.add("user_address", a);
		return ok("获取成功", body);
	}

	private JsonObject applyTry(Map<String, String> p) {
		JsonObject u = user(p.get("req_user")), t = find("trials", "aid", p.get("aid"));
		if (u == null)
			return fail(401, "请先登录");
		if (t == null)
			return fail(404, "试用不存在");
		String uid = s(u, "uid");
		if (applied(uid, s(t, "aid")))
			return fail(409, "您已经申请过该试用");
		JsonObject form;
		try {
			form = JsonParser.parseString(p.get("apply_product_list")).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail(400, "申请信息有误");
		}
		for (String k : new String[] { "apply_title", "apply_content", "name", "tel", "address" })
			if (blank(s(form, k)))
				return fail(400, "请填写完整的申请信息");
		JsonObject a = new JsonObject(), addr = new JsonObject();
		a.addProperty("aid", s(t, "aid"));
		a.addProperty("userid", uid);
		a.addProperty("apply_title", s(form, "apply_title"));
		a.addProperty("apply_content", s(form, "apply_content"));
		a.addProperty("apply_at", now());
		a.addProperty("status", "0");
		a.add("form", form);
		db.getAsJsonArray("applications").add(a);
		for (String k : new String[] { "name", "tel", "email", "postcode", "address" })
			addr.addProperty(k, s(form, k));
		db.getAsJsonObject("addresses").add(uid, addr);
		return ok("提交成功", new JsonObject());
	}

	private boolean applied(String uid, String aid) {
		return rows("applications").stream().anyMatch(a -> is(a, "userid", uid) && is(a, "aid", aid));
	}

	// ---- threads ----

	private List<JsonObject> sorted(Predicate<JsonObject> f) {
		return rows("threads").stream().filter(f)
				.sorted(Comparator.comparingInt((JsonObject t) -> i(t, "displayorder")).reversed()
						.thenComparing(t -> s(t, "dateline"), Comparator.reverseOrder())
						.thenComparing(t -> num(s(t, "tid"), 0), Comparator.reverseOrder()))
				.collect(Collectors.toList());
	}

	private List<JsonObject> threads(Predicate<JsonObject> f) {
		return sorted(f).stream().map(this::row).collect(Collectors.toList());
	}

	/** A thread list row: scalars only, as the app puts rows whole into an Intent. */
	private JsonObject row(JsonObject t) {
		JsonObject u = user(s(t, "authorid")), r = new JsonObject();
		for (String k : new String[] { "tid", "fid", "authorid", "title", "dateline" })
			r.addProperty(k, s(t, k));
		r.addProperty("author", s(u, "nickname"));
		r.addProperty("user_img", img(s(u, "avatar")));
		r.addProperty("replies", rows("replies").stream().filter(x -> is(x, "tid", s(t, "tid"))).count());
		r.addProperty("views", i(t, "views"));
		r.addProperty("attachment", photos(s(t, "content")).isEmpty() ? 0 : 1);
		r.addProperty("digest", i(t, "digest"));
		r.addProperty("displayorder", i(t, "displayorder"));
		return r;
	}

	private static List<String> photos(String content) {
		List<String> l = new ArrayList<String>();
		Matcher m = Pattern.compile("\\[img\\](.*?)\\[/img\\]").matcher(content);
		while (m.find())
			l.add(m.group(1));
		return l;
	}

	private static String text(String content) {
		return content.replaceAll("\\[img\\](.*?)\\[/img\\]", "");
	}

	/** Stored text to the HTML the detail page shows: escaped, line breaks, absolute image URLs. */
	private String html(String content) {
		String h = content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
		return h.replaceAll("\\[img\\](.*?)\\[/img\\]", "<img src=\"" + baseUrl() + "/img/$1\" width=\"100%\"/>");
	}

	private int[] size(String name) {
		try {
			BufferedImage b = ImageIO.read(new ByteArrayInputStream(image(name)));
			return new int[] { b.getWidth(), b.getHeight() };
		} catch (Exception e) {
			return new int[] { 1, 1 };
		}
	}

	private String store(String prefix, byte[] data) {
		boolean png = data.length > 4 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
		String name = prefix + "_" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
		uploads.put(name, data);
		return name;
	}

	private JsonArray medals(JsonObject u) {
		JsonArray a = new JsonArray();
		if (u != null && u.has("medals"))
			for (JsonElement e : u.getAsJsonArray("medals"))
				a.add(img(e.getAsString()));
		return a;
	}

	// ---- replies and data helpers ----

	private static JsonObject ok(String msg, JsonObject body) {
		return reply(200, msg, body);
	}

	private static JsonObject fail(int status, String msg) {
		return reply(status, msg, new JsonObject());
	}

	private static JsonObject reply(int status, String msg, JsonObject body) {
		JsonObject head = new JsonObject(), o = new JsonObject();
		head.addProperty("status", status);
		head.addProperty("msg", msg);
		o.add("head", head);
		o.add("body", body);
		return o;
	}

	private static JsonObject wrap(String key, JsonObject o) {
		JsonObject w = new JsonObject();
		w.add(key, o);
		return w;
	}

	/** One page of rows by page (1-based) and record_num, or a non-200 answer for an empty page. */
	private JsonObject list(Map<String, String> p, String key, List<JsonObject> rows, String emptyMsg) {
		List<JsonObject> l = page(rows, p);
		if (l.isEmpty())
			return fail(404, num(p.get("page"), 1) > 1 ? "已经是最后一页了" : emptyMsg);
		JsonObject body = new JsonObject();
		body.add(key, array(l));
		return ok("获取成功", body);
	}

	private static <T> List<T> page(List<T> rows, Map<String, String> p) {
		int n = (int) Math.max(1, num(p.get("record_num"), 20)), from = (int) Math.max(0, (num(p.get("page"), 1) - 1) * n);
		return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + n));
	}

	private static JsonArray array(List<? extends JsonElement> l) {
		JsonArray a = new JsonArray();
		for (JsonElement e : l)
			a.add(e);
		return a;
	}

	private List<JsonObject> rows(String table) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(table))
			l.add(e.getAsJsonObject());
		return l;
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonObject o : rows(table))
			if (is(o, key, value))
				return o;
		return null;
	}

	private JsonObject user(String uid) {
		return uid == null ? null : find("users", "uid", uid);
	}

	private String nextId(String table, String key) {
		return String.valueOf(rows(table).stream().mapToLong(o -> num(s(o, key), 0)).max().orElse(0) + 1);
	}

	/** Pairs [a, b] of a table (follows: follower, followed; favorites: uid, tid): the other side where one is given. */
	private List<String> pairs(String table, String a, String b) {
		List<String> l = new ArrayList<String>();
		for (JsonElement e : db.getAsJsonArray(table)) {
			JsonArray x = e.getAsJsonArray();
			if (a != null && a.equals(x.get(0).getAsString()))
				l.add(x.get(1).getAsString());
			else if (b != null && b.equals(x.get(1).getAsString()))
				l.add(x.get(0).getAsString());
		}
		return l;
	}

	private boolean hasPair(String table, String a, String b) {
		return a != null && b != null && db.getAsJsonArray(table).contains(pair(a, b));
	}

	private static JsonArray pair(String a, String b) {
		JsonArray x = new JsonArray();
		x.add(a);
		x.add(b);
		return x;
	}

	private String img(String name) {
		return blank(name) || name.startsWith("http") ? name : baseUrl() + "/img/" + name;
	}

	private static boolean is(JsonObject o, String key, String value) {
		return value != null && o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString());
	}

	private static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static int i(JsonObject o, String key) {
		return (int) num(s(o, key), 0);
	}

	private static long num(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String tail(String s) {
		return s.length() > 4 ? s.substring(s.length() - 4) : s;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
