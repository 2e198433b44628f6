/*
 * Runs VoiceAssistant end to end under Robolectric as a scripted demo rather than an assertion
 * test: it fails only if a call throws. Each step waits, by pumping the main looper, until the
 * listener shows init done or one more answer, and all callbacks are printed.
 */
package cn.gardario.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.gardario.vui.assistant.IVoiceAssistantListener;
import cn.gardario.vui.assistant.VoiceAssistant;

/**
 * The example host: creates VoiceAssistant, points the NLU setting at the loopback stand-in, prints
 * every callback and plays its input lines (system property example.input, lines split by '|'; a
 * few default lines when it is empty): "{...}" goes to setProtocal, "say:text" is a voice turn on the
 * speech stand-in, any other line goes to putCustomText. Each line waits for its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantExample {

	/**
	 * Four default lines: a free-text request, a spoken turn, a full weather result and a traffic
	 * query with an empty intent, the last two given as protocol JSON.
	 */
	private static final String DEFAULT_INPUT = "讲个笑话|say:关闭蓝牙|{\"rc\":0,\"text\":\"北京天气\",\"service\":\"cn.gardario.weather\","
			+ "\"code\":\"FORECAST\",\"semantic\":{\"intent\":{\"city\":\"北京\"}},\"general\":{\"type\":\"T\",\"text\":\"北京今天晴\"},"
			+ "\"data\":{\"result\":{\"cityName\":\"北京\",\"temp\":\"20\"}}}"
			+ "|{\"rc\":0,\"text\":\"路况\",\"service\":\"cn.gardario.traffic\",\"code\":\"QUERY\",\"semantic\":{\"intent\":{}}}";

	/**
	 * Counts session protocols other than WAITING; volatile so the pumping loop sees updates made
	 * by callbacks on other threads.
	 */
	private volatile int answers;

	private volatile boolean initDone;

	@Test
	public void run() throws Exception {
		// granted to the host app at install
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
		VoiceAssistant assistant = new VoiceAssistant(RuntimeEnvironment.getApplication());
		NluServer nlu = new NluServer();
		// The NLU domain setting is pointed at the local server before init, so requests stay on
		// loopback.
		NluServer.putNumberSetting("nlu_service_domain", nlu.url());
		assistant.setListener(new PrintingListener());
		assistant.init();
		pump(() -> initDone);
		String input = System.getProperty("example.input", "");
		// An empty property, the default, selects DEFAULT_INPUT; the pipe is escaped because a
		// bare | in the regex would split between every character.
		for (String line : (input.isEmpty() ? DEFAULT_INPUT : input).split("\\|")) {
			System.out.println("> " + line);
			// before is taken per line, so pump waits for one answer more than this line started
			// with.
			int before = answers;
			if (line.startsWith("{")) {
				assistant.setProtocal(line);
			} else if (line.startsWith("say:")) {
				// stubs.asr.text sets the words the speech recognizer will hear; start, a 100 ms
				// tone and stop then form one voice turn.
				System.setProperty("stubs.asr.text", line.substring(4));
				assistant.start();
				assistant.setVoiceBuffer(TestHost.tonePcm(100));
				assistant.stop();
			} else {
				assistant.putCustomText(line);
			}
			// pump gives up after 15 s without failing, so a missing answer shows only in the
			// printed log.
			pump(() -> answers > before);
		}
		assistant.release();
		nlu.stop();
	}

	/**
	 * Idles the main looper every 20 ms so posted callbacks run, until done is true or 15 s have
	 * passed.
	 */
	private static void pump(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private class PrintingListener implements IVoiceAssistantListener {
		public void onResult(String result) { System.out.println("onResult: " + result); }
		public void onStart() { System.out.println("onStart"); }
		public void onSessionProtocal(String protocol) {
			System.out.println("onSessionProtocal: " + protocol);
			// WAITING protocols are not counted, so a line keeps waiting past them for its real
			// answer.
			if (!protocol.contains("\"type\":\"WAITING\"")) {
				answers++;
			}
		}
		public void onDataDone() { System.out.println("onDataDone"); }
		public void onStop() { System.out.println("onStop"); }
		public void onProtocal(String protocol) { System.out.println("onProtocal: " + protocol); }
		public void onInitDone() { System.out.println("onInitDone"); initDone = true; }
		public void onRecordingStart() { System.out.println("onRecordingStart"); }
		public void onRecordingStop() { System.out.println("onRecordingStop"); }
		public void onVolumeUpdate(int volume) { System.out.println("onVolumeUpdate: " + volume); }
		public void onActiveStatusChanged(int status) { System.out.println("onActiveStatusChanged: " + status); }
		public void onCancel() { System.out.println("onCancel"); }
		public void isActive(boolean active) { System.out.println("isActive: " + active); }
	}
}
