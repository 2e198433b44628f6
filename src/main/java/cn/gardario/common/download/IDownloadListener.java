package cn.gardario.common.download;

import cn.gardario.common.util.ErrorUtil;

/**
 * Download callbacks; onProgress runs on the UI thread, onError on the worker thread.
 */
public interface IDownloadListener {

	/**
	 * 下载前回调
	 */
	void onDownloadStart();
	
	/**
	 * 下载进度更新回调
	 * 
	 * @param downloadSize
	 *            已经下载的数据大小
	 * @param totalSize
	 *            数据总大小
	 */
	void onProgress(long downloadSize, long totalSize);

	/**
	 * 下载完成回调
	 * 
	 * @param localFile
	 *            本地文件路径
	 */
	void onDownloadComplete(String localFile);

	/**
	 * 下载过程中发生错误的回调
	 */
	void onError(ErrorUtil e);
}
