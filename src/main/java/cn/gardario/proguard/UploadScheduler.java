/*
 * Process-wide singleton that records the wall-clock time of the last complete upload.
 */
package cn.gardario.proguard;

/**
 * Keeps when the log records were last all uploaded.
 */
public class UploadScheduler {
	private static final UploadScheduler instance = new UploadScheduler();
	/**
	 * Milliseconds since the epoch; this is 0 until onUploadComplete first runs.
	 */
	long lastUploadTime;

	public static UploadScheduler getInstance() {
		return instance;
	}

	public void onUploadComplete() {
		lastUploadTime = System.currentTimeMillis();
	}
}
