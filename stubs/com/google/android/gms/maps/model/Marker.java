// Stand-in for Google Maps' Marker (play-services-maps is not served by any registry here).
package com.google.android.gms.maps.model;

public final class Marker {

    private final String title;

    public Marker(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
