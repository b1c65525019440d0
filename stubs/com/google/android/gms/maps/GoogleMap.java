// Stand-in for Google Maps' GoogleMap: keeps the camera and traffic state that the app sets and
// writes it, as text, into MapFragment's placeholder view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    private final TextView vista;
    private boolean trafico = false;
    private LatLng centro = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(TextView vista) {
        this.vista = vista;
        mostrar();
    }

    public void setTrafficEnabled(boolean enabled) {
        trafico = enabled;
        mostrar();
    }

    public void moveCamera(CameraUpdate update) {
        centro = update.centro;
        zoom = update.zoom;
        mostrar();
    }

    private void mostrar() {
        vista.setText("Mapa: centro " + centro.latitude + ", " + centro.longitude + ", zoom " + zoom
                + ", trafico " + (trafico ? "activado" : "desactivado"));
    }
}
