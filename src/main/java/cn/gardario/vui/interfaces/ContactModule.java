/*
 * Contact service module that is initialised with a Context and a DatabaseHandle, then looks up
 * one ContactInfo by title or returns all contacts as a raw ArrayList.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.modes.ContactInfo;

import java.util.ArrayList;

public interface ContactModule extends ServiceModule {
	void init(Context context, DatabaseHandle databaseHandle);

	ContactInfo getContact(String mTitle);

	ArrayList getAllContacts();
}
