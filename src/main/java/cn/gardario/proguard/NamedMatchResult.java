package cn.gardario.proguard;

import java.util.regex.MatchResult;

/**
 * The result of a match operation of a pattern with named groups.
 */
public interface NamedMatchResult extends MatchResult {
}
