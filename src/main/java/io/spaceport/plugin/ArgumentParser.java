/*
 * Parses plugin argument strings into a yes/true flag or into a key/value map.
 */
package io.spaceport.plugin;

import java.util.HashMap;

public class ArgumentParser 
{
	public static boolean parseBoolean(String s)
	{
		boolean returnValue = false;
		
		s = s.trim();
		
		if (s.length() != 0)
		{
			char c = s.charAt(0);
			// Only the first character counts, so "Yes", "true" and "t" give true; empty or blank
			// input gives false.
			returnValue = (c == 'y' || c == 'Y' || c == 't' || c == 'T');
		}
		
		return (returnValue);
	}
	
	public static HashMap<String, String> parseStringMap(String s, String delimiter)
	{
		String[] parts = s.trim().split(delimiter);
    	HashMap<String, String> map = new HashMap<String, String>();
    	
    	// Pieces pair up two at a time; an odd trailing piece is dropped, and a repeated key keeps
    	// its last value.
    	for (int i = 0; i < parts.length - 1; i += 2)
    	{
    		map.put(parts[i], parts[i + 1]);
    	}
    	
    	return (map);
	}
}
