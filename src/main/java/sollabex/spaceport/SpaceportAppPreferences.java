/*
 * Shows the preferences defined in spaceportprefs; pressing back leaves the screen and has the
 * running game activity queue the settings for the native engine.
 */
package sollabex.spaceport;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SpaceportAppPreferences extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.spaceportprefs);
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        SpaceportActivity sa = SpaceportActivity.getMyself();
        sa.applyAppSettings();
     }    
}
