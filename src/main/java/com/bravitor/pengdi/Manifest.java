/*
 * Holds the app's custom permission name as a string constant.
 */
package com.bravitor.pengdi;

public final class Manifest {
  public final static class permission {
    public static final String JPUSH_MESSAGE = "com.udian.pengdian.permission.JPUSH_MESSAGE";
  }
}
