/*
 * Coordinates a voice assistant session on Android. The constructor loads the session domain
 * config from the session.mg asset, builds the RecognizerTalk and passes the session's
 * supported-module map to DataModelCenter. init() then starts the recognizer and the data
 * components and gives each component to the RecognitionSession. Protocol text enters through
 * setProtocal and comes back through SessionListener; both update mRecognizerType, so the next
 * start() opens the recognizer in the matching mode. Once initDone has received both stage bits,
 * the client is told and pending user data is posted to the handler.
 */
package cn.gardario.vui.assistant;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import cn.gardario.common.JsonTool;
import cn.gardario.common.net.Network;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.proguard.DataModelCenter;
import cn.gardario.proguard.RecognitionSession;
import cn.gardario.proguard.ResultListener;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;
import cn.gardario.vui.custom.IPoiSearchByGPSListener;
import cn.gardario.vui.custom.IPoiSearchByKeyListener;
import cn.gardario.vui.interfaces.ContactModule;
import cn.gardario.vui.interfaces.ContactSearch;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.interfaces.MemoModel;
import cn.gardario.vui.interfaces.PoiModel;
import cn.gardario.vui.interfaces.RecordModel;
import cn.gardario.vui.interfaces.ReloadModel;
import cn.gardario.vui.interfaces.SearchModel;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.interfaces.WordModel;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.recognizer.RecognizerListener;
import cn.gardario.vui.recognizer.RecognizerTalk;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAssistant {
	public static final String TAG = "VoiceAssistant";
	DataModelCenter mDataModelCenter = null;
	private RecognitionSession mSessionCenter = null;
	/**
	 * Package-private because SessionListener cancels it directly on an error protocol; release()
	 * sets it to null, after which the null-checking wrappers below do nothing.
	 */
	RecognizerTalk mRecognizerTalk = null;
	private Context mContext = null;
	/**
	 * Bit set of completed init stages, ORed by initDone; it equals INIT_ALL_DONE (3) once both
	 * the recognizer bit (1) and the data-model bit (2) are in.
	 */
	private int mInitMark = 0;
	/**
	 * Mode name given to the recognizer by start() and putCustomText; setRecognizerType rewrites
	 * it from each protocol's type field, and setRecognizerTalkType sets it directly.
	 */
	private String mRecognizerType = "TYPE_COMMAND";
	/**
	 * Set by SessionListener just before it cancels the recognizer on an error protocol.
	 */
	boolean isCanceling = false;

	/**
	 * Gates setScenario; setIndependentSession sets it and also passes it to the session's
	 * setTtsEnabled.
	 */
	private boolean mIndependentSessionFlag;
	private String mCurrentSessionType;

	/**
	 * Pending user data; setUserData posts it only after init is complete, and release clears it.
	 */
	HashMap mUserData = null;

	IVoiceAssistantListener mVoiceAssistantListener = null;
	private LocationModel mLocationOperate = null;

	/**
	 * Field initialisers run before the constructor body, so these listeners already exist when
	 * the constructor hands mSessionListener to RecognitionSession and mRecognizerTalkListener to
	 * RecognizerTalk.
	 */
	private ResultListener mSessionListener = new SessionListener(this);

	private RecognizerListener mRecognizerTalkListener = new RecognizerCallback(
			this);

	private ServiceCallback mDataModelCenterListener = new DataModelCallback(
			this);

	private IDataControl mDataControl = new DataControlImpl(this);

	/**
	 * Names for setNetMode, which passes any non-empty string unchanged to the recognizer's
	 * setAppMode.
	 */
	public static final String NET_MODE_DEFAULT = "DEFAULT";
	public static final String NET_MODE_WIFI_ONLINE_ONLY = "WIFI_ONLINE_ONLY";
	public static final String NET_MODE_OFFLINE_ONLY = "OFFLINE_ONLY";
	
	public static final String NET_MODE_ONLINE_ONLY = "ONLINE_ONLY";
	
	public static final String RECOGNIZER_PROTOCOL = "{\"service\":\"DOMAIN_RECOGNIZER\",\"message\":\"{0}\"}";
	public static final String BACK_PROTOCAL = "{\"service\":\"DOMAIN_KEY\",\"key\":\"back\"}";

	/**
	 * Order matters here. Preferences are initialised first, and the domain config is loaded
	 * before getSupportedModule asks the session for its support map. The handler is created last.
	 * If session.mg cannot be opened, only a stack trace is printed and construction continues.
	 */
	public VoiceAssistant(Context context) {
		mContext = context;
		PrivatePreference.init(context);
		PrivatePreference.setValue("nlu_version", "2.0");
		mDataModelCenter = new DataModelCenter();
		mSessionCenter = new RecognitionSession(mSessionListener);
		try {
			mSessionCenter.loadDomainConfig(mContext.getAssets().open("session.mg"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.i(TAG, "VoiceAssistant Recognizer startTime: " + getNowTime());
		mRecognizerTalk = new RecognizerTalk(mContext);
		mRecognizerTalk.setListener(mRecognizerTalkListener);
		LogUtil.i(TAG, "VoiceAssistant Recognizer endTime:" + getNowTime());
		getSupportedModule();
		initHandler();
	}

	/**
	 * Joins the array items with ';', so ["open","start"] gives "open;start"; a null or empty
	 * array gives "".
	 */
	private String getFormatString(JSONArray jsonArr) {

		String result = "";
		if (jsonArr != null) {
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				try {
					if (i != 0) {
						result += ";";
					}
					result += jsonArr.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Builds a map from "operator;operands" (operands empty when absent) to the joined command
	 * list; e.g. {"operator":"OPEN","operands":"APP","command":["open","launch"]} maps "OPEN;APP"
	 * to "open;launch". An entry with no operator or command throws JSONException and is skipped.
	 * An entry with an empty operator or an empty command array is logged and skipped. A later
	 * entry with the same key replaces an earlier one.
	 */
	private HashMap getGrammerData(JSONArray jsonArr) {
		LogUtil.d(TAG, "getGrammerData:data " + jsonArr);
		HashMap map = new HashMap();
		if (jsonArr != null) {
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject obj = jsonArr.getJSONObject(i);
					String operator = obj.getString("operator");
					JSONArray commandArr = obj.getJSONArray("command");
					if (TextUtils.isEmpty(operator) || commandArr == null
							|| commandArr.length() == 0) {
						LogUtil.d(TAG, "JSON object:" + obj + " operator or command empty!");
						continue;
					}
					map.put(operator
							+ ";"
							+ (obj.has("operands") ? obj.getString("operands") : "")
							, getFormatString(commandArr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			LogUtil.e(TAG, "Param jsonArr  null!");
		}
		LogUtil.d(TAG, map.toString());

		return map;
	}



	/**
	 * Time of day with milliseconds, used here only to time the construction and init steps in the
	 * log.
	 */
	private String getNowTime() {
		Date nowTime = new Date();
		SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss.SSS");
		return formatTime.format(nowTime);
	}

	/**
	 * Reads the session's support map and logs each entry; it passes the map to
	 * DataModelCenter.applyConfig only when the map has at least one entry.
	 */
	private void getSupportedModule() {
		if (mDataModelCenter != null) {
			LogUtil.i(TAG, "getSupportedModule");
			HashMap map = new HashMap();
			if (mSessionCenter != null) {
				synchronized (map) {
					map = mSessionCenter.getSupportMap();
					LogUtil.i(TAG, "SupportedModule map size = " + map.size());
					Set set = (Set) map.entrySet();
					Iterator iterator = set.iterator();
					while (iterator.hasNext()) {
						Map.Entry element = (Map.Entry) iterator.next();
						LogUtil.i(TAG, "key=" + (String) element.getKey()
								+ "--value=" + element.getValue());
					}
					if (map != null && map.size() > 0) {
						mDataModelCenter.applyConfig(map);
					}

				}
			}
		}
	}

	/**
	 * Stage flags for initDone; INIT_ALL_DONE is 1 | 2 = 3.
	 */
	private static final int INIT_RECOGNIZER_TALK_DONE = 1;
	private static final int INIT_DATAMODEL_DONE = 1 << 1;
	private static final int INIT_ALL_DONE = INIT_RECOGNIZER_TALK_DONE
			| INIT_DATAMODEL_DONE;

	/**
	 * Takes one stage flag per call. initDone(1) makes mInitMark 1 and does nothing else; a later
	 * initDone(2) makes it 3, equal to INIT_ALL_DONE, so the client gets onInitDone and pending
	 * user data is posted. Repeating a flag after that fires both again, since 3 | 1 is still 3.
	 */
	final void initDone(int flag) {
		mInitMark |= flag;
		if (mInitMark == INIT_ALL_DONE) {
			if (mVoiceAssistantListener != null) {
				mVoiceAssistantListener.onInitDone();
			}
			setUserData();
		}
	}

	/**
	 * Message code that setUserData sends to VoiceHandler.
	 */
	static final int SET_USER_DATA = 0;

	private Handler mHandler;

	private void initHandler() {
		mHandler = new VoiceHandler(this);
	}

	/**
	 * Maps the protocol's type field by prefix: INPUT_CONTACT to TYPE_CONTACT, INPUT_APP to
	 * TYPE_APP, INPUT_FREETEXT to TYPE_FREETEXT, CONFIRM to TYPE_CONFIRM, MUTIPLE to TYPE_MUTIPLE,
	 * and anything else, empty included, to TYPE_COMMAND. For example, " INPUT_CONTACT_NAME " is
	 * trimmed and gives TYPE_CONTACT. If parsing yields null or the object has no type key, the
	 * previous mode is kept.
	 */
	final void setRecognizerType(String protocal) {
		JSONObject jsonProtocal = JsonTool.parseToJSONObject(protocal);
		if (jsonProtocal != null && jsonProtocal.has("type")) {
			String type = JsonTool.getJsonValue(jsonProtocal,
					"type", "");
			LogUtil.d(TAG, "setRecognizerType type1 : " + type);

			if (type == null) {
				type = "";
			} else {
				type = type.trim();
			}
			if (type.startsWith("INPUT_CONTACT")) {
				mRecognizerType = "TYPE_CONTACT";
			} else if (type.startsWith("INPUT_APP")) {
				mRecognizerType = "TYPE_APP";
			} else if (type.startsWith("INPUT_FREETEXT")) {
				mRecognizerType = "TYPE_FREETEXT";
			} else if (type.startsWith("CONFIRM")) {
				mRecognizerType = "TYPE_CONFIRM";
			} else if (type.startsWith("MUTIPLE")) {
				mRecognizerType = "TYPE_MUTIPLE";
			} else {
				mRecognizerType = "TYPE_COMMAND";
			}
		}
		LogUtil.d(TAG, "setRecognizerType type2 : " + mRecognizerType);
	}

	/**
	 * Requires both pending data and complete init; initDone calls it again when init finishes, so
	 * data that is already pending at that point still gets posted.
	 */
	final void setUserData() {
		if (mUserData != null && mInitMark == INIT_ALL_DONE) {
			mHandler.sendEmptyMessage(SET_USER_DATA);
		}
	}

	/**
	 * Resets the session before cancelling the recognizer; cancelRequest is passed to
	 * RecognizerTalk.cancel as is.
	 */
	public void cancel(boolean cancelRequest) {
		if (mSessionCenter != null) {
			mSessionCenter.reset();
		}
		if (mRecognizerTalk != null) {
			mRecognizerTalk.cancel(cancelRequest);
		}
	}

	public Object getControlOperate() {
		if (mRecognizerTalk == null) {
			return null;
		}
		return mRecognizerTalk.getControlOperator();
	}

	public IDataControl getDataControl() {
		return mDataControl;
	}

	public Object getNewChannelOperate() {
		if (mRecognizerTalk == null) {
			return null;
		}
		return mRecognizerTalk.getNewChannelOperator();
	}

	public Object getOperate(String operator) {
		if (mRecognizerTalk == null)
			return null;
		return mRecognizerTalk.getOperator(operator);
	}

	/**
	 * Asks the CONTACT component for a match and returns its display name; it returns "" when the
	 * data model, the component or the match is missing.
	 */
	public String getPhonesContact(String name) {
		ContactInfo contact = new ContactInfo();
		if (mDataModelCenter != null) {
			ContactModule mModule = (ContactModule) mDataModelCenter
					.getComponent("CONTACT");
			if (mModule != null) {
				contact = mModule.getContact(name);
				return contact == null ? "" : contact.getDisplayName();
			}
		}
		return "";
	}

	public Object getServerOperate() {
		if (mRecognizerTalk == null) {
			return null;
		}
		return mRecognizerTalk.getServerOperator();
	}

	/**
	 * true gives the session's online domains and false its offline ones; null if there is no
	 * session.
	 */
	public ArrayList getSupportList(boolean isFullKeysList) {
		if (mSessionCenter != null) {
			if (isFullKeysList)
				return mSessionCenter.getOnlineDomains();
			else
				return mSessionCenter.getOfflineDomains();
		}
		return null;
	}

	public String getType() {
		if (mRecognizerTalk == null) {
			return "";
		}
		return mRecognizerTalk.getVendorType();
	}

	public Object getWakeupOperate() {
		if (mRecognizerTalk == null) {
			return null;
		}
		return mRecognizerTalk.getWakeupOperator();
	}

	/**
	 * Call after construction and before start(), which uses the LOCATION component kept here. The
	 * data-model callback is set before initComponents and start so that their reports reach it.
	 * Each named component (CONTACT, APP, MEMO, LOCATION, MEDIA, POI, STOCK, WEATHER) is then cast
	 * to the interface that the matching session setter expects.
	 */
	public void init() {
		LogUtil.i(TAG, "VoiceAssistant SessionCenter startTime:" + getNowTime());

		mRecognizerTalk.init();

		mDataModelCenter.setCallback(mDataModelCenterListener);
		mDataModelCenter.initComponents(mContext);
		LogUtil.i(TAG, "VoiceAssistant DataModelCenter startTime:" + getNowTime());
		mDataModelCenter.start();
		LogUtil.i(TAG, "VoiceAssistant DataModelCenter endTime:" + getNowTime());
		mSessionCenter.setCallCallback((ContactSearch) mDataModelCenter
				.getComponentInfo("CONTACT"));
		mSessionCenter.setAppCallback((SearchModel) mDataModelCenter
				.getComponentInfo("APP"));
		mSessionCenter.setTtsCallback((MemoModel) mDataModelCenter
				.getComponentInfo("MEMO"));
		mSessionCenter.setPoiCallback((LocationModel) mDataModelCenter
				.getComponentInfo("LOCATION"));
		mSessionCenter.setMusicCallback((RecordModel) mDataModelCenter
				.getComponentInfo("MEDIA"));
		mSessionCenter.setMapCallback((PoiModel) mDataModelCenter
				.getComponentInfo("POI"));
		mSessionCenter.setStockCallback((ReloadModel) mDataModelCenter
				.getComponentInfo("STOCK"));
		mSessionCenter.setWeatherCallback((WordModel) mDataModelCenter
				.getComponentInfo("WEATHER"));
		LogUtil.i(TAG, "VoiceAssistant SessionCenter endTime:" + getNowTime());
		mLocationOperate = (LocationModel) mDataModelCenter
				.getComponentInfo("LOCATION");
	}

	public void initIndependentSession() {
	}

	public void onStart() {
		if (mDataModelCenter != null) {
			mDataModelCenter.release();
		}
	}

	public void onStop() {
		if (mDataModelCenter != null) {
			mDataModelCenter.reset();
		}
	}

	/**
	 * The text is tagged with the current mRecognizerType, so a preceding protocol's type field
	 * decides the mode it is sent with.
	 */
	public void putCustomText(String text) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.putCustomText(mRecognizerType, text);
		}
	}

	/**
	 * Drops the context, recognizer, data model and user data; the session object stays, and
	 * releaseSession handles it separately.
	 */
	public void release() {
		LogUtil.d(TAG, "release");
		mContext = null;
		if (mRecognizerTalk != null) {
			mRecognizerTalk.release();
			mRecognizerTalk = null;
		}
		if (mDataModelCenter != null) {
			mDataModelCenter.release2();
			mDataModelCenter = null;
		}
		if (mUserData != null) {
			mUserData.clear();
			mUserData = null;
		}
	}
	
	public void releaseSession() {
		LogUtil.d(TAG, "releaseSession");
		if (mSessionCenter != null) {
			mSessionCenter.releaseSession();
		}
	}

	/**
	 * group must be the text of a JSON array in the form that getGrammerData reads; if it does not
	 * parse, a stack trace is printed and nothing is sent.
	 */
	public void setCustomUserData(boolean useSystemCmd, String group) {
		LogUtil.i(TAG, "setCustomUserData :supportSystemCommand: " + useSystemCmd);
		try {
			JSONArray groupArr = new JSONArray(group);
			mRecognizerTalk
					.putCustomUserData(useSystemCmd, getGrammerData(groupArr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setFarFeild(boolean isFarFeild) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setRecognizerFlag(isFarFeild);
		}
	}

	/**
	 * Turning this on also enables setScenario.
	 */
	public void setIndependentSession(boolean flag) {
		mIndependentSessionFlag = flag;
		mSessionCenter.setTtsEnabled(mIndependentSessionFlag);
	}

	public void setLanguage(String city) {
		LogUtil.d(TAG, "setLanguage= " + city);
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setCity(city);
		}
	}

	public void setListener(IVoiceAssistantListener listener) {
		mVoiceAssistantListener = listener;
	}

	public void setLocationGPSListener(ILocationGPSListener listener) {
		if (mDataModelCenter != null && listener != null) {
			mDataModelCenter.setLocationGpsListener(listener);
		}
	}

	public void setLocationSearchByKeyListener(
			ILocationSearchByKeyListener listener) {
		if (mDataModelCenter != null && listener != null) {
			mDataModelCenter.setLocationKeyListener(listener);
		}
	}

	public void setNetMode(String netMode) {
		LogUtil.d(TAG,"setNetMode= " + netMode + " mRecognizerTalk = " + mRecognizerTalk);
		if (mRecognizerTalk != null && !TextUtils.isEmpty(netMode)) {
			mRecognizerTalk.setAppMode(netMode);
		}
	}

	public void setPhoneInfo(String tableName, String phoneList) {
		mRecognizerTalk.setGrammarPath(tableName, phoneList);
	}

	public void setPoiSearchByGPSListener(IPoiSearchByGPSListener listener) {
		if (mDataModelCenter != null && listener != null) {
			mDataModelCenter.setPoiGpsListener(listener);
		}
	}

	public void setPoiSearchByKeyListener(IPoiSearchByKeyListener listener) {
		if (mDataModelCenter != null && listener != null) {
			mDataModelCenter.setPoiKeyListener(listener);
		}
	}

	/**
	 * The client sees the raw protocol first, then the recognizer mode is updated from its type,
	 * and last the session receives it together with the current network availability.
	 */
	public void setProtocal(String protocal) {
		LogUtil.d(TAG, "setProtocal: protocol " + protocal);

		if (mVoiceAssistantListener != null) {
			mVoiceAssistantListener.onProtocal(protocal);
		}
		setRecognizerType(protocal);
		boolean networkIsAvailable = Network.hasNetWorkConnect();
		mSessionCenter.putProtocol(protocal, networkIsAvailable);
	}

	public void setRecodingEnable(boolean enable) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setTalkSetting(enable);
		}
	}

	/**
	 * The recognizer always gets the model; the session's mode type changes only for 1, 2 or 3.
	 */
	public void setRecognizerModel(int model) {
		mRecognizerTalk.setRecognizerModel(model);
		if (model == 1
				|| model == 2
				|| model == 3) {
			mSessionCenter.setModeType(model);
			LogUtil.d("---test--voicesdk--", "model = " + model);
		}
	}

	/**
	 * Null or empty resets the mode to TYPE_COMMAND; any other string is used as given, without
	 * the prefix mapping of setRecognizerType.
	 */
	public void setRecognizerTalkType(String recognizerType) {
		LogUtil.d(TAG, "setRecognizerTalkType type1 : " + recognizerType);
		if (recognizerType != null && recognizerType.length() > 0) {
			mRecognizerType = recognizerType;
		} else {
			mRecognizerType = "TYPE_COMMAND";
		}
		LogUtil.d(TAG, "setRecognizerTalkType type2 : " + mRecognizerType);
	}

	public void setRecordingTimeout(int recordTimeout) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setRecordingTimeout(recordTimeout);
		}
	}

	/**
	 * Ignored unless setIndependentSession(true) was called; both web names map to webbrowser, and
	 * names outside the four checks reach the recognizer unchanged.
	 */
	public void setScenario(String sessionType) {
		if (mIndependentSessionFlag) {
			mCurrentSessionType = sessionType;
			mSessionCenter.setCurrentService(mCurrentSessionType);
			// the field keeps the full scenario name; the recognizer gets the short one
			if ("cn.gardario.websearch".equals(sessionType)
					|| "cn.gardario.website".equals(sessionType)) {
				sessionType = "webbrowser";
			} else if ("cn.gardario.call".equals(sessionType)) {
				sessionType = "call";
			} else if ("cn.gardario.sms".equals(sessionType)) {
				sessionType = "sms";
			} else if ("cn.gardario.contact".equals(sessionType)) {
				sessionType = "contact";
			} 
			mRecognizerTalk.setScenario(sessionType);
		}
	}

	public void setVadEnable(boolean vadEnable) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setRecordingEnabled(vadEnable);
		}
	}

	/**
	 * Same as setVadTimeout(time, 1000).
	 */
	public void setVadTimeout(int time) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setVolumeLevel(time, 1000);
		}
	}

	public void setVadTimeout(int timeBeforSpeech, int timeAfterSpeech) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setVolumeLevel(timeBeforSpeech, timeAfterSpeech);
		}
	}

	/**
	 * Feeds raw audio bytes to the recognizer; ignored after release.
	 */
	public void setVoiceBuffer(byte[] buffer) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.writeAudioData(buffer);
		}
	}

	/**
	 * The city comes from the default_city preference. The current location is read only when that
	 * value is empty and a location component exists; it then supplies latitude, longitude and
	 * city, and otherwise lat and lng stay "". The current mRecognizerType is both registered and
	 * passed to startTalk.
	 */
	public void start() {
		String lat = "";
		String lng = "";
		String cityTmp = PrivatePreference.getValue("default_city", "");
		LogUtil.d(TAG, "default_city == " + cityTmp);
		if ((cityTmp == null || cityTmp.equals("")) && mLocationOperate != null) {
			LocationInfo data = mLocationOperate.getLocation();
			if (data != null && cityTmp.equals("")) {
				lat = String.valueOf(data.getLatitude());
				lng = String.valueOf(data.getLongitude());
				cityTmp = data.getCity();
			}
		}
		LogUtil.d(TAG, "start mRecognizerType" + mRecognizerType);
		mRecognizerTalk.setRecognizerTypeName(mRecognizerType);
		mRecognizerTalk.startTalk(mRecognizerType, lat, lng, cityTmp);
	}

	public void stop() {
		mRecognizerTalk.stop();
	}
	
	/**
	 * Pushes a user-data map to the recognizer on a background thread; it does nothing if the
	 * recognizer has been released by the time it runs.
	 */
	class SetUserDataTask extends AsyncTask<String, Object, Void> {
		private HashMap userData;

		public SetUserDataTask(HashMap userData) {
			this.userData = userData;
		}

		@Override
		protected Void doInBackground(String... args) {
			if (mRecognizerTalk != null) {
				LogUtil.d(TAG, "setUserData");
				mRecognizerTalk.setUserData(userData);
			}
			return null;
		}
	}
}
