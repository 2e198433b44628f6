/*
 * Applies scene events from the broadcast transport to the center's lists and stack, in the same
 * way as FullVoiceOperator. Here the udid comes from the parsed JSON instead of from an argument.
 * Exiting a scene restores the scene beneath it without re-pushing that scene.
 */
package cn.gardario.proguard;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class SceneCallbackHandler implements SceneListener {
	final FullVoiceCenter center;
	
	SceneCallbackHandler(FullVoiceCenter center){
		this.center = center;
	}

	@Override
	public void inScene(String protocal) {
		center.clearLists();
		
		// Parsing comes before stacking because the udid is read from the JSON's "sceneUdid"
		// field; when that field is absent, the previous udid is used as the key.
		center.parseSceneJson(protocal);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put(center.sceneUdid, protocal);
		if(!center.mStack.isEmpty()){
			for(int i = center.mStack.size() - 1; i >= 0; i --){
				Map<String, String> stackMap = center.mStack.get(i);
				if(stackMap != null){
					for (Map.Entry<String, String> entry : stackMap.entrySet()) {
						if(center.sceneUdid.equals(entry.getKey())){
							center.mStack.remove(i);
						}
					}
				}
			}
			center.mStack.push(map);
		}else{
			center.mStack.push(map);
		}
		boolean uploadViewResult = center.uploadViewParams();
		if (center.mSceneListener != null) {
			center.mSceneListener.inScene(center.sceneUdid, center.mSceneCommandList,center.mSceneTypeList,true,uploadViewResult);
		}
	}

	@Override
	public void onFullVoiceSceneMessage(String message) {
		if (center.mSceneListener != null) {
			center.mSceneListener.onFullVoiceSceneMessage(message);
		}			
	}

	@Override
	public void exitScene(String sceneUdid) {
		center.clearLists();
		if (center.mSceneListener != null) {
			center.mSceneListener.exitScene();
		}
		
		for(int i = center.mStack.size() - 1; i >= 0; i --){
			Map<String, String> map = center.mStack.get(i);
			if(map.containsKey(sceneUdid)){
				center.mStack.remove(i);
			}
		}
		
		if(!center.mStack.isEmpty()){
			Log.d(FullVoiceCenter.TAG,"mStack is not Empty");
			// peek leaves the restored scene in place. Its stored JSON is parsed into the
			// just-cleared lists, its names are re-uploaded, and the listener is notified with its
			// udid.
			Map<String, String> map = center.mStack.peek();
			if(map != null){
				for(Map.Entry<String, String> entry : map.entrySet()){
					String sceneCommands = entry.getKey();
					String protocals = entry.getValue();
					center.parseSceneJson(protocals);
					boolean uploadViewResult = center.uploadViewParams();
					if (center.mSceneListener != null) {
						center.mSceneListener.inScene(sceneCommands, center.mSceneCommandList,center.mSceneTypeList,true,uploadViewResult);
					}
				}
			}
		}
	}

}
