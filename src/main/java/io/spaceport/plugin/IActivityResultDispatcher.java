package io.spaceport.plugin;

import android.content.Intent;

/**
 * Implemented by DispatchingActivity, which keys each receiver by a generated request code.
 */
public interface IActivityResultDispatcher
{
	// The overload of startActivityForResult that takes an activityResultReceiver allows zero or more
    // register and handle one activities in a more modular way than handling onActivityResult directly.
    // The activityResultReceiver can then presumably store relevant additional values for use when
    // the result handling is dispatched back to it when the activity completes.
    // Unlike the base startActivityForResult, this never throws an exception; if the activity can not
    // be invoked, onActivityResult is called with an exception that indicates the activity could not be invoked.
    // returns true if the start was attempted
    public abstract boolean startActivityForResult(Intent intent, IActivityResultReceiver activityResultReceiver);
}
