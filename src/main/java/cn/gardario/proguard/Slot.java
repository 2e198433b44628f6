/*
 * A named, typed set of grammar values with a count for each stored value. addValue stores each
 * value according to kind. "main" entries also record their <...> contexts and an optional-group
 * pattern, "action" and "tag" values are spaced out character by character, and other kinds are
 * registered in TextUtil's per-name cache. buildText later renders the counted keys for the kind,
 * while decrementCount and clearCounts remove them. The maps are concurrent, but a
 * read-then-increment on counts is not atomic.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Slot {

  public String kind = "";
  public String name = "";
  public boolean hidden = false;
  public boolean dirty = false;
  /**
   * Read by PriorityComparator; higher values sort earlier in SlotRegistry.sortItems.
   */
  public int priority = -1;
  public boolean active = true;
  /**
   * Values in stored form: raw for main and other kinds, spaced out for action and tag.
   */
  public ArrayList values = new ArrayList();
  /**
   * Keyed by the same stored form as values; buildText renders these keys, not the values list.
   */
  public ConcurrentHashMap counts = new ConcurrentHashMap();
  /**
   * For main entries this maps each entry to the names found between its angle brackets.
   * removeFromContexts prunes these lists, while childNames keeps its own copy of the original
   * ones.
   */
  public ConcurrentHashMap contexts = new ConcurrentHashMap();
  public ConcurrentHashMap childNames = new ConcurrentHashMap();
  /**
   * For main entries this maps each entry to the regex-style form built in addValue.
   */
  public ConcurrentHashMap patterns = new ConcurrentHashMap();
  private Comparator lengthComparator = new LengthComparator(this);

  public Slot() {}

  public Slot(String kind, String name) {
    this.kind = kind;
    this.name = name;
  }

  public Slot(String kind, String name, List parts) {
    this.kind = kind;
    this.name = name;
    this.addValues(parts);
  }

  /**
   * values is left untouched, so addValue still treats entries added earlier as duplicates and
   * does not count them again.
   */
  public void clearCounts() {
    this.counts.clear();
    this.contexts.clear();
    this.childNames.clear();
  }

  /**
   Adds a value to a slot and counts it. Caches the normalized form for regular params,
   handles contexts for main entries.
  */
  public void addValue(String part) {
    int open, close;

    // Null and empty values are ignored. The duplicate check compares the raw value, while action
    // and tag store a spaced-out form, so for them a repeated multi-character value passes the
    // check and raises its count.
    if (part == null || part.equals("")) {
      return;
    }

    if (values.contains(part)) {
      return;
    }

    List ctxs = new ArrayList();

    if ("main".equals(this.kind)) {
      // Each <...> substring is taken as one context. Example: "play <song> by <artist>" gives
      // [song, artist]; an unclosed "<" ends the scan.
      for (open = 0; (open = part.indexOf("<", open)) >= 0 && open < part.length(); open = close+1) {
        close = part.indexOf(">", open+1);
        // no closing bracket left
        if (close < 0) break;
        if (close <= open) continue;
        String ss = part.substring(open+1, close);
        ctxs.add(ss);
      }

      // Count the entry and save its contexts
      if (((AbstractMap) this.counts).keySet().contains(part)) {
        int count = (Integer) this.counts.get(part);
        this.counts.put(part, count + 1);
      } else {
        this.counts.put(part, 1);
      }
      // childNames gets a separate copy, so later edits to contexts do not reach it.
      this.contexts.put(part, ctxs);
      this.childNames.put(part, new ArrayList(ctxs));

      // Create optional structure
      // Replace ["<unk>"] with "" (empty string)
      // Replace "[" with "(" and "]" with ")*"
      String pat = "";
      // Example: "play [the] <song>" ends as "play(the)*<song>" once the spaces are also removed.
      try {
        pat = part.replaceAll("\\[\\\"<unk>\\\"\\]", "");
      } catch (Exception ee) {
        pat = part;
        this.patterns.put(part, pat);
        this.values.add(part);
        return;
      }

      try {
        pat = pat.replaceAll("\\[", "(");
        pat = pat.replaceAll("\\]", ")*");
        // remove spaces too
        pat = pat.replaceAll(" ", "");
      } catch (Exception ee) {
      }

      this.patterns.put(part, pat);
      this.values.add(part);
    }
    else if ("action".equals(this.kind) || "tag".equals(this.kind)) {
      // Space out the characters of action and tag values
      String ss = TextUtil.spaceOutCharacters(part);
      if (((AbstractMap) this.counts).keySet().contains(ss)) {
        int count = (Integer) this.counts.get(ss);
        this.counts.put(ss, count + 1);
      } else {
        this.counts.put(ss, 1);
      }
      this.values.add(ss);
    } else {
      // Registers the space-free form under this slot's name in TextUtil's cache, where buildText
      // reads it back for param slots; the returned string is not used here.
      TextUtil.normalizeAndCache(this.name, part);
      if (((AbstractMap) this.counts).keySet().contains(part)) {
        int count = (Integer) this.counts.get(part);
        this.counts.put(part, count + 1);
      } else {
        this.counts.put(part, 1);
      }
      this.values.add(part);
    }
  }

  /**
   * "unk" is appended to m first, so it is removed as well and the caller's list is changed.
   * ArrayList.remove drops only the first occurrence of a name in each context list, and each list
   * is replaced by an edited copy instead of being changed in place.
   */
  public void removeFromContexts(ArrayList m) {
    m.add("unk");
    synchronized(m) {
      for (int i = 0; i < m.size(); i++) {
        String s = ((String) m.get(i));
        for (Iterator it = ((AbstractMap) this.contexts).keySet().iterator(); it.hasNext(); ) {
          String key = (String) it.next();
          ArrayList ret = new ArrayList((Collection) this.contexts.get(key));
          if (ret.contains(s)) ret.remove(s);
          this.contexts.put(key, ret);
        }
      }
    }
  }

  /**
  Calls the addValue method to add a list of items to the slot
  */
  public void addValues(List parts) {
    synchronized(parts) {
      for (int i = 0; i < parts.size(); i++) {
        this.addValue((String) parts.get(i));
      }
    }
  }

  /**
   * Renders the keys of a snapshot of counts in the map's unspecified order; empty counts or an
   * unknown kind give "". Example: an action named go with keys a and b yields
   * <go>=(\n"<go_>"(\na\n|b\n)"</go_>"\n);, because joinWith puts a newline before each separator.
   */
  public String buildText() {
    String ret = "";

    if (this.counts == null || this.counts.size() <= 0) return ret;

    synchronized(this.counts) {
      ConcurrentHashMap cp = new ConcurrentHashMap(this.counts);
      ArrayList m = new ArrayList(((AbstractMap) cp).keySet());

      if ("action".equals(this.kind)) {
        ret = DataTool.formatString("<{0}>=(\n\"<{0}_>\"(\n{1}\n)\"</{0}_>\"\n);", this.name, TextUtil.joinWith(m, "|"));
      } else if ("param".equals(this.kind)) {
        // The list comes from the whole cache group for this name, so it holds every space-free
        // form registered under the name so far, not only the current keys; joining with "" leaves
        // one entry per line.
        List normalized = TextUtil.normalizeList(this.name, m);
        if (normalized != null && normalized.size() > 0) ret = DataTool.formatString("<{0}>\n{1}\n</{0}>\n", this.name, TextUtil.joinWith(normalized, ""));
      } else if ("tag".equals(this.kind)) {
        ret = DataTool.formatString("<{0}> = (\n{1}\n);", this.name, TextUtil.joinWith(m, "|"));
      } else if ("main".equals(this.kind)) {
        ret = TextUtil.joinWith(m, "|");
      }
    }
    return ret;
  }

  public void decrementValues(List parts) {
    synchronized(parts) {
      for (int i = 0; i < parts.size(); i++) {
        decrementCount((String) parts.get(i));
      }
    }
  }

  /**
   * A count of 1 or less removes the entry from both counts and values, a higher count drops by
   * one, and an unknown string is ignored. Action and tag entries must be passed in their
   * spaced-out form to match.
   */
  public void decrementCount(String newStr) {
    int x = 0;
    if (this.counts.containsKey(newStr)) {
      x = (Integer) this.counts.get(newStr);
      if (x <= 1) {
        this.counts.remove(newStr);
        this.values.remove(newStr);
      } else {
        this.counts.put(newStr, x-1);
      }
    }
  }

  /**
   * @return  the open tag string -  "<{name}_>" for action, "<_{name}_>" for param
   */
  public String openTag() {
    return ("action".equals(this.kind)) ? DataTool.formatString("<{0}_>", this.name) :
      (("param".equals(this.kind)) ? DataTool.formatString("<_{0}_>", this.name) : "");
  }

  /**
   * @return  the closing tag string -  "</{name}_>" for action, "</_{name}_>" for param
   */
  public String closeTag() {
    return ("action".equals(this.kind)) ? DataTool.formatString("</{0}_>", this.name) :
      (("param".equals(this.kind)) ? DataTool.formatString("</_{0}_>", this.name) : "");
  }

  public void sortValues() {
    // Sorts values longest first; counts and the other maps keep their own order.
    Collections.sort(this.values, this.lengthComparator);
  }

}
