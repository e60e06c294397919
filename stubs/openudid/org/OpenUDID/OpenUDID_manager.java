/*
 * Stand-in for the OpenUDID library (org.OpenUDID.OpenUDID_manager), which no package registry
 * serves. It keeps one random id per app in the app's SharedPreferences: sync makes it on first
 * use and reads it back afterwards.
 */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID_manager
{
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String sOpenUDID = null;

    public static void sync(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(PREF_KEY, null);
        if (id == null)
        {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes)
            {
                hex.append(String.format("%02x", b));
            }
            id = hex.toString();
            preferences.edit().putString(PREF_KEY, id).commit();
        }
        sOpenUDID = id;
    }

    public static boolean isInitialized()
    {
        return sOpenUDID != null;
    }

    public static String getOpenUDID()
    {
        return sOpenUDID;
    }
}
