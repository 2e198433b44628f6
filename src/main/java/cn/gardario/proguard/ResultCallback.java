/*
 * Receives either the response text or an ErrorUtil from a request thread.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public abstract interface ResultCallback
{
  public abstract void onResult(String result);

  public abstract void onError(ErrorUtil error);
}
