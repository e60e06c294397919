package sollabex.spaceport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.ViewGroup;

import com.torvarix.yoshilabescape.MyGame;

import io.spaceport.plugin.GameActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        setStatic(RocketshipActivity.class, "mMyself", null);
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
    public void stopEngine() throws InterruptedException
    {
        waitForOrientationTriggers();
        Engine.reset();
    }

    /** Waits out the threads of GravitronActivity.delayTriggerOrientation. */
    static void waitForOrientationTriggers() throws InterruptedException
    {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
        {
            for (StackTraceElement frame : thread.getValue())
            {
                if (frame.getClassName().startsWith(GravitronActivity.class.getName() + "$"))
                {
                    thread.getKey().join();
                }
            }
        }
    }

    /** MyGame launched, with the engine loaded on its first surface. */
    public static MyGame startGame()
    {
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        Device.createSurface(game, 480, 800);
        return game;
    }

    /** Installs an app on the device whose activity takes the filter's intents. */
    public static void installApp(String packageName, String activityName, IntentFilter filter)
    {
        ComponentName activity = new ComponentName(packageName, activityName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The game's GL view, the content that SpaceportActivity sets. */
    static SpaceportView view(SpaceportActivity game)
    {
        return (SpaceportView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The last call of that name that the engine received. */
    public static String lastCall(String name)
    {
        List<String> calls = Engine.calls(name);
        return calls.get(calls.size() - 1);
    }

    /** The JSON arguments of the last event that the engine received. */
    public static JSONObject lastEventArguments() throws JSONException
    {
        String event = lastCall("fireEventNative");
        return new JSONObject(event.substring(event.indexOf('{'), event.lastIndexOf('}') + 1));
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
