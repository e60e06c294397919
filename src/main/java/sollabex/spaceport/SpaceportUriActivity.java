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
		
		// Only the spaceport links that the manifest declares are taken; without one the
		// previously stored entry URL is kept
		if (uri == null || !"spaceport".equals(uri.getScheme()))
		{
			Toast.makeText(this, "Spaceport: No URI Specified.  Using previous URI.", Toast.LENGTH_LONG).show();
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
