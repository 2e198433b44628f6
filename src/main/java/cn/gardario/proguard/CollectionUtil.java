/*
 * Static helpers that copy a set of strings into a list and add list items to a set, skipping
 * values already present.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CollectionUtil {
	public static ArrayList toList(Set stringSet) {
		ArrayList list = new ArrayList();
		// Any element that is not a String throws ClassCastException during iteration.
		for(String str : (Set<String>) stringSet) {
			list.add(str);
		}
		return list;
	}
	
	public static void addUnique(String value, Set set) {
		if (!set.contains(value))
			set.add(value);
	}

	public static void addAllUnique(List values, Set set) {
		for (String value : (List<String>) values)
			addUnique(value, set);
	}
}
