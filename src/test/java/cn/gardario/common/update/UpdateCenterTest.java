/*
 * Checks UpdateCenter against the example NluServer: a successful check sends vendor, type,
 * package, version and udid as a query and reports start then a result, while a missing domain and
 * an unreachable server report errors. Callbacks go into a blocking queue, and next takes them one
 * at a time, waiting up to 10 s for each.
 */
package cn.gardario.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.example.NluServer;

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
	private NluServer server;

	@Before
	public void setUp() throws Exception {
		server = new NluServer();
	}

	@After
	public void tearDown() {
		server.stop();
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
		// Gives null after 10 s with no event, so a missing callback fails the assertion that
		// reads it.
		return events.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void checksForUpdate() throws Exception {
		center(server.url()).update();
		assertEquals("start", next());
		assertTrue(next().startsWith("result {\"rc\":0"));
		// The query carries the setter fields in this order: vendor, type, package, version, udid.
		assertEquals("vendor=v&type=t&package=p&version=1&udid=u", server.lastQuery);
	}

	@Test
	public void reportsNoDomainAndFailedRequest() throws Exception {
		UpdateCenter center = center(null);
		// Writing the field directly makes mDomain null whatever setDomain stored, so update
		// reports the domain error without a start event.
		center.mDomain = null;
		center.update();
		assertEquals("error -110001", next());
		server.stop();
		center(server.url()).update();
		assertEquals("start", next());
		assertEquals("error -110002", next());
		// No further event arrives within 300 ms, so each failure is reported once.
		assertNull(events.poll(300, TimeUnit.MILLISECONDS));
	}
}
