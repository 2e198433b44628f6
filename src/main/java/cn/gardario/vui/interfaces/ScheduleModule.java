/*
 * Schedule service module, initialised with a Context and a DatabaseHandle, returning its items as
 * a raw ArrayList.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.vui.database.operation.DatabaseHandle;

import java.util.ArrayList;

public interface ScheduleModule extends ServiceModule {
	void init(Context context, DatabaseHandle databaseHandle);

	ArrayList getItems();
}
