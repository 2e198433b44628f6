package cn.gardario.vui.interfaces;

/**
 * Common lifecycle shared by all service modules.
 */
public interface ServiceModule {

	/**
	 * Tears the module down (VoiceAssistant.release); it is not started again.
	 */
	void release2();

	/**
	 * Called on the host's onStart; the module keeps its data and keeps working.
	 */
	void release();

	/**
	 * Called on the host's onStop; cancels pending work and keeps the data.
	 */
	void reset();

	void start();

	Model getModel();

	/**
	 * The callback reports readiness or failure of the module.
	 */
	void setCallback(ServiceCallback callback);
}
