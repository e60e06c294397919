package io.spaceport.plugin;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;
import java.util.Hashtable;

/**
 * Routes each activity result to the receiver registered for its request code, so callers need not
 * override onActivityResult.
 */
public abstract class DispatchingActivity extends Activity implements IActivityResultDispatcher
{
	private Hashtable<Integer, IActivityResultReceiver> requestCodeToActivityResultReceiverMap = new Hashtable<Integer, IActivityResultReceiver> ();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        Integer iRequestCode = new Integer(requestCode);
        // Codes that were never registered here are ignored after the base class has seen them.
        if (requestCodeToActivityResultReceiverMap.containsKey(iRequestCode)) {
        	IActivityResultReceiver activityResultReceiver = requestCodeToActivityResultReceiverMap.get(iRequestCode);
        	activityResultReceiver.onActivityResult(resultCode, intent, null);
        	// The entry is removed after delivery, so each receiver is called at most once per
        	// start.
        	requestCodeToActivityResultReceiverMap.remove(iRequestCode);
        }
    }

    // The overload of startActivityForResult that takes an activityResultReceiver allows zero or more
    // register and handle one activities in a more modular way than handling onActivityResult directly.
    // The activityResultReceiver can then presumably store relevant additional values for use when
    // the result handling is dispatched back to it when the activity completes.
    // Unlike the base startActivityForResult, this never throws an exception; if the activity can not
    // be invoked, onActivityResult is called with an exception that indicates the activity could not be invoked.
    // returns true if the start was attempted
    public boolean startActivityForResult(Intent intent, IActivityResultReceiver activityResultReceiver)
    {
    	boolean result = false;

    	Integer iRequestCode;
    	do {
    		// The request code comes from the current time in milliseconds, reduced modulo
    		// Integer.MAX_VALUE so it stays non-negative; the loop retries until the code is not
    		// already in use.
    		int requestCode =  (int)(new Date().getTime() % Integer.MAX_VALUE);
    		iRequestCode = new Integer(requestCode);
    	} while (requestCodeToActivityResultReceiverMap.containsKey(iRequestCode));

    	// place the new activityResultReceiver in the dispatch table before calling the activity
    	// in case the call is synchronous and recursively calls back to onActivityResult()
    	requestCodeToActivityResultReceiverMap.put(iRequestCode, activityResultReceiver);

    	try {
            startActivityForResult(intent, iRequestCode.intValue());
            result = true;
        }
        catch (Exception e) {
        	// the start failed, make sure the activityResultReceiver is removed from the dispatch table
        	requestCodeToActivityResultReceiverMap.remove(iRequestCode);

        	// notify the activityResultReceiver that the intent failed
        	activityResultReceiver.onActivityResult(Integer.MIN_VALUE, intent, e);
        }

    	return (result);
    }
}
