/*
 * Runs on the Looper of the thread that built the model. For every message it calls
 * onContentChanged with the model's running change count at delivery time.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

import cn.gardario.common.util.LogUtil;

class OnChangeHandler extends Handler
{
  final ContentObserverDataModel model;

  OnChangeHandler(ContentObserverDataModel contentobserverdatamodel)
  {
    super();
    this.model = contentobserverdatamodel;
  }

  @Override
  public void handleMessage(Message msg)
  {
    LogUtil.d("ContentObserverDataModel", (new StringBuilder("handleMessage mOnChangeCount :  ")).append(this.model.onChangeCount).toString());
    this.model.onContentChanged(this.model.onChangeCount);
  }
}
