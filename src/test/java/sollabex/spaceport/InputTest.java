/*
 * Drives a started game with touch, key, soft-keyboard, text-entry and accelerometer input, and
 * checks what the engine receives by reading back the call strings that Engine records by name.
 * Touch events are built by hand with touch() and dispatched to the game's SpaceportView. tilt()
 * pushes accelerometer readings to every registered sensor listener. Key input is checked both
 * before and after the surface exists. The expected accelerometer axes depend on whether the
 * display's natural orientation is portrait.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torvarix.yoshilabescape.MyGame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class InputTest extends GameTestSupport
{
    /**
     * Builds a MotionEvent from flat triples of pointer id, x and y; integer division drops a
     * trailing incomplete triple, so seven values give two pointers. Times, meta state, button
     * state, device, edge flags, source and flags are all zero, and both precisions are one.
     */
    private static MotionEvent touch(int action, int... idsAndPositions)
    {
        int count = idsAndPositions.length / 3;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new PointerProperties();
            properties[i].id = idsAndPositions[3 * i];
            coords[i] = new PointerCoords();
            coords[i].x = idsAndPositions[3 * i + 1];
            coords[i].y = idsAndPositions[3 * i + 2];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngineAsPhasePointerAndPositionOnlyTheActingPointerBeginsOrEnds()
    {
        SpaceportView view = view(startGame());
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 7, 10, 20));
        // The index bits shifted by ACTION_POINTER_INDEX_SHIFT name the acting pointer: index 1 is
        // the second triple, id 8, which is why only id 8 gets phase 1 here.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 7, 11, 21, 8, 100, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 7, 12, 22, 8, 101, 201));
        // With no index bits the acting pointer is index 0, id 7, so id 7 ends and id 8 stays at
        // phase 3.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 7, 13, 23, 8, 102, 202));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 8, 103, 203));

        // Each pointer arrives as four ints: a phase, its id, x and y. The second argument is the
        // array length, four times the pointer count. Phase 1 marks the pointer going down, 2 the
        // one going up and 3 every other pointer, so in the POINTER_UP event id 7 ends while id 8
        // stays at 3.
        assertEquals(List.of(
            "nativeTouchChanges([1, 7, 10, 20], 4)",
            "nativeTouchChanges([3, 7, 11, 21, 1, 8, 100, 200], 8)",
            "nativeTouchChanges([3, 7, 12, 22, 3, 8, 101, 201], 8)",
            "nativeTouchChanges([2, 7, 13, 23, 3, 8, 102, 202], 8)",
            "nativeTouchChanges([2, 8, 103, 203], 4)"),
            Engine.calls("nativeTouchChanges"));

        // a view placed at (50, 30) gets its own coordinates, and the engine gets the screen's
        MotionEvent placed = touch(MotionEvent.ACTION_MOVE, 7, 60, 50, 8, 150, 230);
        // After the shift getX and getY give view coordinates 10, 20 and 100, 200, yet the
        // expected call still carries 60, 50 and 150, 230.
        placed.offsetLocation(-50, -30);
        view.dispatchTouchEvent(placed);
        assertEquals("nativeTouchChanges([3, 7, 60, 50, 3, 8, 150, 230], 8)", lastCall("nativeTouchChanges"));
    }

    @Test
    public void keysReachTheEngineOnceItHasStartedAndToggleKeyboardShowsThenHides()
    {
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        // This key is sent before any surface exists, so it must not be recorded.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(Engine.calls("nativeKeyDown").isEmpty());

        // Once a 480 by 800 surface exists, key down and key up reach the engine with Android's
        // key code, 29 for KEYCODE_A.
        Device.createSurface(game, 480, 800);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals(List.of("nativeKeyDown(29)"), Engine.calls("nativeKeyDown"));
        assertEquals(List.of("nativeKeyUp(29)"), Engine.calls("nativeKeyUp"));

        InputMethodManager keyboard = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Two calls in a row must leave the soft keyboard hidden again, so each call flips the
        // state rather than only showing the keyboard.
        view(game).ToggleKeyboard();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        view(game).ToggleKeyboard();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void keyboardTextEntryShowsTheTextAndHandsWhatWasTypedToTheEngine()
    {
        startGame();
        // The static call opens a KeyboardTextEntryDialog whose EditText is prefilled with the
        // starting text.
        SpaceportActivity.beginKeyboardTextEntry("hello");
        KeyboardTextEntryDialog dialog = (KeyboardTextEntryDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText text = dialog.findViewById(R.id.EditText);
        assertEquals("hello", text.getText().toString());

        text.append(" world");
        // Ending entry hands the edited text, not the starting one, to the engine and dismisses
        // the dialog.
        SpaceportActivity.endKeyboardTextEntry();

        assertEquals(List.of("nativeSetTextEntryResult(hello world)"), Engine.calls("nativeSetTextEntryResult"));
        assertFalse(dialog.isShowing());
    }

    /**
     * Builds one accelerometer reading with the given axes and delivers it through the shadow
     * SensorManager to every listener registered there, so the game must have registered its own
     * listener beforehand.
     */
    private static void tilt(MyGame game, float x, float y, float z)
    {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        SensorEvent reading = SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, z }).build();
        shadowOf(sensors).sendSensorEventToListeners(reading);
    }

    @Test
    public void accelerometerReadingsReachTheEngineOnANaturallyPortraitDevice()
    {
        MyGame game = startGame();
        tilt(game, 1f, 2f, 9f);
        assertEquals(List.of("nativeAppSetAccelerometer(1.0, 2.0, 9.0)"), Engine.calls("nativeAppSetAccelerometer"));
    }

    @Test
    @Config(qualifiers = "land")
    public void accelerometerAxesAreTurnedOnANaturallyLandscapeDevice()
    {
        // The land qualifier together with rotation 0 makes landscape the display's natural
        // orientation.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        MyGame game = startGame();
        assertFalse(RocketshipActivity.isNaturallyPortraitDevice());
        tilt(game, 1f, 2f, 9f);
        // On such a device the axes turn a quarter: x becomes the old y and y becomes minus the
        // old x, so 1, 2, 9 arrives as 2, -1, 9.
        assertEquals(List.of("nativeAppSetAccelerometer(2.0, -1.0, 9.0)"), Engine.calls("nativeAppSetAccelerometer"));
    }
}
