package com.torvarix.yoshilabescape;

import android.view.Menu;

import sollabex.spaceport.SpaceportApp;

public class MyGame extends SpaceportApp 
{
	@Override
	public String getEntryUrl()
	{
		// Returns an empty entry URL; what the base app does with an empty value is decided
		// outside this class.
		return "";
	}
	
	// To enable analytics, return your analytics account's key here and its secret in the function below
	@Override public String getAnalyticsKey() 
	{
		return "";
	}

	@Override public String getAnalyticsSecret() 
	{
		return "";
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning true lets the options menu be shown every time it is requested.
		return true;
	}
}
