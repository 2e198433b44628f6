/*
 * Stores grammar rules and the values their slots can take, then matches slot values against those
 * rules to build GrammarSentence objects. addRule, setValues and appendValues all feed one shared
 * slot registry, and the last two also fill per-key synonym tables. consumeRules removes rules
 * whose words and tags are satisfied and pushes their groups into the registry. collectMatches and
 * collectRules look for a remaining rule whose tags equal the supplied slot keys. Slot priority,
 * active and hidden flags change how matching treats each slot.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GrammarParamGroup {
	/**
	 * Rules in insertion order; collectRules scans them from the end, so later rules are tried
	 * first.
	 */
	public ArrayList items;
	private ConcurrentHashMap groupMap;
	private SlotRegistry params;

	public GrammarParamGroup() {
		this.items = new ArrayList();
		this.groupMap = new ConcurrentHashMap();
		this.params = new SlotRegistry();
	}

	/**
	 * Walks item.keys and item.groups in parallel, so the two lists must be index-aligned. Each
	 * group is a list of value lists, and every one is added to the slot named by the key; the
	 * slot is created when the registry has none.
	 */
	private void addRuleParams(RecognitionBuffer item) {
		for (int i = 0; i < item.keys.size(); ++i) {
			String key = (String) item.keys.get(i);
			Slot slot = this.params.findByName(key);
			ArrayList group =  (ArrayList) item.groups.get(i);

			if (slot == null) {
				slot = new Slot("param", key);
				if ((group != null) && (group.size() > 0)) {
					for (int j = 0; j < group.size(); ++j) {
						slot.addValues( (List) group.get(j));
					}
				}

				this.params.add(slot);
			} else if ((group != null) && (group.size() > 0)) {
				for (int j = 0; j < group.size(); ++j) {
					slot.addValues( (List) group.get(j));
				}
			}
		}
	}

	private void setParamValues(String name, List  values) {
		Slot slot = this.params.findByName(name);
		if (slot == null) {
			slot = new Slot("param", name, values);
			this.params.add(slot);
		} else {
			slot.addValues(values);
		}
	}

	public void reset() {
		this.params.sortItems();
	}

	public void addRule(RecognitionBuffer item) {
		this.items.add(item);
		addRuleParams(item);
	}

	/**
	 * Unknown names are ignored; a negative level makes collectMatches stop its slot substitution
	 * at that slot.
	 */
	public void setParamLevel(String name, int level) {
		Slot slot = this.params.findByName(name);
		if (slot != null) {
			slot.priority = level;
		}
	}

	/**
	 * key is not read. A rule qualifies when values has exactly as many entries as it needs: one
	 * for having any words, plus one per tag, with a single MESSAGE tag not counted. For example,
	 * words [play] and tags [SONG, MESSAGE] need 2, so values [play, SONG] fits.
	 */
	public void consumeRules(String key, ArrayList values) {
		synchronized (this.items) {
			for (int i = 0; i < this.items.size(); ++i) {
				RecognitionBuffer candidate = (RecognitionBuffer) this.items
						.get(i);
				int nEqual = 0;
				if ((candidate.words != null) && (candidate.words.size() > 0)) {
					++nEqual;
				}

				if ((candidate.tags != null) && (candidate.tags.size() > 0)) {
					if (candidate.tags.contains("MESSAGE")) {
						nEqual += candidate.tags.size() - 1;
					} else {
						nEqual += candidate.tags.size();
					}
				}

				if (nEqual == values.size()) {
					// nomatch holds true while the rule still matches: when words exist, at least
					// one must be in values, and then every non-MESSAGE tag must be too.
					boolean nomatch = true;
					int j;
					String value;
					if ((candidate.words != null)
							&& (candidate.words.size() > 0)) {
						nomatch = false;
						for (j = 0; j < candidate.words.size(); ++j) {
							if (values.contains(candidate.words.get(j))) {
								nomatch = true;
								break;
							}
						}
					}

					if (nomatch
							&& (candidate.tags != null)
							&& (candidate.tags.size() > 0)) {
						nomatch = true;
						for (j = 0; j < candidate.tags.size(); ++j) {
							value = (String) candidate.tags.get(j);
							if (!"MESSAGE".equals(value)
									&& !values.contains(value)) {
								nomatch = false;
							}
						}
					}

					if (nomatch) {
						for (j = 0; j < candidate.keys.size(); ++j) {
							value = (String) candidate.keys.get(j);
							ArrayList list = (ArrayList) candidate.groups
									.get(j);
							ArrayList values2 = new ArrayList();
							if ((list != null) && (list.size() > 0)) {
								for (Object list2 : list) {
									ArrayList tmp = (ArrayList) list2;
									values2.addAll(tmp);
								}
							}

							// After the tag rule is satisfied, setValues will be
							// called
							this.params.setValues(value, values2);
						}

						// Decrementing i keeps the loop on the element that shifted into the
						// removed rule's place.
						this.items.remove(candidate);
						--i;
					}
				}
			}
		}
	}

	/**
	 * Adds the list as words to the key's synonym table, creating the table on first use, and also
	 * appends the list to the slot of the same name.
	 */
	public void setValues(String key, List list) {
		if (this.groupMap.containsKey(key)) {
			((SynonymTable) this.groupMap.get(key)).addWords(list);
		} else {
			SynonymTable entry = new SynonymTable();
			entry.addWords(list);
			this.groupMap.put(key, entry);
		}

		setParamValues(key, list);
	}

	/**
	 * With exactly one slot in map, this tries each registry slot in turn. The value list is moved
	 * under that slot's name, and every regex match of the old name in text is replaced by it; the
	 * method returns on the first slot that yields results. Otherwise, or when the single slot is
	 * unknown or has negative priority, it falls back to collectRules with the original map and
	 * text.
	 */
	public void collectMatches(String key, ConcurrentHashMap map, String text,
			ArrayList result) {
		// With a single slot, first try the other enabled slots in its place
		if (map != null && map.size() == 1) {
			for (Iterator iterator = ((AbstractMap) map).keySet().iterator(); iterator.hasNext();) {
				String mapkey = (String) iterator.next();
				ArrayList mapvalues = (ArrayList) map.get(mapkey);
				Slot origin = this.params.findByName(mapkey);
				if (origin == null || origin.priority < 0) {
					break;
				}

				for (int i = 0; i < this.params.items.size(); i++) {
					Slot slot = (Slot) this.params.items.get(i);
					ArrayList results = new ArrayList();
					
					// Scanning stops at the first inactive or negative-priority slot, so the
					// registry's order decides which slots are tried.
					if (slot.priority < 0 || !slot.active) {
						break;
					}
					ConcurrentHashMap map2 = new ConcurrentHashMap();
					map2.put(slot.name, mapvalues);

					collectRules(key, map2, text.replaceAll(mapkey, slot.name), results);

					if (results != null && results.size() > 0) {
						result.addAll(results);
						return;
					}
				}
			}
		}

		collectRules(key, map, text, result);
	}

	public void appendValues(String key, List list) {
		if (this.groupMap.containsKey(key)) {
			((SynonymTable) this.groupMap.get(key)).addGroup(list);
		} else {
			SynonymTable entry = new SynonymTable();
			entry.addGroup(list);
			this.groupMap.put(key, entry);
		}

		setParamValues(key, list);
	}

	public void setStructItemEnabled(String key, boolean enabled) {
		LogUtil.d("GrammarParamGroup", "setEnableStructItem: tag " + key
				+ ", enable " + enabled);
		Slot slot = this.params.findByName(key);
		if (slot != null) {
			slot.active = enabled;
		}
	}

	public void setParamFlag(String key, boolean flag) {
		Slot slot = this.params.findByName(key);
		if (slot != null) {
			slot.hidden = flag;
		}
	}

	public boolean getParamFlag(String key) {
		Slot slot = this.params.findByName(key);
		return slot != null ? slot.hidden : false;
	}

	public boolean hasValue(String key, String value) {
		if (this.groupMap.containsKey(key)) {
			SynonymTable entry = (SynonymTable) this.groupMap.get(key);
			String entryValue = entry.findCanonical(value);
			if ((entryValue != null) && (!entryValue.equals(""))) {
				return true;
			}
		}

		return false;
	}

	public SynonymTable getGroup(String key) {
		if (this.groupMap.containsKey(key)) {
			return (SynonymTable) this.groupMap.get(key);
		}
		return null;
	}

	public Set getGroupKeys() {
		return ((AbstractMap) this.groupMap).keySet();
	}

	/**
	 * Adds at most one complete GrammarSentence to result. A rule is used only when key is among
	 * its words, or, for a null or empty key, when it has no words. Its non-MESSAGE tags must also
	 * be exactly the keys of params.
	 */
	public void collectRules(String key, ConcurrentHashMap params,
			String message, ArrayList result) {
		synchronized (this.items) {
			for (int k = this.items.size() - 1; k >= 0; --k) {
				boolean hasTag = false;
				RecognitionBuffer item = (RecognitionBuffer) this.items.get(k);
				if ((key != null && !key.equals("") && !item.words.contains(key))
						|| ((key == null || key.equals("")) && item.words
								.size() > 0)) {
					continue;
				}

				for (Iterator iterator = ((AbstractMap) params).keySet().iterator(); iterator
						.hasNext();) {
					String s = (String) iterator.next();
					if (!item.tags.contains(s)) {
						hasTag = true;
						break;
					}
				}

				if (!hasTag) {
					for (int i = 0; i < item.tags.size(); ++i) {
						String tag = (String) item.tags.get(i);
						if (!"MESSAGE".equals(tag)
								&& !params.containsKey(tag)) {
							hasTag = true;
							break;
						}
					}
				}
				if (!hasTag) {
					GrammarSentence data = new GrammarSentence();
					data.template = item.tailText;
					data.keys = new ArrayList(item.tags);
					data.message = message;

					for (int i = 0; i < item.tags.size(); ++i) {
						String tag = (String) item.tags.get(i);
						if (!"MESSAGE".equals(tag)) {
							Slot slot = this.params.findByName(tag);
							boolean hidden = slot != null ? slot.hidden : false;

							for (String value : (ArrayList<String>) params
									.get(tag)) {
								// When the tag names a rule key with a non-empty group, a value
								// found in none of that group's lists is dropped. A list that
								// contains the value supplies its first entry as the text.
								int idx = item.keys.indexOf(tag);
								if (idx >= 0) {
									ArrayList group = (ArrayList) item.groups
											.get(idx);
									if (group != null && group.size() > 0) {
										boolean foundIt = false;
										for (ArrayList list : (ArrayList<ArrayList>) group) {
											if (list != null
													&& list.contains(value)) {
												data.putValue(tag, value,
														(String) list.get(0));
												foundIt = true;
											}
										}
										if (!foundIt) {
											continue;
										}
									}
									// A hidden slot stops here once its tag is a rule key, so it
									// never reaches the synonym table.
									if (hidden) {
										continue;
									}
								}

								// Non-hidden values, including ones already matched above, are
								// also looked up here; a hit adds them again with the table's
								// canonical text.
								if (this.groupMap.containsKey(tag)) {
									SynonymTable entry = (SynonymTable) this.groupMap
											.get(tag);
									String entryValue = entry
											.findCanonical(value);
									if (entryValue != null
											&& !entryValue.equals("")) {
										data.putValue(tag, value, entryValue);
										continue;
									}
								}

								// Reached for a hidden slot only when its tag is not a rule key;
								// the raw value then serves as its own text.
								if (hidden) {
									data.putValue(tag, value, value);
								}
							}
						}
					}

					// A rule missing values for any non-MESSAGE tag is skipped; the first complete
					// one ends the scan.
					if (data.isComplete()) {
						result.add(data);
						break;
					}

				}
			}
		}
	}

	public SlotRegistry getParams() {
		return this.params;
	}

	public String describeParams() {
		return this.params.buildText();
	}

	public void clear() {
		for (Object item : this.items) {
			RecognitionBuffer tmp = (RecognitionBuffer) item;
			tmp.clear();
		}

		this.items.clear();

		Iterator iterator = ((AbstractMap) this.groupMap).keySet().iterator();
		while (iterator.hasNext()) {
			String mapkey = (String) iterator.next();
			((SynonymTable) this.groupMap.get(mapkey)).clear();
		}
		this.groupMap.clear();
		this.params.clear();
	}
}
