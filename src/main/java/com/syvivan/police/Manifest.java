/*
 * Holds one permission name string as a shared constant.
 */
package com.syvivan.police;

public final class Manifest {
  public static final class permission {
    public static final String integrate = "getui.permission.GetuiService.com.HBuilder.integrate";
  }
}
