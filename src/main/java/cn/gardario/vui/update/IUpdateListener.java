/*
 * Callback interface for an update flow; errors arrive as ErrorUtil, and download progress as two
 * long counts.
 */
package cn.gardario.vui.update;

import cn.gardario.common.util.ErrorUtil;

public interface IUpdateListener {

	void onUpdateStart();
	
	void onUpdateResult(String result, String description);
	
	void onDownloadStart();
	
	void onDownloadProgress(long downloaded, long total);
	
	void onDownloadComplete(String filePath);
	
	void onCancel();
	
	void onError(ErrorUtil err);
	
}
