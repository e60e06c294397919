/*
 * Registers the contacts feature with the host plugin framework by giving its id, version and
 * JavaScript namespace. It advertises a single object type, "Contacts", with a capabilities JSON
 * string. It loads the JavaScript interface from a bundled resource and builds a
 * ContactsPluginObject whenever JavaScript constructs a Contacts object.
 */
package io.spaceport.plugins.contacts;

import io.spaceport.plugin.Plugin;
import io.spaceport.plugin.PluginObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *
 * The Spaceport Contacts plugin uses the Android Contacts Content Provider to display a contact picker
 * and to access contact information.
 *
 */
public class ContactsPlugin extends Plugin {

  //
  // Plugin methods
  //

  @Override
  protected String getPluginId() {
    return "io.spaceport.plugins.contacts";
  }

  @Override
  protected String getPluginVersion() {
    return "4.0.0";
  }

  @Override
  protected String getJavascriptPluginNamespace() {
    return "io.spaceport.plugins.contacts";
  }

  @Override
  protected Map<String, String> getJavascriptPluginObjectTypeIdToCapabilitiesMap() {
    HashMap<String, String> map = new HashMap<String, String>();
    // canPickField is false because ContactsPluginObject.showPicker reports an error when field
    // picking is requested.
    map.put("Contacts", "{\"available\": true, \"canPickField\" : false}");
    return map;
  }

  @Override
  protected PluginObject instantiatePluginObject(String pluginObjectTypeID, long nativePluginObjectPointer,
                                                  String[] args) {
    // Stays null when the arguments or the type are wrong, so the caller gets null after the error
    // has been reported.
    ContactsPluginObject o = null;
    if (pluginObjectTypeID.equals("Contacts")) {
      // The JavaScript constructor takes no arguments; for example, passing one argument reports
      // "received 1 arguments" and creates no object.
      if (args.length != 0) {
        reportError("Contacts constructor expects 0 arguments, received %d arguments.", args.length);
      } else {
        o = new ContactsPluginObject(this, nativePluginObjectPointer);
      }
    } else {
      reportError("Attempted to instantiate unknown plugin object type ID (%s)", pluginObjectTypeID);
    }
    return o;
  }

  @Override
  protected String getJavascriptInterfaceCode() {
    return loadJavascriptInterfaceCode("res/raw/contactsplugin.js");
  }

}
