/*
 * Parses a contact-search result. After the base parse it walks semantic.intent.contacts and turns
 * each element into an entry with a name and a list of phone numbers, collected in contacts.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人搜索语义返回数据
 */
public class ContactsMode extends InputMode {
	/**
	 * Rebuilt as a new empty list on every parseIntent call, so a result with no contacts array
	 * leaves it empty rather than null.
	 */
	private ArrayList contacts;
	
	public class ContactEntry{
		/** 姓名 */
		public String name;
		
		/** 电话号码数组 */
		public ArrayList numbers;
		
		@Override
		public String toString() {
			return "(name : " + name + " | numberListSize : " + numbers.size() + ")";
		}
	}

	public ArrayList getContacts() {
		return contacts;
	}

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		contacts = new ArrayList();
		JSONObject semantic = JsonTool.getJSONObject(resultJson, "semantic");
		if(semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			if(intent != null) {
				JSONArray array = JsonTool.getJsonArray(intent, "contacts");
				// The null check sits in the loop condition, so a missing array simply runs zero
				// iterations.
				for(int i = 0; null != array && i < array.length(); i++) {
					ContactEntry contactEntry = new ContactEntry();
					ArrayList list = new ArrayList();
					
					// A JSONException on one element is printed and that contact is skipped; later
					// elements are still read.
					try {
						JSONObject jObj = (JSONObject)array.get(i);
						
						String numbers = JsonTool.getJsonValue(jObj, "numbers");
						// numbers is one comma-separated string: "123,456" gives two list items,
						// "123" and "456", and a value without commas gives one.
						String[]  number = numbers.split(",");
						String name = JsonTool.getJsonValue(jObj, "name");
						for(int j = 0; j < number.length; j++) {
							list.add(number[j]);
						}
						
						contactEntry.name = name;
						contactEntry.numbers = list;
						
						contacts.add(contactEntry);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
        LogUtil.i("YellowpageMode", contacts.toString());
	}
}
