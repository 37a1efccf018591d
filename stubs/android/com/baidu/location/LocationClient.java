/*
 * Stand-in for the location service's client library (not the real SDK): start() takes the device's
 * last known location from Android's LocationManager, a network fix before a GPS one, and hands it
 * to the registered listeners; with none known they get a fix of kind TypeNone.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        BDLocation fix = fix(manager, LocationManager.NETWORK_PROVIDER, BDLocation.TypeNetWorkLocation);
        if (fix == null) {
            fix = fix(manager, LocationManager.GPS_PROVIDER, BDLocation.TypeGpsLocation);
        }
        if (fix == null) {
            fix = new BDLocation(BDLocation.TypeNone, 0, 0);
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    /** start() hands over one fix at once: nothing goes on to be stopped. */
    public void stop() {
    }

    private static BDLocation fix(LocationManager manager, String provider, int type) {
        Location location = manager.getLastKnownLocation(provider);
        return location == null ? null : new BDLocation(type, location.getLatitude(), location.getLongitude());
    }
}
