// Stands in for the app's API server: partners (/ApiHhr): application, partner info, team,
// rankings, wallet, bank account, withdrawal password, withdrawals and money records.
package server;

import static server.Store.fail;
import static server.Store.obj;
import static server.Store.ok;
import static server.Store.pick;
import static server.Store.slice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class PartnerApi {
	/** The least a withdrawal may be, as MeMoneyAppCashActivity checks it. */
	static final BigDecimal MIN_CASH = new BigDecimal("100");
	private static final String[] LEVEL_NAMES = { "", "一级成员", "二级成员", "三级成员" };

	private final Store s;

	private PartnerApi(Store s) {
		this.s = s;
	}

	static void register(Map<String, ApiServer.Handler> r, Store store) {
		PartnerApi a = new PartnerApi(store);
		r.put("/ApiHhr/apply_status", a::applyStatus);
		r.put("/ApiHhr/apply", a::apply);
		r.put("/ApiHhr/user_info", a::userInfo);
		r.put("/ApiHhr/my_wallet", a::myWallet);
		r.put("/ApiHhr/user_bank_update", a::bankUpdate);
		r.put("/ApiHhr/bank_password_update", a::passwordUpdate);
		r.put("/ApiHhr/upload_icon_byte", a::uploadIdentity);
		r.put("/ApiHhr/cash_app", a::cashApp);
		r.put("/ApiHhr/member_list", a::memberList);
		r.put("/ApiHhr/user_rank", a::userRank);
		r.put("/ApiHhr/money_cash", q -> a.records(q, "cash"));
		r.put("/ApiHhr/money_payments", q -> a.records(q, "payments"));
	}

	private JSONObject user(Store.Req r) {
		return s.user(r.s("user_id"));
	}

	private Object applyStatus(Store.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return fail("用户不存在");
		return ok("获取成功").put("data", obj("is_hhr", u.getString("is_hhr")));
	}

	private Object apply(Store.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return fail("用户不存在");
		if (u.getString("is_hhr").equals("1"))
			return fail("您的申请正在审核中，请耐心等待");
		if (u.getString("is_hhr").equals("2"))
			return fail("您已经是合伙人");
		u.put("is_hhr", "1");
		return ok("申请已提交，请等待审核");
	}

	private JSONObject money(JSONObject u) throws JSONException {
		return pick(u, "bank_account_name", "bank_account", "bank_name", "balance", "added_date", "icon")
				.put("bank_password", u.getString("bank_password").isEmpty() ? "" : "1");
	}

	private Object userInfo(Store.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return fail("用户不存在");
		return ok("获取成功").put("data", money(u).put("username", u.getString("truename"))
				.put("price", u.getString("income")).put("member_num", String.valueOf(s.teamSize(u.getString("user_id")))));
	}

	private Object myWallet(Store.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return fail("用户不存在");
		return ok("获取成功").put("data", money(u).put("count", u.getString("balance")).put("income", u.getString("income")));
	}

	private Object bankUpdate(Store.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return fail("用户不存在");
		if (!s.banks.contains(r.s("bank_name")))
			return fail("请选择开户银行");
		if (!r.s("bank_account").matches("\\d{10,20}"))
			return fail("账户号码格式不正确");
		if (r.s("bank_account_name").isEmpty())
			return fail("开户姓名不能为空");
		u.put("bank_name", r.s("bank_name")).put("bank_account", r.s("bank_account"))
				.put("bank_account_name", r.s("bank_account_name"));
		return ok("修改成功");
	}

	private Object passwordUpdate(Store.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return fail("用户不存在");
		boolean set = !u.getString("bank_password").isEmpty();
		if (r.s("new_set").equals("1")) {
			if (!set || !u.getString("bank_password").equals(r.s("old_password")))
				return fail("旧密码不正确");
		} else if (set)
			return fail("提现密码已设置，请输入旧密码修改");
		if (r.s("bank_password").isEmpty())
			return fail("提现密码不能为空");
		u.put("bank_password", r.s("bank_password"));
		return ok("设置成功");
	}

	private Object uploadIdentity(Store.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return fail("用户不存在");
		String path = s.saveUpload(r.s("file"));
		if (path == null)
			return fail("图片数据有误");
		u.put("id_photo", path);
		return ok("上传成功").put("path", path);
	}

	private Object cashApp(Store.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null)
			return fail("用户不存在");
		if (u.getString("bank_account").isEmpty())
			return fail("请先设置提现账户");
		if (u.getString("bank_password").isEmpty())
			return fail("请先设置提现密码");
		if (!u.getString("bank_password").equals(r.s("cash_pwd")))
			return fail("提现密码不正确");
		BigDecimal amount, balance = new BigDecimal(u.getString("balance"));
		try {
			amount = new BigDecimal(r.s("cash_money")).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return fail("提现金额不正确");
		}
		if (amount.compareTo(MIN_CASH) < 0)
			return fail("提现金额不能小于100元");
		if (amount.compareTo(balance) > 0)
			return fail("余额不足");
		u.put("balance", Store.money(balance.subtract(amount)));
		String account = u.getString("bank_account");
		s.t("cash").add(0, obj("id", s.nextId(), "user_id", u.getString("user_id"), "price", Store.money(amount),
				"added_date", Store.now(), "status", "审核中", "types", "1", "remark", "", "opera_time", "",
				"operator", "", "title", "提现到" + u.getString("bank_name") + "(尾号"
						+ account.substring(Math.max(0, account.length() - 4)) + ")"));
		return ok("提现申请提交成功");
	}

	private Object memberList(Store.Req r) throws JSONException {
		JSONObject u = user(r);
		int level = r.i("dtype", 1);
		if (u == null || level < 1 || level > 3)
			return fail("用户不存在").put("total", "0");
		List<JSONObject> all = s.members(u.getString("user_id"), level), rows = new ArrayList<>();
		String k = r.s("keyword");
		for (JSONObject m : all)
			if (k.isEmpty() || m.getString("truename").contains(k) || m.getString("city").contains(k)
					|| m.getString("job_corp").contains(k) || m.getString("mobile").contains(k))
				rows.add(pick(m, "user_id", "truename", "city", "icon", "company_id").put("company", m.getString("job_corp"))
						.put("leve", LEVEL_NAMES[level]).put("domain", "http://api.example/home/" + m.getString("user_id")));
		return ok("获取成功").put("total", String.valueOf(all.size())).put("data", slice(rows, r, 10));
	}

	/** dtype 1 ranks partners by income, dtype 2 by team size. */
	private Object userRank(Store.Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject u : s.users.values())
			if (u.getString("is_hhr").equals("2"))
				rows.add(pick(u, "user_id", "truename", "icon").put("price", u.getString("income"))
						.put("member_num", String.valueOf(s.teamSize(u.getString("user_id"))))
						.put("domain", "http://api.example/home/" + u.getString("user_id")));
		Comparator<JSONObject> by = r.s("dtype").equals("2")
				? Comparator.comparingInt(o -> Integer.parseInt(o.optString("member_num")))
				: Comparator.comparing(o -> new BigDecimal(o.optString("price")));
		rows.sort(by.reversed());
		for (int i = 0; i < rows.size(); i++)
			rows.get(i).put("rank", String.valueOf(i + 1));
		return ok("获取成功").put("data", slice(rows, r, 10));
	}

	/**
	 * Withdrawals (cash) and payments alike, as the one tab layout both screens share labels them
	 * (全部 / 处理中 / 已完成): dtype 0 all, 1 pending (审核中), 2 done. A payment row's own dtype
	 * field tells where it came from (1 a level-one member, 2 a deeper level).
	 */
	private Object records(Store.Req r, String table) throws JSONException {
		if (user(r) == null)
			return fail("用户不存在");
		String dtype = r.s("dtype");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : s.t(table)) {
			if (!o.getString("user_id").equals(r.s("user_id")))
				continue;
			boolean pending = o.getString("status").equals("审核中");
			if (dtype.isEmpty() || dtype.equals("0") || dtype.equals("1") == pending)
				rows.add(o);
		}
		return ok("获取成功").put("data", slice(rows, r, 20));
	}
}
