/*
 * Memo service module initialised with a Context and a DatabaseHandle: queries return a Cursor
 * built from a selection and an order clause, while single memos are added, fetched, deleted or
 * completed, each change reporting a boolean.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;
import android.database.Cursor;

import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.modes.MemoInfo;

public interface MemoModule extends ServiceModule {
	void init(Context context, DatabaseHandle databaseHandle);

	Cursor queryMemos(String selection, String orderBy);

	boolean addMemo(MemoInfo mMemoInfo);

	MemoInfo getMemo(int id);

	boolean deleteMemo(int id);

	boolean completeMemo(int id);

	int indexOfTime(long time);
}
