/*
 * Gives JavaScript two methods, showPicker and getAll, which read the Android contacts provider
 * and return their results as events that carry JSON. showPicker opens the system contact picker
 * and, when a contact comes back, builds one contact from its id using three per-contact queries.
 * getAll first collects the ids of visible contacts into a map keyed by id, then runs three bulk
 * queries over all name, phone and email rows and merges each row into its contact. Both paths
 * produce objects with id, firstName, lastName, phoneNumbers and emails; each entry in the two
 * arrays holds a number or address plus a label from the type-to-label switches.
 */
package io.spaceport.plugins.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.util.Log;

import io.spaceport.plugin.GameActivity;
import io.spaceport.plugin.IActivityResultReceiver;
import io.spaceport.plugin.IJavascriptMethod;
import io.spaceport.plugin.Plugin;
import io.spaceport.plugin.PluginObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Contacts plugin object class. Implements the Javascript Contacts constructor.
 *
 */
public class ContactsPluginObject extends PluginObject {

  //
  // ContactsPluginObject methods
  //

  public ContactsPluginObject(Plugin owningPlugin, long nativePluginObjectPointer) {
    super(owningPlugin, nativePluginObjectPointer);

    // Arguments arrive from JavaScript as strings, so any flag must be parsed from text.
    registerJavascriptMethod("showPicker", new IJavascriptMethod() {
      public PluginObject execute(String[] args) {
        // Optional boolean: whether the picker selects a single field instead of the whole contact
        boolean pickField = false;
        if (args.length >= 1) {
          // Only the exact string "true" turns field picking on, so "TRUE" or "1" leave it false.
          pickField = "true".equals(args[0]);
        }

        showPicker(pickField);
        // Returns null because the picked contact reaches JavaScript later as an event, not as a
        // return value.
        return null;
      }
    });

    registerJavascriptMethod("getAll", new IJavascriptMethod() {
      public PluginObject execute(String[] args) {
        getAllContacts();
        return null;
      }
    });
  }

  public void showPicker(boolean pickField) {
    if (pickField) {
      // In this case no picker opens and no picked or canceled event is fired, so JavaScript sees
      // only the reported error.
      reportError("Android Contacts plugin cannot select by field. " +
        "Test this object's canPickField property to check whether the current platform supports this.");
    } else {
      // ACTION_PICK on the contacts URI asks the system for one contact, and the result's data URI
      // identifies it.
      Intent pickContacts = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
      GameActivity.getInstance().startActivityForResult(pickContacts, new IActivityResultReceiver() {
        @Override
        public void onActivityResult(int resultCode, Intent intent, Exception e) {
          if (resultCode == Activity.RESULT_OK) {
            Uri uri = intent.getData();
            // If the returned URI's last path segment is "42", the id is 42; a segment that is not
            // numeric makes parseLong throw.
            long id = Long.parseLong(uri.getLastPathSegment());

            JSONObject contactJSON = null;

            try {
              // Any exception while building the contact is only printed, and contactJSON stays
              // null, which leads to the canceled branch below.
              contactJSON = getContactForId(id);
            } catch(Exception ex) {
              ex.printStackTrace();
            }

            if (contactJSON != null) {
              try {
                JSONObject eventData = new JSONObject();
                eventData.put(kJsonSelectedContactString, contactJSON);
                // The event is named pickedPerson and its payload has the form {selectedContact:
                // {id, firstName, ...}}.
                fireEvent(ContactsPluginObject.PICKED_EVENT_TYPE, kJsonPickedPersonString, eventData, null);
              } catch (Exception ex) {
                ex.printStackTrace();
                reportError(ex.getMessage());
              }
            } else {
              // A contact that could not be built gets the same canceled event as a dismissed
              // picker, so JavaScript cannot tell the two cases apart.
              fireEvent(ContactsPluginObject.PICKED_EVENT_TYPE, "canceled", null, null);
            }
          } else {
            // Any result code other than RESULT_OK, including the user backing out of the picker,
            // is reported as canceled.
            fireEvent(ContactsPluginObject.PICKED_EVENT_TYPE, "canceled", null, null);
          }
        }
      });
    }
  }

  /**
   * The id must be stored first because each fetch reads it back from the object to build its
   * query. The fetches' boolean results are ignored, so a fetch that fails still leaves a partly
   * filled contact. The method returns null only when storing the id fails.
   */
  public JSONObject getContactForId(long id) {
    final JSONObject contactJSON = new JSONObject();
    try {
      contactJSON.put(kJsonContactIdString, id);
    } catch(JSONException ex) {
      return null;
    }

    fetchFirstAndLastName(contactJSON);
    fetchPhoneNumbers(contactJSON);
    fetchEmailAddresses(contactJSON);

    return contactJSON;
  }

  public void getAllContacts() {
    // runOnUiThread runs the work at once if the caller is already on the UI thread and otherwise
    // queues it, so the getAll event may arrive after this method returns.
    GameActivity.getInstance().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        long startTime = System.currentTimeMillis();

        doGetAllContacts();

        long endTime = System.currentTimeMillis();
        // Logs the elapsed wall-clock time of the whole fetch; for example, start 1000 and end
        // 1250 log "Execution time: 250 ms".
        Log.i("ContactsPluginObject", String.format("Execution time: %d ms", endTime - startTime));
      }
    });
  }

  /**
   * The id map must be filled before the three bulk fetches, because each fetch attaches a row
   * only when its contact id is already a key. Rows that belong to contacts outside visible groups
   * are dropped in that step.
   */
  private void doGetAllContacts() {
    ContentResolver resolver = GameActivity.getInstance().getContentResolver();

    // Fetch contact ids
    String[] projection = new String[] { BaseColumns._ID };
    final HashMap<Long, JSONObject> contacts = new HashMap<Long, JSONObject>();

    final Cursor contactsCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
      projection, ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'", null, null);
    try {
      int contactIdCol = contactsCursor.getColumnIndex(BaseColumns._ID);
      while (contactsCursor.moveToNext()) {
        JSONObject contact = new JSONObject();
        long id = contactsCursor.getLong(contactIdCol);
        try {
          contact.put(kJsonContactIdString, id);
          // Keying by id lets each bulk fetch find a row's contact with one map lookup.
          contacts.put(id, contact);
        } catch(JSONException e) {
          e.printStackTrace();
        }
      }
    } finally {
      contactsCursor.close();
    }

    fetchAllFirstAndLastName(contacts);
    fetchAllPhoneNumbers(contacts);
    fetchAllEmailAddresses(contacts);

    final JSONObject returnObject = new JSONObject();
    final JSONArray contactJSONArray = new JSONArray();
    try {
      // HashMap.values() has no defined order, so the contacts array is not sorted by id or by
      // name.
      for (JSONObject personJSON : contacts.values()) {
        contactJSONArray.put(personJSON);
      }
      returnObject.put("contacts", contactJSONArray);

      // Fires "complete" with {contacts: [...]}; with no visible contacts the array is empty but
      // the event still fires.
      fireEvent(ContactsPluginObject.GET_ALL_EVENT_TYPE, "complete", returnObject, null);
    } catch (Exception ex) {
      // "failed" carries no data, and any contacts gathered so far are discarded.
      fireEvent(ContactsPluginObject.GET_ALL_EVENT_TYPE, "failed", null, null);
      ex.printStackTrace();
    }
  }

  /**
   * Returns false only when the ID is missing or a put fails; a contact with no name row gets no
   * name keys.
   */
  private boolean fetchFirstAndLastName(JSONObject contact) {
    ContentResolver resolver = GameActivity.getInstance().getContentResolver();

    long id;
    try {
      id = contact.getLong(kJsonContactIdString);
    } catch (JSONException e) {
      return false;
    }

    String[] projection = new String[] { StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME };
    // These two values bind, in order, to the contact-id and MIME-type placeholders in the
    // selection.
    String[] where = new String[] { String.valueOf(id), StructuredName.CONTENT_ITEM_TYPE };
    Cursor nameCursor = resolver.query(Data.CONTENT_URI, projection,
      Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
      where, null);
    try {
      int firstNameCol = nameCursor.getColumnIndex(StructuredName.GIVEN_NAME);
      int lastNameCol = nameCursor.getColumnIndex(StructuredName.FAMILY_NAME);
      // Only the first name row is used; a null given or family name leaves that key out of the
      // object, because JSONObject.put with null removes the key.
      if (nameCursor.moveToFirst()) {
        contact.put(kJsonContactFirstNameString, nameCursor.getString(firstNameCol));
        contact.put(kJsonContactLastNameString, nameCursor.getString(lastNameCol));
      }
    } catch (JSONException e) {
      // On data exception
      e.printStackTrace();
      return false;
    } finally {
      nameCursor.close();
    }

    return true;
  }

  private boolean fetchPhoneNumbers(JSONObject contact) {
    ContentResolver resolver = GameActivity.getInstance().getContentResolver();

    long id;
    try {
      id = contact.getLong(kJsonContactIdString);
    } catch (JSONException e) {
      return false;
    }

    String[] projection = new String[] { Phone.NUMBER, Phone.TYPE };
    String[] where = new String[] { String.valueOf(id), Phone.CONTENT_ITEM_TYPE };
    Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, projection,
      Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
      where, null);
    try {
      int numberCol = phoneCursor.getColumnIndex(Phone.NUMBER);
      int typeCol = phoneCursor.getColumnIndex(Phone.TYPE);

      // The array is created before the loop, so a contact with no phone rows still gets an empty
      // phoneNumbers array.
      JSONArray phoneNumbersJSON = new JSONArray();
      while (phoneCursor.moveToNext()) {
        // phone number
        JSONObject phoneJSON = new JSONObject();
        String number = phoneCursor.getString(numberCol);
        phoneJSON.put(kJsonPhoneNumberString, number);

        // phone label
        int type = phoneCursor.getInt(typeCol);
        // The numeric phone type becomes a readable label; see getPhoneLabelForType for how
        // unknown values are handled.
        String typeString = getPhoneLabelForType(type);
        phoneJSON.put(kJsonPhoneNumberLabelString, typeString);

        // add JSON object to array
        phoneNumbersJSON.put(phoneJSON);
      }

      // Put the JSON array of phone numbers in the contact JSON object
      contact.put(kJsonPhoneNumbersString, phoneNumbersJSON);

    } catch (JSONException e) {
      // On data exception
      e.printStackTrace();
      // Returning here still runs the finally block, so the cursor is closed on every path.
      return false;
    } finally {
      phoneCursor.close();
    }

    return true;
  }

  private boolean fetchEmailAddresses(JSONObject contact) {
    ContentResolver resolver = GameActivity.getInstance().getContentResolver();

    long id;
    try {
      id = contact.getLong(kJsonContactIdString);
    } catch (JSONException e) {
      return false;
    }

    // For email rows, Email.DATA holds the address itself.
    String[] projection = new String[] { Email.DATA, Email.TYPE };
    String[] where = new String[] { String.valueOf(id), Email.CONTENT_ITEM_TYPE };
    Cursor emailCursor = resolver.query(Email.CONTENT_URI, projection,
      Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
      where, null);
    try {
      int addressCol = emailCursor.getColumnIndex(Email.DATA);
      int typeCol = emailCursor.getColumnIndex(Email.TYPE);
      // As with phones, an empty emails array is stored even when the contact has no email rows.
      JSONArray emailsJSON = new JSONArray();
      while (emailCursor.moveToNext()) {
        // email address
        JSONObject emailJSON = new JSONObject();
        String address = emailCursor.getString(addressCol);
        emailJSON.put(kJsonEmailAddressString, address);

        // email label
        int type = emailCursor.getInt(typeCol);
        String typeString = getEmailLabelForType(type);
        emailJSON.put(kJsonEmailAddressLabelString, typeString);

        // add to array
        emailsJSON.put(emailJSON);
      }

      // add array of email addresses in contact object
      contact.put(kJsonEmailAddressesString, emailsJSON);
    } catch (JSONException e) {
      // On data exception
      e.printStackTrace();
      return false;
    } finally {
      emailCursor.close();
    }

    return true;
  }

  /**
   * Reads every structured-name row in one query, without filtering by visibility, and ignores
   * rows whose contact id is not in the map. If a contact has several name rows, each put replaces
   * the previous value, so the last row read wins.
   */
  private void fetchAllFirstAndLastName(Map<Long, JSONObject> contacts) {
    ContentResolver resolver = GameActivity.getInstance().getContentResolver();

    String[] projection = new String[] { Data.CONTACT_ID, StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME };
    String[] where = new String[] { StructuredName.CONTENT_ITEM_TYPE };
    final Cursor nameCursor = resolver.query(Data.CONTENT_URI, projection,
      Data.MIMETYPE + " = ?", where, null);
    try {
      int contactIdCol = nameCursor.getColumnIndex(Data.CONTACT_ID);
      int firstNameCol = nameCursor.getColumnIndex(StructuredName.GIVEN_NAME);
      int lastNameCol = nameCursor.getColumnIndex(StructuredName.FAMILY_NAME);
      while (nameCursor.moveToNext()) {
        long contactId = nameCursor.getLong(contactIdCol);
        JSONObject contact = contacts.get(contactId);

        if (contact != null) {
          try {
            contact.put(kJsonContactFirstNameString, nameCursor.getString(firstNameCol));
            contact.put(kJsonContactLastNameString, nameCursor.getString(lastNameCol));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    } finally {
      nameCursor.close();
    }
  }

  /**
   * A contact's array is created and stored on its first phone row, and later rows fetch it back
   * with has/getJSONArray, so every phone row for a contact ends up in the same array. Contacts
   * without phone rows get no phoneNumbers key, which differs from the empty array in the
   * single-contact path.
   */
  private void fetchAllPhoneNumbers(Map<Long, JSONObject> contacts) {
    ContentResolver resolver = GameActivity.getInstance().getContentResolver();

    String[] projection = new String[] { Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE };
    String[] where = new String[] { Phone.CONTENT_ITEM_TYPE };
    final Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, projection,
      Data.MIMETYPE + " = ?",
      where, null);
    try {
      int contactIdCol = phoneCursor.getColumnIndex(Phone.CONTACT_ID);
      int numberCol = phoneCursor.getColumnIndex(Phone.NUMBER);
      int typeCol = phoneCursor.getColumnIndex(Phone.TYPE);
      while (phoneCursor.moveToNext()) {
        long contactId = phoneCursor.getLong(contactIdCol);
        JSONObject contact = contacts.get(contactId);

        if (contact == null) {
          continue;
        }

        JSONArray phonesJSON = null;
        try {
          if (contact.has(kJsonPhoneNumbersString)) {
            phonesJSON = contact.getJSONArray(kJsonPhoneNumbersString);
          }
        } catch(JSONException ex) {
          ex.printStackTrace();
        }

        // This runs when the key is absent or when reading it failed; in either case a new array
        // replaces whatever was stored.
        if (phonesJSON == null) {
          phonesJSON = new JSONArray();
          try {
            contact.put(kJsonPhoneNumbersString, phonesJSON);
          } catch(JSONException ex) {
            ex.printStackTrace();
            // If the new array cannot be stored, this row is skipped rather than added to an array
            // the contact does not hold.
            continue;
          }
        }

        try {
          JSONObject phoneJSON = new JSONObject();
          phoneJSON.put(kJsonPhoneNumberString, phoneCursor.getString(numberCol));
          int type = phoneCursor.getInt(typeCol);
          String typeString = getPhoneLabelForType(type);
          phoneJSON.put(kJsonPhoneNumberLabelString, typeString);
          phonesJSON.put(phoneJSON);
        } catch(JSONException ex) {
          ex.printStackTrace();
        }
      }
    } finally {
      phoneCursor.close();
    }
  }

  /**
   * Works the same way as fetchAllPhoneNumbers: the emails array is created on a contact's first
   * email row and reused for the rest, and contacts with no email rows get no emails key.
   */
  private void fetchAllEmailAddresses(Map<Long, JSONObject> contacts) {
    ContentResolver resolver = GameActivity.getInstance().getContentResolver();

    String[] projection = new String[] { Email.CONTACT_ID, Email.DATA, Email.TYPE };
    String[] where = new String[] { Email.CONTENT_ITEM_TYPE };
    final Cursor emailCursor = resolver.query(Email.CONTENT_URI, projection,
      Data.MIMETYPE + " = ?",
      where, null);
    try {
      int contactIdCol = emailCursor.getColumnIndex(Email.CONTACT_ID);
      int addressCol = emailCursor.getColumnIndex(Email.DATA);
      int typeCol = emailCursor.getColumnIndex(Email.TYPE);
      while (emailCursor.moveToNext()) {
        long contactId = emailCursor.getLong(contactIdCol);
        JSONObject contact = contacts.get(contactId);

        if (contact == null) {
          continue;
        }

        JSONArray emailsJSON = null;
        try {
          if (contact.has(kJsonEmailAddressesString)) {
            emailsJSON = contact.getJSONArray(kJsonEmailAddressesString);
          }
        } catch(JSONException ex) {
          ex.printStackTrace();
        }

        if (emailsJSON == null) {
          emailsJSON = new JSONArray();
          try {
            contact.put(kJsonEmailAddressesString, emailsJSON);
          } catch(JSONException ex) {
            ex.printStackTrace();
            continue;
          }
        }

        try {
          JSONObject emailJSON = new JSONObject();
          emailJSON.put(kJsonEmailAddressString, emailCursor.getString(addressCol));
          int type = emailCursor.getInt(typeCol);
          String typeString = getEmailLabelForType(type);
          emailJSON.put(kJsonEmailAddressLabelString, typeString);
          emailsJSON.put(emailJSON);
        } catch(JSONException ex) {
          ex.printStackTrace();
        }
      }
    } finally {
      emailCursor.close();
    }
  }

  /**
   * Maps a Phone.TYPE_* value to a display label, and several types share a label. TYPE_MOBILE and
   * TYPE_WORK_MOBILE both give "Mobile", and TYPE_PAGER and TYPE_WORK_PAGER both give "Pager", so
   * the label alone does not identify the type.
   */
  private String getPhoneLabelForType(int type) {
    String typeString = null;
    switch(type) {
      case Phone.TYPE_ASSISTANT: {
        typeString = "Assistant";
        break;
      }
      case Phone.TYPE_CALLBACK: {
        typeString = "Callback";
        break;
      }
      case Phone.TYPE_CAR: {
        typeString = "Car";
        break;
      }
      case Phone.TYPE_COMPANY_MAIN: {
        typeString = "Company Main";
        break;
      }
      // A custom type gives the fixed word "Custom" because the row's own label column is not in
      // any projection here.
      case Phone.TYPE_CUSTOM: {
        typeString = "Custom";
        break;
      }
      case Phone.TYPE_FAX_HOME: {
        typeString = "Fax Home";
        break;
      }
      case Phone.TYPE_FAX_WORK: {
        typeString = "Fax Work";
        break;
      }
      case Phone.TYPE_HOME: {
        typeString = "Home";
        break;
      }
      case Phone.TYPE_ISDN: {
        typeString = "ISDN";
        break;
      }
      case Phone.TYPE_MAIN: {
        typeString = "Main";
        break;
      }
      case Phone.TYPE_MMS: {
        typeString = "MMS";
        break;
      }
      case Phone.TYPE_MOBILE: {
        typeString = "Mobile";
        break;
      }
      case Phone.TYPE_OTHER: {
        typeString = "Other";
        break;
      }
      case Phone.TYPE_OTHER_FAX: {
        // TYPE_OTHER_FAX gives the plain label "Fax", which is different from the "Fax Home" and
        // "Fax Work" labels.
        typeString = "Fax";
        break;
      }
      case Phone.TYPE_PAGER: {
        typeString = "Pager";
        break;
      }
      case Phone.TYPE_RADIO: {
        typeString = "Radio";
        break;
      }
      case Phone.TYPE_TELEX: {
        typeString = "Telex";
        break;
      }
      case Phone.TYPE_TTY_TDD: {
        typeString = "TDD";
        break;
      }
      case Phone.TYPE_WORK: {
        typeString = "Work";
        break;
      }
      case Phone.TYPE_WORK_MOBILE: {
        typeString = "Mobile";
        break;
      }
      case Phone.TYPE_WORK_PAGER: {
        typeString = "Pager";
        break;
      }
      default: {
        // A value not listed above is returned as its decimal text; for example, type 99 gives
        // "99".
        typeString = Integer.toString(type);
        break;
      }
    }

    return typeString;
  }

  /**
   * Maps Email.TYPE_* values to labels; a custom type gives "Custom", and an unlisted value gives
   * its decimal text, so 7 gives "7".
   */
  private String getEmailLabelForType(int type) {
    String typeString = null;
    switch(type) {
      case Email.TYPE_CUSTOM: {
        typeString = "Custom";
        break;
      }
      case Email.TYPE_HOME: {
        typeString = "Home";
        break;
      }
      case Email.TYPE_MOBILE: {
        typeString = "Mobile";
        break;
      }
      case Email.TYPE_OTHER: {
        typeString = "Other";
        break;
      }
      case Email.TYPE_WORK: {
        typeString = "Work";
        break;
      }
      default: {
        typeString = Integer.toString(type);
        break;
      }
    }

    return typeString;
  }

  //
  // Private constants
  //

  // Event types
  private static final String PICKED_EVENT_TYPE = "io.spaceport.plugins.contacts::PickerEvent";
  /**
   * The JavaScript side listens for these event types: picker events are named pickedPerson or
   * canceled, and getAll events are named complete or failed.
   */
  private static final String GET_ALL_EVENT_TYPE = "io.spaceport.plugins.contacts::GetAllEvent";

  // JSON keys
  private static final String kJsonContactFirstNameString = "firstName";
  private static final String kJsonContactLastNameString = "lastName";
  /**
   * The per-contact fetches also read this key back to learn which contact to query.
   */
  private static final String kJsonContactIdString = "id";
  private static final String kJsonPhoneNumbersString = "phoneNumbers";
  private static final String kJsonEmailAddressesString = "emails";
  private static final String kJsonPhoneNumberString = "number";
  /**
   * Phone and email entries both use "label", which does not clash because each entry is a
   * separate JSON object.
   */
  private static final String kJsonPhoneNumberLabelString = "label";
  private static final String kJsonEmailAddressString = "address";
  private static final String kJsonEmailAddressLabelString = "label";
  private static final String kJsonPickedPersonString = "pickedPerson";
  private static final String kJsonSelectedContactString = "selectedContact";

}
