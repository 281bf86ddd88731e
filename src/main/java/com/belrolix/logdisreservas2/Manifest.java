/*
 * Holds the custom permission name strings declared for the app package as constants.
 */
package com.belrolix.logdisreservas2;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.belrolix.logdisreservas2.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.belrolix.logdisreservas2.permission.MAPS_RECEIVE";
    }
}
