/*
 * Robolectric tests of what the engine can ask the Android side: device identity and names,
 * display and paths, network state and address, typed user preferences and a modal message box.
 * Each test starts the game, sets up device state through Robolectric shadows, and checks either
 * the static query methods or the native calls the engine recorded.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.torvarix.yoshilabescape.MyGame;

import java.net.InetAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class EngineQueriesTest extends GameTestSupport
{
    @Test
    public void deviceQueriesAnswerFromTheDevice() throws Exception
    {
        ShadowBuild.setManufacturer("Acme");
        // Parentheses, a comma and quotes test how the model is escaped in the info string below.
        ShadowBuild.setModel("X1 (Pro), \"v2\"");
        MyGame game = startGame();
        // With no accounts the user name is empty, and the device name keeps a leading space
        // before the manufacturer.
        assertEquals("", RocketshipActivity.getUsername());
        assertEquals(" Acme X1 (Pro), \"v2\"", RocketshipActivity.getHumanFriendlyDeviceName());

        AccountManager accounts = AccountManager.get(game);
        shadowOf(accounts).addAccount(new Account("someone@example.com", "com.example"));
        // Only the account of type com.google counts, and its name is cut at the at sign.
        shadowOf(accounts).addAccount(new Account("ada.lovelace@example.com", "com.google"));
        assertEquals("ada.lovelace", RocketshipActivity.getUsername());
        assertEquals("ada.lovelace's Acme X1 (Pro), \"v2\"", RocketshipActivity.getHumanFriendlyDeviceName());

        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", RocketshipActivity.getAndroidDeviceId());
        // Both device ID getters give the Settings.Secure.ANDROID_ID value.
        assertEquals("a1b2c3", game.getDeviceId_2());

        String info = RocketshipActivity.getAndroidDeviceInfo();
        assertTrue(info, info.startsWith(":manufacturer:Acme:product:"));
        // Trace of the escaping: X1, then a space and an open parenthesis give two underscores,
        // Pro, a close parenthesis gives an underscore, the comma a dot, a space and a quote two
        // underscores, v2, and the last quote one more, giving X1__Pro_.__v2_.
        assertTrue(info, info.contains(":model:X1__Pro_.__v2_:cpu_abi:"));
        assertTrue(info, info.contains(":memAvail:") && info.contains(":availProcs:"));

        // The size is Robolectric's default display, and the portrait check holds for it.
        assertTrue(RocketshipActivity.getDisplayMetricsString().contains("width=320, height=470"));
        assertTrue(RocketshipActivity.isNaturallyPortraitDevice());
        // The data directory and APK path are those in the app's ApplicationInfo.
        assertEquals(game.getApplicationInfo().dataDir, SpaceportActivity.GetDataDir());
        assertEquals(game.getApplicationInfo().sourceDir, game.getApkFilePath());
        assertEquals("Spaceport App", game.getApplicationName());
        assertEquals("spaceport", RocketshipActivity.getLib());
    }

    @Test
    public void networkQueriesFollowTheConnections() throws Exception
    {
        MyGame game = startGame();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Each check follows its network's connected state; mobile is present but disconnected.
        assertTrue(RocketshipActivity.isWiFiAvailable());
        assertFalse(RocketshipActivity.isMobileInternetAvailable());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
        shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals(0x0100007f, SpaceportActivity.GetIP());
    }

    @Test
    public void userPreferencesKeepIntsAsDecimalTextAndGiveDefaultsWhenAbsent()
    {
        MyGame game = startGame();
        UserPreferences.setInt("level", 42);
        // Ints are stored as decimal text, so other readers of the default preferences see the
        // string 42.
        assertEquals("42", PreferenceManager.getDefaultSharedPreferences(game).getString("level", null));
        assertEquals(42, UserPreferences.getInt("level", 0));
        UserPreferences.setFloat("volume", 0.5f);
        assertEquals(0.5f, UserPreferences.getFloat("volume", 1f), 0f);
        UserPreferences.setBool("muted", true);
        assertTrue(UserPreferences.getBool("muted", false));
        UserPreferences.setString("player", "Ada");
        assertEquals("Ada", UserPreferences.getString("player", null));

        // Absent keys give back the supplied default for every type.
        assertEquals(7, UserPreferences.getInt("absent", 7));
        assertEquals(2f, UserPreferences.getFloat("absent", 2f), 0f);
        assertFalse(UserPreferences.getBool("absent", false));
        assertEquals("none", UserPreferences.getString("absent", "none"));
    }

    @Test
    public void messageBoxPausesTheEngineUntilOkIsPressedOrBackCancelsIt()
    {
        MyGame game = startGame();
        // Shown from the GL thread; the dialog appears only after the main looper runs what was
        // posted to it.
        Device.onGLThread(game, () -> MessageBox.show("Saved", "Your game was saved."));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(box.isShowing());
        assertEquals("Saved", shadowOf(box).getTitle().toString());
        assertEquals("Your game was saved.", shadowOf(box).getMessage().toString());
        // Showing the box pauses the engine once and does not resume it.
        assertEquals(List.of("nativePauseApp()"), Engine.calls("nativePauseApp"));
        assertTrue(Engine.calls("nativeResumeApp").isEmpty());

        // Pressing OK closes the box and resumes the engine.
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isShowing());
        assertEquals(List.of("nativeResumeApp()"), Engine.calls("nativeResumeApp"));

        Device.onGLThread(game, () -> MessageBox.show("Saved", "Your game was saved."));
        shadowOf(Looper.getMainLooper()).idle();
        // Back cancels the second box, which also resumes the engine, making two resumes in all.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Engine.calls("nativeResumeApp").size());
    }
}
