// Stand-in for Google Maps' GoogleMap (play-services-maps is not served by any registry here).
// No map is drawn: each marker is a line of text that can be tapped; a tapped marker shows its
// info window (the adapter's view) under the markers, and tapping that window calls the
// OnInfoWindowClickListener with the marker.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout markers;
    private final FrameLayout infoWindow;
    private InfoWindowAdapter adapter;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(LinearLayout view) {
        markers = new LinearLayout(view.getContext());
        markers.setOrientation(LinearLayout.VERTICAL);
        infoWindow = new FrameLayout(view.getContext());
        view.addView(markers);
        view.addView(infoWindow);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getTitle());
        TextView pin = new TextView(markers.getContext());
        pin.setText(options.getTitle());
        pin.setPadding(16, 16, 16, 16);
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        markers.addView(pin);
        return marker;
    }

    private void showInfoWindow(final Marker marker) {
        // Google Maps falls back to its default window when no adapter is set or both methods give
        // null. Here either case throws a NullPointerException.
        View window = adapter.getInfoWindow(marker);
        if (window == null) {
            window = adapter.getInfoContents(marker);
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow.removeAllViews();
        infoWindow.addView(window);
    }
}
