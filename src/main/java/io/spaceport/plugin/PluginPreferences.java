/*
 * Reads and writes int, long and string values in private SharedPreferences files, one file per
 * package and namespace pair. Each call opens the file by name through the given context. Getters
 * return the default when the key is absent. Setters write a single key and commit it before
 * returning.
 */
package io.spaceport.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public class PluginPreferences
{
	private static String buildPreferencesKey(String applicationPackageName, String namespace)
	{
		// Joins the two with a dot, so package "pkg" and namespace "ns" give the file name
		// "pkg.ns".
		return (String.format("%s.%s", applicationPackageName, namespace));
	}
	
	public static int getInteger(Context context, String applicationPackageName, String namespace, String key, int defaultValue)
	{
		String preferencesKey = buildPreferencesKey(applicationPackageName, namespace);
		SharedPreferences preferences = context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
		
		// getInt throws ClassCastException if the key holds a value of another type.
		return (preferences.getInt(key, defaultValue));
	}
	
	public static void setInteger(Context context, String applicationPackageName, String namespace, String key, int value)
	{
		String preferencesKey = buildPreferencesKey(applicationPackageName, namespace);
		SharedPreferences preferences = context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt(key, value);
		// commit writes synchronously, so the call blocks until the change is saved.
		editor.commit();
	}
	
	public static long getLong(Context context, String applicationPackageName, String namespace, String key, long defaultValue)
	{
		String preferencesKey = buildPreferencesKey(applicationPackageName, namespace);
		SharedPreferences preferences = context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
		
		// As with integers, a value of another type under this key throws ClassCastException.
		return (preferences.getLong(key, defaultValue));
	}
	
	public static void setLong(Context context, String applicationPackageName, String namespace, String key, long value)
	{
		String preferencesKey = buildPreferencesKey(applicationPackageName, namespace);
		SharedPreferences preferences = context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putLong(key, value);
		// Committed at once, as in setInteger.
		editor.commit();
	}

	public static String getString(Context context, String applicationPackageName, String namespace, String key, String defaultValue)
	{
		String preferencesKey = buildPreferencesKey(applicationPackageName, namespace);
		SharedPreferences preferences = context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
		
		// The default is returned only when the key is absent; a stored value of another type
		// throws ClassCastException.
		return (preferences.getString(key, defaultValue));
	}
	
	public static void setString(Context context, String applicationPackageName, String namespace, String key, String value)
	{
		String preferencesKey = buildPreferencesKey(applicationPackageName, namespace);
		SharedPreferences preferences = context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString(key, value);
		// Committed at once, as in the other setters.
		editor.commit();
	}
}
