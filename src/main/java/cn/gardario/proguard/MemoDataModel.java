/*
 * Memo module backed by a DatabaseHelper obtained in init. getModel returns a MemoAddCallback
 * bound to this instance, and its saveMemo inserts through memoDb; addMemo, deleteMemo and
 * completeMemo change existing rows. Those three use memoDb directly, so init must run first.
 * queryMemos, getMemo and indexOfTime instead return null or 0 while memoDb is still null.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.database.Cursor;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.interfaces.MemoModel;
import cn.gardario.vui.interfaces.MemoModule;
import cn.gardario.vui.interfaces.Model;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.modes.MemoInfo;
import cn.gardario.vui.util.MathUtil;

public class MemoDataModel implements MemoModule {

	private Context context = null;
	private DatabaseHandle dbOperation = null;
	private ServiceCallback dataCallback = null;
	/**
	 * Created with the field, so getModel returns the same adapter on every call, even before
	 * init; the adapter reads memoDb only when saveMemo runs.
	 */
	private MemoModel memoCallback = new MemoAddCallback(this);

	DatabaseHelper memoDb = null;

	@Override
	public void init(Context context, DatabaseHandle dbOperation) {
		this.context = context;
		this.dbOperation = dbOperation;
		// memoDb is assigned here and nowhere else in this class, so every memo operation depends
		// on init having been called.
		memoDb = DatabaseHelper.getInstance(this.context);
	}

	@Override
	public void release() {

	}

	@Override
	public void release2() {

	}

	@Override
	public void reset() {

	}

	@Override
	public void setCallback(ServiceCallback dataCallback) {
		this.dataCallback = dataCallback;
	}

	@Override
	public Model getModel() {
		return memoCallback;
	}

	@Override
	public void start() {
		LogUtil.d("MemoDataModel", "memo init startTime: " + MathUtil.getNowTime());

		if (dataCallback != null) {
			dataCallback.onReady();
		}

		if (dataCallback != null) {
			dataCallback.onFailed();
		}

		LogUtil.d("MemoDataModel", "memo init endTime: " + MathUtil.getNowTime());

	}

	@Override
	public boolean addMemo(MemoInfo memoInfo) {
		// Updates the stored memo with the same id; new memos are inserted through MemoAddCallback.
		return memoDb.updateMemo(memoInfo);
	}

	@Override
	public boolean deleteMemo(int id) {
		return memoDb.deleteMemo(id);
	}

	@Override
	public boolean completeMemo(int id) {
		return memoDb.markMemoComplete(id);
	}

	@Override
	public Cursor queryMemos(String selection, String orderBy) {
		return memoDb != null ? memoDb.queryMemo(selection, orderBy) : null;
	}

	@Override
	public MemoInfo getMemo(int id) {
		return memoDb != null ? memoDb.getMemo(id) : null;
	}

	@Override
	public int indexOfTime(long due_time) {
		int indexNum = 0;

		if (memoDb != null) {
			// Counts active memos (status=1) due after due_time. For example, due_time 1000 builds
			// "due_time>1000 AND status=1". The string is passed as the selection argument, with
			// orderBy null.
			Cursor cursor = memoDb.queryMemo("due_time>" + due_time + " AND status=1", null);
			// The cursor is closed right after counting; an empty result gives 0.
			indexNum = cursor.getCount();
			cursor.close();
		}

		return indexNum;
	}

}
