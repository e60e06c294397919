/*
 * Part of the native engine's stand-in (sollabex.spaceport.Engine): the natives of Plugin.
 */
package io.spaceport.plugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import sollabex.spaceport.Engine;

@Implements(Plugin.class)
public class ShadowPlugin
{
    @Implementation
    protected long finalizeLoadNative(Object self, String javascriptPluginNamespace, String[] typeIds, String[] capabilities)
    {
        Engine.record("finalizeLoadNative", javascriptPluginNamespace, typeIds, capabilities);
        return Engine.registerPlugin((Plugin) self, javascriptPluginNamespace);
    }

    @Implementation
    protected static Object instantiatePluginObjectNative(long nativePluginClassPointer, String typeId, String[] arguments)
    {
        Engine.record("instantiatePluginObjectNative", nativePluginClassPointer, typeId, arguments);
        return Engine.instantiateNative(nativePluginClassPointer, typeId, arguments);
    }

    @Implementation
    protected static void reportErrorNative(String logTag, String message)
    {
        // Only recorded: this stub neither logs the message under the tag nor reports it anywhere
        // else.
        Engine.record("reportErrorNative", logTag, message);
    }
}
