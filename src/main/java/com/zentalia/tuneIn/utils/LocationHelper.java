/*
 * Wraps the system LocationManager, and each getInstance builds a new helper around the
 * application context. getLocation walks the enabled providers in the order the manager lists them
 * and returns the first non-null last known fix.
 */
package com.zentalia.tuneIn.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, or null when none is known or allowed.
 */
public class LocationHelper {

    private LocationManager manager;

    private LocationHelper(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHelper getInstance(Context context) {
        return new LocationHelper(context);
    }

    public Location getLocation() {
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        // Also reached when no provider is enabled or none has a fix.
        return null;
    }
}
