package com.app.http;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.app.sensor.ResultCallback;
import com.raltetix.superposergotemba.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HttpGetTaskTest {

	public static class Host extends Activity implements ResultCallback {
		final ArrayList<String> events = new ArrayList<String>();

		@Override
		public void onEvent(int status, int requestCode, Object body) {
			events.add(status + " " + requestCode + " " + body);
		}
	}

	@Test
	public void deliversStatusRequestCodeAndBody() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "{\"ok\":1}".getBytes("UTF-8");
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Host host = Robolectric.buildActivity(Host.class).get();
			new HttpGetTask(host, 7).execute(base + "/ok", "false");
			new HttpGetTask(host, 8).execute(new String[] {base + "/none", "false"});
			new HttpGetTask(host, 9).execute("", "false");
			TestSupport.waitFor(() -> host.events.size() == 3);
			assertEquals(Arrays.asList("200 7 {\"ok\":1}", "404 8 null", "0 9 null"), host.events);
		} finally {
			server.stop(0);
		}
	}
}
