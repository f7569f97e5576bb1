/*
 * Runs under Robolectric against a local HttpServer that the JVM proxy settings send every plain
 * HTTP request to, so URLs on api.example reach it. The tests check FinalHttp's callback order,
 * thread and failure codes, MyApplication's stored user, logout and finishAll, and how the shared
 * dialogs keep the caller's settings. startServer and stopServer bracket each test; post drives
 * the main looper until two callbacks have arrived.
 */
package com.lanrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lanrotro.activity.BaseActivity;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.tool.MyDialog;
import com.lanrotro.view.AreaDialog;
import com.lanrotro.view.ChoiceActionDialog;
import com.lanrotro.view.TextDiglog;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the screens rest on: FinalHttp's delivery (later, on the main thread, onStart first)
 * and failure path; MyApplication's stored user, logout and screens; the shared dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private HttpServer server;
	/**
	 * volatile because the server's handler thread writes it and the test thread reads it.
	 */
	private volatile String receivedBody;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back later for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			in.transferTo(bos);
			receivedBody = bos.toString("UTF-8");
			// Only a POST to /ok gets 200 and a success body; any other path or method gets 500
			// with an error body, which the failure test relies on.
			boolean ok = exchange.getRequestURI().getPath().equals("/ok")
					&& exchange.getRequestMethod().equals("POST");
			byte[] reply = ("{\"status\":\"" + (ok ? "success" : "error") + "\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(ok ? 200 : 500, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// With these properties set, HttpURLConnection sends each plain HTTP request to this
		// server whatever host the URL names.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Clearing the properties keeps a later test from being routed to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Posts and records each callback, with whether it ran on the main thread. */
	private List<String> post(String url, AjaxParams params) throws Exception {
		final List<String> events = new ArrayList<String>();
		new FinalHttp().post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				events.add("start " + onMain());
			}

			@Override
			public void onSuccess(Object o) {
				events.add("success " + onMain() + " " + o);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				events.add("failure " + onMain() + " " + errorNo);
			}
		});
		// Checks that post delivers nothing synchronously; every callback must come later through
		// the main looper.
		assertTrue("no callback may run inside post()", events.isEmpty());
		long end = System.currentTimeMillis() + 10000;
		// The looper is idled again and again because the reply comes from another thread; the
		// loop ends at two events, start plus one outcome, or after 10 s, and the caller asserts
		// on what was collected.
		while (events.size() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return events;
	}

	private static boolean onMain() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	@Test
	public void finalHttpPostsFormAndDeliversOnMainThread() throws Exception {
		AjaxParams params = new AjaxParams();
		params.put("name", "张三");
		params.put("page", "1");
		List<String> events = post("http://api.example/ok", params);
		assertEquals(2, events.size());
		assertEquals("start true", events.get(0));
		assertEquals("success true {\"status\":\"success\"}", events.get(1));
		// The body is URL-encoded, so it is decoded before comparing; the expected text has the
		// parameters in the order they were put.
		assertEquals("name=张三&page=1", URLDecoder.decode(receivedBody, "UTF-8"));
	}

	@Test
	public void finalHttpFailuresReachOnFailure() throws Exception {
		List<String> events = post("http://api.example/missing", new AjaxParams());
		assertEquals("start true", events.get(0));
		// When the server answers, errorNo carries the HTTP status, here 500.
		assertEquals("failure true 500", events.get(1));

		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close(); // nothing listens on that port: connection refused
		// With the proxy on a closed port the connection fails before any response, which is
		// expected to arrive as errorNo 0.
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		events = post("http://api.example/ok", new AjaxParams());
		assertEquals("start true", events.get(0));
		assertEquals("failure true 0", events.get(1));
	}

	@Test
	public void storedUserAndLogout() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		UserGeneralBean user = new UserGeneralBean();
		user.setUser_id("7");
		user.setUsername("13800000000");
		user.setTruename("张三");
		user.setTokey("tok");
		app.setUser(user);
		assertTrue(app.getLoginState());
		UserGeneralBean stored = app.getStoredUser();
		assertEquals("7", stored.getUser_id());
		assertEquals("张三", stored.getTruename());
		assertEquals("tok", stored.getTokey());
		// A field never set reads back from storage as an empty string, not null.
		assertEquals("", stored.getCity());

		app.logout();
		assertFalse(app.getLoginState());
		// After logout the stored fields read back empty.
		assertEquals("", app.getStoredUser().getUser_id());
		assertEquals("", app.getStoredUser().getTokey());

		// A destroyed screen leaves the list that finishAll finishes.
		Activity gone = Robolectric.buildActivity(BaseActivity.class).setup().destroy().get();
		Activity open = Robolectric.buildActivity(BaseActivity.class).setup().get();
		app.finishAll();
		assertFalse(gone.isFinishing());
		assertTrue(open.isFinishing());
	}

	@Test
	public void sharedDialogsKeepTheCallersChoices() {
		Activity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		List<String> backs = new ArrayList<String>();
		MyDialog my = new MyDialog(a, "提示", "内容", true, true, r -> backs.add(r));
		my.show();
		// Cancel should report "dismiss" through the callback; idling runs anything the click
		// posted to the main looper before the check.
		my.findViewById(R.id.btn_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[dismiss]", backs.toString());

		TextDiglog text = new TextDiglog(a);
		text.show();
		text.findViewById(R.id.dialog_edit_ok_btn).performClick();
		// The OK button should close the text dialog.
		assertFalse(text.isShowing());

		AreaDialog area = new AreaDialog(a);
		area.setOusideTouch(false);
		ChoiceActionDialog choice = new ChoiceActionDialog(a);
		choice.setOusideTouch(false);
		// Each dialog is checked after show, since setOusideTouch(false) must leave it neither
		// cancelable nor cancelable by an outside touch once shown.
		for (Dialog d : new Dialog[] { area, choice }) {
			d.show();
			assertFalse(shadowOf(d).isCancelable());
			assertFalse(shadowOf(d).isCancelableOnTouchOutside());
		}
	}
}
