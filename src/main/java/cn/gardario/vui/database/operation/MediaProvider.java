/*
 * Exposes one SQLite table, audio, as a ContentProvider through the shared DatabaseHelper. A
 * static UriMatcher classifies paths, and each operation switches on the resulting code.
 * Single-row cases add an _id condition from the path and then fall through into the collection
 * case. Successful writes call notifyChange, and query registers its cursor for those
 * notifications.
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

public class MediaProvider extends ContentProvider {
	public static final String TAG = "MediaProvider";

	public static final String AUTHORIY = "cn.gardario.vui.provider.MediaProvider";
	private static final String MEDIA_AUDIO_CONTENT_TYPE_ITEM = "vnd.android.cursor.item/audio";
	private static final String MEDIA_AUDIO_CONTENT_TYPE_COLLECTION = "vnd.android.cursor.dir/audio";
	public static final String MEDIA_AUDIO_URI = "content://" + AUTHORIY + "/audio";

	public static final Uri MEDIA_AUDIO_CONTENT_URI = Uri.parse(MEDIA_AUDIO_URI);

	private static final int MEDIA_AUDIO_COLLECTION = 1;
	private static final int MEDIA_AUDIO_SINGLE = 2;
	/**
	 * Video codes are registered with the matcher but handled by no operation. Video URIs
	 * therefore take the default branches: getType returns null, delete and update return 0, and
	 * insert hands back the request URI.
	 */
	private static final int MEDIA_VIDEO_COLLECTION = 3;
	private static final int MEDIA_VIDEO_SINGLE = 4;

	private static final UriMatcher mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static HashMap MEDIA_PROJECTION_MAP;

	static {
		mURIMatcher.addURI(AUTHORIY, "audio", MEDIA_AUDIO_COLLECTION);
		mURIMatcher.addURI(AUTHORIY, "audio/#", MEDIA_AUDIO_SINGLE);
		mURIMatcher.addURI(AUTHORIY, "video", MEDIA_VIDEO_COLLECTION);
		mURIMatcher.addURI(AUTHORIY, "video/#", MEDIA_VIDEO_SINGLE);
	}

	private ContentResolver mContentResolver;
	private DatabaseHelper mDBHelper;

	/**
	 * Same clause builder as in ContactProvider: audio/7 with selection "title = ?" gives "_id = 7
	 * AND (title = ?)".
	 */
	private String getSingleQuerySelection(String selection, String idString, String id) {
		selection = idString + " = " + id + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")") : "");
		return selection;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		LogUtil.d(TAG, "delete:uri " + uri + ",selection " + selection + ",selectionArgs " + selectionArgs);
		String table_name = null;
		int rowsDeleted = 0;
		List<String> pathSegments = uri.getPathSegments();
		switch (mURIMatcher.match(uri)) {
		// No break here: the id condition is added, then execution continues into the collection
		// case's delete on the audio table.
		case MEDIA_AUDIO_SINGLE:
			selection = getSingleQuerySelection(selection, "_id", pathSegments.get(1));
		case MEDIA_AUDIO_COLLECTION:
			table_name = "audio";
			rowsDeleted = mDBHelper.delete2(table_name, selection, selectionArgs);
			if (rowsDeleted > 0) {
				mContentResolver.notifyChange(uri, null);
			}
			break;
		default:
			LogUtil.e(TAG, "Unknown URI" + uri);
			break;
		}
		// Stays 0 for unknown URIs, which are only logged.
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		LogUtil.d(TAG, "getType:uri " + uri);
		String contentType = null;
		switch (mURIMatcher.match(uri)) {
		case MEDIA_AUDIO_COLLECTION:
			contentType = MEDIA_AUDIO_CONTENT_TYPE_COLLECTION;
			break;
		case MEDIA_AUDIO_SINGLE:
			contentType = MEDIA_AUDIO_CONTENT_TYPE_ITEM;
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
		long rowID;
		String table_name = null;
		String idString = "";
		Uri record_uri;
		switch (mURIMatcher.match(uri)) {
		// audio/# shares the collection path, and its path id is not copied into values. The
		// returned URI is MEDIA_AUDIO_CONTENT_URI plus the row id from insert2, or the request URI
		// when that id is not positive.
		case MEDIA_AUDIO_SINGLE:
		case MEDIA_AUDIO_COLLECTION:
			table_name = "audio";
			record_uri = MEDIA_AUDIO_CONTENT_URI;
			break;
		default:
			LogUtil.e(TAG, "Unknown URI" + uri);
			return uri;
		}
		rowID = mDBHelper.insert2(table_name, idString, values);
		if (rowID > 0) {
			uri = ContentUris.withAppendedId(record_uri, rowID);
			mContentResolver.notifyChange(uri, null);
		} else {
			LogUtil.e(TAG, "failed to insert record into " + uri);
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		LogUtil.d(TAG, "onCreate");
		Context context = getContext();
		mContentResolver = context.getContentResolver();
		mDBHelper = DatabaseHelper.getInstance(context);
		return mDBHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		LogUtil.d(TAG, "query:uri " + uri + ",projection " + projection + ",selection " + selection
				+ ",selectionArgs " + selectionArgs + ",sortOrder " + sortOrder);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy = null;
		switch (mURIMatcher.match(uri)) {
		case MEDIA_AUDIO_COLLECTION:
			orderBy = "_id";
			qb.setTables("audio");
			qb.setProjectionMap(MEDIA_PROJECTION_MAP);
			break;
		case MEDIA_AUDIO_SINGLE:
			orderBy = "_id";
			qb.setTables("audio");
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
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
		// Lets observers of the returned cursor react to notifyChange calls from insert, update
		// and delete.
		c.setNotificationUri(mContentResolver, uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		LogUtil.d(TAG, "delete:uri " + uri + ",values " + values + ",selection " + selection + ",selectionArgs "
				+ selectionArgs);
		int rowsUpdated = 0;
		switch (mURIMatcher.match(uri)) {
		// Falls through like delete: audio/7 becomes "_id = 7" ANDed with any caller selection,
		// and then the shared update runs.
		case MEDIA_AUDIO_SINGLE:
			selection = getSingleQuerySelection(selection, "_id", uri.getPathSegments().get(1));
		case MEDIA_AUDIO_COLLECTION:
			rowsUpdated = mDBHelper.update2("audio", values, selection, selectionArgs);
			if (rowsUpdated > 0) {
				mContentResolver.notifyChange(uri, null);
			}
			break;
		default:
			LogUtil.e(TAG, "Unknown URI" + uri);
			break;
		}
		return rowsUpdated;
	}
}
