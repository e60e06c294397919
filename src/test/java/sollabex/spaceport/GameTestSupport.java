package sollabex.spaceport;

import io.spaceport.plugin.GameActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;

/**
 * On a device the process ends with the game; Robolectric runs every test in one process, so the
 * process-wide statics are put back before each test.
 */
public abstract class GameTestSupport
{
    @Before
    public void resetProcess()
    {
        setStatic(GameActivity.class, "sInstance", null);
        setStatic(RocketshipActivity.class, "mYSeLf", null);
        GravitronActivity.mOrientationEventListener = null;
        GravitronActivity.mGravitronDevice = null;
        setStatic(SpaceportStartup.class, "mStartedSuccess", false);
        setStatic(SpaceportStartup.class, "mIsPaused", false);
        setStatic(SpaceportStartup.class, "mRequiresGraphicsRestoration", false);
        setStatic(SpaceportStartup.class, "mPostDestroyOkToSystemExit", false);
        SpaceportStartup.mAccelerometer = null;
        setStatic(SpaceportAccelerometer.class, "mSingleton", null);
        SpaceportRender.isDestroying = false;
        SpaceportRender.isDestroyed = false;
        SpaceportGL.antiAliasSamples = 0;
        Engine.reset();
    }

    @After
    public void stopEngine()
    {
        Engine.reset();
    }

    static void setStatic(Class<?> owner, String name, Object value)
    {
        try
        {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
