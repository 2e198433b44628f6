/*
 * Wraps a JDK Matcher built from a NamedPattern's plain regex and adds lookup by group name.
 * NamedPattern keeps the names in regex order, so the name at list position i belongs to capture
 * group i + 1; every other method forwards to the matcher. As with Matcher, matches() or find()
 * must succeed before any group or position is read.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/** The result of a match operation, with methods
*to access standard MatchResult functionality and
*named group.
 */
public class NamedMatcherResult implements NamedMatchResult {
	private Matcher matcher;
	private NamedPattern pattern;

	NamedMatcherResult() {}

	NamedMatcherResult(NamedPattern pattern, CharSequence target) {
		this.pattern = pattern;
		this.matcher = pattern.getPattern().matcher(target);
	}

	/**
	 * Collects every group number carrying the name, because the same name may appear more than
	 * once in one regex.
	 */
	private List indexesOfGroup(String name) {
		List indexes = new ArrayList();
		for (int i = 0; i < pattern.getGroupNames().size(); i++) {
			if (((String) pattern.getGroupNames().get(i)).equals(name)) {
				indexes.add(i + 1);
			}
		}
		return indexes;
	}

	/**
	 * Returns the first same-named group that took part in the match. Example: for (?<n>a)|(?<n>b)
	 * on "b" the indexes are [1, 2], group 1 is null and group 2 gives "b"; an unknown name yields
	 * null.
	 */
	public String groupByName(String name) {
		for (Integer index : (List<Integer>) indexesOfGroup(name)) {
			String result = group(index);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/*
	 * Delegate to matcher
	 */
	public boolean matches() {
		return matcher.matches();
	}

	public boolean find() {
		return matcher.find();
	}

	@Override
	public int end() {
		return matcher.end();
	}

	@Override
	public int end(int group) {
		return matcher.end(group);
	}

	@Override
	public String group() {
		return matcher.group();
	}

	@Override
	public String group(int group) {
		return matcher.group(group);
	}

	@Override
	public int groupCount() {
		return matcher.groupCount();
	}

	@Override
	public int hashCode() {
		return matcher.hashCode();
	}

	@Override
	public int start() {
		return matcher.start();
	}

	@Override
	public int start(int group) {
		return matcher.start(group);
	}

	@Override
	public String toString() {
		return matcher.toString();
	}
}
