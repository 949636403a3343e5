/* Stand-in for the Google Maps Android API (Play services), which draws nothing without the Play services app: keeps what is added to the map, no tiles. */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView placeholder = new TextView(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(200, 230, 201));
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setText("Map");
        map = new GoogleMap(placeholder);
        return placeholder;
    }

    /** Hands the map to the callback once the view exists, on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        View view = getView();
        if (map != null && view != null) {
            view.post(() -> callback.onMapReady(map));
        } else if (map != null) {
            callback.onMapReady(map);
        }
    }
}
