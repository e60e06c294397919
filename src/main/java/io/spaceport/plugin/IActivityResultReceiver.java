package io.spaceport.plugin;

import android.content.Intent;

/**
 * Called once per start, either with the activity's result or with the exception that stopped it
 * from starting.
 */
public interface IActivityResultReceiver
{
	// The '[exception]' parameter is provided in the event that the activity could not be started.
	//   in this case, resultCode is Integer.MIN_VALUE
    public abstract void onActivityResult(int resultCode, Intent intent, Exception e);
}
