/*
 * Holds the custom C2D_MESSAGE permission name, which is prefixed with the application id.
 */
package com.brinedor.solitaire.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fgames.spider.solitairepro.permission.C2D_MESSAGE";
    }
}
