/*
 * Parses a result carrying vendor and content strings, reading them from semantic.intent of
 * resultJson after the base parse.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class VendorContentMode extends InputMode {
	public String vendor;
	
	/** 内容*/
	public String content;
	
	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		
		// Each level is checked for null; if any is missing, vendor and content are left as they
		// were, possibly null.
		if(resultJson != null) {
			JSONObject semantic = JsonTool.getJSONObject(resultJson, "semantic");
			if(semantic != null) {
				JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
				if(intent != null) {
					vendor =  JsonTool.getJsonValue(intent, "vendor");
					content = JsonTool.getJsonValue(intent, "content");
					System.out.println("vendor :" + vendor + "  content :" + content);
				}
			} 
		}
	}
}
