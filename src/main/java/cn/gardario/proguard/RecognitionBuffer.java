/*
 * Holds one recognized utterance: its text and tail text, lists of words and tags, and entry lists
 * grouped under keys.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public class RecognitionBuffer {
  public String text = "";
  public String tailText = "";
  public ArrayList words = new ArrayList();
  public ArrayList tags = new ArrayList();
  /**
   * keys and groups are parallel: groups.get(i) holds every list added under keys.get(i), so the
   * two may only change together.
   */
  public ArrayList keys = new ArrayList();
  public ArrayList groups = new ArrayList();

  public void clear() {
    this.text = "";
    this.tailText = "";
    this.words.clear();
    this.tags.clear();
    this.keys.clear();

    // Also empties the inner lists that came in through addGroupEntry, so a caller still holding
    // such a list sees it emptied.
    if (groups != null) {
      for (ArrayList vals : (ArrayList<ArrayList>) groups) {
        if (vals != null) {
          for (ArrayList m : (ArrayList<ArrayList>) vals) {
            if (m != null) m.clear();
          }
          vals.clear();
        }
      }
      groups.clear();
    }
  }

  public void addWord(String word) {
    this.words.add(word);
  }

  public void addGroupEntry(String key, ArrayList m) {
    // A known key appends to its existing group; a new key goes at the end of keys, with a fresh
    // group at the same index in groups.
    int ndx = this.keys.indexOf(key);
    if (ndx >= 0) {
      ArrayList vals = (ArrayList) this.groups.get(ndx);
      vals.add(m);
    } else {
      this.keys.add(key);
      ArrayList vals = new ArrayList();
      vals.add(m);
      this.groups.add(vals);
    }
  }

  public RecognitionBuffer(String s) {
    this.text = s;
  }

  public RecognitionBuffer() { }

  public void addTag(String tagText) {
    this.tags.add(tagText);
  }
}
