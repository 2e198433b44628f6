/*
 * Plain memo record with public fields, a no-argument constructor and a copy constructor.
 */
package cn.gardario.vui.modes;

public class MemoInfo {

	public static final String TAG = "MemoInfo";

	public int id;
	public String title;
	public long createTime;
	public long dueTime;
	public int status;
	public String note;

	public MemoInfo() {

	}

	/**
	 * Copies each field; a null argument leaves the defaults, which are zero for the numbers and
	 * null for the strings.
	 */
	public MemoInfo(MemoInfo info) {
		if (info != null) {
			this.id = info.id;
			this.title = info.title;
			this.createTime = info.createTime;
			this.dueTime = info.dueTime;
			this.status = info.status;
			this.note = info.note;
		}
	}
}
