/*
 * Exercises the mail and SMS plugins through Engine.instantiate and Engine.call, as the engine
 * would reach them. installApp registers an activity with a matching intent filter before the game
 * starts, which turns the plugin's registration from available false to true. Each compose starts
 * an activity for result. Its outcome, or a failure to start, comes back to the engine as a
 * fireEventNative or reportErrorNative call.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.torvarix.yoshilabescape.MyGame;

import io.spaceport.plugin.PluginObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MailAndSmsTest extends GameTestSupport
{
    private static final String MAIL = "io.spaceport.plugins.mail";
    private static final String SMS = "io.spaceport.plugins.sms";

    @Test
    public void mailComposeOpensTheMailAppAndFiresCompose() throws Exception
    {
        // Matches the intent the mail plugin sends: ACTION_SEND with the message/rfc822 type, plus
        // the default category that implicit starts require.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "message/rfc822");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        installApp("com.example.mail", "com.example.mail.Compose", send);
        MyGame game = startGame();
        assertEquals("finalizeLoadNative(" + MAIL + ", [Mail], [{\"available\" : true}])", Engine.calls("finalizeLoadNative").get(0));

        PluginObject mail = Engine.instantiate(MAIL, "Mail");
        // compose returns null; its arguments become the subject, the text and a one-element
        // recipient array.
        assertNull(Engine.call(mail, "compose", "Hello", "Body text", "ada@example.com"));

        Intent compose = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, compose.getAction());
        assertEquals("message/rfc822", compose.getType());
        assertEquals("Hello", compose.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body text", compose.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[] { "ada@example.com" }, compose.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // An OK result with no data still produces a compose event whose result is unknown.
        shadowOf(game).receiveResult(compose, Activity.RESULT_OK, null);
        assertTrue(lastCall("fireEventNative").endsWith(", " + MAIL + "::MailEvent, compose, {\"result\":\"unknown\"}, null)"));
    }

    @Test
    public void mailComposeThatCannotStartFiresError() throws Exception
    {
        startGame();
        // With checkActivities on, starting an activity that nothing resolves throws, and the
        // plugin turns that exception into an error event.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Engine.call(Engine.instantiate(MAIL, "Mail"), "compose", "Hello");

        assertTrue(lastCall("fireEventNative").contains(", " + MAIL + "::MailEvent, error, "));
        assertTrue(lastEventArguments().getString("error").startsWith("An exception occured: "));
    }

    @Test
    public void smsComposeOpensTheSmsAppWithTheBodyAndReportsOtherArgumentCounts()
    {
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("sms");
        installApp("com.example.sms", "com.example.sms.Compose", view);
        MyGame game = startGame();
        // Index 2 is used because sms registers third, after mail and contacts.
        assertEquals("finalizeLoadNative(" + SMS + ", [Sms], [{\"available\" : true}])", Engine.calls("finalizeLoadNative").get(2));

        PluginObject sms = Engine.instantiate(SMS, "Sms");
        Engine.call(sms, "compose", "See you at eight");
        Intent compose = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, compose.getAction());
        assertEquals("sms:", compose.getDataString());
        assertEquals("See you at eight", compose.getStringExtra("sms_body"));

        // Two arguments are refused with an error naming the expected signature, and no activity
        // is started.
        Engine.call(sms, "compose", "one", "two");
        assertEquals("reportErrorNative(" + SMS + ", compose() expects 1 argument (String defaultMessage), received 2 arguments.)",
            lastCall("reportErrorNative"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
