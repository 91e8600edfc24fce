/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.gartario.citybusinfo;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.gartario.citybusinfo.permission.C2D_MESSAGE";
  }
}
