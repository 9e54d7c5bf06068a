/*
 * Holds the app's custom permission name as a string constant.
 */
package com.jt.health;

public final class Manifest {

    public
    static
    final
    class permission {

        public static final String JPUSH_MESSAGE = "com.jt.health.permission.JPUSH_MESSAGE";
    }
}
