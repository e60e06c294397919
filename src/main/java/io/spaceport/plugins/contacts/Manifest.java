/*
 * Defines one permission-name string constant inside a nested permission class.
 */
package io.spaceport.plugins.contacts;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="sollabex.spaceportapp.permission.C2D_MESSAGE";
  }
}
