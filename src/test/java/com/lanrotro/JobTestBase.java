package com.lanrotro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * What every job test shares: the API server stand-in started on a free port with the JVM's
 * proxy setting pointing the app at it, a stored user, and waiting for FinalHttp's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	/** The seeded accounts of stubs/server/server/data.json (password 123456). */
	public static final String PARTNER = "13800000001";
	public static final String USER = "13800000002";

	protected ApiServer server;

	@Before
	public void startServer() {
		server = ApiServer.start(0).useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs a pull while the app's HTTP and HTTPS traffic points at a closed port, so that its request
	 * fails; waits for the failure toast, then points the app back at the server.
	 */
	protected void failOffline(Runnable pull) throws Exception {
		ShadowToast.reset();
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		pull.run();
		waitFor(() -> "服务器异常，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
		server.useAsProxy();
	}

	/** Logs in with the server's login API and stores the user as the login screen does. */
	protected UserGeneralBean login(String mobile) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/ApiLogin?").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("username=" + URLEncoder.encode(mobile, "UTF-8") + "&password=123456").getBytes("UTF-8"));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		c.getInputStream().transferTo(body);
		JSONObject data = new JSONObject(body.toString("UTF-8")).getJSONObject("data");
		UserGeneralBean user = new UserGeneralBean();
		user.setIcon(data.getString("icon"));
		user.setJob_corp(data.getString("job_corp"));
		user.setProvince(data.getString("province"));
		user.setCity(data.getString("city"));
		user.setCount_playrecode(data.getString("count_playrecode"));
		user.setCount_collect(data.getString("count_collect"));
		user.setVip_state(data.getString("vip_state"));
		user.setUser_id(data.getString("user_id"));
		user.setUsername(data.getString("username"));
		user.setTruename(data.getString("truename"));
		user.setTokey(data.getString("tokey"));
		MyApplication.getInstance().setUser(user);
		return user;
	}

	/** Runs the main looper, where FinalHttp delivers, until the condition holds (30 s at most). */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}

	/** Lets pending replies arrive when there is nothing to wait for but time. */
	protected void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
