/*
 * Robolectric tests of how the plugin layer treats misuse. Unknown types, wrong argument counts,
 * unknown methods and properties, and a name registered twice are each reported through
 * reportErrorNative with the plugin's package. A second game activity still finishes onCreate and
 * shows an error, and an activity result reaches its receiver only once.
 */
package io.spaceport.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torvarix.yoshilabescape.MyGame;

import io.spaceport.plugins.mail.MailPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sollabex.spaceport.Engine;
import sollabex.spaceport.GameTestSupport;
import sollabex.spaceport.SpaceportUriActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginRulesTest extends GameTestSupport
{
    private static final String MAIL = "io.spaceport.plugins.mail";

    @Test
    public void unknownTypesArgumentCountsAndNamesAreReportedToTheEngine()
    {
        startGame();
        // Each misuse returns null instead of throwing, and the reports below follow the order of
        // these four calls.
        assertNull(Engine.instantiate(MAIL, "Fax"));
        assertNull(Engine.instantiate(MAIL, "Mail", "extra"));
        PluginObject mail = Engine.instantiate(MAIL, "Mail");
        assertNull(Engine.call(mail, "send"));
        assertNull(Engine.get(mail, "subject"));

        // The method and property reports end with CR LF while the other two do not.
        assertEquals(List.of(
            "reportErrorNative(" + MAIL + ", Attempted to instantiate unknown plugin object type ID (Fax))",
            "reportErrorNative(" + MAIL + ", Mail constructor expects 0 arguments, received 1 arguments.)",
            "reportErrorNative(" + MAIL + ", Unable to find Javascript method :send\r\n)",
            "reportErrorNative(" + MAIL + ", Unable to find Javascript get property :subject\r\n)"),
            Engine.calls("reportErrorNative"));
    }

    @Test
    public void aSecondGameActivityCompletesItsCreationAndShowsTheError() throws ReflectiveOperationException
    {
        startGame();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("spaceport://samplegames.example/game.html"));
        // Created while the first game is running, so this activity is the second instance.
        Activity second = Robolectric.buildActivity(SpaceportUriActivity.class, link).create().get();

        // what the platform checks after onCreate, failing the launch when it is false
        Field called = Activity.class.getDeclaredField("mCalled");
        // mCalled is a private field of Activity, so it is read by reflection.
        called.setAccessible(true);
        assertTrue((Boolean) called.get(second));
        assertEquals("Attempted to create multiple instances of GameActivity.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aSecondRegistrationUnderOneNameIsReportedAndReplacesTheFirst()
    {
        startGame();
        final List<String> ran = new ArrayList<String>();
        // The instance initializer registers both handlers while the object is being constructed.
        PluginObject object = new PluginObject(new MailPlugin(), 99)
        {
            {
                registerJavascriptMethod("compose", arguments -> { ran.add("first"); return null; });
                registerJavascriptMethod("compose", arguments -> { ran.add("second"); return null; });
            }
        };
        // Only the second handler runs, so the later registration replaces the earlier one.
        Engine.call(object, "compose");

        assertEquals(List.of("reportErrorNative(" + MAIL + ", Attempted to register second method with name: compose)"),
            Engine.calls("reportErrorNative"));
        assertEquals(List.of("second"), ran);
    }

    @Test
    public void eachResultReachesItsReceiverOnce()
    {
        MyGame game = startGame();
        final List<Integer> results = new ArrayList<Integer>();
        game.startActivityForResult(new Intent("com.example.PICK"), (resultCode, intent, e) -> results.add(resultCode));
        // The request code is whatever startActivityForResult picked; the shadow records it.
        int requestCode = shadowOf(game).getNextStartedActivityForResult().requestCode;

        game.onActivityResult(requestCode, Activity.RESULT_OK, null);
        // The repeated delivery of the same request code must not reach the receiver again, so the
        // list holds one RESULT_OK.
        game.onActivityResult(requestCode, Activity.RESULT_OK, null);

        assertEquals(List.of(Activity.RESULT_OK), results);
    }
}
