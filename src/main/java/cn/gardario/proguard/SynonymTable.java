/*
 * Maps words to a canonical form: a standalone word is its own canonical form, and the first entry
 * of each group stands for the whole group.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;

public class SynonymTable {
  public ArrayList words = new ArrayList();
  public ArrayList groups = new ArrayList();

  public String findCanonical(String v) {
    // Example: with group [TV, telly], "telly" gives "TV". A word found in words returns itself,
    // the first matching group wins and no match yields "".
    String ret = "";

    if (words.contains(v)) ret = v;
    else {
      for (ArrayList v1 : (ArrayList<ArrayList>) groups) {
        if (v1.size() <= 0) continue;
        if (v1.contains(v)) {
          ret = (String) v1.get(0);
          break;
        }
      }
    }

    return ret;
  }

  public void clear() {
    words.clear();
    for (ArrayList m : (ArrayList<ArrayList>) groups) {
      m.clear();
    }
    groups.clear();
  }

  public void addWords(List newvals) {
    this.words.addAll(newvals);
  }

  public void addGroup(List newvals) {
    // The group is copied, so later changes to the caller's list do not reach the table, and
    // clear() empties only the copy.
    this.groups.add(new ArrayList(newvals));
  }
}
