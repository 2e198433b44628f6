/*
 * Model that saves one MemoInfo and returns a long.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.MemoInfo;

public interface MemoModel extends Model {
	long saveMemo(MemoInfo memoInfo);
}
