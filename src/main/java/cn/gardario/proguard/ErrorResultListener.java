/*
 * Callback contract that delivers either a result string or a typed error.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public interface ErrorResultListener {

    public abstract void onResult(String result);

    public abstract void onError(int type, ErrorUtil error);

}
