package cn.gardario.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.gardario.common.util.ErrorUtil;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCenterTest {

	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private HttpServer server;
	private String base;
	private volatile String query;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update", ex -> {
			query = ex.getRequestURI().getQuery();
			byte[] body = "{\"version\":\"2\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		// closes the connection without an answer
		server.createContext("/broken", ex -> ex.close());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private UpdateCenter center(String domain) {
		UpdateCenter center = new UpdateCenter();
		center.setDomain(domain);
		center.setVendor("v");
		center.setType("t");
		center.setPackage("p");
		center.setVersion("1");
		center.setUdid("u");
		center.setTimeout(5000);
		center.setListener(new IUpdateListener() {
			public void onError(ErrorUtil error) {
				events.add("error " + error.code);
			}

			public void onResult(String result) {
				events.add("result " + result);
			}

			public void onUpdateStart() {
				events.add("start");
			}
		});
		return center;
	}

	private String next() throws InterruptedException {
		return events.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void checksForUpdate() throws Exception {
		center(base + "/update").update();
		assertEquals("start", next());
		assertEquals("result {\"version\":\"2\"}", next());
		assertEquals("vendor=v&type=t&package=p&version=1&udid=u", query);
	}

	@Test
	public void reportsNoDomainAndFailedRequest() throws Exception {
		UpdateCenter center = center(null);
		center.mDomain = null;
		center.update();
		assertEquals("error -110001", next());
		center(base + "/broken").update();
		assertEquals("start", next());
		assertEquals("error -110002", next());
		assertNull(events.poll(300, TimeUnit.MILLISECONDS));
	}
}
