/*
 * Model for contact lookups: one ContactInfo by name, or a raw list matching a keyword.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.ContactInfo;

import java.util.ArrayList;

public interface ContactSearch extends Model {
	ContactInfo getContactByName(String name);

	ArrayList searchContacts(String keyword);
}
