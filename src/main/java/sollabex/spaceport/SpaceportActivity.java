/*
 * Hosts the game in a GL surface view and relays Android lifecycle, key, dialog and settings
 * events to the native engine through SpaceportStartup. onCreate builds a SpaceportView with
 * SpaceportGL's EGL factories and a SpaceportRender; the renderer's first surface callback calls
 * loadSpaceport, which loads the engine and then lets the subclass register plugins. Work for the
 * render thread goes through queueRunnable or mView.queueEvent, while static entry points such as
 * OnNativeCommandReset and beginKeyboardTextEntry switch to the UI thread on the activity returned
 * by getMyself. onDestroy queues the native destroy, spins until it reports completion, then kills
 * the process.
 */
package sollabex.spaceport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import org.OpenUDID.OpenUDID_manager;

/**
 * Subclasses supply the entry URL, the analytics key and secret, and plugin registration;
 * LoadSpaceport passes the first three to nativeAppInit.
 */
abstract public class SpaceportActivity extends GravitronActivity
implements View.OnKeyListener
{
	public abstract String getEntryUrl();

	public abstract String getAnalyticsKey();
	public abstract String getAnalyticsSecret();

	/**
	 * Called from loadSpaceport only after the native libraries are loaded and the engine has
	 * started, so plugins register against a running engine.
	 */
	abstract public void registerPlugins(PluginLoader loader);

	/**
	 * The cast throws ClassCastException if the activity RocketshipActivity holds is not a
	 * SpaceportActivity.
	 */
	public static SpaceportActivity getMyself()
    {
		return (SpaceportActivity)RocketshipActivity.getMyself();
	}

    public String getApplicationName() 
    {
        PackageManager pacman = getPackageManager();
        ApplicationInfo ai;
        // This placeholder stays as the result when the package manager cannot find this app's own
        // package.
        String strApplicationName = "getApplicationName() ERROR";
        try 
        {
            ai = pacman.getApplicationInfo(this.getPackageName(), 0);
            strApplicationName = (String)pacman.getApplicationLabel(ai);
        } 
        catch (final PackageManager.NameNotFoundException e) 
        {
            // Error is not recoverable
        }
        return strApplicationName;
    }
    
    /**
     * Static, so it works through getMyself and needs that activity to exist; the placeholder is
     * returned if the package lookup fails.
     */
    public static String GetDataDir() 
    {
        SpaceportActivity sa = SpaceportActivity.getMyself();
        PackageManager pacman = sa.getPackageManager();
        ApplicationInfo ai;
        String strDataDir = "GetDataDir() ERROR";
        try 
        {
            ai = pacman.getApplicationInfo(sa.getPackageName(), 0);
            strDataDir = ai.dataDir;
        } 
        catch (final PackageManager.NameNotFoundException e) 
        {
            // Error is not recoverable
        }
        return strDataDir;
    }

     
	/**
	 * runX is dropped without notice when mView is null, so callers get no signal that it did not
	 * run.
	 */
	public void queueRunnable(Runnable runX)
	{
        // No view, and so no GL thread, when making it failed in onCreate
        if( mView != null )
        {
            mView.queueEvent(runX);
        }
	}

    /**
     * Built in onCreate before the view and handed to the subclass in loadSpaceport.
     */
    private PluginLoader pluginLoader;
    private SpaceportRender mRenderer;
    /**
     * Stays null if building the view threw in onCreate; every use checks for that.
     */
    private SpaceportView mView;
    
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState)
    {
		Log.i("SpaceportActivity", "onCreate() START");
		
        super.onCreate(savedInstanceState);

        // The ID is only logged, and only if the manager reports it is ready right after sync.
        OpenUDID_manager.sync(this); 
        if( OpenUDID_manager.isInitialized() )
        {
          String strUDID = OpenUDID_manager.getOpenUDID();
    	  Log.i("SpaceportActivity", "my UDID is " + strUDID  );
        }

        // Must exist before setRenderer, because the renderer's first callback reaches
        // loadSpaceport, which uses it.
        pluginLoader = new PluginLoader(this);

        try
        {
            // Create our Preview View and set it as the content of our
            // Activity
        	
            mView = new SpaceportView(this);
            
            mView.setEGLConfigChooser(SpaceportGL.createConfigChooser());
            mView.setEGLContextFactory(SpaceportGL.createContextFactory());
            mView.setEGLWindowSurfaceFactory(SpaceportGL.createSurfaceFactory());
            
            mRenderer = new SpaceportRender();
            mView.setRenderer(mRenderer);
            setContentView(mView);
         }
        catch (Exception ex)
        {
            // A failure here is shown in a dialog and onCreate continues, leaving mView or
            // mRenderer possibly null for the methods that check them.
            DisplayExceptionDialog(ex);
        }
        
		Log.i("SpaceportActivity", "onCreate() END");
	}

    /**
     * Posts the reset to the UI thread, so it can be called from any thread.
     */
    public static void OnNativeCommandReset()
    {
    	RocketshipActivity.getMyself().runOnUiThread( new Runnable() 
    	{
			@Override
			public void run() 
			{
				SpaceportActivity sa = SpaceportActivity.getMyself();
				sa.resetGravitron();
			}
    	});
    }

    /**
     * Runs on the caller's thread and does nothing when no view was built.
     */
    public static void OnNativeChangeAA(final int iAAChoice)
    {
        SpaceportActivity sa = SpaceportActivity.getMyself();
        if( sa.mView != null )
        {
        	sa.mView.onChangeAntiAlias(iAAChoice);
        }
    }

    /**
     * Resets auto-orientation and the gravitron state here, then queues the native restart on the
     * render thread, where it runs only if the engine has started; any Throwable is printed so the
     * render thread keeps running.
     */
    public void restartGame()
    {
    	internalSetGraphicsAutoOrients(0);
    	resetGravitron();
    	if (mRenderer != null) 
    	{
    		mView.queueEvent(new Runnable() 
    		{
    			@Override
    			public void run() 
    			{
                try
                {
                    if( SpaceportStartup.IsStarted() )
                    {
                        Log.i("Spaceport Activity", "RestartSpaceportGame() ");
                        SpaceportStartup.nativeAppRestartGame();
                    }
                }
                catch(Throwable t) 
                {
                    t.printStackTrace();
                }
            }
        });
    	}
    }

    /**
     * Calls native code directly on the caller's thread rather than queueing it, and does nothing
     * before the engine starts.
     */
    public void clearConsoleText()
    {
        if( SpaceportStartup.IsStarted() )
        {
            SpaceportStartup.nativeAppClearConsoleText();
        }
    }

    /**
     * Queued to the render thread; used by onRestart and by the preferences screen's back press.
     */
    public void applyAppSettings()
    {
        queueRunnable( new Runnable()
        {
            @Override
            public void run() 
            {
                SpaceportStartup.nativeApplyAppSettings();
            }
        });
    }

    /**
     * Closes at once without asking; SpaceportApp overrides this to ask for confirmation first.
     */
    @Override 
    public void onBackPressed() 
    {
        finish();
    }

    /**
     * Asks for confirmation with the default texts before closing the game.
     */
    protected void confirmAndThenCloseGame() 
    {
        confirmAndThenCloseGame("Are you sure you want to exit?", "Yes", "No");
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons dismiss it; if building or showing
     * it throws, the activity finishes without asking.
     */
    protected void confirmAndThenCloseGame(String question, String yes, String no) 
    {
        try 
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(question).setCancelable(false).setPositiveButton(yes, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int id) 
                {
                    SpaceportActivity.this.finish();
                }
            })
            .setNegativeButton(no, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int id) 
                {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();

            alert.setOwnerActivity(this);
            alert.show();
        }
        catch(Exception e) 
        {
            finish();
        }
    }

    /**
     * The view resumes before the native engine, and both happen before super.onResume.
     */
    public void onResume()
    {
    	if( mView != null )
    	{
    		mView.onResume();
    	}
        SpaceportStartup.Resume();

        super.onResume();
    }

    /**
     * The native engine is paused before the framework pauses the activity.
     */
    public void onPause()
    {
    	SpaceportStartup.Pause();
    	super.onPause();
    }

    public void onRestart()
    {
    	// Marks graphics as lost, so the next onSurfaceChanged rebuilds them through
    	// RestoreGraphicsObjects; settings are then reapplied on the render thread.
    	SpaceportStartup.setRequiresGraphicsRestoration();
        applyAppSettings();        
    	super.onRestart();
    }

    public void onDestroy()
    {
        SpaceportAccelerometer.Unregister();

        // We have to hang out, waiting for mView to process outstanding messages
        // before we *really* shut down.
        if( mView != null )
        {
            // When the renderer has already run Destroy itself in onDrawFrame, nothing more is
            // queued.
            if(SpaceportRender.isDestroyed == false)
            {
                mView.queueEvent( new Runnable()
                {
                   @Override
                   public void run() 
                   {
                       SpaceportStartup.Destroy();
                   }
                } );
            }
        }

        // Busy-waits on the UI thread until Destroy, run on the render thread, sets the
        // post-destroy flag; without a view the loop is skipped.
        Thread.yield();
        // loop until we know that the game has processed the "destroy" 
        // message and we can now safely terminate the OS process; without a
        // view nothing was queued to process it
        while( mView != null && false == SpaceportStartup.IsPostDestroyOkToSystemExit() )
        {
            Thread.yield();
        }

        mView = null;
    	super.onDestroy();
        // Killing the process after super.onDestroy ensures that no static state, such as
        // mStartedSuccess or SpaceportRender.isDestroyed, survives into the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Back goes to the framework, which leads to onBackPressed; other keys go to the engine
        // once it has started and return false, so the system can also act on them.
        boolean keyHandled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            keyHandled = super.onKeyDown(keyCode, event);
        }
        else
        {
            if( SpaceportStartup.IsStarted() )
            {
                SpaceportView.nativeKeyDown(keyCode);
            }
        }

        return keyHandled;
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        boolean keyHandled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            keyHandled = super.onKeyUp(keyCode, event);
        }
        else
        {
            if( SpaceportStartup.IsStarted() )
            {
                SpaceportView.nativeKeyUp(keyCode);
            }
        }
        
        return keyHandled;
    }

    /**
     * Returns false for every event, so the view's own key handling always proceeds.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) 
    {
    	if( event.getAction() == KeyEvent.ACTION_DOWN )
    	{
    		
    	}
    	else if( event.getAction() == KeyEvent.ACTION_UP )
    	{
    		
    	}
    	return false;
    }

    /**
     * Writes the same "entry_url" key that SpaceportUriActivity sets; commit writes the value
     * synchronously.
     */
    protected void setEntryUrl(String entryUrl)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("entry_url", entryUrl);
        editor.commit();
    }

    /**
     * Reached once, from SpaceportRender.StartWork on the render thread.
     */
    void loadSpaceport()
    {
        SpaceportStartup.LoadSpaceport();

        registerPlugins(pluginLoader);
    }

    /**
     * Shows a full-screen dialog that cannot be cancelled and dismisses it after the given delay;
     * the no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, such as the UI thread.
     */
    protected void showSplashScreen(int layoutResourceId, int milliseconds)
    {
    	final Dialog dialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
    	dialog.setContentView(layoutResourceId);
        dialog.setCancelable(false);
        dialog.show();

    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable()
    	{
    		public void run()
    		{
    			dialog.dismiss();
    		}
    	}, milliseconds);
    }    
    
    /**
     * Created lazily by beginKeyboardTextEntry and reused until endKeyboardTextEntry clears it.
     */
    private KeyboardTextEntryDialog mKeyboardDialog;

	static void beginKeyboardTextEntry(final String strCurrentText)
    {
		RocketshipActivity.getMyself().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SpaceportActivity sa = SpaceportActivity.getMyself();

		        if( sa.mKeyboardDialog == null )
		        {
		        	sa.mKeyboardDialog = new KeyboardTextEntryDialog(sa);
		        }
		        
			    sa.mKeyboardDialog.setCancelable(true);
			    sa.mKeyboardDialog.show();
			    // Text is set after show, so the dialog is already displayed when it receives the
			    // current value.
			    sa.mKeyboardDialog.setText(strCurrentText);
			}
		});	
    }
	
    /**
     * The typed text reaches the engine only if it has started; clearing the field makes the next
     * begin call create a fresh dialog.
     */
    static void endKeyboardTextEntry()
    {
    	RocketshipActivity.getMyself().runOnUiThread(new Runnable()
    	{
			@Override
			public void run()
			{
		        SpaceportActivity sa = SpaceportActivity.getMyself();
		        if( sa.mKeyboardDialog != null )
		        {
		            SpaceportStartup.SetTextEntryResult( 
		            		sa.mKeyboardDialog.getString() );
		            sa.mKeyboardDialog.dismiss();
		            sa.mKeyboardDialog = null;
		        }
			}
		});	        
    }

    /**
     * Returns the address exactly as WifiInfo.getIpAddress gives it, packed into an int.
     */
    static public int GetIP()
    {
        // We use WiFi to get our IP addr

        WifiManager wifiMan = (WifiManager) SpaceportActivity.getMyself().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();

        return wifiInfo.getIpAddress();
    }

}
