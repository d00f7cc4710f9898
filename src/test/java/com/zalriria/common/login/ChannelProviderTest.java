/*
 * Writes one row straight into the SQLite table behind the channel content provider, then reads it
 * back through the content resolver twice. The first query is by the table URI, and its count of
 * one assumes the table holds only this row. The second is by that URI with the appkey appended,
 * and its SUBKEY blob must decode to the stored string. CONTENT_URI is compared only after the
 * first query, which has started the provider.
 */
package com.zalriria.common.login;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalriria.common.util.GarvoTraContentProvider;
import com.zalriria.common.util.GarvoTraSQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The channel content provider answers queries on its authority. */
@RunWith(RobolectricTestRunner.class)
public class ChannelProviderTest extends SignInTestBase {
    @Test
    public void queryAnswersTheTableAndOneAppkey() throws Exception {
        ContentValues row = new ContentValues();
        row.put(GarvoTraSQLite.APPKEY, "23456789");
        // SUBKEY is stored as UTF-8 bytes, so the check reads it with getBlob and decodes it with
        // the same charset.
        row.put(GarvoTraSQLite.SUBKEY, "sub-7".getBytes("UTF-8"));
        GarvoTraSQLite.getInstance(app()).getWritableDatabase().insert(GarvoTraSQLite.TABLE_NAME, null, row);

        Uri table = Uri.parse("content://com.yunos.tvtaobao.live.zalriria.channel.provider/tvtaochannel");
        Cursor all = app().getContentResolver().query(table, null, null, null, null);
        assertEquals(1, all.getCount());
        // once the provider runs, its CONTENT_URI names its authority
        assertEquals(table, GarvoTraContentProvider.CONTENT_URI);
        // The appkey as the last path segment selects one row; moveToFirst returning true shows
        // the provider matched it.
        Cursor one = app().getContentResolver().query(Uri.withAppendedPath(GarvoTraContentProvider.CONTENT_URI, "23456789"),
                null, null, null, null);
        assertTrue(one.moveToFirst());
        assertEquals("sub-7", new String(one.getBlob(one.getColumnIndex(GarvoTraSQLite.SUBKEY)), "UTF-8"));
    }
}
