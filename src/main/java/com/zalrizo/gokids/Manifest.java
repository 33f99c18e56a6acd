package com.zalrizo.gokids;

/**
 * Holds permission names as string constants; each value is the exact permission string.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission for cloud messaging, message delivery
     */
    public static final String C2D_MESSAGE = "com.blum.driver.permission.C2D_MESSAGE";
  }
}
