/*
 * Base for Robolectric tests. Before each test it starts an in-process HTTP server on the host and
 * port from the server_address resource and sets up a logged-in session. The server records every
 * request and answers with the body stored in replies under the request path. Tests fill replies
 * first, drive a screen, and then use waitFor to pump the main looper until the expected result
 * appears.
 */
package com.belralin.sportshoe;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belralin.sportshoe.application.MyApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the server's replies are given on loopback, at the
 * address the app's server setting names, by each test itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/** reply body by path */
	protected final Map<String, String> replies = new ConcurrentHashMap<>();
	/** each request as "path?query body" */
	protected final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		URI address = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_address));
		// HttpServer.create throws if the port is already bound, which fails the test before it
		// runs.
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			// The query string stays attached to the path, so tests can assert on the exact
			// parameters and the order they were sent in.
			requests.add(exchange.getRequestURI() + " " + body);
			// A path with no stored reply gets an empty 200 response, which DeviceListBiz, for
			// example, turns into an empty device list.
			byte[] data = replies.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.start();
	}

	/** the logged-in session the screens behind login work with */
	@Before
	public void session() {
		// These values hold in every test unless the test changes them, so a test's own assertions
		// on terId must start from something other than 101.
		MyApplication.terId = 101;
		MyApplication.userName = "13800000001";
		MyApplication.passWord = "123456";
	}

	@After
	public void stopServer() {
		// A delay of 0 closes the server at once. A test may stop and restart the server itself,
		// as LoginActivityTest does for the offline case.
		server.stop(0);
	}

	/** Runs the main looper until the condition holds (network tasks finish on it). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Allows up to 1000 rounds of about 10 ms each, roughly 10 seconds, before the test fails.
		for (int i = 0; i < 1000; i++) {
			// Idling the main looper runs callbacks posted from other threads, such as results
			// handed back by network work.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("condition not met in time");
	}
}
