/*
 * Forms the base of a plugin that exposes object types to JavaScript through native code.
 * onPluginLoaded sends the namespace, type ids and capability strings to native code and keeps the
 * returned handle. instantiatePluginObject passes that handle back to native code to create an
 * object. onPluginLoaded must run first, since the handle is zero until then. Subclasses supply
 * the namespace, ids and type map, and logging and error reports are tagged with the namespace.
 */
package io.spaceport.plugin;

import android.util.Log;

import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;
import java.util.jar.JarFile;

/********************************************************************************
 *** 
 ***	The Plugin class is the main hub for plugin functionality within Spaceport.
 ***
 ***	All Plugins should derive from this class.
 ***
 ********************************************************************************/

public abstract class Plugin
{
	public void onPluginLoaded()
	{
		Map<String, String> typeIdToCapabilitiesMap = getJavascriptPluginObjectTypeIdToCapabilitiesMap();
		
		// Native code gets the ids and the capabilities as two arrays built from the key and value
		// views of one map.
		String[] typeIds = typeIdToCapabilitiesMap.keySet().toArray(new String[typeIdToCapabilitiesMap.size()]);
		String[] capabilities = typeIdToCapabilitiesMap.values().toArray(new String[typeIdToCapabilitiesMap.size()]);
		
		nativePluginClassPointer = this.finalizeLoadNative(this, getJavascriptPluginNamespace(), typeIds, capabilities);
	}
	
	public PluginObject instantiatePluginObject(String typeId, String[] arguments)
	{
		// The stored native handle picks the plugin on the native side, and the object it returns
		// is cast to PluginObject.
		return ((PluginObject) instantiatePluginObjectNative(nativePluginClassPointer, typeId, arguments));
	}
	
	protected abstract String getJavascriptPluginNamespace();
	protected abstract String getJavascriptInterfaceCode();
	protected abstract String getPluginId();
	protected abstract String getPluginVersion();
	
	protected abstract PluginObject instantiatePluginObject(String typeId, long nativePluginObjectPointer, String[] arguments);
	protected abstract Map<String, String> getJavascriptPluginObjectTypeIdToCapabilitiesMap();
	
	protected void logInfo(String format, Object... arguments)
	{
		final String logTag = getJavascriptPluginNamespace();
		// String.format throws if a placeholder in the format has no matching argument.
		String formattedMessage = String.format(format, arguments);
		
		Log.i(logTag, formattedMessage);
	}
	
	protected void reportError(String format, Object... arguments)
	{
		final String logTag = getJavascriptPluginNamespace();
		String formattedMessage = String.format(format, arguments);
		
		// Unlike logInfo, this goes to native error reporting rather than straight to the Android
		// log.
		Plugin.reportErrorNative(logTag, formattedMessage);
	}
	
	/**
	 * Returns a named entry of the installed application package as one string, or null after
	 * logging if any step fails.
	 */
	protected String loadJavascriptInterfaceCode (String wrappedJavaScriptFilename)
	{
		String javascriptCode = null;
        String path = "";

        GameActivity activity = GameActivity.getInstance();

        try
        {
        	// sourceDir is the path of the installed package archive, which is opened here as a
        	// jar.
        	path = activity.getPackageManager().getApplicationInfo (activity.getPackageName(), 0).sourceDir;
        	JarFile jfile = new JarFile (path);
        	try
        	{
        		InputStream is = jfile.getInputStream (jfile.getEntry (wrappedJavaScriptFilename));
        		// The \A delimiter matches only at the start of input, so next() returns the whole
        		// stream as one token; an empty entry makes next() throw, and the result is null.
        		javascriptCode = new Scanner (is).useDelimiter("\\A").next();
        		is.close();
        	}
        	finally
        	{
        		// also closes the entry's stream when reading it failed
        		jfile.close();
        	}
        }
        catch (Exception e)
        {
        	// Any exception while finding, opening or reading the entry ends here, and the method
        	// returns null.
        	Log.e("Plugin", "Error resolving " + wrappedJavaScriptFilename);
        	e.printStackTrace();
        }

        return (javascriptCode);
	}
	
	private native long finalizeLoadNative(Object self, String javascriptPluginNamespace, String[] typeIds, String[] capabilities);
	private static native Object instantiatePluginObjectNative(long nativePluginClassPointer, String typeId, String[] arguments);
	
	/**
	 * Zero until onPluginLoaded stores the handle returned by finalizeLoadNative.
	 */
	private long nativePluginClassPointer;
	
	/**
	 * Static so that PluginObject can report under its plugin's tag.
	 */
	public static native void reportErrorNative(String logTag, String message);
}
