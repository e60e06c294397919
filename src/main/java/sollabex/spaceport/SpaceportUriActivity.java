package sollabex.spaceport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class SpaceportUriActivity extends SpaceportApp 
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = this.getIntent();
		Uri uri = intent.getData();
		
		if (uri == null)
		{
			// Without a URI the previously stored entry URL is kept
			Toast.makeText(this, "Spaceport: No URI Specified.  Using previous URI.", 5*60*1000).show();
		}
		else
		{
			String entryUrl = uri.toString().replace("spaceport://", "http://");
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("entry_url", entryUrl);
			editor.commit();
		}
		
		super.onCreate(savedInstanceState);
	}
}
