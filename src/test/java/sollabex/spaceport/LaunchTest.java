/*
 * Launches MyGame once and checks the whole start-up sequence. A splash dialog shows at once.
 * After a 480 by 800 surface and one frame, nativeAppInit must be the first engine call and
 * nativeAppSetPaths the second. nativeAppStart must precede the first frame update, which in turn
 * precedes nativeAppPostLoadInit.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;

import com.torvarix.yoshilabescape.MyGame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameTestSupport
{
    @Test
    public void launchLoadsAndStartsTheEngineWithThePlugins()
    {
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());

        Device.createSurface(game, 480, 800);
        Device.drawFrames(game, 1);

        List<String> calls = Engine.calls();
        // Init carries the SDK level and the app name, followed by three empty fields.
        assertEquals("nativeAppInit(" + Build.VERSION.SDK_INT + ", Spaceport App, , , )", calls.get(0));
        assertTrue(calls.get(1).startsWith("nativeAppSetPaths(" + game.getApkFilePath() + ", "));
        assertTrue(calls.contains("nativeResize(480, 800)"));
        assertTrue(calls.indexOf("nativeAppStart()") < calls.indexOf("nativeUpdateRenderFrame()"));
        assertTrue(calls.indexOf("nativeUpdateRenderFrame()") < calls.indexOf("nativeAppPostLoadInit()"));
        // The plugins register in the order mail, contacts, sms. With no mail or SMS app
        // installed, those two report themselves unavailable.
        List<String> plugins = Engine.calls("finalizeLoadNative");
        assertEquals("finalizeLoadNative(io.spaceport.plugins.mail, [Mail], [{\"available\" : false}])", plugins.get(0));
        assertEquals("finalizeLoadNative(io.spaceport.plugins.contacts, [Contacts], [{\"available\": true, \"canPickField\" : false}])", plugins.get(1));
        assertEquals("finalizeLoadNative(io.spaceport.plugins.sms, [Sms], [{\"available\" : false}])", plugins.get(2));
        assertTrue(SpaceportStartup.IsStarted());
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // The startup's accelerometer listener must be registered with the SensorManager.
        assertTrue(shadowOf(sensors).hasListener(SpaceportStartup.mAccelerometer));
    }
}
