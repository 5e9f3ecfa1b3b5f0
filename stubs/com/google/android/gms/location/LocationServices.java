// Stand-in for play-services-location's LocationServices: the real one hands its work to the
// Google Play services app, which is not on this device. Gives a FusedLocationProviderClient
// stand-in that asks the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
