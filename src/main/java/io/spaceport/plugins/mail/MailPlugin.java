/*
 * Registers the mail plugin with the plugin host. It supplies fixed identifiers and a version, and
 * loads its script interface from res/raw/mail.js. It reports a capability entry saying whether
 * any installed activity accepts a message/rfc822 send intent, and it builds MailPluginObject
 * instances on request.
 */
package io.spaceport.plugins.mail;

import android.content.Intent;

import io.spaceport.plugin.GameActivity;
import io.spaceport.plugin.Plugin;
import io.spaceport.plugin.PluginObject;

import java.util.HashMap;
import java.util.Map;

public class MailPlugin extends Plugin {
	@Override
    protected String getPluginId() {
		return "io.spaceport.plugins.mail";
    }
	
	@Override
	protected String getPluginVersion() {
		return "4.0.0";
	}
	
	@Override
	protected String getJavascriptPluginNamespace() {
		return "io.spaceport.plugins.mail";
	}
	
	@Override
	protected String getJavascriptInterfaceCode() {
		return loadJavascriptInterfaceCode("res/raw/mail.js");
	}
	
	@Override
	protected Map<String, String> getJavascriptPluginObjectTypeIdToCapabilitiesMap() {
		//
		// Only enable 'Mail' if any email clients are installed.
		//
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// This is the same MIME type that MailPluginObject's compose sets, so the check counts the
		// handlers compose would reach.
		sendIntent.setType("message/rfc822");
		boolean available = GameActivity.getInstance().getPackageManager().queryIntentActivities(
			sendIntent,
			0
		).size() > 0;
		
		Map<String, String> types = new HashMap<String, String>();
		// The value is JSON text, for example {"available" : true} when the query finds one or
		// more handlers.
		types.put("Mail", String.format(
			"{\"available\" : %s}",
			available ? "true" : "false"
		));
		return types;
	}
	
	@Override
	protected PluginObject instantiatePluginObject(
		String pluginObjectTypeId,
		long nativePluginObjectPointer,
		String[] constructorArguments
	) {
		PluginObject result = null;
		
		// Only type "Mail" with zero constructor arguments yields an object; any other case
		// reports an error and returns null.
		if (pluginObjectTypeId.equals("Mail")) {
			if (constructorArguments.length != 0) {
				reportError(
					"Mail constructor expects 0 arguments, " +
					"received %d arguments.",
					constructorArguments.length
				);
			} else {
				result = new MailPluginObject(this, nativePluginObjectPointer);
			}
		} else {
			reportError(
				"Attempted to instantiate unknown plugin object type ID (%s)",
				pluginObjectTypeId
			);
		}
		
		return result;
	}
}
