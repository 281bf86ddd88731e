package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps UI settings, which are not served: it keeps each setting.
 */
public class UiSettings {
    /**
     * The compass starts off here, while the real settings start with it on.
     */
    public boolean compassEnabled, myLocationButtonEnabled = true, zoomControlsEnabled = true;
    public boolean tiltGesturesEnabled = true, zoomGesturesEnabled = true, scrollGesturesEnabled = true,
            rotateGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = zoomGesturesEnabled = scrollGesturesEnabled = rotateGesturesEnabled = enabled;
    }
}
