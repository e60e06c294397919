/*
 * Registers the SMS plugin with the plugin host. It supplies fixed identifiers and a version, and
 * loads its script interface from res/raw/sms.js. It reports a capability entry telling whether
 * any installed activity can view an "sms:" URI, and it builds SmsPluginObject instances on
 * request.
 */
package io.spaceport.plugins.sms;

import android.content.Intent;
import android.net.Uri;

import io.spaceport.plugin.GameActivity;
import io.spaceport.plugin.Plugin;
import io.spaceport.plugin.PluginObject;

import java.util.HashMap;
import java.util.Map;

public class SmsPlugin extends Plugin {
	@Override
    protected String getPluginId() {
		return "io.spaceport.plugins.sms";
    }
	
	@Override
	protected String getPluginVersion() {
		return "4.0.0";
	}
	
	@Override
	protected String getJavascriptPluginNamespace() {
		return "io.spaceport.plugins.sms";
	}
	
	@Override
	protected String getJavascriptInterfaceCode() {
		return loadJavascriptInterfaceCode("res/raw/sms.js");
	}
	
	@Override
	protected Map<String, String> getJavascriptPluginObjectTypeIdToCapabilitiesMap() {
		//
		// Only enable 'Sms' if any SMS applications are installed.
		//
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		// This is the same action and URI that SmsPluginObject's compose launches, so the check
		// counts the handlers compose would reach.
		sendIntent.setData(Uri.parse("sms:"));
		boolean available = GameActivity.getInstance().getPackageManager().queryIntentActivities(
			sendIntent,
			0
		).size() > 0;
		
		Map<String, String> types = new HashMap<String, String>();
		// The value is JSON text, for example {"available" : false} when the query returns an
		// empty list.
		types.put("Sms", String.format(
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
		
		// Only type "Sms" with zero constructor arguments yields an object; any other case reports
		// an error and returns null.
		if (pluginObjectTypeId.equals("Sms")) {
			if (constructorArguments.length != 0) {
				reportError(
					"SMS constructor expects 0 arguments, " +
					"received %d arguments.",
					constructorArguments.length
				);
			} else {
				result = new SmsPluginObject(this, nativePluginObjectPointer);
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
