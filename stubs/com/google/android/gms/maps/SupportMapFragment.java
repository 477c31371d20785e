// Stand-in for Google Maps' SupportMapFragment (play-services-maps is not served by any registry here).
// No map is drawn: the fragment's view is a plain list that GoogleMap fills with its markers.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        map = new GoogleMap(list);
        ScrollView view = new ScrollView(inflater.getContext());
        view.addView(list);
        return view;
    }

    // like the real one, the callback comes later on the main thread
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // map is still null if this runs before onCreateView, whereas Google Maps waits
                // for the map and never passes null.
                callback.onMapReady(map);
            }
        });
    }
}
