/*
 * Orders slots by priority, highest first, for SlotRegistry.sortItems. Example: priorities 5 and 2
 * give 2 - 5 = -3, so the slot with 5 sorts first; nulls compare equal, and the subtraction
 * assumes priorities far from the int limits.
 */
package cn.gardario.proguard;

import java.util.Comparator;

class PriorityComparator implements Comparator {
	final SlotRegistry registry;

	PriorityComparator(SlotRegistry registry) {
		this.registry = registry;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((Slot) o1, (Slot) o2);
	}

	public int compareItems(Slot lhs, Slot rhs) {
		if (lhs == null || rhs == null) return 0;
		return (rhs.priority - lhs.priority);
	}
}
