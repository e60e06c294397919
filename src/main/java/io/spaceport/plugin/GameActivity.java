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
	 * Returns null until the first instance has run onCreate, and again once it is destroyed.
	 */
	public static GameActivity getInstance()
	{
		return(sInstance);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		// A second instance completes the base creation, which the platform requires, but is not
		// recorded; the error dialog is shown.
		if (sInstance != null)
		{
			Log.e("GameActivity", "Attempted to create multiple instances of GameActivity.");
			super.onCreate(savedInstanceState);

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

	@Override
	protected void onDestroy()
	{
		// A destroyed instance is no longer the one that getInstance returns.
		if (sInstance == this)
		{
			sInstance = null;
		}
		super.onDestroy();
	}
	
	public abstract void queueRunnable(Runnable runnable);
	public abstract String getDeviceId_2();
	public abstract String getApplicationName();
	
	private static GameActivity sInstance = null;
}
