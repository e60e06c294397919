/*
 * Tests how the game turns orientation readings and graphics settings into requested screen
 * orientations and nativeSendOrientationEvent calls. measuredGame builds a measured,
 * auto-orienting game. hold() feeds readings that stay at one angle for longer than the threshold.
 * The remaining tests change graphics orientation, aspect ratio and auto-orient through
 * GravitronActivity's static setters. The orientation listener is a static field, so each test
 * reaches it through GravitronActivity after a game exists.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.torvarix.yoshilabescape.MyGame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class OrientationTest extends GameTestSupport
{
    /**
     * Milliseconds a reading is held; the test names put the threshold at 500, so 600 clears it.
     */
    private static final int HOLD = 600;

    /**
     * A naturally portrait device, 320x470 upright and 460x320 on its side: the game measures the
     * screen by turning it to landscape, back, and to landscape again, then orients automatically.
     */
    private static MyGame measuredGame() throws InterruptedException
    {
        ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class).setup();
        Device.createSurface(controller.get(), 320, 470);
        // Each qualifier string changes the reported size and orientation, and configurationChange
        // delivers that change to the running activity.
        for (String qualifiers : new String[] { "+w460dp-h320dp-land", "+w320dp-h470dp-port", "+w460dp-h320dp-land" })
        {
            RuntimeEnvironment.setQualifiers(qualifiers);
            controller.configurationChange();
        }
        assertTrue(controller.get().mAutoOrients);
        // The asserted maximum, 470, is the upright height, and the minimum, 460, is the width on
        // its side.
        assertEquals(470, controller.get().mMaxWidthLandscape);
        assertEquals(460, controller.get().mMinWidthLandscape);
        waitForOrientationTriggers();
        return controller.get();
    }

    /**
     * Sends the angle twice, waits 600 ms, then sends it once more, so the last reading arrives
     * after the angle has held past the threshold.
     */
    private static void hold(int angle) throws InterruptedException
    {
        GravitronActivity.mOrientationEventListener.onOrientationChanged(angle);
        GravitronActivity.mOrientationEventListener.onOrientationChanged(angle);
        Thread.sleep(HOLD);
        GravitronActivity.mOrientationEventListener.onOrientationChanged(angle);
    }

    @Test
    public void aReadingThatHoldsOver500msBecomesOneOrientationEventWithItsSizes() throws Exception
    {
        measuredGame();
        hold(90);
        // One more reading at the same angle must not produce a second event.
        GravitronActivity.mOrientationEventListener.onOrientationChanged(90);

        // Exactly one event arrives, ending with width 470 and height 320.
        assertEquals(List.of("nativeSendOrientationEvent(3, 0, 470, 320)"), Engine.calls("nativeSendOrientationEvent"));
    }

    @Test
    public void aToggleThatAlreadyMatchesSendsNoEvent() throws Exception
    {
        MyGame game = measuredGame();
        // Turning auto-orient on while it is already on only marks a toggle; a held upright
        // reading then clears the mark without sending an event.
        GravitronActivity.setGraphicsAutoOrients(1);
        assertTrue(game.mToggledAutoOrients);
        waitForOrientationTriggers();
        hold(0);

        assertFalse(game.mToggledAutoOrients);
        assertTrue(Engine.calls("nativeSendOrientationEvent").isEmpty());
    }

    @Test
    public void aLockedAspectThatMayFlipKeepsItsAspectSendsOneEventAndTurnsTheGraphicsEachTime() throws Exception
    {
        MyGame game = measuredGame();
        GravitronActivity.setGraphicsAutoOrients(0);
        // Auto-orient off with aspect ratio 0, 1 locks the aspect but lets it flip.
        GravitronActivity.setGraphicsAspectRatio(0, 1);

        // the same rotations as with auto-orienting at these angles
        hold(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        // 280 degrees flips the request to reverse landscape, yet only the first change sent an
        // event.
        hold(280);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, game.getRequestedOrientation());
        assertEquals(List.of("nativeSendOrientationEvent(3, 0, 470, 320)"), Engine.calls("nativeSendOrientationEvent"));

        // Aspect ratio 1, 1 then gives portrait at 0 degrees.
        GravitronActivity.setGraphicsAspectRatio(1, 1);
        hold(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    @Test
    public void resetRestoresTheDetectorAndTheStartupOrientation() throws Exception
    {
        MyGame game = measuredGame();
        GravitronActivity.setGraphicsAutoOrients(0);
        GravitronActivity.setGraphicsAspectRatio(0, 0);
        // With auto-orient off and aspect ratio 0, 0, a reading of 180 still leaves landscape
        // requested.
        GravitronActivity.mOrientationEventListener.onOrientationChanged(180);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());

        // Reset must undo all of this: no lock, previous_config back to -1, full-sensor
        // orientation and auto-orient on.
        SpaceportActivity.OnNativeCommandReset();

        assertEquals(-1, game.mRequestedLockAspect);
        assertEquals(-1, GravitronActivity.mOrientationEventListener.previous_config);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, game.getRequestedOrientation());
        assertTrue(game.mAutoOrients);
    }

    /**
     * For graphics orientations 0 to 3 in turn, checks the requested orientation against the given
     * entry, and checks that getDeviceOrientation reports the same number that was set.
     */
    private static void assertTable(MyGame game, int... requestedForGraphics)
    {
        for (int orientation = 0; orientation < 4; orientation++)
        {
            GravitronActivity.setGraphicsOrientation(orientation);
            assertEquals(requestedForGraphics[orientation], game.getRequestedOrientation());
            assertEquals(orientation, GravitronActivity.getDeviceOrientation());
        }
    }

    @Test
    public void aPortraitDeviceMapsGraphicsOrientationsAndAspectRatios()
    {
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        assertTable(game, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Aspect ratio 1, 0 requests portrait; aspect ratio 0, 0 with auto-orient off requests
        // landscape and clears mAutoOrients.
        GravitronActivity.setGraphicsAspectRatio(1, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        GravitronActivity.setGraphicsAspectRatio(0, 0);
        GravitronActivity.setGraphicsAutoOrients(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertFalse(game.mAutoOrients);
    }

    @Test
    @Config(qualifiers = "land")
    public void aLandscapeDeviceMapsGraphicsOrientationsByItsOwnTable()
    {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        // This table is the portrait table moved one place: graphics orientation 0 takes the
        // portrait table's entry 1, reverse portrait, and 3 wraps round to landscape.
        assertTable(game, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
