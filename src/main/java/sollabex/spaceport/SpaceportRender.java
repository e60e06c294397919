package sollabex.spaceport;

import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SpaceportRender implements GLSurfView.Renderer
{
    /**
     * Indicates whether or not we are in the process of terminating. 
     * If we are, then we won't allow the renderer to attempt to 
     * render any more frames.
      */
    public static boolean isDestroying = false;
    
    /**
     * Indicates whether or not we have been destroyed. If we have, then we
     * won't allow the renderer to attempt to render any more frames or send
     * any events into the game (doesn't even let the destroy event be processed
     * by the game).
     */
    public static boolean isDestroyed = false;
    
    /**
     * Whether or not we have logged in a first call to or 
     * completion of the renderer.
     */
    private boolean hasLoggedOnce = false;
    
    /**
     * Whether or not we have completed the call to render a first frame.
     */
    private boolean hasAlsoLoggedOnce = false;

    /**
     * Whether or not we have started the Spaceport game
     */
    private boolean hasStartWorkOnce = false;
    
    /**
     * This function is called once to start off the rendering work. It
     * should effectively always be called before any other work is done.
     */

    public void StartWork()
    {
        if( false == hasStartWorkOnce )
        {
            hasStartWorkOnce = true;
            SpaceportActivity.getMyself().loadSpaceport();
        }
    }
    
    protected void finalize()
    	throws Throwable
    {
    	super.finalize();
    }
    
 	public void onSurfaceCreated(GL10 gl, EGLConfig config)
 	{
            StartWork();
 	}
 	
 	public void onShutdown(GL10 gl)
 	{
 	}

    /** 
     * This method is called whenever the window on Android changes its size.
     */
 	public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
		StartWork();
    	SpaceportStartup.nativeResize(w, h);
		SpaceportStartup.RestoreGraphicsObjects();
    }

 	private void onDrawStart()
 	{
		// This check, although still existing right now, should
		// now be unnecessary. The reason is that it checks whether
        // the renderer has been kicked off yet, but as soon as our 
        // SurfaceView is created (typically app startup), we have
        // already kicked off all game/engine initialization. So that
        // check will be done right away by this point.
 		if( hasLoggedOnce == false )
 		{
 			StartWork();
 		}
     }
    
    public void onDrawFrame(GL10 gl)
    {
        if(true == isDestroying)
        {
            if( false == isDestroyed )
            {
                SpaceportStartup.Destroy();                
            }
            isDestroyed = true;
        }
        else
        {
            if( false == SpaceportStartup.IsPaused() )
            {
                if(false == hasAlsoLoggedOnce)
                {
                    Log.i("OpenGLRenderer","CALLING nativeUpdateRenderFrame\n");
                }
                
                onDrawStart();
        

                try 
                {
                    SpaceportStartup.nativeUpdateRenderFrame();
                    if(false == hasAlsoLoggedOnce)
                    {
                        hasAlsoLoggedOnce = true;
                        Log.i("OpenGLRenderer","nativeUpdateRenderFrame COMPLETED\n");
                    	SpaceportStartup.postLoadInit();
                    }
                } 
                catch(Exception e) 
                {
                	e.printStackTrace();
                }
            }
        }
    }
}
