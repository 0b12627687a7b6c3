/*
 * Holds the JPush message permission name as a string constant.
 */
package com.galneno.program;

public final class Manifest {
  public final static class permission {
    public static final String JPUSH_MESSAGE = "com.galneno.program.permission.JPUSH_MESSAGE";
  }
}
