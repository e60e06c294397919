/*
 * Holds the native engine's JNI entry points and the static flags that gate calls into it.
 * LoadSpaceport unpacks and loads the native libraries, initializes the engine with app details,
 * paths and screen size, and then sets mStartedSuccess; Pause, Resume, Destroy and the other
 * wrappers do nothing until that flag is set. Destroy runs the native teardown and spins until
 * cleanup completes, then raises the flag that SpaceportActivity.onDestroy waits on before killing
 * the process. mRequiresGraphicsRestoration is set on restart and cleared by one
 * RestoreGraphicsObjects call.
 */
package sollabex.spaceport;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class SpaceportStartup
{
    /**
     * Becomes true only at the end of a LoadSpaceport that did not throw, and false again in
     * Destroy.
     */
    private static boolean mStartedSuccess = false;
    /**
     * Read by the renderer, which skips native frame updates while it is true.
     */
    private static boolean mIsPaused = false;
    private static boolean mRequiresGraphicsRestoration = false;

    /**
     * Read under synchronization by onDestroy's wait loop on the UI thread and written by Destroy
     * on the render thread.
     */
    private static boolean mPostDestroyOkToSystemExit = false;

    public static SpaceportAccelerometer mAccelerometer = null;

    public static boolean IsStarted()
    {
        return mStartedSuccess;
    }
    
    public static boolean IsPaused()
    {
    	return mIsPaused;
    }

	public static synchronized boolean IsPostDestroyOkToSystemExit()
	{
	    return mPostDestroyOkToSystemExit;
	}

	public static void setRequiresGraphicsRestoration()
	{
		mRequiresGraphicsRestoration = true;
	}
	

    /**
     * Implemented in the libraries LoadSpaceport loads; calling any of these before loading throws
     * UnsatisfiedLinkError.
     */
    public static native void nativeAppInit(int sdkVersion, String strAppName, String strAppStartupOnlineUrl, String strAnalyticsKey, String strAnalyticsSecret);
    public static native void nativeAppSetPaths(String appBundlePath, String dataPath, String cachePath);
    public static native void nativeCreateGraphics();
    public static native void nativeAppStart();
    public static native void nativeAppPostLoadInit();
    public static native void nativeAppStartGame();
    public static native float nativeUpdateRenderFrame();
    public static native void nativePauseApp();
    public static native void nativeResumeApp();
    public static native void nativeAppDestroy();
    public static native void nativeAppClearGame();
    public static native void nativeAppClearGameRenderThread();
    public static native void nativeAppRestartGame();
    public static native void nativeRestoreGraphicsObjects();
    public static native void nativeResize(int w, int h);
    public static native void nativeConfigurationChanged(int nOrientation, int nScreenWidth);
    public static native void nativeSendOrientationEvent(int nNewOrientation, int nOldOrientation, int nScreenWidth, int nOldScreenWidth);
    public static native void nativeAppSetResourceFile(String strResourceFile);
    public static native void nativeAppSetAccelerometer(float x, float y, float z);
    public static native void nativeSetTextEntryResult(String strTextEntryResult);
    public static native void nativeApplyAppSettings();
    public static native boolean nativePostDestroyCleanupComplete();
    public static native void nativeAppClearConsoleText();

    
	/**
	 * Copies lib<name>.so out of the APK into the data directory; for "openal" the entry
	 * "lib/armeabi/libopenal.so" goes to "<dataDir>/libopenal.so". If the package lookup fails,
	 * both paths stay empty, so opening the APK throws and is logged below.
	 */
	public static void UnpackNativeLib(String libName)
    {
    	String strNativeData = "";
    	String strNativeSource = "";
    	
    	SpaceportActivity activity = SpaceportActivity.getMyself();
    	PackageManager pacman = activity.getPackageManager();
    	String strPackageName = activity.getPackageName();
        
        try
        {
            ApplicationInfo ai = pacman.getApplicationInfo(strPackageName, 0);
        	strNativeData = ai.dataDir;
        	strNativeSource = ai.sourceDir;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            MessageBox.show("PluginLoader Error", "Unable to obtain application info. " + e.toString());
        }
        
        String fullSoPath = String.format("%s/lib%s.so", strNativeData, libName);
        Log.i("SpaceportStartup", "fullSoPath " + fullSoPath);
        
        try 
        {
        	String entryName = String.format("lib/armeabi/lib%s.so", libName);
        	
        	
        	Log.i("SpaceportStartup", "UNPACK " + entryName + " FROM " + strNativeSource);
   
        	ZipInputStream inStream = 
        			new ZipInputStream(
        			    new BufferedInputStream(new FileInputStream(strNativeSource)));
            FileOutputStream outStream = null;
            
            try
            {
                ZipEntry entry;
                // Stops at the first entry with the exact name; if no entry matches, nothing is
                // written and no error is reported.
                while ((entry = inStream.getNextEntry()) != null) 
                {
                    if (entry.getName().equals(entryName)) 
                    {
                        Log.i("SpaceportStartup", "UNPACKING " + entryName + " TO " + fullSoPath);
                    	
                        byte[] buffer = new byte[8192];

                        outStream = new FileOutputStream(fullSoPath);
                        int len;
                        // read returns data from the current entry only and gives -1 at that
                        // entry's end, so exactly one file is copied.
                        while ((len = inStream.read(buffer)) != -1) 
                        {
                            outStream.write(buffer, 0, len);
                        }
                        break;
                    }
                }
            }
            finally
            {
            	// Both streams are closed even when the copy throws.
            	inStream.close();
                if (outStream != null) 
                {
                    outStream.close();
                }
            }
        }
        catch (Exception ex)
        {
            // Errors are logged and swallowed, so LoadSpaceport still goes on to load the
            // libraries.
            String msg = "Exception while preparing to load " + libName + ": " + ex.toString();
            Log.e("loader", msg);
            ex.printStackTrace();
        }
    }
    
    public static void LoadSpaceport()
    {        
    	SpaceportActivity activity = SpaceportActivity.getMyself();
    	
        String strFilesPath = activity.getFilesDir().getAbsolutePath();
        String strCachePath = activity.getCacheDir().getAbsolutePath();
        String strAppBundlePath = activity.getApkFilePath();

        // openal is only unpacked here; spaceport is loaded last, after gnustl_shared and v8.
        UnpackNativeLib("openal");
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("v8");
       	System.loadLibrary("spaceport");
       	
        nativeAppInit(
            activity.ANDROID_SDK_VERSION,
            activity.getApplicationName(), 
            activity.getEntryUrl(), 
            activity.getAnalyticsKey(), 
            activity.getAnalyticsSecret());

        nativeAppSetPaths( 
                strAppBundlePath,
            	strFilesPath,
            	strCachePath);
    	 
        // Query the current device native display resolution

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // The initial size comes from the display metrics; onSurfaceChanged later resizes the
        // engine to the real surface size.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);   

        nativeCreateGraphics();
        nativeResize(displayMetrics.widthPixels, displayMetrics.heightPixels);
    	nativeAppStart();

    	// Set only after nativeAppStart returns, so if any earlier step throws, every wrapper
    	// stays inactive.
    	mStartedSuccess = true;
    	
        SpaceportStartup.mAccelerometer = new SpaceportAccelerometer(); // sets static member in class
        // The accelerometer is created only after the engine is marked started.
        mAccelerometer.Init();
        Log.i("SpaceportStartup", " accelerometer init SUCCESS");
  }

	public static void StartSpaceport()
    {        
        mIsPaused = false;
        nativeAppStartGame();
    }

	public static void postLoadInit()
    {
    	nativeAppPostLoadInit();
    }
	
    /**
     * The flag is raised before native pause so the renderer stops calling into the engine first.
     */
    public static void Pause()
    {
    	if( mStartedSuccess )
    	{
    		mIsPaused = true;
    		nativePauseApp();
    	}
    }
    
    /**
     * The engine resumes before the flag clears, so the renderer draws frames only on an engine
     * that has already resumed.
     */
    public static void Resume()
    {
    	if( mStartedSuccess )
    	{
            nativeResumeApp();
    	    mIsPaused = false;
    	}
    }
    
    public static void Destroy()
    {
        if( mStartedSuccess )
        {
            mPostDestroyOkToSystemExit = false;
            nativeAppDestroy();
            mStartedSuccess = false;
            
            // Spins on the calling thread until native cleanup reports completion; only then is
            // the process-exit flag set to true.
            while( false == SpaceportStartup.nativePostDestroyCleanupComplete() )
            {
                mPostDestroyOkToSystemExit = false;
                Thread.yield();
            }
            
            mPostDestroyOkToSystemExit = true;
        }
    }
    
	public static void RestoreGraphicsObjects()
	{
        if( mStartedSuccess )
		{
            // Restores graphics only once per restart mark, and only after the engine has started.
            if( mRequiresGraphicsRestoration )
            {
                nativeRestoreGraphicsObjects();
            	mRequiresGraphicsRestoration = false;
            }
		}
	}

    public static void ConfigurationChanged(final int nOrientation, final int nScreenWidth )
    {
        if( mStartedSuccess )
        {
        }
    }
    public static void SendOrientationEvent(final int nNewOrientation, final int nOldOrientation, final int nScreenWidth, final int nOldScreenWidth )
    {
        if( mStartedSuccess )
        {
            SpaceportStartup.nativeSendOrientationEvent(nNewOrientation, nOldOrientation,nScreenWidth, nOldScreenWidth );
        }
    }
    /**
     * Results that arrive before the engine starts or after it is destroyed are dropped.
     */
    public static void SetTextEntryResult(String strTextEntryResult)
    {
        if( mStartedSuccess )
        {
           SpaceportStartup.nativeSetTextEntryResult(strTextEntryResult);
        }
    }
}
