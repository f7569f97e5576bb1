// Stands in for the app's API server: categories, videos, play records, favourites and comments
// (/ApiVideo), ground courses (/ApiCourse) and offline activities (/ApiActive).
package server;

import static server.Store.IMG;
import static server.Store.fail;
import static server.Store.obj;
import static server.Store.ok;
import static server.Store.page;
import static server.Store.pick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class VideoApi {
	/** Global.CLASSIFITION_HOT and CLASSIFITION_MIANFEI: lists made from all videos. */
	private static final String HOT = "2", FREE = "1";

	private final Store s;

	private VideoApi(Store s) {
		this.s = s;
	}

	static void register(Map<String, ApiServer.Handler> r, Store store) {
		VideoApi a = new VideoApi(store);
		r.put("/ApiVideo/get_category_son", a::categorySon);
		r.put("/ApiVideo/video_list", a::videoList);
		r.put("/ApiVideo/guess_like", q -> a.videos(q, store.t("videos")));
		r.put("/ApiVideo/search", a::search);
		r.put("/ApiVideo/detail", a::detail);
		r.put("/ApiVideo/add_play_recode", a::addRecord);
		r.put("/ApiVideo/play_recode", q -> a.userVideos(q, "records"));
		r.put("/ApiVideo/del_recode", q -> a.delete(q, "records"));
		r.put("/ApiVideo/add_collect", a::addCollect);
		r.put("/ApiVideo/collect_video_list", q -> a.userVideos(q, "collects"));
		r.put("/ApiVideo/del_collect", a::delCollect);
		r.put("/ApiVideo/comment_list", a::commentList);
		r.put("/ApiVideo/comment", a::comment);
		r.put("/ApiCourse/course_list", q -> a.items(q, "courses", "id", "title", "status", "pic",
				"start_person_num", "period", "lecturer_name"));
		r.put("/ApiCourse/detail", a::courseDetail);
		r.put("/ApiCourse/sign_up", q -> a.signUp(q, "courses", "course_id"));
		r.put("/ApiActive/active_list", q -> a.items(q, "activities", "id", "start_time", "addr",
				"title", "status", "pic"));
		r.put("/ApiActive/detail", a::activeDetail);
		r.put("/ApiActive/sign_up", q -> a.signUp(q, "activities", "active_id"));
	}

	// ---- categories and video lists ----

	private Object categorySon(Store.Req r) throws JSONException {
		String id = r.s("id").isEmpty() ? "0" : r.s("id");
		if (!id.equals("0") && s.find("categories", "id", id) == null)
			return fail("分类不存在");
		JSONArray a = new JSONArray();
		for (JSONObject c : s.t("categories"))
			if (c.getString("parent").equals(id))
				a.put(pick(c, "id", "title"));
		return ok("获取成功").put("data", a.length() == 0 ? JSONObject.NULL : a);
	}

	private Object videoList(Store.Req r) throws JSONException {
		String cid = r.s("cid");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject v : s.t("videos")) {
			JSONObject c = s.find("categories", "id", v.getString("cid"));
			if (cid.equals(HOT) || cid.equals(FREE) && v.getString("power").equals("0")
					|| v.getString("cid").equals(cid) || c != null && c.getString("parent").equals(cid))
				l.add(v);
		}
		if (cid.equals(HOT))
			l.sort(Comparator.comparingInt((JSONObject v) -> Integer.parseInt(v.optString("playcnt"))).reversed());
		return videos(r, l);
	}

	private Object search(Store.Req r) throws JSONException {
		String k = r.s("keyword");
		if (k.isEmpty())
			return fail("请输入搜索关键字");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject v : s.t("videos"))
			if (v.getString("title").contains(k) || v.getString("lecturer").contains(k)
					|| v.getString("intro").contains(k))
				l.add(v);
		return videos(r, l);
	}

	private Object videos(Store.Req r, List<JSONObject> l) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject v : l)
			rows.add(row(v));
		return ok("获取成功").put("data", page(rows, r, 10));
	}

	private JSONObject row(JSONObject v) throws JSONException {
		return pick(v, "id", "power", "title", "lecturer", "playcnt", "price")
				.put("pic", IMG + "video/" + v.getString("id") + ".png");
	}

	private String src(JSONObject v) {
		String src = v.optString("src");
		return src.isEmpty() ? "http://media.example/video/" + v.optString("id") + ".mp4" : src;
	}

	private Object detail(Store.Req r) throws JSONException {
		JSONObject v = s.find("videos", "id", r.s("id"));
		if (v == null)
			return fail("视频不存在").put("data", JSONObject.NULL);
		String uid = r.s("user_id"), id = v.getString("id");
		boolean collected = false;
		for (JSONObject c : s.t("collects"))
			collected |= c.getString("user_id").equals(uid) && c.getString("video_id").equals(id);
		boolean paid = false;
		for (JSONObject o : s.t("orders"))
			paid |= o.getString("user_id").equals(uid) && o.getString("kind").equals("video")
					&& o.getString("item_id").equals(id) && o.getString("paid").equals("1");
		int comments = 0;
		for (JSONObject c : s.t("comments"))
			if (c.getString("video_id").equals(id))
				comments++;
		JSONArray like = new JSONArray();
		for (JSONObject o : s.t("videos"))
			if (like.length() < 4 && o.getString("cid").equals(v.getString("cid")) && o != v)
				like.put(row(o));
		JSONObject d = row(v).put("intro", v.getString("intro")).put("comment_num", String.valueOf(comments))
				.put("is_payed", paid ? "1" : "0").put("is_collect", collected ? "1" : "0")
				.put("play_code_src", src(v)).put("is_mp4", src(v).endsWith(".mp4") ? "1" : "0")
				.put("url", "http://api.example/video/" + id)
				.put("like_videos", like.length() == 0 ? JSONObject.NULL : like);
		return ok("获取成功").put("data", d);
	}

	// ---- play records and favourites ----

	private Object addRecord(Store.Req r) throws JSONException {
		JSONObject v = s.find("videos", "id", r.s("vid"));
		if (v == null)
			return fail("视频不存在");
		v.put("playcnt", String.valueOf(Integer.parseInt(v.getString("playcnt")) + 1));
		// A visitor who is not logged in is not recorded; "1" keeps the screen's count as it is.
		if (s.user(r.s("user_id")) == null)
			return ok("未登录，不记录").put("record_exist", "1");
		String position = r.s("play_position").isEmpty() ? Store.now() : r.s("play_position");
		for (JSONObject o : s.t("records"))
			if (o.getString("user_id").equals(r.s("user_id")) && o.getString("video_id").equals(v.getString("id"))) {
				s.t("records").remove(o);
				s.t("records").add(0, o.put("play_position", position));
				return ok("已记录").put("record_exist", "1");
			}
		s.t("records").add(0, obj("id", s.nextId(), "user_id", r.s("user_id"), "video_id",
				v.getString("id"), "play_position", position));
		return ok("已记录").put("record_exist", "0");
	}

	private Object addCollect(Store.Req r) throws JSONException {
		JSONObject v = s.find("videos", "id", r.s("vid"));
		if (s.user(r.s("user_id")) == null)
			return fail("请先登录");
		if (v == null)
			return fail("视频不存在");
		for (JSONObject o : s.t("collects"))
			if (o.getString("user_id").equals(r.s("user_id")) && o.getString("video_id").equals(v.getString("id")))
				return fail("已收藏过该视频");
		s.t("collects").add(0, obj("id", s.nextId(), "user_id", r.s("user_id"), "video_id", v.getString("id")));
		return ok("收藏成功");
	}

	/** By user_id and video_id from the video screen, or by record ids ("0,5,7") from the list. */
	private Object delCollect(Store.Req r) throws JSONException {
		if (!r.s("ids").isEmpty())
			return delete(r, "collects");
		for (JSONObject o : s.t("collects"))
			if (o.getString("user_id").equals(r.s("user_id")) && o.getString("video_id").equals(r.s("video_id"))) {
				s.t("collects").remove(o);
				return ok("取消收藏成功");
			}
		return fail("未收藏该视频");
	}

	private Object delete(Store.Req r, String table) throws JSONException {
		List<String> ids = Arrays.asList(r.s("ids").split(","));
		s.t(table).removeIf(o -> ids.contains(o.optString("id")));
		return ok("删除成功");
	}

	private Object userVideos(Store.Req r, String table) throws JSONException {
		if (s.user(r.s("user_id")) == null)
			return fail("请先登录");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : s.t(table)) {
			JSONObject v = s.find("videos", "id", o.getString("video_id"));
			if (o.getString("user_id").equals(r.s("user_id")) && v != null)
				rows.add(row(v).put("id", o.getString("id")).put("video_id", v.getString("id"))
						.put("play_position", o.optString("play_position")));
		}
		return ok("获取成功").put("total", String.valueOf(rows.size())).put("data", page(rows, r, 10));
	}

	// ---- comments ----

	private Object commentList(Store.Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		int index = 0;
		for (JSONObject c : s.t("comments"))
			if (c.getString("video_id").equals(r.s("id")))
				rows.add(comment(c).put("index", String.valueOf(++index)));
		Collections.reverse(rows);
		return ok("获取成功").put("data", page(rows, r, 20));
	}

	private JSONObject comment(JSONObject c) throws JSONException {
		JSONObject u = s.user(c.getString("userid"));
		return pick(c, "id", "userid", "content", "addtime")
				.put("icon", u == null ? IMG + "icon/0.png" : u.getString("icon"))
				.put("trueanme", u == null ? "" : u.getString("truename"))
				.put("url", "http://api.example/home/" + c.getString("userid"));
	}

	private Object comment(Store.Req r) throws JSONException {
		if (s.user(r.s("user_id")) == null)
			return fail("请先登录");
		if (s.find("videos", "id", r.s("id")) == null)
			return fail("视频不存在");
		if (r.s("content").isEmpty())
			return fail("评论内容不能为空");
		JSONObject c = obj("id", s.nextId(), "video_id", r.s("id"), "userid", r.s("user_id"),
				"parent_id", r.s("parent_id"), "content", r.s("content"), "addtime", Store.unixNow());
		s.t("comments").add(c);
		int index = 0;
		for (JSONObject o : s.t("comments"))
			if (o.getString("video_id").equals(r.s("id")))
				index++;
		return ok("发表成功").put("data", comment(c).put("index", String.valueOf(index)));
	}

	// ---- courses and activities ----

	private Object items(Store.Req r, String table, String... keys) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : s.t(table))
			rows.add(pick(o, keys).put("pic", IMG + table + "/" + o.getString("id") + ".png"));
		return ok("获取成功").put("data", page(rows, r, 10));
	}

	private Object courseDetail(Store.Req r) throws JSONException {
		JSONObject c = s.find("courses", "id", r.s("id"));
		if (c == null)
			return fail("课程不存在");
		return ok("获取成功").put("data", pick(c, "title", "already_period", "period", "intro",
				"lecturer_name", "lecturer_intro", "content", "degree", "status")
				.put("pic", IMG + "courses/" + c.getString("id") + ".png")
				.put("lecturer_icon", IMG + "lecturer/" + c.getString("id") + ".png"));
	}

	private Object activeDetail(Store.Req r) throws JSONException {
		JSONObject a = s.find("activities", "id", r.s("id"));
		if (a == null)
			return fail("活动不存在");
		JSONArray users = new JSONArray();
		int count = 0;
		for (JSONObject o : s.t("signups"))
			if (o.getString("kind").equals("activities") && o.getString("item_id").equals(a.getString("id"))) {
				JSONObject u = s.user(o.getString("user_id"));
				users.put(obj("user_id", o.getString("user_id"), "name", o.getString("name"),
						"icon", u == null ? IMG + "icon/0.png" : u.getString("icon")));
				count += Integer.parseInt(o.getString("person_num"));
			}
		return ok("获取成功").put("data", pick(a, "title", "addr", "start_time", "content", "status")
				.put("pic", IMG + "activities/" + a.getString("id") + ".png")
				.put("signup_users_count", String.valueOf(count)).put("signup_users", users));
	}

	private Object signUp(Store.Req r, String table, String idKey) throws JSONException {
		JSONObject item = s.find(table, "id", r.s(idKey));
		if (item == null)
			return fail("报名项目不存在");
		if (!item.getString("status").equals("1"))
			return fail("报名已结束");
		if (s.user(r.s("user_id")) == null)
			return fail("请先登录");
		if (r.s("name").isEmpty() || r.s("company").isEmpty())
			return fail("请填写姓名和企业");
		if (!r.s("person_num").matches("[1-9]\\d{0,3}"))
			return fail("报名人数不正确");
		for (JSONObject o : s.t("signups"))
			if (o.getString("kind").equals(table) && o.getString("item_id").equals(item.getString("id"))
					&& o.getString("user_id").equals(r.s("user_id")))
				return fail("您已报名");
		JSONObject o = obj("id", s.nextId(), "kind", table, "item_id", item.getString("id"));
		for (String k : new String[] { "user_id", "name", "company", "person_num", "mobile", "weixin", "qq", "message" })
			o.put(k, r.s(k));
		s.t("signups").add(o);
		return ok("报名成功");
	}
}
