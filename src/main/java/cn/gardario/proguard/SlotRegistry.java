/*
 * Owns the ordered list of all slots and builds the combined grammar text from them. Slots are
 * found by name, sorted by priority through PriorityComparator and rendered in list order, with
 * hidden ones skipped.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SlotRegistry {
  public ArrayList items = new ArrayList();
  private Comparator comparator = new PriorityComparator(this);

  public Slot findByName(String name) {
    // Returns the first slot with that name, or null; every slot needs a non-null name here,
    // because its name is compared directly.
    Slot ret = null;
    for (Slot slot : (ArrayList<Slot>) items) {
      if (slot.name.equals(name)) {
        ret = slot;
        break;
      }
    }
    return ret;
  }

  public void clear() {
    synchronized (this.items) {
      for (Slot slot : (ArrayList<Slot>) items) {
        slot.clearCounts();
      }
      items.clear();
    }
  }

  public void add(Slot slot) {
    items.add(slot);
  }

  /**
   * Decrements each listed value in every slot with that name through Slot.decrementValues; it
   * adds no values.
   */
  public void setValues(String name, List values) {
    synchronized (this.items) {
      for (int i = 0; i < this.items.size(); i++) {
        Slot slot = (Slot) items.get(i);
        if (slot == null || slot.name == null) continue;
        if (slot.name.equals(name)) {
          slot.decrementValues(values);
        }
      }
    }
  }

  public void sortItems() {
    // Collections.sort is stable, so slots of equal priority keep their insertion order.
    Collections.sort(items, this.comparator);
  }

  public String buildText() {
    // Hidden slots and empty renderings are skipped. joinWith puts a newline before each "\n"
    // separator, so slots A and B give "A\n\nB".
    List list = new ArrayList();
    synchronized (this.items) {
      for (int i = 0; i < this.items.size(); i++) {
        Slot slot = (Slot) this.items.get(i);
        if (!slot.hidden) {
          String st = slot.buildText();
          if (st != null && !st.equals("")) {
            list.add(st);
          }
        }
      }
    }
    // Return one string with newlines as separators
    return TextUtil.joinWith(list, "\n");
  }
}
