/*
 * Serves the tvtaochannel table of the GarvoTraSQLite database through a content provider whose
 * authority is the host package name plus a fixed suffix. onCreate first runs init to build the
 * authority, CONTENT_URI and matcher, then keeps one writable database for query to use. query
 * maps the URI either to the whole table or to rows whose appkey equals the second path segment,
 * and passes the caller's projection, selection and sort order on.
 */
package com.zalriria.common.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.tvalibaselib.util.DeviceUtil;

public class GarvoTraContentProvider extends ContentProvider {

	private static UriMatcher sMatcher;

	private static final int MATCH_TABLE = 1;

	private static final int MATCH_ITEM = 2;

	/**
	 * Holds only the suffix until init prepends the package name, so CONTENT_URI has its final
	 * value only after onCreate has run.
	 */
	public static String AUTOHORITY = ".zalriria.channel.provider";

	public static Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/tvtaochannel");

	private Context mContext;

	private GarvoTraSQLite mGarvoTraSQLite;

	private SQLiteDatabase mGarvoTraDB;

	public void init(Context context) {
		AUTOHORITY = DeviceUtil.getPackageName(context) + AUTOHORITY;
		CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/tvtaochannel");
		sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sMatcher.addURI(AUTOHORITY, "tvtaochannel", MATCH_TABLE);
		sMatcher.addURI(AUTOHORITY, "tvtaochannel/#", MATCH_ITEM);
	}

	@Override
	public boolean onCreate() {
		mContext = getContext();
		init(mContext);
		mGarvoTraSQLite = GarvoTraSQLite.getInstance(mContext);
		// onCreate reports success only when a writable database came back, and query uses this
		// handle without checking it again.
		mGarvoTraDB = mGarvoTraSQLite.getWritableDatabase();
		if (mGarvoTraDB != null) {
			return true;
		}
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (sMatcher == null) {
			init(mContext);
		}
		Cursor cursor;
		switch (sMatcher.match(uri)) {
		case MATCH_TABLE:
			cursor = mGarvoTraDB.query("tvtaochannel", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MATCH_ITEM:
			// Example: .../tvtaochannel/42 has path segments tvtaochannel and 42, so appkey is
			// "42"; the # pattern in UriMatcher matches digits only.
			String appkey = uri.getPathSegments().get(1);
			String where = "appkey = '" + appkey;
			// With selection x=1 the clause becomes appkey = '42' AND (x=1); without one it is
			// closed as appkey = '42'.
			if (!TextUtils.isEmpty(selection)) {
				where += "' AND (" + selection + ")";
			} else {
				where += "'";
			}
			cursor = mGarvoTraDB.query("tvtaochannel", projection, where, selectionArgs,
					null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI = " + uri);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
