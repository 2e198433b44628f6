/*
 * Provides the string helpers used to build and read back grammar text. A static cache maps a slot
 * name to a map from each value's form without spaces or angle brackets to its original text.
 * normalizeAndCache and normalizeList fill it, lookupCached reads it across all names and
 * clearCache empties it. The cache is shared by all callers for the life of the class.
 */
package cn.gardario.proguard;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
  /**
   * Finding and creating groups is guarded by synchronizing on this map, but the inner maps are
   * filled after the lock is released.
   */
  private static ConcurrentHashMap cache = new ConcurrentHashMap(3);

  public static String stripTags(String str) {
    // Example: "<a_>hi there</a_>" becomes "hithere": tags go first, then every character other
    // than a CJK ideograph, ASCII letter or digit, spaces included. Null or empty input gives "".
    String rt = "";
    if (str != null && !str.equals("")) {
      rt = str.replaceAll("<[a-zA-Z0-9_/]*>","").trim();
      rt = rt.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9])", ""); // remove all non-word tokens from string
      rt = rt.trim();
    }
    return rt;
  }

  /**
    Return newStr without spaces and angle brackets, or newStr itself if nothing is left.
    Note: This fills the per-part cache with newStr stripped of spaces and tied to the newStr.
  */
  public static String normalizeAndCache(String part, String newStr) {
    ConcurrentHashMap namegroup;
    // The lock covers only finding or creating the group, so two callers cannot create separate
    // groups for the same name.
    synchronized (TextUtil.cache) {
      if (TextUtil.cache.containsKey(part)) {
        namegroup = (ConcurrentHashMap) TextUtil.cache.get(part);
      } else {
        namegroup = new ConcurrentHashMap();
        TextUtil.cache.put(part, namegroup);
      }
    }

    // Trim out spaces etc.
    String ret = TextUtil.removeSpaces(newStr);

    // Add to proper grouping
    if (ret != null && !ret.equals("")) {
      // Example: "a b" is stored as "ab" mapped to "a b", and "ab" is returned; input that strips
      // to nothing, such as "<>", is returned unchanged and not stored.
      namegroup.put(ret, newStr);
    } else {
      ret = newStr;
    }

    return ret;
  }

  public static String joinWith(List m, String separator) {
    StringBuilder sb = new StringBuilder();
    // A newline followed by the separator goes between items, never before the first or after the
    // last. Example: [a, b] with "|" gives "a\n|b", and an empty list gives "".
    for (int i = 0; i < m.size(); i++) {
      String nx = (String) m.get(i);
      if (i != 0) {
        sb.append("\n");
        sb.append(separator);
      }
      sb.append(nx);
    }
    return sb.toString();
  }


  /**
  A fancy method to normalize a list of entries under a name and return them without any spaces in them.
  @return  the list of normalized entries

  Takes a list of entry and a name, adds the list to the kind of cache based on the name given
  and then returns the entries in the cache without any spaces, like "aaa bbb ccc" --> "aaabbbccc"
  that means once that entry were sent to this method, and then there would be two type of entry in the cache, one with spaces and one without.
  */
  public static List normalizeList(String part, List m) {
    // Works on a copy, so m itself is not changed.
    List ret = new ArrayList(m);
    ConcurrentHashMap namegroup;

    synchronized (TextUtil.cache) {
      if (TextUtil.cache.containsKey(part)) {
        namegroup = (ConcurrentHashMap) TextUtil.cache.get(part);
      } else {
        namegroup = new ConcurrentHashMap();
        TextUtil.cache.put(part, namegroup);
      }
    }

    // The result is every key of the name's group, so it also holds forms added by earlier calls
    // and by normalizeAndCache, in the map's unspecified order.
    if (ret != null) {
      for (int i = 0; i < ret.size(); i++) {
        String nx = (String) ret.get(i);
        // An entry already present as a key is skipped, so an existing mapping is never
        // overwritten.
        if (!namegroup.containsKey(nx)) {
          nx = TextUtil.removeSpaces(nx); // remove spaces
          if (nx != null && !nx.equals("")) {
            namegroup.put(nx, ret.get(i));
          }
        }
      }
    }

    // Return the normalized version
    return new ArrayList(((AbstractMap) namegroup).keySet());
  }



  /**
  * Clears all caches and resets their respective groups
  */
  public static void clearCache() {
    // Inner maps are emptied before the outer map, under the same lock the other cache methods
    // use.
    synchronized(cache) {
      for (Iterator it = ((AbstractMap) cache).keySet().iterator(); it.hasNext(); ) {
        String part = (String) it.next();
        ((ConcurrentHashMap) cache.get(part)).clear();
      }
      cache.clear();
    }
  }

  /**
    @return  the same entry with every chinese char, ASCII char or digit followed by a space
  */
  public static String spaceOutCharacters(String st) {
    String rt = "";
    if (st != null && !st.equals("")) {
      // Example: "ab,c" becomes "a b ,c": each matching character gains a trailing space, the ends
      // are trimmed and runs of spaces collapse. Null or empty input gives "".
      rt = st.replaceAll("([\u4e00-\u9fa5a-zA-Z0-9])", "$1 ").trim();
      rt = rt.replaceAll("[ ]+", " ");
    }
    return rt;
  }

  /**
  @return  the original entry cached for newStr in any group, or newStr with collapsed spaces if none is found
  */
  public static String lookupCached(String part, String newStr) {
    String rt = "";
    if (newStr != null && !newStr.equals("")) {
      // Spaces are trimmed and collapsed before the lookup; the first group holding the key, in
      // unspecified map order, supplies the original text. Null or empty input gives "".
      newStr = newStr.trim().replaceAll("[ ]+", " ");
      synchronized(cache) {
        for (Iterator it = ((AbstractMap) cache).keySet().iterator(); it.hasNext(); ) {
          String key = (String) it.next();
          if (((ConcurrentHashMap)cache.get(key)).containsKey(newStr)) {
            return (String)  ((ConcurrentHashMap) cache.get(key)).get(newStr);
          }
        }
      }
      rt = newStr;
    }
    return rt;
  }


  public static String removeSpaces(String st) {
    String rt = "";
    if (st != null && !st.equals("")) {
      // Removes spaces, carriage returns, tabs and angle brackets. Example: "<a> b" becomes "ab";
      // null or empty input gives "".
      rt = st.replaceAll("[ \r\t<>]+", "");
    }
    return rt;
  }

  public static String extractNumber(String orgNumber) {

    // Takes the first run of signs followed by digits and dots. Example: "temp -12.5C" gives
    // "-12.5" and "v1.2.3" gives "1.2.3"; text with no digit or dot gives "". The match is not
    // checked to be a valid number.
    Pattern p = Pattern.compile("([+-]*[0-9.]+)");
    Matcher m = p.matcher(orgNumber);
    if (m.find()) {
      MatchResult mr = m.toMatchResult();
      if (mr.groupCount() >= 1) {
        return mr.group(1);
      }
    }

    return "";
  }

}
