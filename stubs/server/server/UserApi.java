// Stands in for the app's API server: accounts (/ApiLogin, /ApiUser) and the public endpoints
// (/ApiPublic: version, banner, VIP prices, orders, invite URL).
package server;

import static server.Store.IMG;
import static server.Store.fail;
import static server.Store.obj;
import static server.Store.ok;
import static server.Store.pick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

class UserApi {
	private static final List<String> INFO_FIELDS = Arrays.asList("truename", "designation",
			"system_title", "bbs_intro", "sex", "email", "qq", "weixin", "weibo");
	private static final Random RANDOM = new Random();

	private final Store s;

	private UserApi(Store s) {
		this.s = s;
	}

	static void register(Map<String, ApiServer.Handler> r, Store store) {
		UserApi a = new UserApi(store);
		r.put("/ApiLogin", a::login);
		r.put("/ApiLogin/check_mobile", a::checkMobile);
		r.put("/ApiLogin/reg", a::reg);
		r.put("/ApiUser/user_detail", a::userDetail);
		r.put("/ApiUser/user_contact", a::userContact);
		r.put("/ApiUser/update_info", a::updateInfo);
		r.put("/ApiUser/update_pass", a::updatePass);
		r.put("/ApiUser/upload_icon_byte", a::uploadIcon);
		r.put("/ApiUser/province", q -> a.choices("provinces", "province_id", "topic"));
		r.put("/ApiUser/city", a::city);
		r.put("/ApiUser/location", a::location);
		r.put("/ApiUser/company_list", q -> a.choices("companies", "id", "title"));
		r.put("/ApiUser/update_job_corp", a::updateJobCorp);
		r.put("/ApiUser/identity_list", q -> a.choices("identities", "id", "title"));
		r.put("/ApiUser/update_job_identity", a::updateJobIdentity);
		r.put("/ApiUser/is_vip", a::isVip);
		r.put("/ApiPublic/version", a::version);
		r.put("/ApiPublic/banner", a::banner);
		r.put("/ApiPublic/vip_price", a::vipPrice);
		r.put("/ApiPublic/pay_order", a::payOrder);
		r.put("/ApiPublic/yaoqing", a::yaoqing);
	}

	private Object login(Store.Req r) throws JSONException {
		JSONObject u = s.byMobile(r.s("username"));
		if (u == null)
			return obj("status", "success", "msg", "账号不存在", "data", null);
		if (!u.getString("password").equals(r.s("password")))
			return fail("密码不正确");
		JSONObject data = pick(u, "icon", "job_corp", "province", "city", "vip_state", "user_id",
				"username", "truename", "tokey");
		data.put("count_playrecode", count("records", u)).put("count_collect", count("collects", u));
		return ok("登录成功").put("data", data);
	}

	private String count(String table, JSONObject u) {
		int n = 0;
		for (JSONObject o : s.t(table))
			if (o.optString("user_id").equals(u.optString("user_id")))
				n++;
		return String.valueOf(n);
	}

	private Object checkMobile(Store.Req r) throws JSONException {
		String mobile = r.s("mobile");
		if (!mobile.matches("1\\d{10}"))
			return fail("请输入正确的手机号");
		if (s.byMobile(mobile) != null)
			return fail("该手机号已注册");
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		s.codes.put(mobile, code);
		return ok("验证码已发送").put("code", code);
	}

	private Object reg(Store.Req r) throws JSONException {
		String mobile = r.s("mobile");
		if (s.byMobile(mobile) != null)
			return fail("该手机号已注册");
		String code = s.codes.get(mobile);
		if (code == null || !code.equals(r.s("captcha")))
			return fail("验证码不正确");
		if (r.s("password").isEmpty() || r.s("truename").isEmpty())
			return fail("密码和姓名不能为空");
		s.codes.remove(mobile);
		String id = s.newUserId();
		s.addUser(obj("user_id", id, "mobile", mobile, "password", r.s("password"), "truename",
				r.s("truename"), "tokey", "tk" + id + "x" + RANDOM.nextInt(100000), "date",
				Store.now().substring(0, 10)));
		return ok("注册成功").put("data", obj("user_id", id));
	}

	private Object userDetail(Store.Req r) throws JSONException {
		JSONObject u = s.user(r.s("user_id"));
		if (u == null)
			return fail("用户不存在");
		return pick(u, "user_id", "username", "truename", "sex", "mobile", "job_status", "job_corp",
				"job_identity", "author", "icon", "designation", "system_title", "date", "province",
				"city", "company_id", "level", "bbs_intro", "job_status_id")
				.put("company_name", u.getString("job_corp"));
	}

	private Object userContact(Store.Req r) throws JSONException {
		JSONObject u = s.user(r.s("user_id"));
		if (u == null)
			return fail("用户不存在");
		return pick(u, "mobile", "email", "qq", "weixin", "weibo");
	}

	private Object updateInfo(Store.Req r) throws JSONException {
		JSONObject u = s.authed(r);
		if (u == null)
			return fail("登录已失效，请重新登录");
		String field = r.s("field");
		if (!INFO_FIELDS.contains(field))
			return fail("不能修改该项");
		if (field.equals("sex") && !r.s("value").matches("[01]"))
			return fail("请选择性别");
		u.put(field, r.s("value"));
		return ok("修改成功");
	}

	private Object updatePass(Store.Req r) throws JSONException {
		JSONObject u = s.authed(r);
		if (u == null)
			return fail("登录已失效，请重新登录");
		if (!u.getString("password").equals(r.s("pass")))
			return fail("原密码不正确");
		if (r.s("new_pass").isEmpty() || !r.s("new_pass").equals(r.s("confirm_pass")))
			return fail("两次输入的新密码不一致");
		u.put("password", r.s("new_pass"));
		return ok("修改成功");
	}

	private Object uploadIcon(Store.Req r) throws JSONException {
		JSONObject u = s.authed(r);
		if (u == null)
			return fail("登录已失效，请重新登录");
		String path = s.saveUpload(r.s("file"));
		if (path == null)
			return fail("图片数据有误");
		u.put("icon", path);
		return ok("上传成功").put("path", path);
	}

	private Object choices(String table, String idKey, String titleKey) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : s.t(table))
			a.put(obj(idKey, Integer.parseInt(o.getString(idKey)), titleKey, o.getString(titleKey)));
		return a;
	}

	private Object city(Store.Req r) throws JSONException {
		JSONArray a = new JSONArray();
		JSONObject p = s.find("provinces", "province_id", r.s("province_id"));
		if (p != null)
			for (JSONObject c : Store.list(p.getJSONArray("cities")))
				a.put(obj("city_id", Integer.parseInt(c.getString("city_id")), "topic", c.getString("topic")));
		return a;
	}

	private Object location(Store.Req r) throws JSONException {
		JSONObject u = s.authed(r);
		if (u == null)
			return fail("登录已失效，请重新登录");
		JSONObject p = s.find("provinces", "province_id", r.s("province_id"));
		JSONObject c = p == null ? null : find(Store.list(p.getJSONArray("cities")), "city_id", r.s("city_id"));
		if (c == null)
			return fail("请选择所在地区");
		u.put("province", p.getString("topic")).put("province_id", r.s("province_id"))
				.put("city", c.getString("topic")).put("city_id", r.s("city_id"));
		return ok("修改成功");
	}

	private static JSONObject find(List<JSONObject> l, String k, String v) {
		for (JSONObject o : l)
			if (o.optString(k).equals(v))
				return o;
		return null;
	}

	private Object updateJobCorp(Store.Req r) throws JSONException {
		JSONObject u = s.authed(r);
		if (u == null)
			return fail("登录已失效，请重新登录");
		JSONObject c = s.find("companies", "id", r.s("job_corp_id"));
		if (c == null)
			return fail("请选择从事企业");
		u.put("job_corp", c.getString("title")).put("company_id", c.getString("id"))
				.put("job_status_id", "1").put("job_status", "正在从事");
		return ok("修改成功");
	}

	private Object updateJobIdentity(Store.Req r) throws JSONException {
		JSONObject u = s.authed(r);
		if (u == null)
			return fail("登录已失效，请重新登录");
		JSONObject c = s.find("identities", "id", r.s("job_identity_id"));
		if (c == null)
			return fail("请选择身份状态");
		u.put("job_identity", c.getString("title")).put("job_identity_id", c.getString("id"))
				.put("job_status_id", "2").put("job_status", "持续关注");
		return ok("修改成功");
	}

	private Object isVip(Store.Req r) throws JSONException {
		JSONObject u = s.user(r.s("user_id"));
		if (u == null)
			return fail("用户不存在");
		return ok("获取成功").put("state", u.getString("vip_state"));
	}

	private Object version(Store.Req r) throws JSONException {
		String current = s.version.getString("version");
		JSONObject o = Store.compareVersions(r.s("version"), current) >= 0
				? ok("当前已是最新版本")
				: obj("status", "error", "msg", "发现新版本", "error", "发现新版本");
		return o.put("version", current).put("url", s.version.getString("url"))
				.put("content", s.version.getString("content"));
	}

	private Object banner(Store.Req r) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject b : s.t("banners"))
			a.put(obj("id", b.getString("id"), "title", b.getString("title"), "pic",
					IMG + "banner/" + b.getString("id") + ".png"));
		return ok("获取成功").put("data", a);
	}

	private Object vipPrice(Store.Req r) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject v : s.t("vip"))
			a.put(v);
		return ok("获取成功").put("data", a.length() == 0 ? JSONObject.NULL : a);
	}

	/** Creates an unpaid order; nothing here ever marks it paid. */
	private Object payOrder(Store.Req r) throws JSONException {
		JSONObject u = s.byTokey(r.s("tokey"));
		if (u == null)
			return fail("请先登录");
		String way = r.s("pay_way");
		if (!way.equals("alipay") && !way.equals("wx"))
			return fail("请选择支付方式");
		String subject, fee, kind, item;
		if (!r.s("vip_id").isEmpty()) {
			JSONObject v = s.find("vip", "id", r.s("vip_id"));
			if (v == null)
				return fail("会员类型不存在");
			kind = "vip";
			item = v.getString("id");
			subject = v.getString("name");
			fee = v.getString("price");
		} else {
			JSONObject v = s.find("videos", "id", r.s("video_id"));
			if (v == null || !v.getString("power").equals("2"))
				return fail("该视频无需购买");
			kind = "video";
			item = v.getString("id");
			subject = v.getString("title");
			fee = v.getString("price");
		}
		String tradeNo = "T" + System.currentTimeMillis() + s.nextId();
		s.t("orders").add(obj("trade_no", tradeNo, "user_id", u.getString("user_id"), "kind", kind,
				"item_id", item, "pay_way", way, "fee", fee, "paid", "0", "added_date", Store.now()));
		return ok("下单成功").put("data", obj("trade_no", tradeNo, "ordbody", subject, "ordtotal_fee", fee,
				"ordsubject", subject, "ordshow_url", "http://api.example/order/" + tradeNo));
	}

	private Object yaoqing(Store.Req r) throws JSONException {
		JSONObject u = s.user(r.s("user_id"));
		if (u == null)
			return fail("用户不存在");
		return ok("获取成功").put("url", "http://api.example/invite/" + u.getString("user_id"));
	}
}
