/*
 * Exercises GrammarStruct, which turns recognizer output into JSON protocols. It is loaded from
 * the grammar.mg asset, given the setting.mg lines and custom contact and app values, and then
 * queried. transToProtocol takes tagged words, a newline and a score; transToFirstProtocol takes
 * plain text. Results are either a protocol JSON string or one of the NO_RESULT, ERROR_RESULT and
 * UNRELIABLE_RESULT constants. setUp initialises PrivatePreference first and builds a fresh
 * GrammarStruct for every test, so items added in one test never leak into another.
 */
package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.gardario.preference.PrivatePreference;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrammarStructTest {
	/**
	 * String.format fills %1$s with the operator and %2$s with the operands; "{0}" is not a format
	 * specifier and is left in the text unchanged.
	 */
	private static final String SETTING = "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.setting\",\"code\":\"SETTING_EXEC\",\"semantic\":{\"intent\":{\"operator\":\"%1$s\",\"operands\":\"%2$s\"}}}";

	private GrammarStruct grammar;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PrivatePreference.init(context);
		grammar = new GrammarStruct();
		grammar.load(context.getAssets().open("grammar.mg"));
		// setting.mg lines, added the way RecognizerTalk adds them
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("setting.mg"), "utf-8"));
		// Each line is split on ';' into operator, operands and comma-separated phrases, and the
		// item is named operator_operands. A line with fewer than three fields throws
		// ArrayIndexOutOfBoundsException.
		for (String line; (line = reader.readLine()) != null;) {
			String[] f = line.split(";");
			addItem(f[0] + "_" + f[1], String.format(SETTING, f[0], f[1]), "Setting", f[2].split(","));
		}
		grammar.addCustomParams("Contact", Arrays.asList("张三", "李四"));
		grammar.addCustomParams("Apps", Arrays.asList("微信", "地图"));
	}

	/**
	 * Wraps the values in a mutable list under one tag, and gives the item the slot list MESSAGE
	 * followed by that tag.
	 */
	private void addItem(String name, String protocol, String tag, String... values) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		map.put(tag, new ArrayList<String>(Arrays.asList(values)));
		grammar.addCustomItem(name, protocol, new ArrayList<String>(Arrays.asList("MESSAGE", tag)), map);
	}

	private JSONObject intent(JSONObject protocol) throws Exception {
		return protocol.getJSONObject("semantic").getJSONObject("intent");
	}

	@Test
	public void recognizedWordsGiveTheDomainProtocols() throws Exception {
		// The recognizer form carries sentence and slot tags with spaced characters, then the
		// score after a newline; the protocol text comes out joined without spaces, as "打电话给李四".
		JSONObject call = new JSONObject(grammar.transToProtocol("<s> <call_> 打 电 话 给 </call_> <_Contact_> 李四 </_Contact_> </s>\n-3.5"));
		assertEquals("cn.gardario.call", call.getString("service"));
		assertEquals("CALL", call.getString("code"));
		assertEquals("打电话给李四", call.getString("text"));
		assertEquals("李四", intent(call).getString("name"));

		JSONObject sms = new JSONObject(grammar.transToProtocol("<sms_>发短信给</sms_><_Contact_>张三</_Contact_>\n-2"));
		assertEquals("SMS_SEND", sms.getString("code"));
		assertEquals("张三", intent(sms).getString("name"));

		JSONObject app = new JSONObject(grammar.transToProtocol("<launch_>打开</launch_><_Apps_>微信</_Apps_>\n-2"));
		assertEquals("cn.gardario.appmgr", app.getString("service"));
		assertEquals("微信", intent(app).getString("name"));

		// Untagged words also match the setting items added in setUp, here giving ACT_CLOSE on
		// OBJ_BLUETOOTH.
		JSONObject setting = new JSONObject(grammar.transToProtocol("关闭蓝牙\n-1"));
		assertEquals("cn.gardario.setting", setting.getString("service"));
		assertEquals("ACT_CLOSE", intent(setting).getString("operator"));
		assertEquals("OBJ_BLUETOOTH", intent(setting).getString("operands"));

		JSONObject ok = new JSONObject(grammar.transToProtocol("<ok_>确定</ok_>\n-1"));
		assertEquals("DOMAIN_LOCAL", ok.getString("service"));
		assertEquals("ok", ok.getString("confirm"));

		// the plain-text path (control mode) through the sentence patterns
		JSONObject plain = new JSONObject(grammar.transToFirstProtocol("打电话给张三"));
		assertEquals("张三", intent(plain).getString("name"));
	}

	@Test
	public void customValuesFromAFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Writes a contact file into the app files directory; the custom entry below names it
		// through "%files%", and the later lookup of "王五" shows that path resolves there.
		Files.write(new File(context.getFilesDir(), "contacts.txt").toPath(), "王五".getBytes("UTF-8"));
		// The "\\A" delimiter makes the Scanner return the whole asset as one token.
		JSONObject json = new JSONObject(new Scanner(context.getAssets().open("grammar.mg"), "UTF-8").useDelimiter("\\A").next());
		json.put("custom", new JSONArray("[{\"name\":\"Contact\",\"file\":\"%files%/contacts.txt\"}]"));
		GrammarStruct custom = new GrammarStruct();
		custom.load(new ByteArrayInputStream(json.toString().getBytes("UTF-8")));
		assertEquals("王五", intent(new JSONObject(custom.transToProtocol("<call_>打电话给</call_><_Contact_>王五</_Contact_>\n-2"))).getString("name"));
	}

	@Test
	public void unknownEmptyAndUnreliableResults() {
		// Empty input gives NO_RESULT. A contact not in the list, or unknown words, give
		// ERROR_RESULT. A score of -20, or no score line at all, gives UNRELIABLE_RESULT.
		// transToFirstProtocol returns an empty string when nothing matches.
		assertEquals(GrammarStruct.NO_RESULT, grammar.transToProtocol(""));
		assertEquals(GrammarStruct.ERROR_RESULT, grammar.transToProtocol("<call_>打电话给</call_><_Contact_>王五</_Contact_>\n-2"));
		assertEquals(GrammarStruct.ERROR_RESULT, grammar.transToProtocol("今天天气\n-2"));
		assertEquals(GrammarStruct.UNRELIABLE_RESULT, grammar.transToProtocol("关闭蓝牙\n-20"));
		assertEquals(GrammarStruct.UNRELIABLE_RESULT, grammar.transToProtocol("关闭蓝牙"));
		assertEquals("", grammar.transToFirstProtocol("今天天气"));
	}

	@Test
	public void customCommandsComeAndGo() throws Exception {
		// With empty operands the item name ends in '_', following the same operator_operands
		// naming as setUp: "ACT_PLAY" + "_" + "".
		addItem("ACT_PLAY_", String.format(SETTING, "ACT_PLAY", ""), "Custom", "播放");
		addItem("ACT_PAUSE_", String.format(SETTING, "ACT_PAUSE", ""), "Custom", "暂停");
		assertEquals("ACT_PAUSE", intent(new JSONObject(grammar.transToProtocol("暂停\n-1"))).getString("operator"));
		assertEquals("ACT_PLAY", intent(new JSONObject(grammar.transToProtocol("播放\n-1"))).getString("operator"));

		// After clearByName("custom") both added commands give ERROR_RESULT, and re-adding one
		// brings only that one back.
		grammar.clearByName("custom");
		assertEquals(GrammarStruct.ERROR_RESULT, grammar.transToProtocol("播放\n-1"));
		assertEquals(GrammarStruct.ERROR_RESULT, grammar.transToProtocol("暂停\n-1"));
		addItem("ACT_PLAY_", String.format(SETTING, "ACT_PLAY", ""), "Custom", "播放");
		assertEquals("ACT_PLAY", intent(new JSONObject(grammar.transToProtocol("播放\n-1"))).getString("operator"));

		// a scene command, with its name and template as RecognizerTalk passes them
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		map.put("Scene", new ArrayList<String>(Arrays.asList("下一页")));
		// The five-argument form takes the item name and a template; the Scene value fills "{1}",
		// so the tag comes back as "下一页", and buildData("scene") includes the phrase.
		grammar.addCustomItem("scene", "list", "{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_CLICK\",\"tag\":\"{1}\"}",
				new ArrayList<String>(Arrays.asList("MESSAGE", "Scene")), map);
		JSONObject scene = new JSONObject(grammar.transToProtocol("下一页\n-1"));
		assertEquals("ACT_VOICE_CLICK", scene.getString("code"));
		assertEquals("下一页", scene.getString("tag"));
		assertTrue(grammar.buildData("scene").contains("下一页"));
	}
}
