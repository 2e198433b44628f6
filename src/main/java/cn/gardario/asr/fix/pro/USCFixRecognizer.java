/*
 * Offline recognizer front end whose methods, as shown, do no work. Each boolean method returns
 * false, each int method returns -1, and the object and list getters return null. getVersion
 * returns an empty string, while the constructor and the void methods ignore their arguments.
 * Callers therefore see every load, reset or user-data call report failure. setListener stores
 * nothing, so no listener callbacks come from here.
 */
package cn.gardario.asr.fix.pro;

import android.content.Context;

import java.util.List;

public class USCFixRecognizer {

	public USCFixRecognizer(Context context, String bundlePath) {
	}

	public boolean loadModel(String bundlePath) {
		return false;
	}

	public int reset(String domain, String context) {
		return -1;
	}

	public void setVADTimeout(int bos, int eos) {
	}

	public void start(String params) {
	}

	public int setUserData(String data) {
		return -1;
	}

	public int setUserData(String dataType, String data) {
		return -1;
	}

	public int setUserData(String dataType, String data, String ID) {
		return -1;
	}

	public boolean isExistUserData() {
		return false;
	}

	public void stop() {
	}

	public void cancel() {
	}

	public static String getVersion() {
		return "";
	}

	public void release() {
	}

	public boolean setOption(int optId, Object value) {
		return false;
	}

	public Object getOption(int optId) {
		return null;
	}

	public void setListener(USCRecognizerListener listener) {
	}

	public boolean updateFixMode(String mode, List wordsWeightList) {
		return false;
	}

	public List getRecordingData() {
		return null;
	}

	public boolean initModel() {
		return false;
	}
	
}
