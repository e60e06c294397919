package sollabex.spaceport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.torvarix.yoshilabescape.MyGame;

import io.spaceport.plugin.PluginObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends GameTestSupport
{
    private static final String EVENT = "io.spaceport.plugins.contacts::";

    private MyGame game;
    private PluginObject contacts;

    @Before
    public void putContactsIn()
    {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsProviderStandIn.AUTHORITY);
        game = startGame();
        ContentResolver resolver = game.getContentResolver();
        // Contact 1 is visible and has a name, two phones and a home email; the second phone has
        // type 42, which the expected JSON labels as the plain number.
        addContact(resolver, 1, 1);
        addRow(resolver, Data.CONTENT_URI, 1, StructuredName.CONTENT_ITEM_TYPE, null, "Ada", "Lovelace");
        addRow(resolver, Phone.CONTENT_URI, 1, null, "555-0100", Phone.TYPE_MOBILE, null);
        addRow(resolver, Phone.CONTENT_URI, 1, null, "555-0101", 42, null);
        addRow(resolver, Email.CONTENT_URI, 1, null, "ada@example.com", Email.TYPE_HOME, null);
        // Contact 2 is visible, with only a work email and no name row.
        addContact(resolver, 2, 1);
        addRow(resolver, Email.CONTENT_URI, 2, null, "noname@example.com", Email.TYPE_WORK, null);
        // Contact 3 has a name but IN_VISIBLE_GROUP 0, so getAll must leave it out.
        addContact(resolver, 3, 0);
        addRow(resolver, Data.CONTENT_URI, 3, StructuredName.CONTENT_ITEM_TYPE, null, "Hidden", "Person");
        contacts = Engine.instantiate("io.spaceport.plugins.contacts", "Contacts");
    }

    private static void addContact(ContentResolver resolver, long id, int visible)
    {
        ContentValues values = new ContentValues();
        values.put(Contacts._ID, id);
        values.put(Contacts.IN_VISIBLE_GROUP, visible);
        resolver.insert(Contacts.CONTENT_URI, values);
    }

    private static void addRow(ContentResolver resolver, android.net.Uri uri, long contactId, String mimetype, String data1, Object data2, String data3)
    {
        ContentValues values = new ContentValues();
        values.put(Data.CONTACT_ID, contactId);
        if (mimetype != null)
        {
            values.put(Data.MIMETYPE, mimetype);
        }
        values.put(Data.DATA1, data1);
        // Type codes and name strings both go into DATA2 as text, which covers the Integer and
        // String values passed above.
        values.put(Data.DATA2, String.valueOf(data2));
        values.put(Data.DATA3, data3);
        resolver.insert(uri, values);
    }

    /**
     * Opens the picker, answers it with the given result code and contact URI, and returns the
     * picked contact's JSON, or null when the plugin fired the canceled event.
     */
    private JSONObject pick(int resultCode, long contactId) throws Exception
    {
        Engine.call(contacts, "showPicker");
        Intent picker = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(Contacts.CONTENT_URI, picker.getData());
        // The result intent carries a contact URI even when canceled, so the canceled case checks
        // that the result code, not the data, decides.
        shadowOf(game).receiveResult(picker, resultCode,
            new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId)));
        String event = lastCall("fireEventNative");
        if (event.contains(EVENT + "PickerEvent, canceled, null, null)"))
        {
            return null;
        }
        assertTrue(event.contains(EVENT + "PickerEvent, pickedPerson, "));
        return lastEventArguments().getJSONObject("selectedContact");
    }

    @Test
    public void aPickedContactComesWithNamesPhonesAndEmails() throws Exception
    {
        // Phones keep insertion order; TYPE_MOBILE shows as Mobile and the unknown type as its
        // number.
        assertEquals("{\"id\":1,\"firstName\":\"Ada\",\"lastName\":\"Lovelace\","
            + "\"phoneNumbers\":[{\"number\":\"555-0100\",\"label\":\"Mobile\"},{\"number\":\"555-0101\",\"label\":\"42\"}],"
            + "\"emails\":[{\"address\":\"ada@example.com\",\"label\":\"Home\"}]}",
            pick(Activity.RESULT_OK, 1).toString());
    }

    @Test
    public void aPickedContactWithoutANameComesWithoutNames() throws Exception
    {
        JSONObject contact = pick(Activity.RESULT_OK, 2);
        assertEquals(2, contact.getLong("id"));
        // With no name row, the name keys are absent rather than empty.
        assertFalse(contact.has("firstName"));
        assertEquals("Work", contact.getJSONArray("emails").getJSONObject(0).getString("label"));
    }

    @Test
    public void aCanceledPickFiresCanceledAndPickingByFieldIsReported() throws Exception
    {
        assertNull(pick(Activity.RESULT_CANCELED, 1));

        // A field argument is refused: it is reported, and no picker activity starts.
        Engine.call(contacts, "showPicker", "true");
        assertTrue(Engine.calls("reportErrorNative").get(0).contains("Android Contacts plugin cannot select by field."));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void getAllFiresEveryVisibleContact() throws Exception
    {
        Engine.call(contacts, "getAll");

        assertTrue(lastCall("fireEventNative").contains(EVENT + "GetAllEvent, complete, "));
        JSONArray all = lastEventArguments().getJSONArray("contacts");
        // Only contacts 1 and 2 come back, without the hidden contact 3; order is not assumed, so
        // each is checked by id.
        assertEquals(2, all.length());
        for (int i = 0; i < all.length(); i++)
        {
            JSONObject contact = all.getJSONObject(i);
            if (contact.getLong("id") == 1)
            {
                assertEquals("Lovelace", contact.getString("lastName"));
                assertEquals(2, contact.getJSONArray("phoneNumbers").length());
            }
            else
            {
                assertEquals(2, contact.getLong("id"));
                // Contact 2 has no phone rows, so the key is missing rather than holding an empty
                // array.
                assertFalse(contact.has("phoneNumbers"));
                assertEquals("noname@example.com", contact.getJSONArray("emails").getJSONObject(0).getString("address"));
            }
        }
    }
}
