/*
 * Part of the native engine's stand-in (sollabex.spaceport.Engine): the native of PluginObject.
 */
package io.spaceport.plugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import sollabex.spaceport.Engine;

@Implements(PluginObject.class)
public class ShadowPluginObject
{
    @Implementation
    protected void fireEventNative(long nativePluginObjectPointer, String eventName, String selector, String arguments, String targetValues)
    {
        // Only recorded: no script receives the event here.
        Engine.record("fireEventNative", nativePluginObjectPointer, eventName, selector, arguments, targetValues);
    }
}
