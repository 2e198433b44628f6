/*
 * Creates the data modules according to the SwitchConfig switches, keeps them by tag, and folds
 * their status reports into two bitmasks. Each module's listener calls markInitDone from onReady
 * and markDataDone from onFailed, and a disabled module is marked both ways at once. When a mask
 * reaches 255 and a callback is set, a task posted on the center's handler notifies that callback.
 * The code depends on applyConfig and the listener setters running before initComponents, and on
 * start running after it. release and reset forward to every module, while release2 tears the
 * center down.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.os.Handler;

import cn.gardario.common.FileTool;
import cn.gardario.common.NumberAttribution;
import cn.gardario.common.PinyinConverter;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.SwitchConfig;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;
import cn.gardario.vui.custom.IPoiSearchByGPSListener;
import cn.gardario.vui.custom.IPoiSearchByKeyListener;
import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.interfaces.ContactModule;
import cn.gardario.vui.interfaces.LocationModule;
import cn.gardario.vui.interfaces.MediaModule;
import cn.gardario.vui.interfaces.MemoModule;
import cn.gardario.vui.interfaces.Model;
import cn.gardario.vui.interfaces.NotifyModule;
import cn.gardario.vui.interfaces.PoiModule;
import cn.gardario.vui.interfaces.ScheduleModule;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.interfaces.ServiceModule;
import cn.gardario.vui.interfaces.SpeechModule;
import cn.gardario.vui.interfaces.StatusModule;

import java.util.HashMap;
import java.util.Map;

public class DataModelCenter implements StatusModule
{
  /**
   * This is a bitmask of modules that reported ready: CONTACT 1, APP 2, MEMO 4, LOCATION 8, POI
   * 16, MEDIA 32, STOCK 64, WEATHER 128.
   */
  private int mInitStatus;
  /**
   * This uses the same bit layout as the ready mask, for modules whose data is done.
   */
  private int mDataStatus;
  private Context context;
  /**
   * The handler is built in the constructor with no Looper argument, so completion tasks run on
   * the constructing thread's Looper.
   */
  private Handler handler;
  private HashMap<String, ServiceModule> components;
  private DatabaseHandle dbOperation;
  /**
   * This field is package-visible so the completion tasks can reach it. If a mask reaches 255
   * while it is null, nothing is posted.
   */
  ServiceCallback callback;
  private ILocationGPSListener locationGpsListener;
  private ILocationSearchByKeyListener locationKeyListener;
  private IPoiSearchByGPSListener poiGpsListener;
  private IPoiSearchByKeyListener poiKeyListener;

  public DataModelCenter()
  {
    this.mInitStatus = 0;

    this.mDataStatus = 0;


    this.context = null;

    this.handler = new Handler();

    this.components = new HashMap();

    this.dbOperation = null;

    this.callback = null;

    this.locationGpsListener = null;
    this.locationKeyListener = null;
    this.poiGpsListener = null;
    this.poiKeyListener = null;
  }

  /**
   * The method is synchronized so concurrent reports cannot lose bits in the OR. An unknown tag
   * leaves the mask unchanged. Any report that arrives while the mask is already 255 posts another
   * InitDoneTask, because only equality is tested.
   */
  final synchronized void markInitDone(String module)
  {
    LogUtil.d("DataModelCenter", (new StringBuilder("initDone: tag ")).append(module).append(", mInitStatus ").append(this.mInitStatus).toString());

    if ("CONTACT".equals(module))
      this.mInitStatus |= 1;
    else if ("APP".equals(module))
      this.mInitStatus |= 2;
    else if ("MEMO".equals(module))
      this.mInitStatus |= 4;
    else if ("LOCATION".equals(module))
      this.mInitStatus |= 8;
    else if ("POI".equals(module))
      this.mInitStatus |= 16;
    else if ("MEDIA".equals(module))
      this.mInitStatus |= 32;
    else if ("STOCK".equals(module))
      this.mInitStatus |= 64;
    else if ("WEATHER".equals(module))
      this.mInitStatus |= 128;

    LogUtil.d("DataModelCenter", new StringBuilder("mInitStatus: ").append(this.mInitStatus).toString());

    // 255: all eight modules have reported
    if ((this.mInitStatus == 255) && 
      (this.callback != null))
      this.handler.post(new InitDoneTask(this));
      
  }

  /**
   * Besides the full mask, this also needs the database sync to be idle at the moment of the call.
   * If the sync is busy when the last bit arrives, nothing is posted until a later call finds it
   * idle.
   */
  final synchronized void markDataDone(String module)
  {
    LogUtil.d("DataModelCenter", new StringBuilder("initDataDone tag: ").append(module).append(", mDataStatus: ").append(this.mDataStatus).toString());

    if ("CONTACT".equals(module))
      this.mDataStatus |= 1;
    else if ("APP".equals(module))
      this.mDataStatus |= 2;
    else if ("MEMO".equals(module))
      this.mDataStatus |= 4;
    else if ("LOCATION".equals(module))
      this.mDataStatus |= 8;
    else if ("POI".equals(module))
      this.mDataStatus |= 16;
    else if ("MEDIA".equals(module))
      this.mDataStatus |= 32;
    else if ("STOCK".equals(module))
      this.mDataStatus |= 64;
    else if ("WEATHER".equals(module))
      this.mDataStatus |= 128;

    // The flag stays false while dbOperation is null, so no data-done task can be posted before
    // initComponents.
    boolean isSyncTaskQueueEmpty = false;
    if (this.dbOperation != null) {
      isSyncTaskQueueEmpty = this.dbOperation.isSyncIdle();
    }

    LogUtil.d("DataModelCenter", new StringBuilder("mDataStatus: ").append(this.mDataStatus).append(", syncTaskQueueEmpty: ").append(isSyncTaskQueueEmpty).toString());

    if ((this.mDataStatus == 255) && (isSyncTaskQueueEmpty) && 
      (this.callback != null))
      this.handler.post(new DataDoneTask(this));
  }

/**
 * The result is null for any tag that was never registered, including modules disabled by their
 * switch.
 */
public ServiceModule getComponent(String componentTag)
{
  if ((this.components != null) && (this.components.containsKey(componentTag))) {
    return (ServiceModule)this.components.get(componentTag);
  }
  return null;
}

/**
 * The SwitchConfig values are read here, so applyConfig must come first. The location and POI
 * listeners are handed over here, so setting them later does not reach the modules.
 */
public void initComponents(Context context)
{
  LogUtil.d("DataModelCenter", "initComonent");

  // A null context returns before any module is built, leaving both masks at 0.
  if (context == null) {
    LogUtil.e("DataModelCenter", "context is null");
    return;
  }

  this.context = context;

  this.dbOperation = new DatabaseHandle(context);

  LogUtil.d("DataModelCenter", "init contact comonent");

  if (SwitchConfig.contactSwitch == SwitchConfig.supported)
  {
    LogUtil.i("DataModelCenter", "SUPPORTED_CONTACT");
    ContactModule cm = new ContactDataModel();
    cm.init(context, this.dbOperation);

    cm.setCallback(new ContactStatusListener(this));
    this.components.put("CONTACT", cm);
  }
  else
  {
    // A disabled module is marked both ready and data-done at once, so the masks can still reach
    // 255; with CONTACT off, both masks start at 1.
    markInitDone("CONTACT");
    markDataDone("CONTACT");
  }

  LogUtil.d("DataModelCenter", "initComonent App");

  if (SwitchConfig.appSwitch == SwitchConfig.supported)
  {
    LogUtil.i("DataModelCenter", "SUPPORTED_APP");
    ScheduleModule sm = new AppDataModel();
    sm.init(context, this.dbOperation);

    sm.setCallback(new AppStatusListener(this));
    this.components.put("APP", sm);
  }
  else
  {
    markInitDone("APP");
    markDataDone("APP");

  }

  LogUtil.d("DataModelCenter", "initComonent Memo");

  if (SwitchConfig.memoSwitch == SwitchConfig.supported)
  {
    MemoModule mm = new MemoDataModel();
    mm.init(context, this.dbOperation);

    mm.setCallback(new MemoStatusListener(this));
    this.components.put("MEMO", mm);
  }
  else
  {
    markInitDone("MEMO");
    markDataDone("MEMO");

  }

  LogUtil.d("DataModelCenter", "initComonent Location");

  if (SwitchConfig.locationSwitch == SwitchConfig.supported)
  {
    LocationModule lm = new LocationDataModel();
    lm.init(context, this.locationGpsListener, this.locationKeyListener);

    lm.setCallback(new LocationStatusListener(this));
    this.components.put("LOCATION", lm);
  }
  else
  {
    markInitDone("LOCATION");
    markDataDone("LOCATION");

  }

  LogUtil.d("DataModelCenter", "initComonent POI");

  // POI, media, stock and weather have no switch and are always created.
  PoiModule pm = new PoiDataModel(context);
  pm.init(context, this.poiGpsListener, this.poiKeyListener);

  pm.setCallback(new PoiStatusListener(this));
  this.components.put("POI", pm);

  LogUtil.d("DataModelCenter", "initComonent Media");

  MediaModule mm = new MediaDataModel();
  mm.init(context, this.dbOperation);

  mm.setCallback(new MediaStatusListener(this));
  this.components.put("MEDIA", mm);

  LogUtil.d("DataModelCenter", "initComonent Stock");

  // Stock and weather get no init call here, only a listener.
  SpeechModule sm = new StockDataModel();
  sm.setCallback(new StockStatusListener(this));
  this.components.put("STOCK", sm);

  LogUtil.d("DataModelCenter", "initComonent Weather");

  NotifyModule nm = new WeatherDataModel();
  nm.setCallback(new WeatherStatusListener(this));
  this.components.put("WEATHER", nm);
  }

  public void setLocationGpsListener(ILocationGPSListener locationGpsListener)
  {
    this.locationGpsListener = locationGpsListener;
  }

  public void setLocationKeyListener(ILocationSearchByKeyListener locationKeyListener) {
    this.locationKeyListener = locationKeyListener;
  }

  public void setPoiGpsListener(IPoiSearchByGPSListener poiGpsListener) {
    this.poiGpsListener = poiGpsListener;
  }

  public void setPoiKeyListener(IPoiSearchByKeyListener poiKeyListener) {
    this.poiKeyListener = poiKeyListener;
  }

  @Override
  public void setCallback(ServiceCallback callback) {
    this.callback = callback;
  }

  /**
   * Only the keys application, contact, location and memo are read, and other keys are ignored.
   * The switches are static, so the new values apply to every center.
   */
  public void applyConfig(HashMap<String, Integer> resourceConfig) {
    if ((resourceConfig != null) && (resourceConfig.size() > 0))
      synchronized (resourceConfig) {
        for (Map.Entry<String, Integer> entry : resourceConfig.entrySet())
          if (entry.getKey().equals("application")) {
            SwitchConfig.appSwitch = entry.getValue().intValue();
          } else if (entry.getKey().equals("contact")) {
            SwitchConfig.contactSwitch = entry.getValue().intValue();
          } else if (entry.getKey().equals("location")) {
            SwitchConfig.locationSwitch = entry.getValue().intValue();
          } else if (entry.getKey().equals("memo")) {
            SwitchConfig.memoSwitch = entry.getValue().intValue();
          }
      }
  }

  /**
   * The result is null for an unregistered tag; otherwise it is the module's own getModel result.
   */
  public Model getComponentInfo(String componentTag)
  {
    if ((this.components != null) && (this.components.containsKey(componentTag))) {
      return ((ServiceModule)this.components.get(componentTag)).getModel();
    }
    return null;
  }

  /**
   * The pinyin and number-attribution tables are loaded from assets before any module starts,
   * because contact search calls NumberAttribution. context must already be set by initComponents.
   * Modules start in HashMap order, which is unspecified.
   */
  @Override
  public void start()
  {
    LogUtil.d("DataModelCenter", "init");

    PinyinConverter.init(FileTool.getAssetFileStream(this.context, "un2py.mg"));

    NumberAttribution.init(FileTool.getAssetFileStream(this.context, "attribution.mg"));

    LogUtil.d("DataModelCenter", "init controls");

    if (this.components != null)
      for (String modelTag : this.components.keySet()) {
        ServiceModule component = (ServiceModule)this.components.get(modelTag);
        if (component != null)
          component.start();
      }
  }

  @Override
  public Model getModel()
  {
    return null;
  }

  /**
   * The callback and handler are cleared first, so a later completion posts nothing. Then release2
   * runs on each module and the database handle is released. components ends up null, so
   * initComponents cannot run again on this center.
   */
  @Override
  public void release2()
  {
    LogUtil.d("DataModelCenter", "release");

    this.context = null;

    this.callback = null;

    this.handler = null;

    this.locationGpsListener = null;
    this.locationKeyListener = null;
    this.poiGpsListener = null;
    this.poiKeyListener = null;

    if (this.components != null) {
      for (String modelTag : this.components.keySet()) {
        ServiceModule component = (ServiceModule)this.components.get(modelTag);
        if (component != null)
          component.release2();
      }
      this.components.clear();
      this.components = null;
    }

    if (this.dbOperation != null) {
      this.dbOperation.release();
      this.dbOperation = null;
    }
  }

  /**
   * Unlike release2, this only forwards release to each module under the components lock and keeps
   * the center's own state.
   */
  @Override
  public void release()
  {
    if (this.components != null)
      synchronized (this.components) {
        for (String modelTag : this.components.keySet()) {
          ServiceModule component = (ServiceModule)this.components.get(modelTag);
          if (component != null)
            component.release();
        }
      }
  }

  /**
   * This forwards reset to each module under the components lock and leaves both masks unchanged.
   */
  @Override
  public void reset()
  {
    if (this.components != null)
      synchronized (this.components) {
        for (String modelTag : this.components.keySet()) {
          ServiceModule component = (ServiceModule)this.components.get(modelTag);
          if (component != null)
            component.reset();
        }
      }
  }
}
