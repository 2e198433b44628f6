/*
 * Downloads one HTTP URL to a local file on an AsyncTask and reports start, progress, failure or
 * completion to an optional listener. Callers set the URL, target path and listener, then call
 * download(). The background step reads mUrl and mFilePath when it starts and writes the response
 * body in 1024-byte chunks. Failures become ErrorUtil codes, and onPostExecute delivers either the
 * error or the finished path.
 */
package cn.gardario.common.download;

import android.os.AsyncTask;

import cn.gardario.common.FileTool;
import cn.gardario.common.util.ErrorUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadCenter {
	public static final String TAG = "DownloadCenter";

	private String mUrl = "";

	private String mFilePath = "";
	
	private IDownloadListener mDownloadListener = null;

	private AsyncLoadFileTask mTask = null;

	/**
	 * Null or empty input is ignored, so the previous URL (initially empty) is kept.
	 */
	public void setUrl(String url) {
		if (null != url && !url.equals("")) {
			mUrl = url;
		}
	}

	public void setFilePath(String filePath) {
		if (null != filePath && !filePath.equals("")) {
			mFilePath = filePath;
		}
	}

	public void setListener(IDownloadListener l) {
		mDownloadListener = l;
	}

	/**
	 * Each call builds a fresh task, because an AsyncTask instance can execute only once; cancel()
	 * then reaches only the most recent one.
	 */
	public void download() {
		mTask = new AsyncLoadFileTask();
		mTask.execute();
	}
	
	/**
	 * cancel(false) does not interrupt the thread. The copy loop polls isCancelled() between
	 * reads, and AsyncTask calls onCancelled instead of onPostExecute, so neither completion nor
	 * error is delivered.
	 */
	public void cancel() {
		if (mTask != null) {
			mTask.cancel(false);
		}
	}

	private class AsyncLoadFileTask extends AsyncTask<String, Long, Void> {
		private ErrorUtil mError = null;

		private String mCompletedPath = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDownloadListener != null) {
				mDownloadListener.onDownloadStart();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = mUrl;
			String filePath = mFilePath;

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			InputStream inputStream = null;
			BufferedInputStream bis = null;
			FileOutputStream osw = null;
			try {
				if (isCancelled()) {
					return null;
				}

				if (filePath == null) {
					filePath = "";
				}
				File f = new File(filePath);
				// Any existing file at the path is removed, so the download always starts from an
				// empty file.
				if (f.exists()) {
					f.delete();
				} else {
					FileTool.isPathValid(filePath);
				}

				HttpResponse response = client.execute(get);

				// Any status other than 200 is reported to the listener as a protocol error.
				if (response.getStatusLine().getStatusCode() == 200) {
					if (isCancelled()) {
						return null;
					}

					// 获取网络响应的内容
					HttpEntity entity = response.getEntity();
					// HttpEntity returns a negative length when the size is unknown, and that
					// value is passed to onProgress unchanged as totalSize.
					long totalLength = entity.getContentLength();
					inputStream = entity.getContent();
					bis = new BufferedInputStream(inputStream);

					// 内容写到文件中
					osw = new FileOutputStream(filePath);

					byte[] buffer = new byte[1024];
					long count = 0;
					int len = 0;
					// Progress is cumulative: after three full reads count is 3072, and (3072,
					// totalLength) is published.
					while (!isCancelled() && (len = bis.read(buffer)) != -1) {
						count += len;
						long percent = 0;
						osw.write(buffer, 0, len);
						percent = count;
						if (percent <= 0)
							percent = 0;
						publishProgress(percent, totalLength);
					}
					// The path is recorded only when the copy ran to the end; a null
					// mCompletedPath means no completion callback.
					if (!isCancelled()) {
						osw.flush();
						mCompletedPath = filePath;
					}
				} else {
					throw new ClientProtocolException("HTTP status "
							+ response.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				// ClientProtocolException and FileNotFoundException both subclass IOException, so
				// their handlers must stay ahead of the IOException one to keep their own codes.
				e.printStackTrace();
				mError = new ErrorUtil(
						-120001,
						"下载失败：通讯协议错误");
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mError = new ErrorUtil(
						-120002,
						"下载失败：通讯异常中断");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mError = new ErrorUtil(
						-120003, "下载失败：服务器文件不存在");
			} catch (IOException e) {
				e.printStackTrace();
				mError = new ErrorUtil(
						-120004, "下载失败：本地文件读写失败");
			} finally {
				// Each close has its own try so that one failure does not skip the remaining
				// streams.
				if (osw != null)
					try {
						osw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (bis != null)
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

			return null;
		}

		protected void onProgressUpdate(Long... progress) {
			super.onProgressUpdate(progress);
			if (mDownloadListener != null) {
				// doInBackground always publishes two values, downloaded and total; the check
				// guards other callers.
				if (progress != null && progress.length >= 2) {
					mDownloadListener.onProgress(progress[0], progress[1]);
				}
			}
		};

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mDownloadListener != null) {
				// An error takes precedence, so a failed download never reports completion.
				if (mError != null) {
					mDownloadListener.onError(mError);
				} else if (mCompletedPath != null) {
					mDownloadListener.onDownloadComplete(mCompletedPath);
				}
			}
		}
	}
}
