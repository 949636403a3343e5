package com.Ralvimex;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Android keeps GpsStatus listeners working for apps that target API 29 or lower, as this one
 * does; Robolectric refuses them on every API above 30. This shadow keeps the device's behaviour.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {
    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
