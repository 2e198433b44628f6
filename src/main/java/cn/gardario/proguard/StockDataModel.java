/*
 * Lifecycle shell for the stock speech module. start loads SearchConfig and notifies the stored
 * ServiceCallback, and getModel hands out a StockModelAdapter. reset, release2 and the adapter's
 * reload all lead to cancelTask.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.SearchConfig;
import cn.gardario.vui.interfaces.Model;
import cn.gardario.vui.interfaces.ReloadModel;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.interfaces.SpeechModule;
import cn.gardario.vui.interfaces.StockResultListener;
import cn.gardario.vui.util.MathUtil;

public class StockDataModel implements SpeechModule{
	private ServiceCallback listener = null;
	private StockQueryTask task = null;
	private ReloadModel callback = new StockModelAdapter(this);
	
	final void cancelTask() {
		// The task's callback is cleared before cancelling, and the field is nulled so a second
		// call does nothing.
		if (task != null) {
			task.setCallback((StockResultListener)null);
			task.cancel(true);
			task = null;
		}
	}

	@Override
	public void setCallback(ServiceCallback l) {
		this.listener = l;
	}
	
	@Override
	public void start() {
		LogUtil.d("StockDataModel", "stock init startTime: " +MathUtil.getNowTime());
		SearchConfig.loadConfig();
		if (listener != null) {
			listener.onReady();
		}
		
		if (listener != null)
		{
			listener.onFailed();
		}
		LogUtil.d("StockDataModel", "stock init endTime: " +MathUtil.getNowTime());
	}

	@Override
	public void release() {
	}


	@Override
	public Model getModel() {
		return callback;
	}
	
	@Override
	public void reset() {
		cancelTask();
	}

	@Override
	public void release2() {
		// After this, getModel returns null, and a later start skips the listener calls because
		// listener is null.
		cancelTask();
		listener = null;
		task = null;
		callback = null;
	}
}
