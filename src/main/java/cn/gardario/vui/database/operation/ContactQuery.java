/*
 * Runs a ContentResolver query and turns a SecurityException, such as a missing permission, or an
 * IllegalArgumentException, such as an unknown uri, into a logged null result. Callers must test
 * for null and close any cursor returned.
 */
package cn.gardario.vui.database.operation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.gardario.common.util.LogUtil;

/**
 * Queries a contacts provider through the resolver; null when the provider refuses the query or
 * is absent.
 */
public class ContactQuery {

	private static final String TAG = "ContactQuery";

	public static Cursor query(Context context, ContentResolver resolver, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		try {
			return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (SecurityException e) {
			LogUtil.e(TAG, "query refused: " + uri + " " + e);
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "query failed: " + uri + " " + e);
		}
		return null;
	}
}
