/*
 * Runs the contact model end to end under Robolectric. The test resets the shared database helper,
 * switches the preferences to the custom contact source, seeds contacts through the host, and
 * starts the model the way the central data module does. It then blocks until onFailed fires,
 * which it treats as the signal that the first load has finished. Searches by name, by a
 * similar-sounding name, by part of a name and by number are checked against the seeded data.
 * Last, a preference change plus a new contact must be picked up by a resync triggered through the
 * provider, which the test polls for.
 */
package cn.gardario.proguard;

import static cn.gardario.example.TestHost.addContact;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;

import cn.gardario.common.FileTool;
import cn.gardario.common.NumberAttribution;
import cn.gardario.common.PinyinConverter;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.database.operation.ContactProvider;
import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.interfaces.ContactSearch;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.modes.ContactInfo;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactDataModelTest {

	/**
	 * Joins the display names of the results with single spaces and trims the end, so an empty
	 * result gives "" and a single hit gives just its name. Each element of the raw list is cast
	 * to ContactInfo.
	 */
	private static String names(ArrayList contacts) {
		StringBuilder sb = new StringBuilder();
		for (Object c : contacts) {
			sb.append(((ContactInfo) c).getDisplayName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void customContactsSearchedByNameAndNumberAndResynced() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ContentResolver resolver = context.getContentResolver();
		// Clearing the static helper instance makes the helper get built again for this test's
		// application instead of being reused from an earlier test.
		DatabaseHelper.instance = null;
		PrivatePreference.init(context);
		PrivatePreference.setValue("contact_type", "CUSTOM");
		addContact(context, "张三", "138-0013-8000");
		addContact(context, "王小明", "010 6552 1234");
		addContact(context, "李四", "13012345678");
		addContact(context, "赵六");
		// The second-to-last contact has no number and the last has an empty name. The searches
		// below expect both to be left out of the first load.
		addContact(context, "", "13900000000");

		// started as DataModelCenter starts its modules
		final CountDownLatch dataDone = new CountDownLatch(1);
		// Both tables are loaded before start: the similar-sounding name search and the
		// attribution text checked below depend on what the sync builds from them.
		PinyinConverter.init(FileTool.getAssetFileStream(context, "un2py.mg"));
		NumberAttribution.init(FileTool.getAssetFileStream(context, "attribution.mg"));
		ContactDataModel module = new ContactDataModel();
		module.init(context, new DatabaseHandle(context));
		// Only onFailed counts the latch down, so the await below passes once the first load
		// reports it is done. onReady is ignored.
		module.setCallback(new ServiceCallback() {
			public void onReady() {
			}

			public void onFailed() {
				dataDone.countDown();
			}
		});
		module.start();
		assertTrue(dataDone.await(10, TimeUnit.SECONDS));
		ContactSearch search = (ContactSearch) module.getModel();

		ArrayList found = search.searchContacts("张三");
		assertEquals("张三", names(found));
		ContactInfo zhang = (ContactInfo) found.get(0);
		assertEquals(1, zhang.getPhones().size());
		// The phone's toString must show the number with its dashes stripped, so a dashed 11-digit
		// number appears as 13800138000, and it must also carry the filled-in attribution text.
		assertTrue(zhang.getPhones().get(0).toString(), zhang.getPhones().get(0).toString()
				.contains("mNumber 13800138000,") && zhang.getPhones().get(0).toString().contains("北京移动"));
		// A similar-sounding name still finds the contact, and part of a given name finds the full
		// name.
		assertEquals("张三", names(search.searchContacts("张山")));
		assertEquals("王小明", names(search.searchContacts("小明")));
		assertEquals("", names(search.searchContacts("赵六")));
		assertEquals("", names(search.searchContacts("欧阳")));

		// getContactByName also accepts numbers and compares digits with spaces removed, so a
		// spaced number finds the same contact. An unknown short number returns null.
		assertEquals("王小明", search.getContactByName("01065521234").getDisplayName());
		assertEquals("李四", search.getContactByName("130 1234 5678").getDisplayName());
		assertNull(search.getContactByName("10086"));
		// the number of a contact left out for its empty name finds no one
		assertNull(search.getContactByName("13900000000"));
		assertTrue(module.getAllContacts().contains("小明"));

		// a change through the provider resyncs; contact_with_no_number ON keeps contacts without one
		PrivatePreference.setValue("contact_with_no_number", "ON");
		addContact(context, "钱七", "021-12345678");
		ArrayList qian = new ArrayList();
		// Polls up to 40 rounds. Each round advances the main looper by 5 s of virtual time and
		// sleeps 250 ms of real time, which gives the background resync about 10 s to bring in the
		// new contact.
		for (int i = 0; i < 40 && qian.isEmpty(); i++) {
			if (i > 0) {
				// the change queue is static: a sync thread of an earlier model may have taken it
				resolver.notifyChange(ContactProvider.CONTACT_CONTENT_URI, null);
			}
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
			Thread.sleep(250);
			qian = search.searchContacts("钱七");
		}
		assertEquals("钱七", names(qian));
		// With contact_with_no_number now ON, the resync also keeps the contact without a number,
		// which the first load left out.
		assertEquals("赵六", names(search.searchContacts("赵六")));
		module.release2();
	}
}
