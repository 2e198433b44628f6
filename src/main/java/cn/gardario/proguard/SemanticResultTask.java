/*
 * Checks a semantic result before handing it to the callback as type 1. An empty result is
 * replaced by an error JSON with code 5000, and one the manager's isValidJson rejects is replaced
 * by one with code 5001.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

class SemanticResultTask implements Runnable {
	final RecognizerManager recognizer;
	final String sematicResult;

	SemanticResultTask(RecognizerManager recognizerManager,
			String semanticResult) {
		recognizer = recognizerManager;
		this.sematicResult = semanticResult;
	}

	@Override
	public void run() {
		String result = sematicResult;
		if (TextUtils.isEmpty(sematicResult)) {
			result = "{\"rc\": 1,\"text\": \"\",\"service\": \"cn.gardario.error\",\"code\": \"ANSWER\",\"error\": {\"code\": \"5000\",\"message\": \"暂时无法获取语义结果\"}}";
		} else if (!recognizer.isValidJson(sematicResult)) {
			result = "{\"rc\": 1,\"text\": \"\",\"service\": \"cn.gardario.error\",\"code\": \"ANSWER\",\"error\": {\"code\": \"5001\",\"message\": \"语义结果格式错误\"}}";
		}
		if (recognizer.callback != null) {
			recognizer.callback.onPVRResult(1,
					result);
		}
	}
}
