/*
 * Parses a web-search result: after the base parse, it reads name and url from semantic.intent of
 * resultJson.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * 网页搜索语义返回数据
 */
public class UrlIntentMode extends InputMode {
	public String name;
	public String url;
	
	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// resultJson is read only after super.parseIntent runs; when semantic or intent is absent,
		// name and url keep their earlier values.
		JSONObject semantic = JsonTool.getJSONObject(resultJson, "semantic");
		
		if(semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			
			if(intent != null) {
				name =  JsonTool.getJsonValue(intent, "name");
				url = JsonTool.getJsonValue(intent, "url");
				System.out.println("name :" + name + " url: " + url + " code: " + errorCode);
			}
		}
	}
}
