/*
 * Follows MyGame through frames and the activity lifecycle, and checks which engine calls each
 * step produces and on which thread. Pause and resume only reach the engine once a surface has
 * started it. A restart followed by a surface change restores graphics objects once. Destroy runs
 * the engine's destroy on the GL thread and kills the process. A shadow that makes the GL view
 * fail checks that the lifecycle still completes without any engine call.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.torvarix.yoshilabescape.MyGame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class RenderAndLifecycleTest extends GameTestSupport
{
    @Test
    public void everyFrameUpdatesTheEngineAndOnlyTheFirstRunsPostLoadInit()
    {
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        Device.createSurface(game, 480, 800);
        Device.drawFrames(game, 3);

        assertEquals(3, Engine.calls("nativeUpdateRenderFrame").size());
        assertEquals(1, Engine.calls("nativeAppPostLoadInit").size());
        List<String> calls = Engine.calls();
        // Post-load init follows the first frame update directly, with no call between them.
        assertEquals("nativeAppPostLoadInit()", calls.get(calls.indexOf("nativeUpdateRenderFrame()") + 1));
    }

    @Test
    public void pauseAndResumeReachTheEngineOnlyOnceItHasStarted()
    {
        ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class).setup();
        // Before a surface exists, pause and resume reach no engine call.
        controller.pause().resume();
        assertTrue(Engine.calls("nativePauseApp").isEmpty());
        assertTrue(Engine.calls("nativeResumeApp").isEmpty());

        Device.createSurface(controller.get(), 480, 800);
        controller.pause();
        assertTrue(SpaceportStartup.IsPaused());
        // A frame drawn while paused must not update the engine.
        Device.drawFrames(controller.get(), 1);
        assertTrue(Engine.calls("nativeUpdateRenderFrame").isEmpty());
        controller.resume();
        assertEquals(1, Engine.calls("nativePauseApp").size());
        assertEquals(1, Engine.calls("nativeResumeApp").size());
    }

    @Test
    public void aSurfaceChangeAfterRestartRestoresTheGraphics()
    {
        ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class).setup();
        Device.createSurface(controller.get(), 480, 800);
        assertTrue(Engine.calls("nativeRestoreGraphicsObjects").isEmpty());

        controller.pause().stop().restart().resume();
        // The first surface change after a restart restores graphics and applies settings on the
        // GL thread.
        Device.changeSurface(controller.get(), 800, 480);
        assertEquals(1, Engine.calls("nativeRestoreGraphicsObjects").size());
        assertTrue(Engine.calls("nativeApplyAppSettings").get(0).contains("GLThread"));
        // A second surface change must not restore the graphics again.
        Device.changeSurface(controller.get(), 480, 800);
        assertEquals(1, Engine.calls("nativeRestoreGraphicsObjects").size());
    }

    @Test
    public void destroyRunsTheEngineDestroyOnTheGLThreadBeforeTheProcessEnds()
    {
        ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class).setup();
        Device.createSurface(controller.get(), 480, 800);

        controller.pause().stop().destroy();

        assertTrue(Engine.calls("nativeAppDestroy").get(0).contains("GLThread"));
        // The post-destroy flag must be set and the process killed.
        assertTrue(SpaceportStartup.IsPostDestroyOkToSystemExit());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A device on which the game's GL view cannot be made. */
    @Implements(GLSurfView.class)
    public static class ShadowFailingGLView
    {
        /**
         * Replaces GLSurfView's Context constructor; throwing here makes every attempt to create
         * the view fail.
         */
        @Implementation protected void __constructor__(Context context)
        {
            throw new IllegalStateException("no GL view");
        }
    }

    @Test
    @Config(shadows = ShadowFailingGLView.class)
    public void aGameWhoseViewFailsToBeMadeStillResumesReturnsAndCloses()
    {
        ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class).setup();
        controller.pause().stop().restart().start().resume();

        // A close that waits for an engine destroy would wait for ever: this ends the wait.
        Thread endWait = new Thread(() -> {
            try
            {
                Thread.sleep(5000);
                // The flag is set by reflection after five seconds, so it is only set if destroy
                // is still running at that point.
                setStatic(SpaceportStartup.class, "mPostDestroyOkToSystemExit", true);
            }
            catch (InterruptedException closed)
            {
            }
        });
        endWait.start();
        controller.pause().stop().destroy();
        // Interrupting wakes the helper from its sleep, and the empty catch lets it end without
        // setting the flag.
        endWait.interrupt();

        // A flag that is still false shows destroy returned before the helper set it, and no
        // engine call was ever made.
        assertFalse(SpaceportStartup.IsPostDestroyOkToSystemExit());
        assertTrue(Engine.calls().isEmpty());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
