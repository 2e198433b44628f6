/*
 * Keeps an ordered list of Slot items and answers name-based queries over it, building grammar
 * text by joining each slot's buildText() output. Names may repeat, and depending on the method a
 * lookup uses the first match, the last match or every match.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public class ItemGroup {
  public ArrayList items = new ArrayList();

  /**
    Just finds the first in the list.
  */
  public Slot findByName(String name) {
    // Items with a null name are skipped rather than compared, and null is returned when nothing
    // matches.
    Slot ret = null;

    for (int i = 0; i < this.items.size(); i++) {
      Slot slot = (Slot) this.items.get(i);
      if (slot.name != null && slot.name.equals(name)) {
        ret = slot;
        break;
      }
    }
    return ret;
  }

  // Returns the text of all items, separated by | (like an or)
  public String joinNames() {
    // TextUtil.joinWith puts a newline before each separator, so two slots give "A\n|B", and an
    // empty group gives "".
    ArrayList vals = new ArrayList();
    for (int i = 0; i < this.items.size(); i++) {
      Slot slot = (Slot) this.items.get(i);
      vals.add(slot.buildText());
    }
    return TextUtil.joinWith(vals, "|");
  }

  /**
   * Each slot drops the listed names from its context lists; Slot.removeFromContexts also appends
   * "unk" to m once per slot, so this call changes the caller's list.
   */
  public void removeFromItems(ArrayList m) {
    for (int i = 0; i < this.items.size(); i++) {
      ((Slot) this.items.get(i)).removeFromContexts(m);
    }
  }

  /**
   * Adds one item to the list.
   */
  public void addItem(Slot slot) {
    this.items.add(slot);
  }

  /**
   * Calls the clearCounts method on all items in the list and then clears the list
   */
  public void clear() {
    for (Slot slot : (ArrayList<Slot>) items) {
      slot.clearCounts();
    }
    items.clear();
  }

  /**
    @return  the text of the items with the given name, separated by |
  */
  public String joinValuesByName(String name) {
    ArrayList vals = new ArrayList();
    for (int i = 0; i < this.items.size(); i++) {
      Slot slot = (Slot) this.items.get(i);
      if (slot.name != null && slot.name.equals(name)) {
        vals.add(slot.buildText());
      }
    }
    return TextUtil.joinWith(vals, "|");
  }

  public boolean isItemHidden(String name) {
    // The loop does not stop at the first hit, so with duplicate names the last matching slot
    // decides; with no match the result is false.
    boolean ret = false;
    for (int i = 0; i < this.items.size(); i++) {
      Slot slot = (Slot) this.items.get(i);
      if (slot.name != null && slot.name.equals(name))
        ret = slot.hidden;
    }
    return ret;
  }
}
