/*
 * Media service module, initialised with a Context and a DatabaseHandle, that exposes its
 * MediaStorage of audio and video entries.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.modes.MediaStorage;

public interface MediaModule extends ServiceModule {
	void init(Context context, DatabaseHandle databaseHandle);

	MediaStorage getMediaStorage();
}
