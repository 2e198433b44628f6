/*
 * Orders strings by length, longest first, for sorting slot values. Example: "abc" against "a"
 * gives 1 - 3 = -2, so "abc" comes first; a null on either side compares equal.
 */
package cn.gardario.proguard;

import java.util.Comparator;

class LengthComparator implements Comparator {
	final Slot slot;

	LengthComparator(Slot slot) {
		this.slot = slot;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareLength((String) o1, (String) o2);
	}

	public int compareLength(String s1, String s2) {
		if (s1 == null || s2 == null) return 0;
		return s2.length() - s1.length();
	}
}
