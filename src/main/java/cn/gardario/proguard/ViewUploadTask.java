/*
 * Posts the joined view names to the speech service's upload endpoint on its own thread and only
 * logs the response.
 */
package cn.gardario.proguard;

import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.common.util.LogUtil;

class ViewUploadTask implements Runnable {
	final FullVoiceCenter center;
	final String params;
	
	ViewUploadTask(FullVoiceCenter center,String params){
		this.center = center;
		this.params = params;
	}

	@Override
	public void run() {
		// Passes limits of 5000 and 10000 milliseconds to DefaultHttpRequest.sendPost; the
		// returned result is only logged.
		String result = DefaultHttpRequest.sendPost(
				"http://sc.speechservice.example/service/uploaduserview",
				params, 5 * 1000, 10 * 1000);
		LogUtil.d(FullVoiceCenter.TAG, "viewvalue resutl : " + result);

	}
}
