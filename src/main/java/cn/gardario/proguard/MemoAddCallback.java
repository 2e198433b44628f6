package cn.gardario.proguard;

import cn.gardario.vui.interfaces.MemoModel;
import cn.gardario.vui.modes.MemoInfo;

/**
 * MemoModel view over MemoDataModel. It needs memoDb to be initialised and returns the new memo's
 * id, or -1.
 */
class MemoAddCallback implements MemoModel {

	final MemoDataModel dataModel;

	MemoAddCallback(MemoDataModel memodatamodel) {
		dataModel = memodatamodel;
	}

	@Override
	public long saveMemo(MemoInfo memoinfo) {
		return dataModel.memoDb.insertMemo(memoinfo);
	}

}
