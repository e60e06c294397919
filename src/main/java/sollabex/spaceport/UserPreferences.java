/*
 * Static wrappers over the app's default SharedPreferences, looked up on every call through
 * GameActivity.getInstance(), so that instance must exist first. Ints are stored as decimal
 * strings rather than int entries, while floats, booleans and strings use their own types. Every
 * setter commits before returning.
 */
package sollabex.spaceport;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.spaceport.plugin.GameActivity;

class UserPreferences {


    /**
     * The default is formatted to a string so a missing key parses back to it, e.g. def 5 gives
     * "5" and then 5. A stored string that is not a decimal integer makes parseInt throw
     * NumberFormatException.
     */
    public static int getInt(String key, int def) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
        String num = mySharedPreferences.getString(key, String.format("%d", def));
        return Integer.parseInt(num);
    }

    public static void setInt(String key, int value) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Written as a string to match getInt; reading this key with getFloat or getBool would
        // throw ClassCastException.
        editor.putString(key, String.format("%d", value));
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static float getFloat(String key, float def) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
        // Reading a key that setInt or setString wrote throws ClassCastException, since those
        // store strings.
        return mySharedPreferences.getFloat(key, def);
    }

    public static void setFloat(String key, float value) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static boolean getBool(String key, boolean def) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
        return mySharedPreferences.getBoolean(key, def);
    }

    public static void setBool(String key, boolean value) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getString(String key, String def) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
        return mySharedPreferences.getString(key, def);
    }

    public static void setString(String key, String str) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, str);
        editor.commit();
    }

}
