/*
 * Checks that loading a native plugin copies its library out of the application package into the
 * data directory. The test writes a zip holding one library entry and points the package's
 * sourceDir at it. It then loads one plugin that the zip holds and one that the zip lacks.
 */
package sollabex.spaceport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torvarix.yoshilabescape.MyGame;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest extends GameTestSupport
{
    @Test
    public void loadNativePluginCopiesTheLibraryOutOfThePackage() throws Exception
    {
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        byte[] library = "not a real shared object".getBytes("UTF-8");
        File apk = new File(game.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)))
        {
            // The plugin name demo is looked up as libs/armeabi/libdemo.so inside the package.
            zip.putNextEntry(new ZipEntry("libs/armeabi/libdemo.so"));
            zip.write(library);
            zip.closeEntry();
        }
        // Points the package's recorded source path at the zip, so the loader reads this file as
        // the package.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.sourceDir = apk.getPath();
        String dataDir = SpaceportActivity.GetDataDir();

        PluginLoader loader = new PluginLoader(game);
        loader.loadNativePlugin("demo");
        loader.loadNativePlugin("absent");

        assertArrayEquals(library, Files.readAllBytes(new File(dataDir, "libdemo.so").toPath()));
        assertFalse(new File(dataDir, "libabsent.so").exists());
        // Neither load reaches loadPluginNative, and the absent name leaves no file behind.
        assertTrue(Engine.calls("loadPluginNative").isEmpty());
    }
}
