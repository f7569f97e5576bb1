// Stands in for the app's API server: its in-memory state, loaded from data.json beside this
// file, and the reply helpers the endpoint classes share.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

	/** One request's fields: the query string and the form body merged. */
	static final class Req {
		final Map<String, String> p;

		Req(Map<String, String> p) {
			this.p = p;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static final String IMG = "http://api.example/img/";
	static final String[] TABLES = { "categories", "videos", "banners", "courses", "activities",
			"provinces", "companies", "identities", "vip", "comments", "records", "collects",
			"signups", "orders", "cash", "payments" };
	/** Every user field, so each reply that copies one finds it present. */
	static final String[] USER_KEYS = { "user_id", "mobile", "password", "tokey", "username",
			"truename", "sex", "email", "qq", "weixin", "weibo", "designation", "system_title",
			"bbs_intro", "province", "province_id", "city", "city_id", "job_status_id", "job_status",
			"job_corp", "company_id", "job_identity", "job_identity_id", "author", "level", "date",
			"icon", "id_photo", "vip_state", "is_hhr", "parent_id", "added_date", "balance", "income",
			"bank_name", "bank_account", "bank_account_name", "bank_password" };

	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Map<String, List<JSONObject>> tables = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final List<String> banks = new ArrayList<>();
	final JSONObject version;
	final byte[] placeholder;
	private int seq = 1000;

	Store(String base) throws IOException, JSONException {
		JSONObject d = new JSONObject(new String(
				Files.readAllBytes(Paths.get(base, "server", "data.json")), StandardCharsets.UTF_8));
		placeholder = Files.readAllBytes(Paths.get(base, "placeholder.png"));
		for (String t : TABLES)
			tables.put(t, list(d.optJSONArray(t)));
		for (JSONObject u : list(d.getJSONArray("users")))
			addUser(u);
		JSONArray b = d.getJSONArray("banks");
		for (int i = 0; i < b.length(); i++)
			banks.add(b.getString(i));
		version = d.getJSONObject("version");
	}

	List<JSONObject> t(String name) {
		return tables.get(name);
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	JSONObject find(String table, String key, String value) {
		for (JSONObject o : t(table))
			if (o.optString(key).equals(value))
				return o;
		return null;
	}

	JSONObject user(String id) {
		return users.get(id);
	}

	JSONObject byMobile(String mobile) {
		for (JSONObject u : users.values())
			if (u.optString("mobile").equals(mobile))
				return u;
		return null;
	}

	/** The user a write names by user_id, when its tokey matches. */
	JSONObject authed(Req r) {
		JSONObject u = user(r.s("user_id"));
		return u != null && u.optString("tokey").equals(r.s("tokey")) ? u : null;
	}

	JSONObject byTokey(String tokey) {
		for (JSONObject u : users.values())
			if (!tokey.isEmpty() && u.optString("tokey").equals(tokey))
				return u;
		return null;
	}

	JSONObject addUser(JSONObject src) throws JSONException {
		JSONObject u = new JSONObject();
		for (String k : USER_KEYS)
			u.put(k, "");
		u.put("sex", "1").put("job_status_id", "0").put("job_status", "未填写").put("level", "1")
				.put("vip_state", "0").put("is_hhr", "0").put("balance", "0.00").put("income", "0.00");
		for (Iterator<String> it = src.keys(); it.hasNext();) {
			String k = it.next();
			u.put(k, src.get(k));
		}
		String id = u.getString("user_id");
		if (u.getString("username").isEmpty())
			u.put("username", u.getString("mobile"));
		if (u.getString("icon").isEmpty())
			u.put("icon", IMG + "icon/" + id + ".png");
		users.put(id, u);
		return u;
	}

	String newUserId() {
		int max = 10000;
		for (String id : users.keySet())
			max = Math.max(max, Integer.parseInt(id));
		return String.valueOf(max + 1);
	}

	/** The members {@code level} steps below a user (1 = those the user invited). */
	List<JSONObject> members(String uid, int level) {
		List<String> ids = List.of(uid);
		List<JSONObject> found = new ArrayList<>();
		for (int l = 1; l <= level; l++) {
			found = new ArrayList<>();
			for (JSONObject u : users.values())
				if (ids.contains(u.optString("parent_id")))
					found.add(u);
			List<String> next = new ArrayList<>();
			for (JSONObject u : found)
				next.add(u.optString("user_id"));
			ids = next;
		}
		return found;
	}

	int teamSize(String uid) {
		return members(uid, 1).size() + members(uid, 2).size() + members(uid, 3).size();
	}

	/** Stores an uploaded base64 image and answers the URL it is served at. */
	String saveUpload(String base64) {
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (b.length == 0)
			return null;
		String name = "upload/" + nextId() + (b[0] == (byte) 0xFF ? ".jpg" : ".png");
		uploads.put("/img/" + name, b);
		return IMG + name;
	}

	byte[] image(String path) {
		byte[] b = uploads.get(path);
		return b != null ? b : placeholder;
	}

	// ---- reply helpers ----

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		return o;
	}

	static JSONObject ok(String msg) throws JSONException {
		return obj("status", "success", "msg", msg);
	}

	static JSONObject fail(String msg) throws JSONException {
		return obj("status", "error", "msg", msg, "error", msg);
	}

	/** A copy of the given keys; a missing one becomes "". */
	static JSONObject pick(JSONObject src, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			Object v = src.opt(k);
			o.put(k, v == null || v == JSONObject.NULL ? "" : v);
		}
		return o;
	}

	/** The rows of the requested page (page from 1, size num), possibly none. */
	static JSONArray slice(List<JSONObject> rows, Req r, int defNum) {
		int num = r.i("num", defNum);
		if (num <= 0)
			num = defNum;
		int page = Math.max(1, r.i("page", 1));
		JSONArray a = new JSONArray();
		for (int i = (page - 1) * num; i < rows.size() && i < page * num; i++)
			a.put(rows.get(i));
		return a;
	}

	/** As slice, but an empty page is a JSON null, as the list screens expect. */
	static Object page(List<JSONObject> rows, Req r, int defNum) {
		JSONArray a = slice(rows, r, defNum);
		return a.length() == 0 ? JSONObject.NULL : a;
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		if (a != null)
			for (int i = 0; i < a.length(); i++)
				l.add(a.getJSONObject(i));
		return l;
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String unixNow() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Compares dotted version numbers such as "1.0" and "1.1". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(part(x, i), part(y, i));
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static int part(String[] s, int i) {
		try {
			return i < s.length ? Integer.parseInt(s[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
