/*
 * Routes speech recognition results into scene commands for a foreground app and keeps track of
 * the app's current voice scene. The message type given to the constructor picks the transport.
 * "BROADCAST" registers a FullVoiceBroadcastManager, while "AIDL" relies on a listener set through
 * the operator. Scene JSON arrives through FullVoiceOperator or SceneCallbackHandler and is parsed
 * into the command, map and type lists, and the map names are uploaded on a background thread.
 * checkFullVoiceScene then tests each result against those lists, forwards a possibly rewritten
 * protocol through TalkCallbackHandler, and returns whether the result was consumed.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.DataTool;
import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.VuiConfig;
import cn.gardario.vui.fullvoice.IFullVoiceListener;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullVoiceCenter {
	private Context mContext;

	/**
	 * Names from the scene's "sceneMap" array, kept as Strings; checkFullVoiceScene compares them
	 * by exact equality, and uploadViewParams joins them for upload.
	 */
	private List mMapList = new ArrayList();

	ArrayList<String> mSceneCommandList = new ArrayList<String>();

	/**
	 * Holds the "sceneType" strings, which are compared against SceneType names such as
	 * "TYPE_VIDEO" and "TYPE_SEARCH".
	 */
	ArrayList<String> mSceneTypeList = new ArrayList<String>();

	/**
	 * Last non-empty "sceneUdid" parsed; clearLists does not reset it, so scene JSON without that
	 * field reuses the previous id.
	 */
	String sceneUdid = "";
	IFullVoiceListener mFullVoiceCenterListener = null; 
	FullVoiceSceneListener mSceneListener;
	/**
	 * Each entry is a one-key map from scene udid to scene JSON, with the newest on top; the entry
	 * handlers keep one entry per udid so that exiting a scene can restore the one beneath.
	 */
	Stack<Map<String, String>> mStack = new Stack<Map<String, String>>();

	/**
	 * Static, so it is shared by every instance; it holds the "operator" of the last setting
	 * intent seen in a video scene.
	 */
	public static String mLastOperator = "";

	/**
	 * When true in AIDL mode, a non-video scene forwards unmatched text as edit text, the same as
	 * a search scene.
	 */
	boolean mCallbackText = false;

	/**
	 * Expected to be "BROADCAST" or "AIDL"; with any other value TalkCallbackHandler only logs
	 * results.
	 */
	public String mMessageType = "";
	
	FullVoiceBroadcastManager mBroadcastHelper;
	
	private IFullVoiceOperate mFullVoiceOperate = new FullVoiceOperator(this);

	private SceneListener mSceneCallback = new SceneCallbackHandler(this);

	private TalkCallback mTalkCallback = new TalkCallbackHandler(this);

	/**
	 * Only broadcast mode creates a helper; any exception from unregister is swallowed.
	 */
	public void releaseBroadcaster() {
		try {
			if (null != mBroadcastHelper) {
				mBroadcastHelper.unregister();
			}
		} catch (Exception e) {
		}
	}

	static final String TAG = "FullVoiceCenter";

	/**
	 * messageType must not be null because it is compared with equals. The listener receives
	 * mTalkCallback before broadcast registration, and the service-start message is sent only
	 * after register().
	 */
	public FullVoiceCenter(Context context, String messageType, FullVoiceSceneListener commandListener) {
		mContext = context;
		mMessageType = messageType;
		LogUtil.d(TAG, "FullVoiceCenter mMessageType : " + mMessageType + ";VUI_FULLVOICE_CATEGORY : " + VuiConfig.vuiFullvoiceCategory);
		mSceneListener = commandListener;
		if(mSceneListener != null){
			mSceneListener.setFullVoiceCenterListener(mTalkCallback); 
		}
		if (mMessageType.equals("BROADCAST")) {
			mBroadcastHelper = new FullVoiceBroadcastManager(mContext,
					mSceneCallback);
			mBroadcastHelper.register();
		}
		
		if (mBroadcastHelper != null) {
			mBroadcastHelper.sendSceneMessage(
					"cn.gardario.vui.fullvoice.scene.callback.service.start", "", "");
		}
	}

	public IFullVoiceOperate getFullVoiceOperate() {
		return mFullVoiceOperate;
	}

	private static boolean matchesPattern(String regex, String text) {
		// The pattern is compiled on every call, and find() accepts a match anywhere in the text.
		return Pattern.compile(regex).matcher(text).find();
	}

	/**
	 * 检查识别结果是否为场景指令
	 * @param protocal  解析json后的结果
	 * @param fullVoiceCheckText 识别结果
	 * @param valid 未使用
	 * @return true（是场景指令），false（不是场景指令）
	 */
	public boolean checkFullVoiceScene(String protocal,String fullVoiceCheckText,boolean valid){	
		boolean isScene = false;
		JSONObject message = JsonTool.parseToJSONObject(protocal);
		//获取解析结果的service字段
		String service = JsonTool.getJsonValue(message, "service", "");
		LogUtil.d(TAG , "checkIsFullVoiceScene protocal : " + protocal + ";fullVoiceCheckText : " + fullVoiceCheckText );
		// A result the parser already tagged DOMAIN_FULLVOICE is forwarded unchanged and always
		// consumed.
		if (service.equals("DOMAIN_FULLVOICE")) {
			if (mTalkCallback != null) {
				mTalkCallback.onTalkResult(fullVoiceCheckText, protocal);
			}
			isScene = true;
		} else if (!TextUtils.isEmpty(fullVoiceCheckText)) {
			// Every alternative requires 输入 somewhere in the text, so any text that contains it
			// takes this branch.
			String regex = "(^.*输入.*)|(^.*帮我输入.*)|(^.*请帮我输入.*)|(^.*请输入.*)";
			boolean contains = matchesPattern(regex, fullVoiceCheckText);
			if (contains) {
				// The tag is the text after the last 输入; for "请帮我输入你好" lastIndexOf gives 3, so
				// substring(5) yields "你好". Text that ends with the marker gives an empty tag.
				String tag = fullVoiceCheckText.substring((fullVoiceCheckText
						.lastIndexOf("输入") + 2));
				// Both values pass through FullVoiceReceiver.escapeJsonText before they are placed
				// inside the quoted template fields.
				protocal = DataTool
						.formatString(
								"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_INPUTTEXT\",\"tag\":\"{1}\"}",
								FullVoiceReceiver.escapeJsonText(fullVoiceCheckText), FullVoiceReceiver.escapeJsonText(tag));
				if (mTalkCallback != null) {
					LogUtil.d(TAG, "mFullVoiceCenterListener protocal : " + protocal);
					mTalkCallback.onTalkResult(fullVoiceCheckText, protocal);
				}
				isScene = true;
			}else{
				// The value to match is the semantic.intent.name from the parse result, or the raw
				// recognized text when that name is missing or empty.
				if (mMapList != null && mMapList.size() > 0) {
					String mapValue = "";

					JSONObject semantic = JsonTool.getJSONObject(message,
							"semantic");
					if (null != semantic) {
						JSONObject intent = JsonTool.getJSONObject(semantic,
								"intent");
						if (null != intent) {
							mapValue = JsonTool.getJsonValue(intent, "name");
						}
					}

					if (mapValue.isEmpty()) {
						mapValue = fullVoiceCheckText;
					}

					LogUtil.d(TAG, "onTalkProtocal mMapList size = "
							+ mMapList.size() + ";fullVoiceCheckText = "
							+ fullVoiceCheckText + ";mapName = " + mapValue);

					// The first exact match returns at once with an ACT_VOICE_SELECT_CLICK_BY_WORD
					// protocol whose text and tag are both the matched name.
					for (int i = 0; i < mMapList.size(); i++) {
						if (((String) mMapList.get(i)).equals(mapValue)) {
							protocal = DataTool
									.formatString(
											"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_SELECT_CLICK_BY_WORD\",\"tag\":\"{1}\"}",
											FullVoiceReceiver.escapeJsonText(mapValue), FullVoiceReceiver.escapeJsonText(mapValue));
							if (mTalkCallback != null) {
								mTalkCallback.onTalkResult(mapValue, protocal);
							}
							return true;
						}
					}

					// In AIDL mode only video scenes and search or callback-text scenes consume an
					// unmatched result; anything else falls through and returns false. Other modes
					// forward every unmatched result unchanged and consume it.
					if (mMessageType.equals("AIDL")) {
						if (mSceneTypeList.contains(SceneType.TYPE_VIDEO
								.toString())) {
							LogUtil.d(TAG, "mMapList -- mSceneTypeList.contains : "
									+ SceneType.TYPE_VIDEO.toString());
							//设置项指令
							if (service.equals("cn.gardario.setting")) {
								JSONObject semantic2 = JsonTool.
										getJSONObject(
												message, "semantic");
								if (null != semantic2) {
									JSONObject intent = JsonTool.
											getJSONObject(semantic2,"intent");
									if (null != intent) {
										mLastOperator = JsonTool.getJsonValue(
														intent, "operator");
									}

									if (service.equals("cn.gardario.setting")
											&& (mLastOperator.equals("ACT_FASTF") 
													|| mLastOperator.equals("ACT_FASTB"))) {
										if (mTalkCallback != null) {
											mTalkCallback.onTalkResult(
													fullVoiceCheckText,
													protocal);
										}
										return true;
									}
								}
							}
						} else if(mSceneTypeList.contains(SceneType.TYPE_SEARCH.toString()) || mCallbackText){
							if (mTalkCallback != null) {
								protocal = DataTool
										.formatString(
												"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_EDITTEXT\",\"tag\":\"{1}\"}",
												FullVoiceReceiver.escapeJsonText(fullVoiceCheckText),
												FullVoiceReceiver.escapeJsonText(fullVoiceCheckText));
								LogUtil.d(TAG, "edittext : " + protocal);
								mTalkCallback.onTalkResult(
										fullVoiceCheckText, protocal);
							}
							return true;
						}
					} else {
						if (mTalkCallback != null) {
							mTalkCallback.onTalkResult(fullVoiceCheckText, protocal);
						}
						return true;
					}
				} else {
					
					LogUtil.d(TAG, "mMessageType2222 = " + mMessageType);
					
					// With no map names the same AIDL and other-mode decisions apply, but the
					// outcome is recorded in isScene instead of returning early.
					if (mMessageType.equals("AIDL")) {
						if (mSceneTypeList.contains(SceneType.TYPE_VIDEO
								.toString())) {
							LogUtil.d(TAG, "mSceneTypeList.contains : "
									+ SceneType.TYPE_VIDEO.toString());

							if (service.equals("cn.gardario.setting")) {
								JSONObject semantic = JsonTool.getJSONObject(
										message, "semantic");
								if (null != semantic) {
									JSONObject intent = JsonTool.getJSONObject(
											semantic, "intent");
									if (null != intent) {
										mLastOperator = JsonTool.getJsonValue(
												intent, "operator");
									}

									if (service.equals("cn.gardario.setting")
											&& (mLastOperator.equals("ACT_FASTF") 
													|| mLastOperator.equals("ACT_FASTB"))) {
										if (mTalkCallback != null) {
											mTalkCallback.onTalkResult(
													fullVoiceCheckText, protocal);
										}
										isScene = true;
									}
								}
							}
						} else if (mSceneTypeList.contains(SceneType.TYPE_SEARCH
								.toString()) || mCallbackText) {
							if (mTalkCallback != null) {
								protocal = DataTool
										.formatString(
												"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_EDITTEXT\",\"tag\":\"{1}\"}",
												FullVoiceReceiver.escapeJsonText(fullVoiceCheckText),
												FullVoiceReceiver.escapeJsonText(fullVoiceCheckText));
								LogUtil.d(TAG, "edittext : " + protocal);
								mTalkCallback.onTalkResult(fullVoiceCheckText,
										protocal);
							}
							isScene = true;
						}
					} else {
						if (mTalkCallback != null) {
							mTalkCallback.onTalkResult(fullVoiceCheckText, protocal);
						}
						isScene = true;
					} 
				}
			}
		}
		// This is false for empty text that is not DOMAIN_FULLVOICE and for AIDL results that no
		// scene rule accepted.
		return isScene;
	}
	
	//上传场景中存储的视频名称
	final boolean uploadViewParams(){
		boolean uploadResult = false;
		// Does nothing and returns false when no map names are stored.
		if (mMapList != null && mMapList.size() > 0) {
			String views = "";
			for (int i = 0; i < mMapList.size(); i++) {
				// Each name is followed by "|", so ["A","B"] becomes "A|B|".
				views = views + (String) mMapList.get(i) + "|";
			}
			
			// Values go into the form string as they are; viewtype is always "VIDEO".
			String params = "appkey="
					+ PrivatePreference.decrypt(VuiConfig
							.nluServiceAppkey) + "&udid="
					+ PrivatePreference.IMEI + "&viewtype="
					+ "VIDEO" + "&viewvalue="
					+ views;
			
			LogUtil.d(TAG, "params : viewtype=VIDEO&viewvalue=" + views);

			try {
				new Thread(new ViewUploadTask(this, params)).start();
				// True means only that the upload thread started, not that the post succeeded.
				uploadResult = true;
			} catch (Exception e) {
				LogUtil.d(TAG, "exception:" + e.getMessage());
			}
		}
		return uploadResult;
	}
	
	//解析json
	void parseSceneJson(String content){
		// Appends without clearing, so callers must call clearLists first. Empty content is
		// ignored, and on a JSONException the items added before the failure remain.
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject json = new JSONObject(content);
				
				JSONArray mSceneCommand = JsonTool.getJsonArray(json,"sceneCommand");
				if (null != mSceneCommand) {
					for (int i = 0; i < mSceneCommand.length(); i++) {
						mSceneCommandList.add((String) mSceneCommand.get(i));
					}
				}
				if (mSceneCommandList.size() > 0) {
					LogUtil.d(TAG, "sceneCommand :" + mSceneCommandList.toString());
				}
				
				//场景存储的视频列表名称
				JSONArray mSceneMP = JsonTool.getJsonArray(json,"sceneMap");
				if (null != mSceneMP) {
					LogUtil.d(TAG, "sceneMap :" + mSceneMP.toString());
					for (int i = 0; i < mSceneMP.length(); i++) {
						mMapList.add((String) mSceneMP.get(i));
					}
				}
				
				JSONArray mSceneType = JsonTool.getJsonArray(json,"sceneType");
				if (null != mSceneType) {
					LogUtil.d(TAG, "sceneType :" + mSceneType.toString());
					for (int i = 0; i < mSceneType.length(); i++) {
						mSceneTypeList.add((String) mSceneType.get(i));
					}
				}
				
				String json_v = JsonTool.getJsonValue(json,"sceneUdid");
				if (!TextUtils.isEmpty(json_v)) {
					LogUtil.d(TAG, "sceneUdid :" + json_v.toString());
					sceneUdid = json_v;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Empties only the three lists; sceneUdid and mStack are left unchanged.
	 */
	final void clearLists() {
		if (mMapList != null && mMapList.size() > 0) {
    		mMapList.clear();
    	}
    	if (mSceneCommandList != null && mSceneCommandList.size() > 0) {
    		mSceneCommandList.clear();
    	}
    	if (mSceneTypeList != null && mSceneTypeList.size() > 0) {
    		mSceneTypeList.clear();
    	}
    }
}
