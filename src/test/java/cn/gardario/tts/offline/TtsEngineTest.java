/*
 * Tests the offline TTS engine's init, play, cancel, stop and release paths under Robolectric. TTS
 * callbacks are appended to a synchronized event list. onTtsData counts synthesized bytes, and a
 * ShadowAudioTrack listener counts the bytes actually written to the audio track. waitFor pumps
 * the main looper until the expected event appears and the engine's init task has finished. The
 * tests compare the two byte counts, the order of events and the error codes.
 */
package cn.gardario.tts.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import cn.gardario.common.USCError;
import cn.gardario.tts.offline.basic.ITTSControl;
import cn.gardario.tts.offline.basic.TTSFactory;

@RunWith(RobolectricTestRunner.class)
public class TtsEngineTest {
	/**
	 * Callbacks may arrive on engine threads while the test thread reads the list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final AtomicInteger synthesized = new AtomicInteger();
	private final AtomicInteger played = new AtomicInteger();
	private final ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> played.addAndGet(data.length);
	private final Context context = RuntimeEnvironment.getApplication();
	private ITTSControl tts;

	@Before
	public void setUp() {
		ShadowAudioTrack.addAudioDataListener(audio);
		tts = TTSFactory.createTTSControl(context, "key");
		tts.setTTSListener(new TTSPlayerListener() {
			public void onPlayBegin() { events.add("begin"); }
			public void onBuffer() { events.add("buffer"); }
			public void onPlayEnd() { events.add("end"); }
			public void onCancel() { events.add("cancel"); }
			public void onError(USCError error) { events.add("error " + error.code); }
			public void onInitFinish() { events.add("init"); }
			public void onTtsData(byte[] data) { synthesized.addAndGet(data.length); }
		});
	}

	@After
	public void tearDown() {
		tts.releaseTTSEngine();
		ShadowAudioTrack.removeAudioDataListener(audio);
	}

	/** Pumps the main looper until the event arrives (10 s at most). */
	private void waitFor(String event) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// Requiring the init task to have finished keeps a late init from running into the
			// next step or into releaseTTSEngine in tearDown.
			if (events.contains(event) && !((TtsEngine) tts).initTask.isRunning())
				return;
			assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	@Test
	public void initThenPlayWritesThePcmToTheAudioTrack() throws Exception {
		tts.initTTSEngine(context);
		waitFor("init");
		tts.play("今天天气很好");
		waitFor("end");
		assertTrue(events.toString(), events.containsAll(Arrays.asList("init", "begin", "buffer")));
		assertEquals("end", events.get(events.size() - 1));
		assertTrue(synthesized.get() > 0);
		// Equal counts mean every synthesized byte reached the audio track.
		assertEquals(synthesized.get(), played.get());
	}

	@Test
	public void cancelStopAndReleaseDuringPlay() throws Exception {
		tts.initTTSEngine(context);
		waitFor("init");
		tts.play("一段很长的文字");
		tts.cancel();
		waitFor("cancel");
		events.clear();

		tts.play("一段很长的文字");
		tts.stop();
		waitFor("end");

		tts.releaseTTSEngine();
		// Playing after release is reported with the same code as playing before init.
		tts.play("再说一遍");
		waitFor("error -90002");
	}

	@Test
	public void playBeforeInitAndFailedInitReportErrors() throws Exception {
		tts.play("你好");
		waitFor("error -90002");
		File notADir = File.createTempFile("tts", ".bin");
		// A plain file is passed where a directory is expected, so init fails with -90001.
		tts.initTTSEngine(context, notADir.getPath());
		waitFor("error -90001");
		// The exact list shows that neither failure produced any other event, including init.
		assertEquals("[error -90002, error -90001]", events.toString());
	}
}
