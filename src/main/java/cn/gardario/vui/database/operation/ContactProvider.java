/*
 * Exposes two SQLite tables, contact and phone, as a ContentProvider under one authority. A static
 * UriMatcher sorts each request URI into collection, single-row or nested contact-phone codes.
 * Each operation maps that code to a table name and, for paths that carry an id, to an extra id
 * condition taken from the path segments. All work goes through the DatabaseHelper instance set in
 * onCreate, and successful writes call notifyChange so cursors registered by query can requery.
 */
package cn.gardario.vui.database.operation;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class ContactProvider extends ContentProvider {
	public static final String TAG = "ContactProvider";

	public static final String AUTHORIY = "cn.gardario.vui.provider.ContactProvider";
	private static final String CONTACT_CONTENT_TYPE_ITEM = "vnd.android.cursor.item/contact";
	private static final String CONTACT_CONTENT_TYPE_COLLECTION = "vnd.android.cursor.dir/contact";
	private static final String PHONE_CONTENT_TYPE_ITEM = "vnd.android.cursor.item/phone";
	private static final String PHONE_CONTENT_TYPE_COLLECTION = "vnd.android.cursor.dir/phone";
	private static final String CONTACT_PHONE_CONTENT_TYPE_ITEM = "vnd.android.cursor.item/contact/phone";
	private static final String CONTACT_PHONE_CONTENT_TYPE_COLLECTION = "vnd.android.cursor.dir/contact/phone";
	public static final String CONTACT_URI = "content://" + AUTHORIY + "/contact";
	public static final String PHONE_URI = "content://" + AUTHORIY + "/phone";

	public static final Uri CONTACT_CONTENT_URI = Uri.parse(CONTACT_URI);
	public static final Uri PHONE_CONTENT_URI = Uri.parse(PHONE_URI);

	/**
	 * Match codes returned by mURIMatcher; anything unmatched yields UriMatcher.NO_MATCH and lands
	 * in each switch's default branch.
	 */
	private static final int CONTACT_COLLECTION = 1;
	private static final int CONTACT_SINGLE = 2;
	private static final int PHONE_COLLECTION = 3;
	private static final int PHONE_SINGLE = 4;
	private static final int CONTACT_PHONE_COLLECTION = 5;
	private static final int CONTACT_PHONE_SINGLE = 6;

	private static final UriMatcher mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static HashMap CONTACTS_PROJECTION_MAP;

	static {
		mURIMatcher.addURI(AUTHORIY, "contact", CONTACT_COLLECTION);
		mURIMatcher.addURI(AUTHORIY, "contact/#", CONTACT_SINGLE);
		mURIMatcher.addURI(AUTHORIY, "phone", PHONE_COLLECTION);
		mURIMatcher.addURI(AUTHORIY, "phone/#", PHONE_SINGLE);
		// The # wildcard matches digits only. For contact/5/phone/9 the segments are [contact, 5,
		// phone, 9], so index 1 holds the contact id and index 3 the phone id.
		mURIMatcher.addURI(AUTHORIY, "contact/#/phone", CONTACT_PHONE_COLLECTION);
		mURIMatcher.addURI(AUTHORIY, "contact/#/phone/#", CONTACT_PHONE_SINGLE);
	}

	private ContentResolver mContentResolver;
	private DatabaseHelper mDBHelper;

	/**
	 * Restricts the query to one id value and wraps any caller selection in parentheses, so OR
	 * terms inside it stay under the AND. With selection "name = ?", idString "_id" and id "5" the
	 * result is "_id = 5 AND (name = ?)". A null or empty selection gives just "_id = 5".
	 */
	private String getSingleQuerySelection(String selection, String idString, String id) {
		selection = idString + " = " + id + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")") : "");
		return selection;
	}

	/**
	 * Picks the table from the match code and ANDs the path id into the caller's selection for
	 * id-bearing paths. Unknown URIs are logged and return 0 without touching the database.
	 * Observers are notified only when at least one row was removed.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		LogUtil.d(TAG, "delete:uri " + uri + ",selection " + selection + ",selectionArgs " + selectionArgs);
		String table_name = null;
		List<String> pathSegments = uri.getPathSegments();
		switch (mURIMatcher.match(uri)) {
		case CONTACT_COLLECTION:
			table_name = "contact";
			break;
		case CONTACT_SINGLE:
			selection = getSingleQuerySelection(selection, "_id", pathSegments.get(1));
			table_name = "contact";
			break;
		case PHONE_COLLECTION:
			table_name = "phone";
			break;
		case PHONE_SINGLE:
			selection = getSingleQuerySelection(selection, "_id", pathSegments.get(1));
			table_name = "phone";
			break;
		case CONTACT_PHONE_COLLECTION:
			// contact/#/phone targets every phone row whose contact_id equals the path's contact
			// id.
			selection = getSingleQuerySelection(selection, "contact_id", pathSegments.get(1));
			table_name = "phone";
			break;
		case CONTACT_PHONE_SINGLE:
			// Only the phone id at index 3 forms the condition; the contact id at index 1 is not
			// part of it.
			selection = getSingleQuerySelection(selection, "_id", pathSegments.get(3));
			table_name = "phone";
			break;
		default:
			LogUtil.e(TAG, "Unknown URI" + uri);
			return 0;
		}

		int rowsDeleted = mDBHelper.delete2(table_name, selection, selectionArgs);
		if (rowsDeleted > 0) {
			mContentResolver.notifyChange(uri, null);
		}
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		LogUtil.d(TAG, "getType:uri " + uri);
		String contentType = null;
		switch (mURIMatcher.match(uri)) {
		case CONTACT_COLLECTION:
			contentType = CONTACT_CONTENT_TYPE_COLLECTION;
			break;
		case CONTACT_SINGLE:
			contentType = CONTACT_CONTENT_TYPE_ITEM;
			break;
		case PHONE_COLLECTION:
			contentType = PHONE_CONTENT_TYPE_COLLECTION;
			break;
		case PHONE_SINGLE:
			contentType = PHONE_CONTENT_TYPE_ITEM;
			break;
		case CONTACT_PHONE_COLLECTION:
			contentType = CONTACT_PHONE_CONTENT_TYPE_COLLECTION;
			break;
		case CONTACT_PHONE_SINGLE:
			contentType = CONTACT_PHONE_CONTENT_TYPE_ITEM;
			break;
		default:
			LogUtil.e(TAG, "Unknown URI" + uri);
			break;
		}
		return contentType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		LogUtil.d(TAG, "insert:uri " + uri + ",values " + values);
		// A null values object returns the request URI unchanged, as an unknown URI or a failed
		// insert also does.
		if (values == null) {
			LogUtil.e(TAG, "failed to insert record with  param values null!");
			return uri;
		}
		long rowID;
		// record_uri is the base the new row id is appended to, so nested contact/#/phone inserts
		// report a phone/<id> URI rather than the nested form.
		Uri record_uri;
		String table_name = null;
		String idString = "";
		List<String> pathSegments = uri.getPathSegments();
		switch (mURIMatcher.match(uri)) {
		case CONTACT_COLLECTION:
			table_name = "contact";
			record_uri = CONTACT_CONTENT_URI;
			break;
		case CONTACT_SINGLE:
			table_name = "contact";
			record_uri = CONTACT_CONTENT_URI;
			// The path id is written only when values lacks _id, so an explicit _id in values
			// takes precedence over the path.
			if (!values.containsKey("_id")) {
				values.put("_id", pathSegments.get(1));
			}
			break;
		case PHONE_COLLECTION:
			table_name = "phone";
			record_uri = PHONE_CONTENT_URI;
			break;
		case PHONE_SINGLE:
			table_name = "phone";
			record_uri = PHONE_CONTENT_URI;
			if (!values.containsKey("_id")) {
				values.put("_id", pathSegments.get(1));
			}
			break;
		case CONTACT_PHONE_COLLECTION:
			table_name = "phone";
			record_uri = PHONE_CONTENT_URI;
			if (!values.containsKey("contact_id")) {
				values.put("contact_id", pathSegments.get(1));
			}
			break;
		case CONTACT_PHONE_SINGLE:
			table_name = "phone";
			record_uri = PHONE_CONTENT_URI;
			// Both ids come from the path when absent: contact/5/phone/9 stores contact_id 5 and
			// _id 9.
			if (!values.containsKey("contact_id")) {
				values.put("contact_id", pathSegments.get(1));
			}
			if (!values.containsKey("_id")) {
				values.put("_id", pathSegments.get(3));
			}
			break;
		default:
			LogUtil.e(TAG, "Unknown URI" + uri);
			return uri;
		}
		// A positive row id counts as success. For row 12 the result is PHONE_CONTENT_URI with /12
		// appended, and that new URI is what gets notified.
		rowID = mDBHelper.insert2(table_name, idString, values);
		if (rowID > 0) {
			uri = ContentUris.withAppendedId(record_uri, rowID);
			mContentResolver.notifyChange(uri, null);
		} else {
			LogUtil.e(TAG, "failed to insert record into " + uri);
		}
		return uri;
	}

	/**
	 * Returning false when getInstance yields null reports to the platform that the provider could
	 * not start.
	 */
	@Override
	public boolean onCreate() {
		LogUtil.d(TAG, "onCreate");
		Context context = getContext();
		mContentResolver = context.getContentResolver();
		mDBHelper = DatabaseHelper.getInstance(context);
		return mDBHelper != null;
	}

	/**
	 * The match code picks the table, id paths add a WHERE fragment that SQLiteQueryBuilder ANDs
	 * with the caller's selection, and the default order is _id.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		LogUtil.d(TAG, "query:uri " + uri + ",projection " + projection + ",selection " + selection
				+ ",selectionArgs " + selectionArgs + ",sortOrder " + sortOrder);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy = null;
		List<String> pathSegments = uri.getPathSegments();
		switch (mURIMatcher.match(uri)) {
		case CONTACT_COLLECTION:
			orderBy = "_id";
			qb.setTables("contact");
			qb.setProjectionMap(CONTACTS_PROJECTION_MAP);
			break;
		case CONTACT_SINGLE:
			orderBy = "_id";
			qb.setTables("contact");
			// Here the id goes through appendWhere rather than getSingleQuerySelection, so
			// selection and selectionArgs reach qb.query untouched.
			qb.appendWhere("_id=" + pathSegments.get(1));
			break;
		case PHONE_COLLECTION:
			orderBy = "_id";
			qb.setTables("phone");
			qb.setProjectionMap(CONTACTS_PROJECTION_MAP);
			break;
		case PHONE_SINGLE:
			orderBy = "_id";
			qb.setTables("phone");
			qb.appendWhere("_id=" + pathSegments.get(1));
			break;
		case CONTACT_PHONE_COLLECTION:
			orderBy = "_id";
			qb.setTables("phone");
			qb.appendWhere("contact_id=" + pathSegments.get(1));
			break;
		case CONTACT_PHONE_SINGLE:
			orderBy = "_id";
			qb.setTables("phone");
			qb.appendWhere("_id=" + pathSegments.get(3));
			break;
		default:
			LogUtil.e(TAG, "Unknown URI" + uri);
			break;
		}

		if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// The cursor observes this URI and its descendants, so it hears the notifyChange calls
		// made by insert, update and delete.
		c.setNotificationUri(mContentResolver, uri);
		return c;
	}

	/**
	 * Routes the same way as delete: the path id is ANDed into the selection, observers are
	 * notified only when rows changed, and unknown URIs return 0.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		LogUtil.d(TAG, "delete:uri " + uri + ",values " + values + ",selection " + selection + ",selectionArgs "
				+ selectionArgs);
		int rowsUpdated = 0;
		String table_name = null;
		List<String> pathSegments = uri.getPathSegments();
		switch (mURIMatcher.match(uri)) {
		case CONTACT_COLLECTION:
			table_name = "contact";
			break;
		case CONTACT_SINGLE:
			selection = getSingleQuerySelection(selection, "_id", pathSegments.get(1));
			table_name = "contact";
			break;
		case PHONE_COLLECTION:
			table_name = "phone";
			break;
		case PHONE_SINGLE:
			selection = getSingleQuerySelection(selection, "_id", pathSegments.get(1));
			table_name = "phone";
			break;
		case CONTACT_PHONE_COLLECTION:
			selection = getSingleQuerySelection(selection, "contact_id", pathSegments.get(1));
			table_name = "phone";
			break;
		case CONTACT_PHONE_SINGLE:
			selection = getSingleQuerySelection(selection, "_id", pathSegments.get(3));
			table_name = "phone";
			break;
		default:
			LogUtil.e(TAG, "Unknown URI" + uri);
			return 0;
		}

		rowsUpdated = mDBHelper.update2(table_name, values, selection, selectionArgs);
		if (rowsUpdated > 0) {
			mContentResolver.notifyChange(uri, null);
		}
		return rowsUpdated;
	}
}
