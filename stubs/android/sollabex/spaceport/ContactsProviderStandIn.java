/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), an app of the
 * device that Robolectric does not bring. It keeps contacts and their data rows (names, phone
 * numbers, e-mail addresses) in an in-memory SQLite database and answers the queries of
 * ContactsPluginObject on the contacts, data, data/phones and data/emails tables. Runs and tests
 * register it with Robolectric.setupContentProvider and put rows in through insert.
 */
package sollabex.spaceport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider
{
    public static final String AUTHORITY = "com.android.contacts";

    private SQLiteDatabase database;

    @Override
    public boolean onCreate()
    {
        database = new SQLiteOpenHelper(getContext(), null, null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, in_visible_group INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1, data2, data3)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The table of a content URI, and the mimetype that its path implies (null for none). */
    private static String[] tableOf(Uri uri)
    {
        List<String> path = uri.getPathSegments();
        if (path.size() == 1 && path.get(0).equals("contacts"))
        {
            return new String[] { "contacts", null };
        }
        if (path.size() == 1 && path.get(0).equals("data"))
        {
            return new String[] { "data", null };
        }
        if (path.size() == 2 && path.get(0).equals("data") && path.get(1).equals("phones"))
        {
            return new String[] { "data", Phone.CONTENT_ITEM_TYPE };
        }
        if (path.size() == 2 && path.get(0).equals("data") && path.get(1).equals("emails"))
        {
            return new String[] { "data", Email.CONTENT_ITEM_TYPE };
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String[] table = tableOf(uri);
        List<String> arguments = new ArrayList<String>();
        if (selectionArgs != null)
        {
            arguments.addAll(Arrays.asList(selectionArgs));
        }
        if (table[1] != null)
        {
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "mimetype = ?";
            arguments.add(table[1]);
        }
        return database.query(table[0], projection, selection, arguments.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        String[] table = tableOf(uri);
        if (table[1] != null)
        {
            values.put("mimetype", table[1]);
        }
        return ContentUris.withAppendedId(uri, database.insert(table[0], null, values));
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return database.delete(tableOf(uri)[0], selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return database.update(tableOf(uri)[0], values, selection, selectionArgs);
    }
}
