package sollabex.spaceport;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The engine's GL view: a GLSurfaceView whose anti-aliasing can be changed while the game runs.
 */
class GLSurfView extends GLSurfaceView
{
    GLSurfView(Context context)
    {
        super(context);
    }

    /**
     * Records the sample count (0 for none) for SpaceportGL's config chooser and re-creates the GL
     * context, so the chooser runs again and the engine restores its graphics on the new surface.
     * The engine calls this on the GL thread, and onPause waits for that thread to pause, so the
     * context is re-created from the UI thread.
     */
    public void onChangeAntiAlias(int iAAChoice)
    {
        SpaceportGL.antiAliasSamples = iAAChoice;
        SpaceportStartup.setRequiresGraphicsRestoration();
        post(new Runnable()
        {
            public void run()
            {
                onPause();
                onResume();
            }
        });
    }
}
