/*
 * Implements IFullVoiceOperate on top of a FullVoiceCenter and serves as the entry point for
 * AIDL-side callers. It stores the listener and the callback-text flag on the center. It wraps
 * unknown and confirmation messages into DOMAIN_FULLVOICE_SHOW display protocols for the scene
 * listener. It also maintains the center's scene stack as scenes are entered and exited.
 */
package cn.gardario.proguard;

import android.util.Log;

import cn.gardario.common.DataTool;
import cn.gardario.common.JsonTool;
import cn.gardario.vui.fullvoice.IFullVoiceListener;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class FullVoiceOperator implements IFullVoiceOperate {
	final FullVoiceCenter center;
	
	FullVoiceOperator(FullVoiceCenter center){
		this.center = center;
	}
	
	@Override
	public void setSceneFreeText() {
		if (center.mSceneListener != null) {
			center.mSceneListener.setSceneFreeText();
		}
		
	}

	@Override
	public void setFullVoiceListener(Object t) {
		// Throws ClassCastException unless t is an IFullVoiceListener.
		center.mFullVoiceCenterListener = (IFullVoiceListener) t;
	}

	@Override
	public void setCallbackText(boolean callbackText) {
		center.mCallbackText = callbackText;
	}

	@Override
	public void onUnknownMessage(String sceneUdid, String protocal) {
		JSONObject message = JsonTool.parseToJSONObject(protocal);
		String jsonValue = JsonTool.getJsonValue(message, "service", "");
		
		// Only DOMAIN_FULLVOICE messages are replaced by a display reply carrying a fixed answer;
		// all others go to the scene listener as received.
		if (jsonValue.equals("DOMAIN_FULLVOICE")) {
			protocal = DataTool
					.formatString(
							"{\"rc\":0,\"text\":\"{0}\",\"service\":\"DOMAIN_FULLVOICE\",\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"{1}\"},\"history\":\"DOMAIN_FULLVOICE\"}",
							FullVoiceReceiver.escapeJsonText(JsonTool.getJsonValue(message, "text", "")),
							"这个问题太难了，我不知道该怎么回答");
		}
		if(center.mSceneListener != null){
			center.mSceneListener.onFullVoiceSceneMessage(protocal);
		}
	}

	@Override
	public void onConfirmMessage(String sceneUdid, String protocal) {
		JSONObject message = JsonTool.parseToJSONObject(protocal);
		// Always rewritten, with the display text being a fixed prefix followed by the escaped
		// message text.
		protocal = DataTool
				.formatString(
						"{\"rc\":0,\"text\":\"{0}\",\"service\":\"DOMAIN_FULLVOICE\",\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"{1}\"},\"history\":\"DOMAIN_FULLVOICE\"}",
						FullVoiceReceiver.escapeJsonText(JsonTool.getJsonValue(message, "text", "")),
						"已经为你处理" + FullVoiceReceiver.escapeJsonText(JsonTool.getJsonValue(message, "text", "")));
		
		if(center.mSceneListener != null){
			center.mSceneListener.onFullVoiceSceneMessage(protocal);
		}
	
	}

	@Override
	public void inScene(String sceneUdid, String protocal) {
		// The lists are cleared first because parseSceneJson appends to them.
		center.clearLists();
		Log.d(FullVoiceCenter.TAG, "inScene udid : " +sceneUdid + "protocal :" + protocal);
		Map<String, String> map = new HashMap<String, String>();
		map.put(sceneUdid, protocal);
		// Any older entry with the same udid is removed before the new one is pushed, so
		// re-entering a scene moves it to the top. The scan runs from the top down so that each
		// removal does not shift the indices still to be visited.
		if(!center.mStack.isEmpty()){
			for(int i = center.mStack.size() - 1; i >= 0; i --){
				Map<String, String> stackMap = center.mStack.get(i);
				if(stackMap != null){
					for (Map.Entry<String, String> entry : stackMap.entrySet()) {
						if(sceneUdid.equals(entry.getKey())){
							center.mStack.remove(i);
						}
					}
				}
			}
			center.mStack.push(map);
		}else{
			center.mStack.push(map);
		}
		center.parseSceneJson(protocal);
		boolean uploadResultt = center.uploadViewParams();
		if(center.mSceneListener != null){
			// The callbackText argument is always true; uploadResultt reports whether the view
			// upload started.
			center.mSceneListener.inScene(sceneUdid, center.mSceneCommandList,center.mSceneTypeList,true,uploadResultt);
		}
	
	}

	@Override
	public void exitScene(String sceneUdid) {
		Log.d(FullVoiceCenter.TAG, "exitScene udid : " + sceneUdid);
		center.clearLists();
		if (center.mSceneListener != null) {
			center.mSceneListener.exitScene();
		}
		
		// Removes every stacked entry for the exiting udid, wherever it sits.
		for(int i = center.mStack.size() - 1; i >= 0; i --){
			Map<String, String> map = center.mStack.get(i);
			if(map.containsKey(sceneUdid)){
				center.mStack.remove(i);
			}
		}
		
		// The scene that is now on top is popped and re-entered through inScene, which pushes it
		// back, reloads its lists and notifies the listener again.
		if(!center.mStack.isEmpty()){
			Log.d(FullVoiceCenter.TAG,"mStack is not Empty");
			Map<String, String> map = center.mStack.pop();
			if(map != null){
				for(Map.Entry<String, String> entry : map.entrySet()){
					String sceneCommands = entry.getKey();
					String protocals = entry.getValue();
					inScene(sceneCommands,protocals);
				}
			}
		}
	
	}

}
