/*
 * A callback that receives a string assigned to a JavaScript property.
 */
package io.spaceport.plugin;

public interface IJavascriptSetProperty 
{
	public void setValue(String value);
}
