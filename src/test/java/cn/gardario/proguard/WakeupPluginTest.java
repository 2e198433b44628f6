/*
 * Tests the wake-up plugin's lifecycle and its output. Preferences written in setUp feed
 * VuiConfig, and build() repeats the construction order used in production code: listener,
 * benchmark, command list, then init. Listener callbacks go into a blocking queue, and expect()
 * pulls them in order with a timeout. The tests cover detection with a log line and a PCM
 * recording, cancel then restart, an audio read error then restart, and the switch-off case where
 * every call does nothing.
 */
package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.VuiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WakeupPluginTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Callbacks come from the plugin's own threads, so a blocking queue lets expect() wait for
	 * each one in turn.
	 */
	final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
	WakeupPlugin plugin;
	File logFolder;
	File recordFolder;

	final WakeupListener listener = new WakeupListener() {
		public void onInitDone() { events.add("init"); }
		public void onStart() { events.add("start"); }
		public void onStop() { events.add("stop"); }
		public void onSuccess(String result) { events.add("success " + result); }
		public void onError(ErrorUtil error) { events.add("error " + error.code); }
	};

	@Before
	public void setUp() throws Exception {
		logFolder = tmp.newFolder("log");
		recordFolder = tmp.newFolder("rec");
		PrivatePreference.init(RuntimeEnvironment.getApplication());
		PrivatePreference.setValue("wakeup_switch", "ON");
		PrivatePreference.setValue("wakeup_command", "你好魔方,小魔方");
		PrivatePreference.setValue("wakeup_benchmark", "-6");
		PrivatePreference.setValue("wakeup_log_folder", logFolder.getPath());
		// The trailing separator is part of the stored folder value.
		PrivatePreference.setValue("wakeup_recording_folder", recordFolder.getPath() + File.separator);
		// The system property sets the word the test expects the engine to report as heard.
		System.setProperty("stubs.wakeup.word", "小魔方");
	}

	@After
	public void tearDown() {
		if (plugin != null) {
			plugin.release();
		}
		System.clearProperty("stubs.wakeup.word");
		ShadowAudioRecord.clearSource();
	}

	/** Builds the plugin the way RecognizerTalk's constructor and initWakeup do. */
	void build() {
		VuiConfig.initialize();
		plugin = new WakeupPlugin(RuntimeEnvironment.getApplication());
		plugin.setListener(listener);
		plugin.setBenchmark(VuiConfig.wakeupBenchmark);
		if (VuiConfig.wakeupCommand != null && !VuiConfig.wakeupCommand.equals("")) {
			// The comma-separated preference becomes the command list, so "你好魔方,小魔方" gives two
			// entries.
			List<String> commandsList = Arrays.asList(VuiConfig.wakeupCommand.split(","));
			plugin.setCommandData(commandsList);
		}
		plugin.init();
	}

	void expect(String... expected) throws InterruptedException {
		for (String e : expected) {
			// poll returns null after 5 s, which fails the comparison with a message naming the
			// missing event.
			assertEquals(e, events.poll(5, TimeUnit.SECONDS));
		}
	}

	String log() throws Exception {
		return new String(Files.readAllBytes(new File(logFolder, VuiConfig.wakeupLogFileName).toPath()),
				StandardCharsets.UTF_8);
	}

	@Test
	public void hearsCommandWordLogsAndRecordsIt() throws Exception {
		build();
		expect("init");
		assertEquals(Arrays.asList("你好魔方", "小魔方"), plugin.getCommandData());
		plugin.startWakeup();
		expect("start", "success 小魔方");
		plugin.stopWakeup();
		expect("stop");
		String log = log();
		// matches() covers the whole text, so the log must hold exactly one line: a timestamp of
		// digits, dashes and spaces, then the word, the benchmark stored as "-6" and printed as
		// -6.0, and the far-field flag, ending with CRLF.
		assertTrue(log, log.matches("[-0-9 ]+ wakeup 小魔方\tbenchmark -6\\.0\tfarField false\r\n"));
		assertTrue(recordFolder.listFiles()[0].getName().endsWith(".pcm"));
		assertTrue(recordFolder.listFiles()[0].length() > 0);
	}

	@Test
	public void cancelReportsNothingAndAllowsRestart() throws Exception {
		// With no word configured, nothing is detected, so the only events are start and stop.
		System.clearProperty("stubs.wakeup.word");
		build();
		expect("init");
		plugin.startWakeup();
		expect("start");
		// Cancel must emit no event, or the next expected "start" would fail.
		plugin.cancelWakeup();
		plugin.startWakeup();
		expect("start");
		plugin.stopWakeup();
		expect("stop");
	}

	@Test
	public void engineErrorReachesOnErrorAndAllowsRestart() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Every read fails, so the plugin's error code is expected to equal this
				// AudioRecord constant.
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		build();
		expect("init");
		plugin.startWakeup();
		expect("start", "error " + AudioRecord.ERROR_INVALID_OPERATION);
		// The loop waits up to 2 s (200 × 10 ms) for the recording flag to clear before
		// restarting.
		for (int i = 0; i < 200 && plugin.recording; i++) {
			Thread.sleep(10);
		}
		plugin.startWakeup();
		expect("start", "error " + AudioRecord.ERROR_INVALID_OPERATION);
	}

	@Test
	public void everyCallDoesNothingWhenSwitchOff() throws Exception {
		PrivatePreference.setValue("wakeup_switch", "OFF");
		build();
		plugin.startWakeup();
		plugin.setBenchmark(-1);
		plugin.setFarField(true);
		plugin.stopWakeup();
		plugin.cancelWakeup();
		assertNull(plugin.getCommandData());
		assertNull(plugin.engine);
		assertTrue(events.isEmpty());
		// No log file may be created while the switch is off.
		assertEquals(0, logFolder.list().length);
	}
}
