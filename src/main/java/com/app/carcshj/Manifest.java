/*
 * Holds one custom permission name as a string constant, reachable as
 * Manifest.permission.JPUSH_MESSAGE.
 */
package com.app.carcshj;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.app.carcshj.permission.JPUSH_MESSAGE";
  }
}
