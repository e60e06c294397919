/*
 * Holds a permission name as a string constant for this package.
 */
package io.spaceport.plugins.sms;

public final class Manifest { 
	public static final class permission { 
		public static final String C2D_MESSAGE="sollabex.spaceportapp.permission.C2D_MESSAGE";
	}
}
