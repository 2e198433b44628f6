/*
 * Declares the Java side of the native "wakeup" library, so the engine's compile, setup,
 * recognition and release steps are reached through these native methods.
 */
package cn.gardario.vui.wakeup;

public class WakeUpJni {
	
	static {
		// Runs once, when the class is first initialized, so the native methods below are linked
		// before any of them is called.
		System.loadLibrary("wakeup");
	}

	public static final int ASR_RECOGNIZER_OK = 0;
	public static final int ASR_RECOGNIZER_NO_RESULT = 1;
	public static final int ASR_RECOGNIZER_PARTIAL_RESULT = 2;
	public static final int ASR_FATAL_ERROR = -1;
	public static final String ASR_GET_NO_RESULT = "";
	
	/**
	 * The returned long is the handle that compileUserData, getTagsInfo and
	 * destroyUserDataCompiler take as their userDataCompiler argument.
	 */
	public native long initUserDataCompiler(String packname);
	public native int compileUserData(long userDataCompiler, String resPath, String data);
	public native void destroyUserDataCompiler(long userDataCompiler);
	public native int setOptionInt(int option, int value);
	public native int setOptionString(int option, String value);
	public native int init(String config, short span);
	public native int start(String name, String params, String text);
	public native int stop();
	public native int cancel();
	public native int recognize(byte[] audio_data, int audioLen);
	public native String getResult();
	public native int isactive(byte[] audio_data, int audioLen);
	public native String getTagsInfo(long userDataCompiler);
	public native void release();
	public native byte[] getpcm();
	public native int crcCheck(String res_path);
}
