/*
 * Concrete game activity: it fixes the entry URL, app name and analytics values, registers mail,
 * contacts and SMS plugins, shows a two-second splash on creation, and maps the options menu and
 * back key to the base class's close, restart, settings and console actions.
 */
package sollabex.spaceport;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import io.spaceport.plugins.contacts.ContactsPlugin;
import io.spaceport.plugins.mail.MailPlugin;
import io.spaceport.plugins.sms.SmsPlugin;

public class SpaceportApp extends SpaceportActivity 
{
    @Override
    public String getEntryUrl() 
    {
        // Passed to nativeAppInit as the startup URL.
        return "http://samplegames.example/sdk4.0/pong.html";
    }

    @Override
    public String getApplicationName() 
    {
        return "Spaceport App";
    }

    @Override
    public String getAnalyticsKey() 
    {
         return "FAKE_ANALYTICS_KEY";
    }

    @Override
    public String getAnalyticsSecret() 
    {
        return "FAKE_ANALYTICS_SECRET";
    }

    @Override
    public void registerPlugins(PluginLoader pluginLoader) 
    {
        pluginLoader.registerJavaPlugin(new MailPlugin());
        pluginLoader.registerJavaPlugin(new ContactsPlugin());
        pluginLoader.registerJavaPlugin(new SmsPlugin());
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The splash runs after super.onCreate has set the GL view as content and covers it for
		// 2000 ms.
		showSplashScreen(R.layout.splash, 2000);
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
       // Clearing the menu before inflating it on every preparation stops items from being added
       // twice.
       menu.clear();
       getMenuInflater().inflate(R.menu.game, menu);
       return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean bHandledItem = true;

        if( item.getItemId() == R.id.game_close ) 
        {
            confirmAndThenCloseGame();
        }
        else if( item.getItemId() == R.id.game_restart ) 
        {
         	restartGame();
        }
        else if( item.getItemId() == R.id.game_settings ) 
        {
            // The settings screen reapplies the settings to the engine when it is left with back.
            Intent i = new Intent();
            i.setClass(this, SpaceportAppPreferences.class);
            startActivity(i);
        }
        else if( item.getItemId() == R.id.clear_console ) 
        {
            clearConsoleText();
        }
        else
        {
            // Unknown ids return false so the framework can handle them.
            bHandledItem = false;
        }

        return bHandledItem;
    }

    @Override
    public void onBackPressed()
    {
        // Back asks for confirmation instead of finishing at once as the base class does.
        confirmAndThenCloseGame();
    }
}
