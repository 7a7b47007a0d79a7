/*
 * Holds one custom permission name as a string constant, reached as
 * Manifest.permission.MIPUSH_RECEIVE.
 */
package com.sytavik.funxue;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.sytavik.funxue.permission.MIPUSH_RECEIVE";
    }
}
