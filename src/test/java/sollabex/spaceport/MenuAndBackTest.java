/*
 * Checks SpaceportApp's options menu and back key. Close and back both show the same exit
 * question, restart clears the orientation lock and restarts the engine on the GL thread, settings
 * opens the preference screen, and clear console reaches the engine. MyGame, by contrast, prepares
 * an empty menu. Each dialog click is followed by idling the main looper so that posted dismiss
 * and finish work runs before the checks.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.torvarix.yoshilabescape.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuAndBackTest extends GameTestSupport
{
    /**
     * Starts the full app and gives it a 480 by 800 surface before any menu action is tried.
     */
    private SpaceportApp startApp()
    {
        SpaceportApp app = Robolectric.buildActivity(SpaceportApp.class).setup().get();
        Device.createSurface(app, 480, 800);
        return app;
    }

    /**
     * Returns the latest alert dialog after checking that it is showing and asks the exit
     * question; both close paths must build this same dialog.
     */
    private static AlertDialog closeQuestion()
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void closeAsksFirstAndOnlyYesEndsTheGame()
    {
        SpaceportApp app = startApp();
        RoboMenu menu = new RoboMenu(app);
        app.onPrepareOptionsMenu(menu);
        // The prepared menu holds four items.
        assertEquals(4, menu.size());

        assertTrue(shadowOf(app).clickMenuItem(R.id.game_close));
        AlertDialog question = closeQuestion();
        // The negative button dismisses the question and leaves the activity running.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(question.isShowing());
        assertFalse(app.isFinishing());

        shadowOf(app).clickMenuItem(R.id.game_close);
        closeQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(app.isFinishing());
    }

    @Test
    public void backKeyAsksTheSameQuestion()
    {
        SpaceportApp app = startApp();
        // Both down and up are sent; the question must appear without the activity finishing.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        closeQuestion();
        assertFalse(app.isFinishing());
    }

    @Test
    public void restartResetsTheOrientationAndRestartsTheGameOnTheGLThread()
    {
        SpaceportApp app = startApp();
        // Aspect ratio 0, 0 sets the lock to 0; restart must bring it back to -1.
        GravitronActivity.setGraphicsAspectRatio(0, 0);
        assertEquals(0, app.mRequestedLockAspect);

        shadowOf(app).clickMenuItem(R.id.game_restart);
        // The restart's engine call is checked only after an empty task has been run through
        // Device.onGLThread.
        Device.onGLThread(app, () -> { });

        assertEquals(-1, app.mRequestedLockAspect);
        assertTrue(Engine.calls("nativeAppRestartGame").get(0).contains("GLThread"));
    }

    @Test
    public void settingsOpensThePreferencesAndClearConsoleReachesTheEngine()
    {
        SpaceportApp app = startApp();
        shadowOf(app).clickMenuItem(R.id.game_settings);
        assertEquals(SpaceportAppPreferences.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).clickMenuItem(R.id.clear_console);
        assertEquals(1, Engine.calls("nativeAppClearConsoleText").size());
    }

    @Test
    public void myGameShowsNoMenuItems()
    {
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        RoboMenu menu = new RoboMenu(game);
        // onPrepareOptionsMenu still returns true, even though it adds no items.
        assertTrue(game.onPrepareOptionsMenu(menu));
        assertEquals(0, menu.size());
    }
}
