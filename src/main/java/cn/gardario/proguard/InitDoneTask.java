package cn.gardario.proguard;

/**
 * Posted on the center's handler once every init bit is set.
 */
class InitDoneTask implements Runnable
{
  final DataModelCenter center;

  InitDoneTask(DataModelCenter datamodelcenter)
  {
    this.center = datamodelcenter;
  }
   @Override
   public void run()
   {
     // Throws if release2 has already cleared the callback.
     this.center.callback.onReady();
   }
}
