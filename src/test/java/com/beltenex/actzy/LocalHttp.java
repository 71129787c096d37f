package com.beltenex.actzy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

/**
 * A server on 127.0.0.1 that the JVM's http.proxyHost/http.proxyPort can point at, so that the
 * code's own URLs reach it; and a way to wait for the worker threads that the code starts.
 */
class LocalHttp {
	/** The last request: its URI and body. */
	String uri, body;
	final HttpServer server;

	LocalHttp(final Reply reply) throws IOException {
		// Port 0 lets the system choose a free port; url() and asProxy() read the port it chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				uri = exchange.getRequestURI().toString();
				// The request body is read as UTF-8, but reply bytes go out as given, so each test
				// picks their charset.
				body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				byte[] out = reply.to(uri);
				// The length is the byte count of the reply, which differs from its char count in
				// GB2312 or UTF-8.
				exchange.sendResponseHeaders(200, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
	}

	interface Reply {
		byte[] to(String uri);
	}

	static byte[] bytes(String text, String charset) {
		return text.getBytes(Charset.forName(charset));
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Sends every plain http request of this JVM through this server. */
	void asProxy() {
		// Only plain http uses these properties, and they stay set for the whole JVM until stop()
		// clears them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Runs the call, lets the main looper hand on its messages, waits for the worker threads that
	 * this started, then lets the main looper deliver what they posted.
	 */
	static void runAndJoinWorkers(Runnable call) throws InterruptedException {
		// The snapshot is copied before the call, so only threads started after it are joined.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		call.run();
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only default-named threads, as new Thread() names them, are joined; pool and
			// framework threads are left alone.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				// Each thread gets at most 15 s, so a hung request fails the asserts rather than
				// hanging the run.
				t.join(15000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
