/*
 * Gives each plugin object name-keyed tables of JavaScript methods, property setters and property
 * getters, which subclasses fill through the register calls. Calls by name look up the registered
 * callback and run it. When the name is absent they report an error and do nothing. The private
 * methods return results to native code as object handles, with 0 for none, and list the
 * registered names by index. Events go to native code through the handle fixed at construction,
 * with JSON arguments sent as text.
 */
package io.spaceport.plugin;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/********************************************************************************
 *** 
 ***	PluginObject is the abstract base class of all SpacePort plugin objects.
 ***
 ********************************************************************************/


public abstract class PluginObject
{
	/**
	 * The plugin supplies the log tag; the native handle is used for events and is what the
	 * ForNative methods return for this object.
	 */
	public PluginObject(final Plugin plugin, long nativePluginObjectPointer)
	{
		this.plugin = plugin;
		this.nativePluginObjectPointer = nativePluginObjectPointer;
	}
	
	protected void registerJavascriptMethod(String methodName, IJavascriptMethod method)
	{
		// A duplicate name is reported but still stored, so the later callback replaces the
		// earlier one.
		if (idToMethodMap.containsKey(methodName)) 
		{
			reportError("Attempted to register second method with name: " + methodName);
		}
		
		idToMethodMap.put(methodName, method);
	}
	
	protected void registerJavascriptSetProperty(String propertyName, IJavascriptSetProperty method)
	{
		if (idToSetPropertyMap.containsKey(propertyName)) 
		{
			// As with methods, a duplicate is reported and then replaces the earlier setter.
			reportError("Attempted to register second set property with name: " + propertyName);
		}
		
		idToSetPropertyMap.put(propertyName, method);
	}
	
	protected void registerJavascriptGetProperty(String propertyName, IJavascriptGetProperty method)
	{
		if (idToGetPropertyMap.containsKey(propertyName)) 
		{
			// As with methods, a duplicate is reported and then replaces the earlier getter.
			reportError("Attempted to register second get property with name: " + propertyName);
		}
		
		idToGetPropertyMap.put(propertyName, method);
	}
	
	protected PluginObject executeJavascriptMethod(String methodName, String[] arguments)
	{
		PluginObject result = null;
		IJavascriptMethod method = getJavascriptMethod(methodName);
		
		// An unknown name has already been reported by the lookup, so the result stays null.
		if (method != null) 
		{
			result = method.execute(arguments);
		}
		
		return (result);
	}
	
	protected void setJavascriptProperty(String propertyName, String value)
	{
		IJavascriptSetProperty setPropertyValue = getJavascriptSetProperty(propertyName);
		
		if (setPropertyValue != null) 
		{
			setPropertyValue.setValue(value);
		}
	}
	
	protected PluginObject getJavascriptProperty(String propertyName)
	{
		PluginObject result = null;
		IJavascriptGetProperty getPropertyValue = getJavascriptGetProperty(propertyName);
		
		if (getPropertyValue != null) 
		{
			result = getPropertyValue.getValue();
		}
		
		return (result);
	}
	
	protected void fireEvent (String eventName, String selector)
	{
		// Both the arguments and the target values are sent as null.
		fireEventNative(nativePluginObjectPointer, eventName, selector, null, null);
	}
	
	protected void fireEvent (String eventName, String selector, JSONObject args)
	{
		// A null JSONObject is sent as null, not as the text of an empty object.
		fireEventNative(nativePluginObjectPointer, eventName, selector, args == null ? null : args.toString(), null);
	}
	
	protected void fireEvent (String eventName, String selector, JSONObject args, JSONObject targetValues)
	{
		fireEventNative(nativePluginObjectPointer, eventName, selector, args == null ? null : args.toString(), targetValues == null ? null : targetValues.toString());
	}
	
	protected void logInfo(String format, Object... arguments)
	{
		String message = String.format(format, arguments);
		
		Log.i(getLogTag(), message);
	}
	
	protected void reportError(String format, Object... arguments)
	{
		String formattedMessage = String.format(format, arguments);
		
		Plugin.reportErrorNative(getLogTag(), formattedMessage);
	}
	
	protected String getLogTag()
	{
		// The tag is the owning plugin's namespace, so all objects of one plugin log under one
		// tag.
		return(plugin.getJavascriptPluginNamespace());
	}
	
	/**
	 * Empty by default; a subclass overrides it to act on the elapsed time it is given.
	 */
	protected void update(float deltaTime)
	{
	}
	
	private IJavascriptMethod getJavascriptMethod (String methodName)
	{
		IJavascriptMethod method = null;
		
		if (!idToMethodMap.containsKey(methodName)) 
		{
			// The name fills %s, and the report ends with a line break.
			reportError("Unable to find Javascript method :%s\r\n", methodName);
		}
		else 
		{
			method = idToMethodMap.get(methodName);
		}
		
		return (method);
	}
	
	private IJavascriptSetProperty getJavascriptSetProperty (String propertyName)
	{
		IJavascriptSetProperty property = null;
		
		if (!idToSetPropertyMap.containsKey(propertyName)) 
		{
			reportError("Unable to find Javascript set property :%s\r\n", propertyName);
		}
		else
		{
			property = idToSetPropertyMap.get(propertyName);
		}
		
		return (property);
	}
	
	private IJavascriptGetProperty getJavascriptGetProperty (String propertyName)
	{
		IJavascriptGetProperty property = null;

		if (!idToGetPropertyMap.containsKey(propertyName))
		{
			reportError("Unable to find Javascript get property :%s\r\n", propertyName);
		}
		else
		{
			property = idToGetPropertyMap.get(propertyName);
		}
		
		return (property);
	}
	
	private long executeJavascriptMethodForNative(String methodName, String[] arguments)
	{
		PluginObject pluginObject = executeJavascriptMethod(methodName, arguments);
		// A null result is returned as 0; any other result is returned as its native handle.
		return pluginObject == null ? 0 : pluginObject.nativePluginObjectPointer;
	}
	
	private long getJavascriptPropertyForNative(String propertyName)
	{
		PluginObject pluginObject = getJavascriptProperty(propertyName);
		// The same conversion as for methods: a null value gives 0.
		return pluginObject == null ? 0 : pluginObject.nativePluginObjectPointer;
	}
	
	private int getJavascriptMethodCount()
	{
		return(idToMethodMap.size());
	}
	
	private String getJavascriptMethodName(int index)
	{
		if ((index < 0) || (index >= idToMethodMap.size()))
		{
			reportError("Attempt to access method of index " + index + " (There are only " + idToMethodMap.size() + " entries");
		}
		
		// HashMap keys have no fixed order, but with no registrations between calls the same index
		// gives the same name. For example, with three methods, index 2 skips two keys and returns
		// the third.
		Iterator<String> it = idToMethodMap.keySet().iterator();
		
		for (int i = 0; i < index; i++)
		{
			it.next();
		}

		return(it.next());
	}
	
	private int getJavascriptSetPropertyCount()
	{
		return(idToSetPropertyMap.size());
	}
	
	private String getJavascriptSetPropertyName(int index)
	{
		if ((index < 0) || (index >= idToSetPropertyMap.size()))
		{
			reportError("Attempt to access set property of index " + index + " (There are only " + idToSetPropertyMap.size() + " entries");
		}
		
		Iterator<String> it = idToSetPropertyMap.keySet().iterator();
		
		for (int i = 0; i < index; i++)
		{
			it.next();
		}

		return(it.next());
	}
	
	private int getJavascriptGetPropertyCount()
	{
		return(idToGetPropertyMap.size());
	}
	
	private String getJavascriptGetPropertyName(int index)
	{
		if ((index < 0) || (index >= idToGetPropertyMap.size()))
		{
			reportError("Attempt to access get property of index " + index + " (There are only " + idToGetPropertyMap.size() + " entries");
		}
		
		Iterator<String> it = idToGetPropertyMap.keySet().iterator();
		
		for (int i = 0; i < index; i++)
		{
			it.next();
		}

		return(it.next());
	}
	
	/**
	 * One callback per JavaScript name; a later registration under the same name replaces the
	 * earlier one.
	 */
	private final HashMap<String, IJavascriptMethod> idToMethodMap = new HashMap<String, IJavascriptMethod>();
	private final HashMap<String, IJavascriptSetProperty> idToSetPropertyMap = new HashMap<String, IJavascriptSetProperty>();
	private final HashMap<String, IJavascriptGetProperty> idToGetPropertyMap = new HashMap<String, IJavascriptGetProperty>();
	
	private final Plugin plugin;
	/**
	 * Set once at construction and passed to fireEventNative on every event.
	 */
	private final long nativePluginObjectPointer;
	
	private native void fireEventNative (long nativePluginObjectPointer, String eventName, String selector, String arguments, String targetValues);
}
