package io.spaceport.plugin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

/********************************************************************************
 *** 
 ***	This class is a singleton, which can be accessed somewhat statically.
 ***
 ********************************************************************************/

public abstract class GameActivity extends DispatchingActivity
{
	/**
	 * Returns null until the first instance has run onCreate.
	 */
	public static GameActivity getInstance()
	{
		return(sInstance);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		// A second instance returns before super.onCreate, so it never completes creation; only
		// the error dialog is shown.
		if (sInstance != null)
		{
			Log.e("GameActivity", "Attempted to create multiple instances of GameActivity.");

			// Show the error dialog on the UI thread
			runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					AlertDialog alert = new AlertDialog.Builder(GameActivity.this).create();
		            alert.setTitle("Spaceport Error");
		            alert.setMessage("Attempted to create multiple instances of GameActivity.");
		            alert.show();
				}
			});
			return;
		}

		// The instance is recorded before super.onCreate so code run during base creation can
		// already reach it.
		sInstance = this;
		super.onCreate(savedInstanceState);
    }
	
	public abstract void queueRunnable(Runnable runnable);
	public abstract String getDeviceId_2();
	public abstract String getApplicationName();
	
	private static GameActivity sInstance = null;
}
