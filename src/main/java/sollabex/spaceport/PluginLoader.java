/*
 * Keeps registered Java plugins in a list and loads native plugins by copying them out of the
 * app's own package file. The constructor reads the app's data directory and package path from
 * ApplicationInfo; if that lookup fails, both stay null and a message box reports it.
 * loadNativePlugin opens the package as a zip and copies the matching libs/armeabi/lib<name>.so
 * entry into the data directory. It then loads that copy with System.load and passes its path to
 * the native loadPluginNative.
 */
package sollabex.spaceport;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import io.spaceport.plugin.Plugin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PluginLoader
{
    /**
     * Path of the installed package file, opened as a zip by loadNativePlugin; null if the
     * constructor's lookup failed.
     */
    private String packagePath;
    private String dataPath;
    /**
     * Every plugin passed to registerJavaPlugin, in call order; nothing here removes entries.
     */
    private ArrayList<Plugin> registeredJavaPlugins;

    public PluginLoader(Activity activity)
    {
        registeredJavaPlugins = new ArrayList<Plugin>();
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();

        try
        {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            dataPath = appInfo.dataDir;
            packagePath = appInfo.sourceDir;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            MessageBox.show("PluginLoader Error", "Unable to obtain application info. " + e.toString());
        }
    }

    public void registerJavaPlugin(Plugin plugin)
    {
        registeredJavaPlugins.add(plugin);
        // The plugin is already in the list when its load hook runs.
        plugin.onPluginLoaded();
    }

    public void loadNativePlugin(String libName)
    {
        // For example, libName "foo" gives "<dataDir>/libfoo.so".
        String fullSoPath = String.format("%s/lib%s.so", dataPath, libName);
        File soFile = new File(fullSoPath);
        // Removing any earlier copy first means the existence check below only passes if this call
        // extracted the library again.
        soFile.delete();

        // Extract the library from the APK into the data directory
        try
        {
            String libEntryName = String.format("libs/armeabi/lib%s.so", libName);
            ZipEntry entry;
            ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(packagePath)));
            FileOutputStream out = null;

            try
            {
                // Stops at the first entry whose name matches exactly; if none matches, out stays
                // null and no file is written.
                while ((entry = in.getNextEntry()) != null)
                {
                    if (entry.getName().equals(libEntryName))
                    {
                        byte[] buffer = new byte[8192];
                        out = new FileOutputStream(fullSoPath);

                        int len;
                        // A ZipInputStream read returns -1 at the end of the current entry, so
                        // only this library's bytes are copied.
                        while ((len = in.read(buffer)) != -1)
                        {
                            out.write(buffer, 0, len);
                        }

                        break;
                    }
                }
            }
            finally
            {
                in.close();
                if (out != null)
                {
                    out.close();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while extracting skips loading entirely.
            Log.e("PluginLoader", "Exception while preparing to load " + libName + ": " + e.toString());
            e.printStackTrace();
            return;
        }

        try
        {
            if (soFile.exists())
            {
                // System.load needs an absolute path, and it must succeed before the path is
                // handed to the native side.
                System.load(fullSoPath);
                loadPluginNative(fullSoPath);
            }
            else
            {
                Log.e("PluginLoader", "Cound not find plugin " + fullSoPath + "\r\n");
            }
        }
        catch (Exception e)
        {
            Log.e("PluginLoader", "Exception while loading " + fullSoPath + ": " + e.toString() + "\r\n");
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.e("PluginLoader", "UnsatisfiedLinkError while loading " + fullSoPath + ": " + e.toString() + "\r\n");
            e.printStackTrace();
        }
    }

    /**
     * Bound through JNI, so calling it throws UnsatisfiedLinkError if no loaded library provides
     * it.
     */
    private native void loadPluginNative(String fullSoPath);
}
