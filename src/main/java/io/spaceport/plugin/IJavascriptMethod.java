/*
 * A callback that runs a named JavaScript method on string arguments.
 */
package io.spaceport.plugin;

public interface IJavascriptMethod 
{
	public PluginObject execute(String[] arguments);
}
