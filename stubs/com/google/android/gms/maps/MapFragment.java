// Stand-in for Google Maps' MapFragment: Google Play services, which draws the real map, can't be
// had here. Its view is a plain text placeholder that shows the state of its GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
    private GoogleMap mapa = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView vista = new TextView(inflater.getContext());
        mapa = new GoogleMap(vista);
        return vista;
    }

    /** Null until the fragment has its view. */
    public GoogleMap getMap() {
        return mapa;
    }
}
