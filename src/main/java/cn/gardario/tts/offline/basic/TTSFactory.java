/*
 * Lazily creates a single process-wide TtsEngine and returns that same instance from each
 * createTTSControl call; getVersion delegates to VersionProvider.
 */
package cn.gardario.tts.offline.basic;

import android.content.Context;

import cn.gardario.tts.offline.TtsEngine;
import cn.gardario.tts.offline.VersionProvider;

public final class TTSFactory {
	private static TtsEngine engine;
	
	public static ITTSControl createTTSControl(Context context, String appKey) {

		if (engine == null) {
			engine = new TtsEngine();
		}
		return engine;
	}

	public static String getVersion() {
		return VersionProvider.getVersion();
	}
}
