/*
 * Checks how the entry URL reaches the stored preferences. The settings screen stores it and, when
 * left with back, applies settings on the GL thread. SpaceportUriActivity stores the http form of
 * a spaceport link before starting the game. With no link, or with a link of another scheme, the
 * activity shows a toast and stores nothing.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.torvarix.yoshilabescape.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndLinkTest extends GameTestSupport
{
    /**
     * Reads entry_url from the application's default shared preferences, or null when it was never
     * stored.
     */
    private static String storedEntryUrl()
    {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .getString("entry_url", null);
    }

    @Test
    public void settingsScreenStoresTheEntryUrlAndBackAppliesItOnTheGLThread()
    {
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        Device.createSurface(game, 480, 800);
        SpaceportAppPreferences settings = Robolectric.buildActivity(SpaceportAppPreferences.class).setup().get();

        EditTextPreference entryUrl = (EditTextPreference) settings.findPreference("entry_url");
        // Setting the preference's text writes it straight to the shared preferences.
        entryUrl.setText("http://samplegames.example/other.html");
        assertEquals("http://samplegames.example/other.html", storedEntryUrl());

        settings.onBackPressed();
        // Applying the settings happens on the GL thread, so it is checked only after a task has
        // run there.
        Device.onGLThread(game, () -> { });
        assertTrue(settings.isFinishing());
        assertTrue(Engine.calls("nativeApplyAppSettings").get(0).contains("GLThread"));
    }

    @Test
    public void aSpaceportLinkStoresItsHttpUrlAndStartsTheGame()
    {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("spaceport://samplegames.example/game.html"));
        SpaceportUriActivity game = Robolectric.buildActivity(SpaceportUriActivity.class, link).setup().get();

        assertEquals("http://samplegames.example/game.html", storedEntryUrl());
        assertSame(game, SpaceportActivity.getMyself());
        Device.createSurface(game, 480, 800);
        assertEquals(1, Engine.calls("nativeAppStart").size());
    }

    @Test
    public void withNoLinkItSaysSoAndKeepsTheStoredUrl()
    {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("entry_url", "http://samplegames.example/kept.html").commit();

        Robolectric.buildActivity(SpaceportUriActivity.class).setup();

        // The URL stored beforehand must survive alongside the toast.
        assertEquals("Spaceport: No URI Specified.  Using previous URI.", ShadowToast.getTextOfLatestToast());
        assertEquals("http://samplegames.example/kept.html", storedEntryUrl());
    }

    @Test
    public void aUriOfAnotherSchemeIsNotStored()
    {
        // A file: URI is treated as no URI: the same toast is shown and nothing is written, so the
        // stored value stays null.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Download/game.html"))
            .setClass(RuntimeEnvironment.getApplication(), SpaceportUriActivity.class);
        Robolectric.buildActivity(SpaceportUriActivity.class, other).setup();

        assertEquals("Spaceport: No URI Specified.  Using previous URI.", ShadowToast.getTextOfLatestToast());
        assertNull(storedEntryUrl());
    }
}
