/*
 * Stand-in for the GL device, which cannot run under Robolectric: it makes the surface and
 * renderer calls (onSurfaceCreated, onSurfaceChanged, onDrawFrame) of the activity's own
 * SpaceportRender on the view's GL thread, as GLSurfaceView's thread does on a device.
 */
package sollabex.spaceport;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Device
{
    /** The first surface: created, then sized. */
    public static void createSurface(SpaceportActivity activity, int width, int height)
    {
        SpaceportRender renderer = renderer(activity);
        onGLThread(activity, () -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);
        });
    }

    public static void changeSurface(SpaceportActivity activity, int width, int height)
    {
        SpaceportRender renderer = renderer(activity);
        onGLThread(activity, () -> renderer.onSurfaceChanged(null, width, height));
    }

    public static void drawFrames(SpaceportActivity activity, int frames)
    {
        SpaceportRender renderer = renderer(activity);
        onGLThread(activity, () -> {
            for (int i = 0; i < frames; i++)
            {
                renderer.onDrawFrame(null);
            }
        });
    }

    /**
     * Runs the work on the GL thread and waits until it, and all queued before it, are done; what
     * the work throws is thrown again here.
     */
    public static void onGLThread(SpaceportActivity activity, Runnable work)
    {
        FutureTask<Void> task = new FutureTask<Void>(work, null);
        activity.queueRunnable(task);
        try
        {
            task.get(10, TimeUnit.SECONDS);
        }
        catch (ExecutionException e)
        {
            // a Runnable throws only unchecked exceptions and errors
            if (e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException) e.getCause();
            }
            throw (Error) e.getCause();
        }
        catch (TimeoutException e)
        {
            throw new IllegalStateException("the GL thread did not run the work");
        }
        catch (InterruptedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static SpaceportRender renderer(SpaceportActivity activity)
    {
        try
        {
            Field field = SpaceportActivity.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            return (SpaceportRender) field.get(activity);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
