// Stand-in for the AMap maps SDK (a map renderer): which map controls are shown.
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        // Only stored; AMap would show a locate button.
        myLocationButtonEnabled = enabled;
    }
}
