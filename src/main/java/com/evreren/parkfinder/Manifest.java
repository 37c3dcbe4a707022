/*
 * Holds the app's custom maps permission name as a string constant.
 */
package com.evreren.parkfinder;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.evreren.parkfinder.permission.MAPS_RECEIVE";
    }
}
