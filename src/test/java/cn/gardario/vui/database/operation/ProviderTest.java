/*
 * Exercises ContactProvider and MediaProvider through the application's ContentResolver and
 * records each change notification under their authorities. Inserts, queries, updates and deletes
 * are checked on table URIs and single-row URIs. The tests also cover the columns the providers
 * fill in themselves (pin_yin, has_phone_number, contact_type, raw_number), the removal of a
 * contact's phones along with the contact, and URIs or ids that match nothing.
 */
package cn.gardario.vui.database.operation;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	private static final Uri CONTACTS = ContactProvider.CONTACT_CONTENT_URI;
	private static final Uri PHONES = ContactProvider.PHONE_CONTENT_URI;
	private static final Uri AUDIO = MediaProvider.MEDIA_AUDIO_CONTENT_URI;

	private ContentResolver resolver;
	private final List<Uri> notified = new ArrayList<Uri>();

	@Before
	public void setUp() {
		// The helper is a static singleton; each test has a fresh application and database.
		DatabaseHelper.instance = null;
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// A null handler makes onChange run on the notifying thread, so notifications are in the
		// list as soon as insert, update or delete returns.
		ContentObserver observer = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				notified.add(uri);
			}
		};
		// true also reports changes to row URIs under each authority, such as a single contact's
		// Uri.
		resolver.registerContentObserver(Uri.parse("content://" + ContactProvider.AUTHORIY), true, observer);
		resolver.registerContentObserver(Uri.parse("content://" + MediaProvider.AUTHORIY), true, observer);
	}

	/**
	 * Takes alternating keys and values, so its length must be even; each value is stored as a
	 * string, e.g. ("type", 2) puts "2".
	 */
	private static ContentValues values(Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			v.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return v;
	}

	/**
	 * Counts all rows at a URI and closes the cursor; the tests expect a cursor even for a row id
	 * that does not exist.
	 */
	private int count(Uri uri) {
		Cursor c = resolver.query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void contactsAndPhones() {
		Uri contact = resolver.insert(CONTACTS, values("display_name", "张三"));
		long id = ContentUris.parseId(contact);
		assertEquals(ContentUris.withAppendedId(CONTACTS, id), contact);
		assertEquals(contact, notified.get(0));

		Cursor c = resolver.query(contact, new String[] { "pin_yin", "has_phone_number", "contact_type" }, null, null, null);
		assertTrue(c.moveToFirst());
		// pin_yin is derived from display_name with tone numbers; has_phone_number starts at 0 and
		// contact_type defaults to 1.
		assertEquals("zhang1 san1", c.getString(0));
		assertEquals(0, c.getInt(1));
		assertEquals(1, c.getInt(2));
		c.close();

		// The contact's phone sub-path ties a new phone to that contact, while the returned Uri is
		// a plain PHONES row Uri once its trailing id is stripped.
		Uri ofContact = contact.buildUpon().appendPath("phone").build();
		Uri phone = resolver.insert(ofContact, values("number", "138-0013-8000", "type", 2));
		assertEquals(PHONES, Uri.parse(phone.toString().replaceAll("/\\d+$", "")));
		// A phone can be inserted for contact id + 1, which has no row; the sub-path query below
		// still sees only this contact's own phone.
		resolver.insert(PHONES, values("contact_id", id + 1, "number", "10086"));
		assertEquals(2, count(PHONES));
		c = resolver.query(ofContact, new String[] { "contact_id", "raw_number" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(id, c.getLong(0));
		// raw_number is taken from number as given, dashes included.
		assertEquals("138-0013-8000", c.getString(1));
		assertEquals(1, c.getCount());
		c.close();

		notified.clear();
		// A partial update keeps the columns that it leaves out.
		assertEquals(1, resolver.update(contact, values("has_phone_number", 1), null, null));
		assertEquals(1, resolver.update(contact, values("display_name", "李四"), null, null));
		assertEquals(contact, notified.get(0));
		c = resolver.query(CONTACTS, new String[] { "display_name", "pin_yin", "has_phone_number" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("李四", c.getString(0));
		// Renaming recomputes pin_yin, while has_phone_number keeps the 1 set by the earlier
		// update.
		assertEquals("li3 si4", c.getString(1));
		assertEquals(1, c.getInt(2));
		c.close();
		// A phone update takes its raw number from the number, as an insert does.
		assertEquals(1, resolver.update(phone, values("number", "13800138000"), "type=?", new String[] { "2" }));
		// A selection that no phone matches updates 0 rows.
		assertEquals(0, resolver.update(ofContact, values("number", "1"), "type=?", new String[] { "9" }));
		// Changing only type leaves raw_number as the previous number update set it.
		assertEquals(1, resolver.update(phone, values("type", 3), null, null));
		c = resolver.query(phone, new String[] { "raw_number" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("13800138000", c.getString(0));
		c.close();

		// Deleting a contact also deletes its phones (trigger); other phones stay.
		notified.clear();
		assertEquals(1, resolver.delete(contact, null, null));
		assertEquals(contact, notified.get(0));
		assertEquals(0, count(CONTACTS));
		// The phone left is the one inserted for contact id + 1.
		assertEquals(1, count(PHONES));
		assertEquals(1, resolver.delete(PHONES, "number=?", new String[] { "10086" }));
		assertEquals(0, count(PHONES));
	}

	@Test
	public void audio() {
		Uri song = resolver.insert(AUDIO, values("media_title", "晴天", "media_artist", "周杰伦", "media_path", "/s.mp3"));
		assertEquals(song, notified.get(0));
		resolver.insert(AUDIO, values("media_title", "稻香"));
		assertEquals(2, count(AUDIO));

		notified.clear();
		// Updating the album keeps the title given at insert.
		assertEquals(1, resolver.update(song, values("media_album", "叶惠美"), null, null));
		assertEquals(song, notified.get(0));
		Cursor c = resolver.query(song, new String[] { "media_title", "media_album" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("晴天", c.getString(0));
		assertEquals("叶惠美", c.getString(1));
		c.close();

		assertEquals(1, resolver.delete(song, null, null));
		assertEquals(1, count(AUDIO));
		// A null selection on the table URI deletes every remaining row.
		assertEquals(1, resolver.delete(AUDIO, null, null));
		assertEquals(0, count(AUDIO));
	}

	@Test
	public void unknownUriAndMissingIdChangeNothing() {
		Uri unknown = Uri.parse("content://" + ContactProvider.AUTHORIY + "/memo");
		Uri video = Uri.parse("content://" + MediaProvider.AUTHORIY + "/video");
		// For an unknown path, insert hands back the same Uri instead of a row Uri, and update,
		// delete and getType do nothing.
		assertEquals(unknown, resolver.insert(unknown, values("title", "x")));
		assertEquals(video, resolver.insert(video, values("media_title", "x")));
		assertEquals(0, resolver.update(unknown, values("title", "x"), null, null));
		assertEquals(0, resolver.delete(video, null, null));
		assertNull(resolver.getType(unknown));

		Uri missing = ContentUris.withAppendedId(CONTACTS, 99);
		// An id with no row gives an empty cursor and 0 for update and delete, in both providers.
		assertEquals(0, count(missing));
		assertEquals(0, resolver.update(missing, values("display_name", "x"), null, null));
		assertEquals(0, resolver.delete(missing, null, null));
		assertEquals(0, resolver.update(ContentUris.withAppendedId(AUDIO, 99), values("media_title", "x"), null, null));
		assertEquals(0, resolver.delete(ContentUris.withAppendedId(AUDIO, 99), null, null));

		// A contact without its required name is refused: the Uri comes back unchanged.
		assertEquals(CONTACTS, resolver.insert(CONTACTS, values("photo_id", 1)));
		assertEquals(0, count(CONTACTS));
		// Nothing in this test changed a row, so no notification was sent.
		assertTrue(notified.isEmpty());
	}
}
