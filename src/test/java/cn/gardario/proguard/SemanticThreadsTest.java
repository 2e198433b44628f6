/*
 * Tests the online semantic request thread and the log upload path directly, without a recognizer
 * manager. The session helper runs one OnlinePvrThread against a given URL and collects its result
 * or error as strings. The log tests empty the LogDataStore, add one voice log, point LogDataPost
 * at an unreachable or failing server, and run the upload synchronously. They then check that the
 * static failCount rose to one and that the record is still stored.
 */
package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gardario.common.logpush.USCLogPush;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.example.NluServer;
import cn.gardario.preference.PrivatePreference;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SemanticThreadsTest {

	/**
	 * Returns a URL on a port that was just released, so connections to it are refused.
	 */
	private static String closedUrl() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	private static List<String> session(String url) throws Exception {
		final List<String> answers = new ArrayList<String>();
		OnlinePvrThread thread = new OnlinePvrThread("Session", url, "key", "secret", "udid", "1.0", "history", "",
				"");
		thread.setResultListener(new ErrorResultListener() {
			public void onResult(String result) {
				answers.add(result);
			}

			public void onError(int type, ErrorUtil error) {
				answers.add("error:" + type + ":" + error.code);
			}
		});
		thread.start();
		// The join is bounded at 10 s, so a hung request shows up as a wrong answer count instead
		// of a stalled test.
		thread.join(10000);
		return answers;
	}

	@Test
	public void sessionRequestAnswersOrFails() throws Exception {
		NluServer nlu = new NluServer();
		try {
			List<String> answers = session(nlu.url());
			assertEquals(1, answers.size());
			// The answer's text is expected to equal the first constructor argument, and the query
			// must carry history=history and a signature.
			assertEquals("Session", new JSONObject(answers.get(0)).getString("text"));
			assertTrue(nlu.lastQuery, nlu.lastQuery.contains("history=history") && nlu.lastQuery.contains("appSig="));
		} finally {
			nlu.stop();
		}
		// An unreachable server is reported exactly once, as error type 1 with code -100002.
		assertEquals("[error:1:-100002]", session(closedUrl()).toString());
	}

	@Test
	public void failedLogUploadKeepsTheRecords() throws Exception {
		PrivatePreference.init(RuntimeEnvironment.getApplication());
		// Deleting up to Long.MAX_VALUE empties the store, so the count checked later is exactly
		// the one record added here.
		LogDataStore.getInstance().delete(Long.MAX_VALUE);
		USCLogPush.addVoiceLog("voiceId", "v1");
		USCLogPush.setLogServiceEvent(RuntimeEnvironment.getApplication(), "LogPushRecognizeResult", "");
		LogDataPost.serverUrl = closedUrl();
		// failCount is static and carries over between tests, so it is zeroed before each upload.
		LogDataPost.failCount = 0;
		DeviceInfo2.getInstance().init(RuntimeEnvironment.getApplication());
		// Calling run() directly keeps the upload on the test thread, so the assertions see its
		// final state.
		new LogDataPost().run();
		assertEquals(1, LogDataPost.failCount);
		ZipLogData data = new ZipLogData();
		assertEquals(1, LogDataStore.getInstance().load(data));
	}

	@Test
	public void rejectedLogUploadKeepsTheRecords() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The request body is read in full before the reply, so the client gets the 500 rather
			// than a broken connection; -1 means a response with no body.
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			PrivatePreference.init(RuntimeEnvironment.getApplication());
			AppInfo2.appKey = "hostKey";
			AppInfo2.secretKey = "hostSecret";
			LogDataStore.getInstance().delete(Long.MAX_VALUE);
			USCLogPush.addVoiceLog("voiceId", "v1");
			USCLogPush.setLogServiceEvent(RuntimeEnvironment.getApplication(), "LogPushRecognizeResult", "");
			LogDataPost.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			LogDataPost.failCount = 0;
			DeviceInfo2.getInstance().init(RuntimeEnvironment.getApplication());
			new LogDataPost().run();
			assertEquals(1, LogDataPost.failCount);
			assertEquals(1, LogDataStore.getInstance().load(new ZipLogData()));
		} finally {
			server.stop(0);
		}
	}
}
