/*
 * Runs DownloadCenter against a local HttpServer on a free port and records every listener
 * callback as text in an EventLog. The handlers serve a full 5000-byte body, a slow body that
 * stalls after its first KB until the test counts down rest, a connection closed with no response,
 * and a 404. Each test starts a download through the download helper, waits on the log and then
 * checks the event order, the error codes and the file written under the app cache.
 */
package cn.gardario.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.example.TestHost.EventLog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadCenterTest {

	private static final int SIZE = 5000;
	private final byte[] body = new byte[SIZE];
	private final EventLog events = new EventLog();
	private final CountDownLatch rest = new CountDownLatch(1);
	private HttpServer server;
	private String base;
	private File file;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < SIZE; i++) {
			// The cast keeps i mod 256, for example 300 becomes 44, so the body is not one
			// repeated value and a shifted or cut copy fails the array compare.
			body[i] = (byte) i;
		}
		file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/update.apk");
		// Port 0 lets the system pick a free port, which base reads back after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", ex -> {
			ex.sendResponseHeaders(200, SIZE);
			ex.getResponseBody().write(body);
			ex.close();
		});
		// sends the first KB, then the rest of 100000 bytes once the test allows it
		server.createContext("/slow", ex -> {
			// The declared length stays 100000 while only 1024 bytes are sent, so the client waits
			// for more while the handler blocks on rest.
			ex.sendResponseHeaders(200, 100000);
			OutputStream out = ex.getResponseBody();
			out.write(new byte[1024]);
			out.flush();
			try {
				// The wait is capped at 10 s so a test that never counts down rest cannot hold the
				// server thread indefinitely.
				rest.await(10, TimeUnit.SECONDS);
				out.write(new byte[100000 - 1024]);
			} catch (Exception e) {
			}
			ex.close();
		});
		// Closing without sending headers gives the client a failed request rather than an HTTP
		// status.
		server.createContext("/broken", ex -> ex.close());
		server.createContext("/missing", ex -> {
			// A length of -1 tells HttpServer the response has no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// stop(0) waits no time for open exchanges, so a stalled slow handler cannot hold up
		// teardown.
		server.stop(0);
	}

	/**
	 * Each callback is logged as text, errors by their code, so tests can compare whole event
	 * strings; download() is called only after the URL, file path and listener are set.
	 */
	private DownloadCenter download(String path) {
		DownloadCenter center = new DownloadCenter();
		center.setUrl(base + path);
		center.setFilePath(file.getAbsolutePath());
		center.setListener(new IDownloadListener() {
			public void onDownloadStart() {
				events.add("start");
			}

			public void onProgress(long downloadSize, long totalSize) {
				events.add("progress " + downloadSize + "/" + totalSize);
			}

			public void onDownloadComplete(String localFile) {
				events.add("complete " + localFile);
			}

			public void onError(ErrorUtil e) {
				events.add("error " + e.code);
			}
		});
		center.download();
		return center;
	}

	@Test
	public void downloadsWithProgress() throws Exception {
		download("/file");
		events.waitFor("complete");
		assertEquals("start", events.get(0));
		int n = events.size();
		// The last progress event must report the full size and come right before complete;
		// earlier progress counts are not checked.
		assertEquals("progress 5000/5000", events.get(n - 2));
		assertEquals("complete " + file.getAbsolutePath(), events.get(n - 1));
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void failedDownloadReportsError() throws Exception {
		download("/broken");
		events.waitFor("error");
		// Only start and the error are logged: a failed request produces no progress or complete
		// event.
		assertEquals("[start, error -120004]", events.toString());
	}

	@Test
	public void missingFileReportsError() throws Exception {
		download("/missing");
		events.waitFor("error");
		assertEquals("[start, error -120001]", events.toString());
	}

	@Test
	public void cancelStopsDownload() throws Exception {
		DownloadCenter center = download("/slow");
		events.waitFor("progress");
		// cancel comes after the first progress event while the server is still stalled, and only
		// then is rest released, so the rest of the body arrives after the cancel.
		center.cancel();
		rest.countDown();
		// the download task ran on the serial executor: this runs once it has ended
		CountDownLatch ended = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
		assertTrue(ended.await(10, TimeUnit.SECONDS));
		// Idling the main looper delivers any callback posted before the task ended, so a late
		// complete would show in the log.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(events.toString(), events.toString().contains("complete"));
		assertTrue(file.length() < 100000);
	}
}
