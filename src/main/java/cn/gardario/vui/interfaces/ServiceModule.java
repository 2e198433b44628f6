package cn.gardario.vui.interfaces;

/**
 * Common lifecycle shared by all service modules.
 */
public interface ServiceModule {

	void release2();

	void release();

	void reset();

	void start();

	Model getModel();

	/**
	 * The callback reports readiness or failure of the module.
	 */
	void setCallback(ServiceCallback callback);
}
