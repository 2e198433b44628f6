/*
 * Loads a JSON grammar into main sentence templates, tag and action rule registries and a
 * parameter store, then turns recognizer output into protocol strings by matching it against them.
 * load() fills the four fields, and the translate methods read them. transToTaggedProtocolList
 * first checks the recognition score, then pulls values out of tagged text. transToProtocolList
 * instead builds regular expressions from templates marked as regexp. setPriority, setEnable,
 * addCustomItem and clearByName change the shared state later, and most of them end with
 * paramStore.reset(). buildJsgf and buildData render the grammar and its parameter data and also
 * write them to the files configured in GrammarPreference.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.FileHelper;
import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.GrammarPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrammarStruct {
	/**
	 * Matches any text that contains at least one ASCII letter. transToTaggedProtocolList uses it
	 * to pick the looser score benchmark: "打开 wifi" matches, while "打开蓝牙" does not.
	 */
	private static final Pattern mixedTextPattern = Pattern.compile("^([\\s\\S]*)[A-Za-z]+([\\s\\S]*)$");
	private static final Pattern sentencePattern = Pattern.compile("\\s*<s>.*</s>\\s*");
	
	/**
	 * These marker strings are added in place of a protocol: NO_RESULT for blank input,
	 * ERROR_RESULT when nothing matched, UNRELIABLE_RESULT when the score is below the benchmark.
	 * transToProtocol returns whichever one it meets first unchanged.
	 */
	public static String NO_RESULT = "##GRAMMAR_NO_RESULT##";
	public static String ERROR_RESULT = "##GRAMMAR_ERROR_RESULT##";
	public static String UNRELIABLE_RESULT = "##GRAMMAR_UNRELIABLE_RESULT##";
	/**
	 * Holds the "main" sentence templates, each built in load() with its hidden, dirty, priority
	 * and active flags.
	 */
	private ItemGroup mainTags;
	/**
	 * Holds slots of every kind except "action", which addRule routes to actionRules; load() only
	 * adds kind "tag" here.
	 */
	private SlotRegistry tagRules;
	private SlotRegistry actionRules;
	/**
	 * Holds the parameter slots, their value groups and flags, shared by every load, update and
	 * translate method.
	 */
	private GrammarParamGroup paramStore;
	
	
	/**
	 * GrammarPreference.init() runs here so that the save paths, output files and benchmarks read
	 * by the other methods are set before any use.
	 */
	public GrammarStruct() {
		mainTags = new ItemGroup();
		tagRules = new SlotRegistry();
		actionRules = new SlotRegistry();
		paramStore = new GrammarParamGroup();
		GrammarPreference.init();
	}

	private void addParam(RecognitionBuffer param)
	{
		paramStore.addRule(param);
	}

	/**
	 * Routing goes by kind alone: exactly "action" goes to actionRules, and any other kind goes to
	 * tagRules.
	 */
	private void addRule(Slot rule)
	{
		if ("action".equals(rule.kind)) {
			actionRules.add(rule);
		} else
			tagRules.add(rule);
	}

	private boolean matches2(Pattern p, String text)
	{
		Matcher matcher = p.matcher(text);
		return matcher.matches();
	}

	/**
	 * The relative name is appended straight to grammarSavePath with no separator added, and
	 * nothing is written when the save path is null or empty.
	 */
	private void writeDebugFile(String text, String filePath)
	{
		if ((GrammarPreference.grammarSavePath != null) && (!GrammarPreference.grammarSavePath.equals("")))
		{
			FileHelper helper = new FileHelper(GrammarPreference.grammarSavePath + filePath);
			helper.writeToFile(text, false);
		}
	}

	private String cleanText(String origin)
	{
		String dst = origin;

		if ((origin == null) || (origin.equals(""))) {
			return dst;
		}

		dst = origin.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9\\.\\+])", "");

		dst = dst.trim();
		dst = escapeRegex(dst);

		return dst;
	}

	/**
	 * Escapes only '.' and '+', each with one backslash; "a.b+c" becomes "a\.b\+c". Null or empty
	 * input is returned as is.
	 */
	private String escapeRegex(String origin)
	{
		String dst = origin;

		if ((origin == null) || (origin.equals(""))) {
			return dst;
		}

		dst = dst.replaceAll("\\.", "\\\\.");
		dst = dst.replaceAll("\\+", "\\\\+");

		return dst;
	}

	/**
	 * Runs only when a debug save path is set, writing "<tag>.jsgf" and "<tag>.data". buildJsgf
	 * and buildData also write the configured output and data files as a side effect.
	 */
	private void dumpGrammar(String tagName)
	{
		if ((GrammarPreference.grammarSavePath == null) || (GrammarPreference.grammarSavePath.equals("")))
		{
			return;
		}

		String taggedJsgf = buildJsgf(tagName);
		String taggedData = buildData(tagName);

		writeDebugFile(taggedJsgf, tagName + ".jsgf");
		writeDebugFile(taggedData, tagName + ".data");
	}

	/**
	 * Writes the whole JSGF text to grammarOutFile and does nothing when that setting is null or
	 * empty.
	 */
	private void writeJsgfFile(String jsgf)
	{
		if ((GrammarPreference.grammarOutFile == null) || (GrammarPreference.grammarOutFile.equals("")))
		{
			return;
		}

		FileHelper helper = new FileHelper(GrammarPreference.grammarOutFile);
		helper.writeToFile(jsgf, false);
	}

	/**
	 * Writes the parameter data to grammarDataFile and does nothing when that setting is null or
	 * empty.
	 */
	private void writeDataFile(String data)
	{
		if ((GrammarPreference.grammarDataFile == null) || (GrammarPreference.grammarDataFile.equals("")))
		{
			return;
		}

		FileHelper helper = new FileHelper(GrammarPreference.grammarDataFile);
		helper.writeToFile(data, false);
	}

	/**
	 * Returns the first protocol from transToProtocolList, or "" when that list is empty or null.
	 */
	public String transToFirstProtocol(String result)
	{
		LogUtil.d("GrammarStruct", "trans2ProtocalNoTag");
		String dst = "";
		List list = transToProtocolList(result);
		if ((list != null) && (list.size() != 0))
		{
			dst = (String) list.get(0);
		}

		return dst;
	}

	/**
	 * Also clears the TextUtil cache, which is the one that lookupCached reads during tagged
	 * translation.
	 */
	public void clearParams()
	{
		LogUtil.d("GrammarStruct", "clearParams");
		paramStore.clear();
		TextUtil.clearCache();
	}

	/**
	 * Parses the whole grammar JSON. The steps run in order: main templates, then tags (whose
	 * names are then passed to mainTags.removeFromItems), actions, params, custom values, one
	 * shared list appended for each param name, and finally per-template flag and priority
	 * propagation. Any exception only logs its message, so entries added before the failure stay
	 * registered.
	 */
	public void load(InputStream is)
	{
		try
		{
			// available() is taken as the full length; a null or empty stream returns without any
			// change.
			if ((is == null) || (is.available() <= 0)) {
				return;
			}

			byte[] bytes = new byte[is.available()];
			is.read(bytes);
			is.close();

			String content = new String(bytes, "utf-8");
			JSONObject jsonObject = JsonTool.parseToJSONObject(content);

			if (jsonObject == null) {
				throw new Exception("grammar is not json");
			}
			// Rejects a document that serializes the same as a new empty JSONObject.
			if (jsonObject.toString().equals(new JSONObject().toString())) {
				throw new Exception("grammar has error");
			}

			// Collects every param name listed under "params" except "MESSAGE", without
			// duplicates; each of them later gets the placeholder list appended.
			List paramNames = new ArrayList();

			if (jsonObject.has("main")) {
				JSONArray mainArray = jsonObject.getJSONArray("main");

				for (int i = 0; i < mainArray.length(); i++) {
					JSONObject object = JsonTool.getJSONObject(mainArray, i);
					if (object != null)
					{
						// Names are lowercased, and a missing name becomes "", so that buildJsgf
						// and buildData, which also lowercase, find the template.
						String tagName = JsonTool.getJsonValue(object, "name");
						if (tagName == null)
							tagName = "";
						tagName = tagName.toLowerCase();
						Slot item = new Slot("main", tagName);
						JSONArray mainValues = JsonTool.getJsonArray(object, "data");

						if (mainValues != null) {
							for (int j = 0; j < mainValues.length(); j++) {
								String template = (String)mainValues.get(j);
								item.addValue(template);
							}
						}

						// "define" marks the template hidden and "regexp" marks it dirty; only the
						// spellings true, True and TRUE count. transToProtocolList only considers
						// dirty templates.
						String templateHidden = JsonTool.getJsonValue(object, "define");
						if (("true".equals(templateHidden)) || ("True".equals(templateHidden)) || ("TRUE".equals(templateHidden)))
						{
							item.hidden = true;
						}

						String templateDirty = JsonTool.getJsonValue(object, "regexp");
						if (("true".equals(templateDirty)) || ("True".equals(templateDirty)) || ("TRUE".equals(templateDirty)))
						{
							item.dirty = true;
						}

						// A priority that is not an integer is printed and ignored, which leaves
						// the Slot's own default in place.
						String priority = JsonTool.getJsonValue(object, "priority");

						if ((priority != null) && (!priority.equals("")))
						{
							try
							{
								int level = Integer.parseInt(priority);
								item.priority = level;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Every main template starts active; setEnable and clearByName can turn it
						// off later.
						item.active = true;
						mainTags.addItem(item);
					}
				}
			} else {
				throw new Exception("'main' not found");
			}
			// The tag names gathered here are passed to mainTags.removeFromItems once all tags are
			// loaded.
			ArrayList keys = new ArrayList();
			if (jsonObject.has("tag")) {
				JSONArray arr = JsonTool.getJsonArray(jsonObject, "tag");

				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = JsonTool.getJSONObject(arr, i);

						if (object != null)
						{
							String tagName = JsonTool.getJsonValue(object, "name");

							Slot item = new Slot("tag", tagName);

							JSONArray values = JsonTool.getJsonArray(object, "data");

							if (values != null) {
								for (int j = 0; j < values.length(); j++) {
									String value = (String)values.get(j);
									item.addValue(value);
								}
							}

							// Values are sorted before the slot is registered, for tags here and
							// for actions below.
							item.sortValues();

							addRule(item);
							keys.add(tagName);
						}
					}
				}
			}
			if (mainTags != null) {
				mainTags.removeFromItems(keys);
			}

			if (jsonObject.has("action")) {
				JSONArray arr = JsonTool.getJsonArray(jsonObject, "action");

				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = JsonTool.getJSONObject(arr, i);

						if (object != null)
						{
							String tagName = JsonTool.getJsonValue(object, "name");

							Slot item = new Slot("action", tagName);

							JSONArray values = JsonTool.getJsonArray(object, "data");

							if (values != null) {
								for (int j = 0; j < values.length(); j++) {
									String value = (String)values.get(j);
									item.addValue(value);
								}
							}

							item.sortValues();

							addRule(item);
						}
					}
				}
			}
			// A missing "param" key aborts the rest of the load, but the main, tag and action
			// entries added above stay in place.
			if (!jsonObject.has("param")) {
				throw new Exception("'param' not found");
			}
			JSONArray paramArray = JsonTool.getJsonArray(jsonObject, "param");
			if (paramArray != null) {
				for (int i = 0; i < paramArray.length(); i++) {
					JSONObject paramItem = JsonTool.getJSONObject(paramArray, i);
					String paramName = JsonTool.getJsonValue(paramItem, "name");
					// The JSON key is spelled "protocal"; its text becomes the buffer's tailText.
					String protocol = JsonTool.getJsonValue(paramItem, "protocal");
					JSONArray actions = JsonTool.getJsonArray(paramItem, "action");
					JSONArray params = JsonTool.getJsonArray(paramItem, "params");
					RecognitionBuffer param = new RecognitionBuffer(paramName);
					param.tailText = protocol;

					if (actions != null) {
						for (int j = 0; j < actions.length(); j++) {
							String rule = (String)actions.get(j);
							param.addWord(rule);
						}
					}
					if (params != null) {
						for (int j = 0; j < params.length(); j++) {
							String param_name = (String)params.get(j);
							param.addTag(param_name);
							// "MESSAGE" is added as a tag but gets no value groups and no
							// placeholder.
							if (!"MESSAGE".equals(param_name))
							{
								if (!paramNames.contains(param_name)) {
									paramNames.add(param_name);
								}
								if (paramItem.has(param_name)) {
									// Under the param's own name sits an array of arrays, and each
									// inner array becomes one group entry. Example: "app":
									// [["a","b"],["c"]] gives two entries, ["a","b"] and ["c"].
									JSONArray groups = (JSONArray)paramItem.get(param_name);
									if (groups != null)
										for (int k = 0; k < groups.length(); k++) {
											JSONArray value = (JSONArray)groups.get(k);
											ArrayList values = new ArrayList();
											if (value != null) {
												for (int m = 0; m < value.length(); m++) {
													values.add(value.getString(m));
												}
											}
											param.addGroupEntry(param_name, values);
										}
								}
							}
						}
					}
					addParam(param);
				}
			}
			// "custom" is first read as an object mapping names to arrays of arrays; if that read
			// throws, the catch below reads it as an array instead.
			if (jsonObject.has("custom")) {
				try
				{
					JSONObject customObject = jsonObject.getJSONObject("custom");
					Iterator<String> it = customObject.keys();

					while (it.hasNext()) {
						String item = it.next();
						JSONArray arr_values = customObject.getJSONArray(item);
						for (int i = 0; i < arr_values.length(); i++) {
							JSONArray values = (JSONArray)arr_values.get(i);
							List arrs = new ArrayList();
							for (int j = 0; j < values.length(); j++) {
								arrs.add(values.getString(j));
							}
							paramStore.appendValues(item, arrs);
						}
					}
				}
				catch (Exception e)
				{
					// "custom" may also be an array of {name, data, file} entries
					JSONArray arr = JsonTool.getJsonArray(jsonObject, "custom");

					if (arr != null) {
						for (int i = 0; i < arr.length(); i++) {
							JSONObject object = JsonTool.getJSONObject(arr, i);

							if (object != null)
							{
								String tagName = JsonTool.getJsonValue(object, "name");

								JSONArray values = JsonTool.getJsonArray(object, "data");

								// Besides inline data, an entry may name a file, resolved through
								// PrivatePreference.transPath. Each line of the file is split on
								// commas into one value list, an empty line appends an empty list,
								// and any read error is ignored.
								String values_files = JsonTool.getJsonValue(object, "file");

								for (int j = 0; (values != null) && (j < values.length()); j++) {
									JSONArray list = (JSONArray)values.get(j);
									List arrs = new ArrayList();
									for (int k = 0; k < list.length(); k++) {
										arrs.add(list.getString(k));
									}
									paramStore.appendValues(tagName, arrs);
								}

								String filePath = PrivatePreference.transPath(values_files);
								File param_file = new File(filePath);
								if (param_file.exists())
								{
									try
									{
										InputStream inputStream = new FileInputStream(param_file);
										if (inputStream != null)
										{
											byte[] b = new byte[inputStream.available()];
											inputStream.read(b);
											inputStream.close();

											String param_text = new String(b, "utf-8");
											if ((param_text != null) && (!param_text.equals("")))
											{
												param_text = param_text.replaceAll("\r\n", "\n");
												String[] lines = param_text.split("\n");
												if ((lines != null) && (lines.length > 0)) {
													for (String line : lines) {
														List arrs = new ArrayList();
														if ((line != null) && (!line.equals("")))
														{
															String[] temp = line.split(",");
															if ((temp != null) && (temp.length > 0)) {
																for (String s : temp) {
																	arrs.add(s);
																}
															}
														}
														paramStore.appendValues(tagName, arrs);
													}
												}
											}
										}
									}
									catch (Exception e1)
									{
									}
								}
							}
						}
					}
				}
			}
			// The same single-element list is appended to every param name collected above.
			List placeholder = new ArrayList();
			placeholder.add("FFFF");
			for (int i = 0; i < paramNames.size(); i++) {
				paramStore.appendValues((String)paramNames.get(i), placeholder);
			}
			// For each main template, params whose "<name>" appears in the template text inherit
			// its hidden flag and its priority when it is zero or more. Example: template text
			// containing "<app>" with priority 2 gives setParamLevel("app", 2).
			if ((mainTags != null) && (mainTags.items != null) && (mainTags.items.size() > 0)) {
				for (int i = 0; i < mainTags.items.size(); i++) {
					Slot mainTag = (Slot)mainTags.items.get(i);
					String tagText = mainTag.buildText();
					if (mainTag != null) {
						if (mainTag.hidden) {
							SlotRegistry params = paramStore.getParams();
							for (int j = 0; j < params.items.size(); j++) {
								Slot rule = (Slot)params.items.get(j);
								if (tagText.contains(DataTool.formatString("<{0}>", rule.name)))
									paramStore.setParamFlag(rule.name, mainTag.hidden);
							}
						}
						if (mainTag.priority >= 0) {
							SlotRegistry params = paramStore.getParams();
							for (int j = 0; j < params.items.size(); j++) {
								Slot rule = (Slot)params.items.get(j);
								if (tagText.contains(DataTool.formatString("<{0}>", rule.name))) {
									paramStore.setParamLevel(rule.name, mainTag.priority);
								}
							}
						}
						// Writes the per-template debug files when a save path is configured.
						dumpGrammar(mainTag.name);
					}
				}
			}
			// Called after all changes to paramStore; setPriority and addCustomItem also call it
			// after their changes.
			paramStore.reset();
		}
		catch (Exception e) {
			LogUtil.d("Grammar", "grammar file error :" + e.getMessage());
			return;
		}
	}

	/**
	 * Updates the named template's priority and passes it to every param whose "<name>" occurs in
	 * that template's text. An unknown name changes nothing but still triggers reset().
	 */
	public void setPriority(String tagName, int level)
	{
		LogUtil.d("GrammarStruct", "setPriority: tag " + tagName + ", priority " + level);

		if ((mainTags.items == null) || (mainTags.items == null) || (mainTags.items.size() <= 0)) {
			return;
		}

		Slot item = (Slot)mainTags.findByName(tagName);

		if (item != null) {
			String priority = item.buildText();
			SlotRegistry params = paramStore.getParams();
			item.priority = level;
			for (int j = 0; j < params.items.size(); j++) {
				Slot rule = (Slot)params.items.get(j);

				if (priority.contains(DataTool.formatString("<{0}>", rule.name))) {
					paramStore.setParamLevel(rule.name, item.priority);
				}
			}
		}
		paramStore.reset();
	}

	/**
	 * The first argument is dropped and the rest are shifted, so str_protocal becomes the buffer
	 * name and param_name becomes its protocol text.
	 */
	public void addCustomItem(String str, String str_protocal, String param_name, ArrayList params, Map param_values)
	{
		addCustomItem(str_protocal, param_name, params, param_values);
	}

	/**
	 * Each value in param_values becomes its own one-element group entry: "app" mapped to
	 * ["a","b"] gives ["a"] and ["b"]. After the buffer is added, the priority of every template
	 * that is zero or more is applied again to the params it references.
	 */
	public void addCustomItem(String str, String str_protocal, ArrayList params, Map param_values)
	{
		LogUtil.d("GrammarStruct", "addCustomItem name:" + str + "; protocal:" + str_protocal);

		RecognitionBuffer buff = new RecognitionBuffer(str);
		buff.tailText = str_protocal;
		if ((params != null) && (params.size() > 0)) {
			for (int i = 0; i < params.size(); i++) {
				buff.addTag((String)params.get(i));
			}
		}
		if ((param_values != null) && (param_values.keySet().size() > 0)) {
			for (String key : (Set<String>)param_values.keySet()) {
				if ((param_values.get(key) != null) && (((ArrayList)param_values.get(key)).size() > 0)) {
					for (String v : (ArrayList<String>)param_values.get(key)) {
						ArrayList list = new ArrayList();
						list.add(v);
						buff.addGroupEntry(key, list);
					}
				}
			}
		}
		addParam(buff);

		if ((mainTags.items != null) && (mainTags.items != null) && (mainTags.items.size() > 0)) {
			for (int i = 0; i < mainTags.items.size(); i++) {
				Slot item = (Slot)mainTags.items.get(i);
				String priority = item.buildText();
				if ((buff != null) && (item.priority >= 0)) {
					SlotRegistry params1 = paramStore.getParams();
					for (int j = 0; j < params1.items.size(); j++) {
						Slot rule = (Slot)params1.items.get(j);

						if (priority.contains(DataTool.formatString("<{0}>", rule.name))) {
							paramStore.setParamLevel(rule.name, item.priority);
						}
					}
				}
			}
		}
		paramStore.reset();
	}

	/**
	 * Replaces the values stored under key via setValues, with no reset afterwards.
	 */
	public void addCustomParams(String key, List values)
	{
		paramStore.setValues(key, values);
	}

	/**
	 * Sets the template's active flag and passes the same flag to every param referenced as
	 * "<name>" in its text.
	 */
	public void setEnable(String tagName, boolean enable)
	{
		LogUtil.d("GrammarStruct", "setEnable: tag " + tagName + ", enable " + enable);

		if ((mainTags.items == null) || (mainTags.items == null) || (mainTags.items.size() <= 0)) {
			return;
		}

		Slot item = (Slot)mainTags.findByName(tagName);

		if (item != null) {
			String itemText = item.buildText();
			SlotRegistry params = paramStore.getParams();
			item.active = enable;
			for (int j = 0; j < params.items.size(); j++) {
				Slot rule = (Slot)params.items.get(j);

				if (itemText.contains(DataTool.formatString("<{0}>", rule.name)))
					paramStore.setStructItemEnabled(rule.name, enable);
			}
		}
	}

	/**
	 * Tags are stripped from the value before paramStore.hasValue checks it under key.
	 */
	public boolean matchesParam(String key, String value)
	{
		String temp = TextUtil.stripTags(value);
		return paramStore.hasValue(key, temp);
	}

	/**
	 * Regex-based translation. For each active dirty template, every "<name>" placeholder is
	 * replaced by a pattern fragment, and the result is compiled and run against the tag-stripped
	 * text. The first key that fully matches with captured params stops the search. The captures
	 * and the matched action name then go to collectMatches, and the sentences of each candidate
	 * are returned.
	 */
	public List transToProtocolList(String result)
	{
		LogUtil.d("GrammarStruct", "trans2ProtocalListNoTag");
		List protocol_list = new ArrayList();
		String rule_index = "";
		ConcurrentHashMap matchedParams = new ConcurrentHashMap();

		// candidates is filled only by collectMatches, at the end of this branch.
		WordCandidate filtered = new WordCandidate();
		filtered.text = result;
		String text = TextUtil.stripTags(result);
		if (text == null) {
			text = "";
		}
		// Works on a copy of the param list, so later registry changes do not affect this loop.
		List params = new ArrayList(paramStore.getParams().items);
		if ((filtered.candidates == null) || (filtered.candidates.size() == 0)) {
			// regex fragments already built for each placeholder name
			Map sentenceCache = new ConcurrentHashMap();
			Map actionCache = new ConcurrentHashMap();
			Map paramCache = new ConcurrentHashMap();

			// names records actions and groupKeys records params whose named groups were put into
			// a pattern; they are not cleared between templates.
			List names = new ArrayList();
			List groupKeys = new ArrayList();

			synchronized (mainTags.items)
			{
				for (int i = 0; i < mainTags.items.size(); i++) {
					Slot item = (Slot)mainTags.items.get(i);
					if ((!item.active) || (!item.dirty)) {
						continue;
					}

					synchronized (item) {
						for (Iterator keyIterator = ((AbstractMap)item.childNames).keySet().iterator(); keyIterator.hasNext();) {
							String key = (String)keyIterator.next();
							ArrayList<String> params_ = new ArrayList((Collection)item.childNames.get(key));
							String pattern = (String)item.patterns.get(key);

							if ((params_ != null) && (params_.size() > 0)) {
								for (String param : params_) {
									String str_param_ = "";
									if ("".equals(""))
									{
										// A tag becomes "(v1|v2|...)" from its first rule with
										// that name and values, each value passed through
										// cleanText. Example: values "wifi" and "2.4G" give
										// "(wifi|2\.4G)".
										if (sentenceCache.containsKey(param)) {
											str_param_ = (String)sentenceCache.get(param);
										} else if ((tagRules != null) && (tagRules.items != null) && (tagRules.items.size() > 0)) {
											synchronized (tagRules.items) {
												for (int k = 0; k < tagRules.items.size(); k++) {
													Slot rule = (Slot)tagRules.items.get(k);
													if ((rule == null) || (rule.name == null) || (!rule.name.equals(param)) || (rule.values.size() <= 0)) {
														continue;
													}

													StringBuilder str = new StringBuilder();
													for (int m = 0; m < rule.values.size(); m++) {
														String v = cleanText((String)rule.values.get(m));
														if (str.length() <= 0) {
															str.append(v);
														} else {
															str.append("|");
															str.append(v);
														}
													}

													str_param_ = "(" + str.toString() + ")";
													sentenceCache.put(param, str_param_);
													break;
												}
											}
										}
									}

									// If no tag matched, the first action with that name becomes
									// "(?<###open###>(v1|v2))". The ### markers are stripped
									// before compiling, leaving the group name open.
									if (str_param_.equals(""))
									{
										if (!actionCache.containsKey(param))
										{
											for (int k = 0; k < actionRules.items.size(); k++) {
												Slot actionItem = (Slot)actionRules.items.get(k); synchronized (actionItem) {
													if ((actionItem == null) || (actionItem.name == null) || (!actionItem.name.equals(param)) || (actionItem.values.size() <= 0)) {
														continue;
													}
													StringBuilder str = new StringBuilder();
													for (String value : (ArrayList<String>)actionItem.values) {
														value = cleanText(value);
														if (str.length() <= 0) {
															str.append(value);
														} else {
															str.append("|");
															str.append(value);
														}
													}

													str_param_ = "(?<###" + param + "###>(" + str.toString() + "))";
													names.add(param);
													actionCache.put(param, str_param_);
													break;
												}
											}

										}
										else
										{
											names.add(param);
											str_param_ = (String)actionCache.get(param);
										}
									}
									// If neither a tag nor an action matched, the param's fragment
									// joins the group's words, each of its groups, and the count
									// keys of active param slots with the same name into one named
									// group.
									if (str_param_.equals(""))
									{
										if (!paramCache.containsKey(param))
										{
											synchronized (paramStore) {
												Set<String> key_list_ = new HashSet(paramStore.getGroupKeys());
												if ((key_list_ != null) && (key_list_.size() > 0)) {
													for (String key_ : key_list_) {
														if ((key_ != null) && (key_.equals(param))) {
															SynonymTable group = paramStore.getGroup(key_);
															ArrayList<String> synonyms = new ArrayList(group.words);
															StringBuilder str = new StringBuilder();
															for (String synonym : synonyms) {
																synonym = cleanText(synonym);

																if (str.length() <= 0) {
																	str.append(synonym);
																} else {
																	str.append("|");
																	str.append(synonym);
																}
															}
															for (int l = 0; l < group.groups.size(); l++) {
																ArrayList<String> synonys2 = new ArrayList((Collection)group.groups.get(l));
																for (String synonym : synonys2) {
																	synonym = cleanText(synonym);

																	if (str.length() <= 0) {
																		str.append(synonym);
																	} else {
																		str.append("|");
																		str.append(synonym);
																	}
																}
															}
															if ((params != null) && (params.size() > 0)) {
																for (int n = 0; n < params.size(); n++) {
																	Slot item_value = (Slot)params.get(n);

																	if ((item_value != null) && (item_value.active) && (item_value.name != null) && (item_value.name.equals(param))) {
																		ArrayList params_key = new ArrayList();
																		if ((item_value.counts != null) && (item_value.counts.size() > 0) && (((AbstractMap)item_value.counts).keySet().size() > 0)) {
																			ArrayList param_keys = new ArrayList(((AbstractMap)item_value.counts).keySet());
																			if ((param_keys != null) && (param_keys.size() > 0)) {
																				for (int j = 0; j < param_keys.size(); j++) {
																					String o1 = cleanText((String)param_keys.get(j));
																					if (str.length() <= 0) {
																						str.append(o1);
																					} else {
																						str.append("|");
																						str.append(o1);
																					}
																				}
																			}
																		}

																		if (params_key.size() > 0) {
																			matchedParams.put(item_value.name, params_key);
																			break;
																		}
																	} else {
																		LogUtil.d("GrammarStruct", "paramItem '" + item_value.name + "' unenable, skip!");
																	}
																}
															}
															str_param_ = "(?<###" + param + "###>(" + str.toString() + "))";
															groupKeys.add(param);
															paramCache.put(param, str_param_);
															System.out.println(str_param_);
															break;
														}
													}
												}
											}
										}
										else
										{
											str_param_ = (String)paramCache.get(param);
											groupKeys.add(param);
										}
									}
									// The fragment is escaped once more and put in place of every
									// "<param>" in the template's pattern.
									String param_ = escapeRegex(str_param_);
									pattern = pattern.replaceAll("<" + param + ">", param_);
								}

							}

							// Removes the ### markers around group names, then passes the pattern
							// through RegexConverter.toNonCapturing before compiling it with
							// NamedPattern.
							String pattern_ = pattern.replaceAll("###", "");
							String pattern_2 = RegexConverter.toNonCapturing(pattern_);
							NamedPattern p = NamedPattern.compile(pattern_2);

							NamedMatcherResult m = p.matcher(text);
							// On a hit, the first recorded action whose group captured text
							// becomes rule_index. Each param group that captured text is stored as
							// a one-element list; a null capture or the literal "null" counts as
							// no capture.
							if (m.find()) {
								if (names.size() > 0)
								{
									// the first action that captured something names the rule
									for (Iterator nameIterator = names.iterator(); nameIterator.hasNext();) {
										String name = (String)nameIterator.next();
										String name_value = m.groupByName(name);
										if ((name_value != null) && (!name_value.equals("null")))
										{
											rule_index = name;
											break;
										}
									}
								}

								if (groupKeys.size() > 0)
								{
									for (String k : (List<String>)groupKeys) {
										String str_param_ = m.groupByName(k);
										if ((str_param_ == null) || (str_param_.equals("null")))
											continue;
										ArrayList list_param_ = new ArrayList();
										list_param_.add(str_param_);
										matchedParams.put(k, list_param_);
									}
								}
							}

							// Stops only when the whole text matches and something was captured;
							// otherwise the captures and rule_index are cleared before the next
							// key.
							if ((m.matches()) && 
										(matchedParams != null) && (matchedParams.size() > 0)) {
								break;
							}
							matchedParams.clear();
							rule_index = "";
						}
					}

					if ((matchedParams != null) && (matchedParams.size() > 0)) {
						break;
					}
				}
			}
			// rule_index may be "" when no action group captured anything.
			paramStore.collectMatches(rule_index, matchedParams, text, filtered.candidates);
		}

		if ((filtered.candidates != null) && (filtered.candidates.size() > 0)) {
			for (int i = 0; i < filtered.candidates.size(); i++) {
				List list = ((GrammarSentence)filtered.candidates.get(i)).buildSentences();
				protocol_list.addAll(list);
			}
		}
		return protocol_list;
	}

	/**
	 * Empties all three registries and then the param store and the TextUtil cache through
	 * clearParams.
	 */
	public void clearAll()
	{
		LogUtil.d("GrammarStruct", "clearAll");
		mainTags.clear();
		tagRules.clear();
		actionRules.clear();
		clearParams();
	}

	/**
	 * Flattens the tagged protocol list into one JSON string and returns a marker at once if it
	 * meets one. Each entry is parsed as a JSON array and its objects are gathered. Two or more
	 * objects become one array, so "[{a}]" and "[{b}]" give "[{a},{b}]". A single object is
	 * returned alone. With none, the first raw entry is returned, or "" if there is none.
	 */
	public String transToProtocol(String result)
	{
		LogUtil.d("GrammarStruct", "trans2Protocal: result " + result);
		String protocol = "";
		List list = transToTaggedProtocolList(result);
		List arr = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			String pro = (String)list.get(i);
			if ((NO_RESULT.equals(pro)) || (ERROR_RESULT.equals(pro)) || (UNRELIABLE_RESULT.equals(pro))) {
				return pro;
			}
			JSONArray json_pro = JsonTool.parseToJSONOArray(pro);
			if (json_pro != null)
			{
				for (int j = 0; j < json_pro.length(); j++) {
					try {
						if (json_pro.getJSONObject(j) != null)
							arr.add(json_pro.getJSONObject(j));
					}
					catch (Exception e) {
					}
				}
			}
		}
		if (arr.size() > 1) {
			JSONArray ar = new JSONArray();
			for (int i = 0; i < arr.size(); i++) {
				ar.put((JSONObject)arr.get(i));
			}
			protocol = ar.toString();
		} else if (arr.size() == 1) {
			JSONObject json_pro = (JSONObject)arr.get(0);
			if (json_pro != null)
				protocol = json_pro.toString();
			else if ((list != null) && (list.size() > 0))
				protocol = (String)list.get(0);
			else
				protocol = "";
		}
		else if ((list != null) && (list.size() > 0)) {
			protocol = (String)list.get(0);
		} else {
			protocol = "";
		}
		return protocol;
	}

	/**
	 * Returns the names of the main templates in their registry order, skipping null slots.
	 */
	public ArrayList getTagNames()
	{
		ArrayList tagNames = new ArrayList();
		if ((mainTags.items != null) && (mainTags.items != null) && (mainTags.items.size() > 0)) {
			for (int i = 0; i < mainTags.items.size(); i++) {
				Slot item = (Slot)mainTags.items.get(i);
				if (item != null) {
					tagNames.add(item.name);
				}
			}
		}
		return tagNames;
	}

	/**
	 * Score-gated, tag-based translation. Blank input gives NO_RESULT and a low score gives
	 * UNRELIABLE_RESULT. An exact whole-text match against param count keys is tried first;
	 * failing that, values are cut out of the tagged text and used only if some active template
	 * uses the found action and every found param. The result is the candidates' sentences, or
	 * ERROR_RESULT when there are none.
	 */
	public List transToTaggedProtocolList(String result)
	{
		LogUtil.d("GrammarStruct", "trans2ProtocalList: result " + result);
		List protocol_list = new ArrayList();

		ConcurrentHashMap matchedParams = new ConcurrentHashMap();

		WordCandidate filtered = new WordCandidate();
		filtered.text = result;

		if ((result == null) || (result.equals("")) || (result.trim().equals("")))
		{
			protocol_list.add(NO_RESULT);
			return protocol_list;
		}
		// Silence markers are removed before the text is split into lines.
		String cleaned = result.replaceAll("<sil>", "");

		String[] lines = cleaned.split("\n");

		// the last line carries the recognition score
		String text;
		// With two or more lines, the last line holds the score and the others, joined by "\n",
		// form the text. A single line is used both as text and as the score source. Example:
		// "打开<app>x</app>\n-1200.5" gives the first line as text and a score taken from "-1200.5".
		String score_line = cleaned;
		if ((lines == null) || (lines.length < 2)) {
			text = cleaned;
		}
		else {
			text = lines[0];
			for (int i = 1; i < lines.length - 1; i++) {
				text = text + "\n" + lines[i];
			}
			score_line = lines[(lines.length - 1)];
		}

		double score;
		String score_text = TextUtil.extractNumber(score_line);

		try
		{
			score = Double.parseDouble(score_text);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// When no number can be parsed, this fixed low score is used, so the benchmark checks
			// below will most likely reject the result.
			score = -99999.9999D;
		}

		filtered.score = score;

		// All tags are stripped before deciding whether the text has ASCII letters. With letters
		// the loose benchmark applies, otherwise the strict one, and a lower score returns
		// UNRELIABLE_RESULT.
		String tagged = text.replaceAll("<[a-zA-Z0-9_/]*>", "").trim();
		if (matches2(mixedTextPattern, tagged)) {
			if (score < GrammarPreference.looseOfflineRecognitionBenchmark) {
				LogUtil.d("GrammarStruct", "Score: " + score + ", LOOSE_OFFLINE_RECOGNITION_BENCHMARK: " + GrammarPreference.looseOfflineRecognitionBenchmark);
				protocol_list.add(UNRELIABLE_RESULT);
				return protocol_list;
			}
		}else if (score < GrammarPreference.offlineRecognitionBenchmark) {
			LogUtil.d("GrammarStruct", "Score: " + score + ", OFFLINE_RECOGNITION_BENCHMARK: " + GrammarPreference.offlineRecognitionBenchmark);
			protocol_list.add(UNRELIABLE_RESULT);
			return protocol_list;
		}

		String plainText = TextUtil.stripTags(text);
		if (plainText == null)
			plainText = "";

		// Exact pass: the first active param slot that has a count key equal to the whole plain
		// text gives a one-value match, and the loop stops there.
		List local_params = new ArrayList(paramStore.getParams().items);
		for (int i = 0; i < local_params.size(); i++) {
			Slot param = (Slot)local_params.get(i);
			if ((param == null) || (!param.active)) {
				continue;
			}
			if (GrammarPreference.superDebug) {
				LogUtil.d("GrammarStruct", param.buildText());
			}
			ArrayList params_key = new ArrayList();
			if ((param.counts != null) && (param.counts.size() > 0) && (((AbstractMap)param.counts).keySet().size() > 0)) {
				ArrayList param_keys = new ArrayList(((AbstractMap)param.counts).keySet());
				if ((param_keys != null) && (param_keys.size() > 0)) {
					for (int j = 0; j < param_keys.size(); j++) {
						if (plainText.equals(param_keys.get(j))) {
							params_key.add(plainText);
							break;
						}
					}

				}

			}

			if (params_key.size() > 0) {
				matchedParams.put(param.name, params_key);
				break;
			}
		}
		// The empty action name means this pass relies only on that exact match.
		paramStore.collectMatches("", matchedParams, plainText, filtered.candidates);
		if ((filtered.candidates == null) || (filtered.candidates.size() <= 0))
		{
			String actionName = "";
			// The first action whose opening tag occurs in the raw text sets actionName.
			synchronized (actionRules) {
				for (Iterator actionIterator = actionRules.items.iterator(); actionIterator.hasNext();) {
					Slot action = (Slot)actionIterator.next();
					if (GrammarPreference.superDebug) {
						LogUtil.d("GrammarStruct", "actionItem: name " + action.name + ", JSGF " + action.buildText());
					}
					if (text.contains(action.openTag())) {
						actionName = action.name;
						break;
					}
				}
			}

			String taggedText;
			// For each param slot, the text between its first opening tag and the next closing tag
			// is taken as the value, and taggedText gets the placeholder in its place.
			synchronized (paramStore)
			{
				Iterator slotIterator = paramStore.getParams().items.iterator();
				taggedText = text;
				while (slotIterator.hasNext()) {
					Slot slot = (Slot)slotIterator.next();
					String start_tag = slot.openTag();
					String end_tag = slot.closeTag();
					int start_pos = text.indexOf(start_tag);
					if (start_pos < 0) {
						continue;
					}

					start_pos += start_tag.length();
					int end_pos = text.indexOf(end_tag, start_pos);
					// Skips a missing closing tag (indexOf returns -1) and empty content, where
					// the closing tag follows right after the opening one.
					if (end_pos <= start_pos)
					{
						continue;
					}
					ArrayList params_key = new ArrayList();
					String param = text.substring(start_pos, end_pos);
					if (param == null)
						param = "";
					if (param.equals(""))
					{
						continue;
					}

					// the tagged value is replaced by its placeholder
					String tag_name_str = DataTool.formatString("<{0}>", slot.name);
					// The param text is replaced as literal text. Existing "<name>"
					// placeholders are removed first, so only the new value's position keeps the
					// placeholder.
					taggedText = taggedText.replace(tag_name_str, "").replace(param, tag_name_str);

					// Each non-empty line is a value. Unless the param is flagged hidden, it is
					// looked up through TextUtil.lookupCached and dropped when nothing is found.
					// Flagged params keep the trimmed text with runs of spaces collapsed, so "  a
					// b " becomes "a b".
					String[] array = param.split("\n");
					if ((array != null) && (array.length > 0)) {
						boolean param_flag = paramStore.getParamFlag(slot.name);
						for (String v_param : array) {
							if (v_param == null)
								v_param = "";
							if (!v_param.equals(""))
							{
								String param_v = "";
								if (!param_flag) {
									param_v = TextUtil.lookupCached(slot.name, v_param.trim());
									if ((param_v == null) || (param_v.equals("")))
										continue;
								}
								else {
									param_v = v_param.trim().replaceAll("[ ]+", " ");
								}
								params_key.add(param_v);
							}
						}
					} else {
						String v_param = TextUtil.lookupCached(slot.name, param.trim());
						params_key.add(v_param);
					}
					if (params_key.size() > 0) {
						matchedParams.put(slot.name, params_key);
					}
				}
			}

			// param_results holds the found action plus every matched param name; at least one is
			// needed before templates are checked.
			boolean flag = false;
			List param_results = new ArrayList();
			if ((actionName != null) && (!actionName.equals("")))
				param_results.add(actionName);
			if ((matchedParams != null) && (matchedParams.size() > 0)) {
				param_results.addAll(matchedParams.keySet());
			}
			if (param_results.size() > 0)
				synchronized (mainTags.items) {
					for (int i = 0; i < mainTags.items.size(); i++) {
						Slot rule = (Slot)mainTags.items.get(i);
						if (rule.active) {
							synchronized (rule) {
								// a sentence qualifies when it uses every found action and param
								for (String key : (Set<String>)((AbstractMap)rule.childNames).keySet()) {
									ArrayList params_key = new ArrayList((Collection)rule.childNames.get(key));
									boolean is_contain = true;
									for (int j = 0; j < param_results.size(); j++) {
										if (!params_key.contains(param_results.get(j))) {
											is_contain = false;
											break;
										}
									}
									if (is_contain) {
										flag = true;
										break;
									}
								}
							}
						}
					}
				}
			// Only a text whose found names all fit into one active template is handed to
			// collectMatches, together with the tagged text and the action name.
			if (flag) {
				paramStore.collectMatches(actionName, matchedParams, taggedText, filtered.candidates);
			}
		}

		if ((filtered.candidates != null) && (filtered.candidates.size() > 0))
		{
			for (GrammarSentence temp : (ArrayList<GrammarSentence>)filtered.candidates) {
				List list = temp.buildSentences();
				protocol_list.addAll(list);
			}
		} else {
			// ERROR_RESULT is added when neither pass produced a candidate.
			protocol_list.add(ERROR_RESULT);
		}
		LogUtil.d("GrammarStruct", "protocol: " + protocol_list);
		return protocol_list;
	}

	/**
	 * Deactivates the named template and passes each of its key lists of placeholder names to
	 * consumeRules with the tag name; an unknown name or missing childNames returns at once.
	 */
	public void clearByName(String tagName)
	{
		LogUtil.d("GrammarStruct", "clearByName name:" + tagName);
		Slot item = (Slot)mainTags.findByName(tagName);

		if ((item == null) || (item.childNames == null)) {
			return;
		}
		((Slot)mainTags.findByName(tagName)).active = false;

		synchronized (item.childNames)
		{
			for (String key : (Set<String>)((AbstractMap)item.childNames).keySet()) {
				ArrayList params = (ArrayList)item.childNames.get(key);
				paramStore.consumeRules(tagName, params);
			}
		}
	}

	/**
	 * Answers with mainTags.isItemHidden for the given name.
	 */
	public boolean containsTag(String tagName)
	{
		return mainTags.isItemHidden(tagName);
	}

	/**
	 * "GRAMMAR_MAIN" builds one grammar named main from joinNames() of all templates. Any other
	 * name is lowercased and only that template's joined values are used, and an unknown name
	 * returns "" and writes nothing. Slot {3} is always empty, and {4} is both the grammar name
	 * and its public rule. Each built text is also written to grammarOutFile.
	 */
	public String buildJsgf(String tagName)
	{
		String jsgf = "";
		if ("GRAMMAR_MAIN".equals(tagName)) {
			jsgf = DataTool.formatString("#JSGF V1.0 utf-8 cn;\ngrammar {4};\npublic <{4}> =( \"<s>\" (\n{0}\n) \"</s>\");\n\n{1}\n\n{2}\n\n{3}\n\n", 
					new Object[] { mainTags.joinNames(),
					tagRules.buildText(),
					actionRules.buildText(),
					"",
					"main" });
			writeJsgfFile(jsgf);
		} else {
			tagName = tagName == null ? "" : tagName.toLowerCase();
			String mainText = mainTags.joinValuesByName(tagName);
			if ((mainText != null) && (!mainText.equals(""))) {
				jsgf = DataTool.formatString("#JSGF V1.0 utf-8 cn;\ngrammar {4};\npublic <{4}> =( \"<s>\" (\n{0}\n) \"</s>\");\n\n{1}\n\n{2}\n\n{3}\n\n", 
						new Object[] { mainText,
						tagRules.buildText(),
						actionRules.buildText(),
						"",
						tagName });

				writeJsgfFile(jsgf);
			}
		}
		return jsgf;
	}

	/**
	 * "GRAMMAR_MAIN" describes every param. Any other name keeps only the params whose "<name>"
	 * appears in that template's joined text. Params are keyed by name, so a later slot with the
	 * same name replaces an earlier one. The result is also written to grammarDataFile.
	 */
	public String buildData(String tagName)
	{
		String data = "";
		if ("GRAMMAR_MAIN".equals(tagName)) {
			data = paramStore.describeParams();
			writeDataFile(data);
		} else {
			SlotRegistry filter_params = new SlotRegistry();
			tagName = tagName == null ? "" : tagName.toLowerCase();
			Map param_map = new HashMap();

			SlotRegistry params = paramStore.getParams();
			synchronized (params)
			{
				if ((params != null) && (params.items != null) && (params.items.size() > 0)) {
					for (int j = 0; j < params.items.size(); j++) {
						Slot param_value = (Slot)params.items.get(j);
						if (param_value != null) {
							param_map.put(param_value.name, param_value);
						}
					}
				}
			}

			String mainText = mainTags.joinValuesByName(tagName);

			synchronized (param_map) {
				for (String key : (Set<String>)param_map.keySet()) {
					if (!mainText.contains(DataTool.formatString("<{0}>", key)))
						continue;
					filter_params.add((Slot)param_map.get(key));
				}

			}

			data = filter_params.buildText();
			writeDataFile(data);
		}
		return data;
	}
}
