/*
 * A callback that supplies the value of a readable JavaScript property.
 */
package io.spaceport.plugin;

public interface IJavascriptGetProperty 
{
	public PluginObject getValue();
}
