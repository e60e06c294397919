/*
 * Part of the native engine's stand-in (see Engine): the native of PluginLoader.
 */
package sollabex.spaceport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PluginLoader.class)
public class ShadowPluginLoader
{
    @Implementation protected void loadPluginNative(String fullSoPath) { Engine.record("loadPluginNative", fullSoPath); }
}
