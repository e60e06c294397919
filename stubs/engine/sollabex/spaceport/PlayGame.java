/*
 * The start of the game on this machine: MyGame, the game's launcher activity, built by
 * Robolectric (the Android host) with the GL device's part done by Device and the native engine
 * played by Engine, whose "engine:" lines show what the game hands it. Run it with
 * mvn -q test -Dtest=PlayGame (see README.md).
 */
package sollabex.spaceport;

import com.torvarix.yoshilabescape.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayGame
{
    @Test
    public void play()
    {
        ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class).setup();
        MyGame game = controller.get();
        Device.createSurface(game, 480, 800);
        Device.drawFrames(game, 3);
        controller.pause();
        controller.resume();
        Device.drawFrames(game, 1);
        controller.pause().stop().destroy();
        System.out.println("game ended after " + Engine.calls("nativeUpdateRenderFrame").size() + " frames");
    }
}
