// Stands in for the app's API server (every host the app names: api.example, training.example,
// server.example, ...): a small working replacement on the JDK's HTTP server. It listens on
// 127.0.0.1 and answers by path whatever the host, so the JVM proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=its port) points the whole app at it. The https://
// URLs reach the same routes over TLS: https.proxyPort names a tunnel port that answers CONNECT and
// hands the bytes to an HTTPS server, whose certificate (made by keytool for the app's host names)
// the JVM is told to trust.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

	interface Handler {
		Object handle(Store.Req r) throws Exception;
	}

	private final Map<String, Handler> routes = new HashMap<>();
	private final Store store;
	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket tunnel;
	private final ExecutorService pool;

	private static final String STORE_PASS = "apiserver";
	private static File keyStore;

	private ApiServer(int port) throws Exception {
		// The data file and the placeholder image are read from stubs/server, relative to the
		// working directory (the project root under Maven), unless apiserver.dir names it.
		store = new Store(System.getProperty("apiserver.dir", "stubs/server"));
		UserApi.register(routes, store);
		VideoApi.register(routes, store);
		PartnerApi.register(routes, store);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
		SSLContext ssl = SSLContext.getInstance("TLS");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore())) {
			ks.load(in, STORE_PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASS.toCharArray());
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::serve);
		https.setExecutor(pool);
		https.start();
		tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getLoopbackAddress());
		pool.execute(this::acceptTunnels);
	}

	/** The server's key and certificate for the app's host names, made once per JVM by keytool. */
	private static synchronized File keyStore() throws Exception {
		if (keyStore == null) {
			File f = new File(Files.createTempDirectory("apiserver").toFile(), "server.p12");
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASS, "-alias", "server",
					"-keyalg", "EC", "-validity", "3650", "-dname", "CN=api.example", "-ext",
					"SAN=dns:api.example,dns:training.example,dns:server.example,dns:service.example,"
							+ "dns:edu-portal.example,dns:peixun.example,dns:app.example,dns:api.training.example")
					.redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			if (p.waitFor() != 0)
				throw new IllegalStateException("keytool failed");
			f.deleteOnExit();
			f.getParentFile().deleteOnExit();
			keyStore = f;
		}
		return keyStore;
	}

	/** CONNECT host:443 on the tunnel port: answers 200 and pipes the TLS bytes to the HTTPS server. */
	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				pool.execute(() -> {
					try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(),
							https.getAddress().getPort())) {
						InputStream in = c.getInputStream();
						for (int end = 0; end < 4;) {
							int b = in.read();
							if (b < 0)
								return;
							end = (b == '\r' || b == '\n') ? end + 1 : 0;
						}
						c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
								.getBytes(StandardCharsets.US_ASCII));
						pool.execute(() -> pipe(s, c));
						pipe(c, s);
					} catch (IOException ignored) {
						// the app closed its connection
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException ignored) {
			// either side closed
		}
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public int getTunnelPort() {
		return tunnel.getLocalPort();
	}

	/**
	 * Points this JVM's HTTP traffic at the server (http.proxyHost / http.proxyPort), its HTTPS
	 * traffic at the tunnel (https.proxyHost / https.proxyPort), and trusts the server's certificate.
	 */
	public ApiServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(getTunnelPort()));
		try {
			System.setProperty("javax.net.ssl.trustStore", keyStore().getPath());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return this;
	}

	public void stop() {
		try {
			tunnel.close();
		} catch (IOException ignored) {
			// already closed
		}
		https.stop(0);
		http.stop(0);
		pool.shutdownNow();
	}

	// ---- for tests: the state the server holds ----

	/** The current app version the version check compares against (the data file has "1.1"). */
	public void setVersion(String version) {
		synchronized (store) {
			try {
				store.version.put("version", version);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public String getVersion() {
		synchronized (store) {
			return store.version.optString("version");
		}
	}

	/** The check code check_mobile last issued for a mobile, or null. */
	public String getCheckCode(String mobile) {
		synchronized (store) {
			return store.codes.get(mobile);
		}
	}

	/** The live record of a user (by user_id), or null. */
	public JSONObject getUser(String userId) {
		synchronized (store) {
			return store.user(userId);
		}
	}

	public JSONObject getUserByMobile(String mobile) {
		synchronized (store) {
			return store.byMobile(mobile);
		}
	}

	/**
	 * A live table: categories, videos, banners, courses, activities, provinces, companies,
	 * identities, vip, comments, records, collects, signups, orders, cash, payments.
	 */
	public List<JSONObject> getTable(String name) {
		synchronized (store) {
			return store.t(name);
		}
	}

	/** The bytes served at an image path such as "/img/upload/1001.jpg". */
	public byte[] getImage(String path) {
		synchronized (store) {
			return store.image(path);
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			while (path.length() > 1 && path.endsWith("/"))
				path = path.substring(0, path.length() - 1);
			Handler h = routes.get(path);
			if (h != null) {
				Map<String, String> p = new HashMap<>();
				Store.parseForm(uri.getRawQuery(), p);
				Store.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
				Object reply;
				synchronized (store) {
					reply = h.handle(new Store.Req(p));
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString());
			} else if (path.startsWith("/img/")) {
				byte[] b;
				synchronized (store) {
					b = store.image(path);
				}
				send(ex, 200, b.length > 0 && b[0] == (byte) 0xFF ? "image/jpeg" : "image/png", b);
			} else if (path.startsWith("/Api")) {
				send(ex, 404, "application/json; charset=utf-8", Store.fail("接口不存在").toString());
			} else {
				// Share links, invite and profile pages: a plain page naming what was asked for.
				send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body><p>"
						+ path.replace("<", "&lt;") + "</p></body></html>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "application/json; charset=utf-8", Store.fail("服务器错误").toString());
			} catch (Exception ignored) {
				// the reply was already under way
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Runs the server alone: port from the first argument (default 8080; 0 = a free one). */
	public static void main(String[] args) {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("API server listening on 127.0.0.1:" + server.getPort() + " (HTTP proxy) and 127.0.0.1:"
				+ server.getTunnelPort() + " (HTTPS proxy; trust store " + keyStore + ", password " + STORE_PASS + ")");
	}
}
