// Stand-in for Google Maps' Circle: it keeps what it was drawn with, as its options change later.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final LatLng center;
    private final double radius;
    private final List<Circle> map;

    /** map is the list of circles the map shows, which remove takes this one from. */
    public Circle(CircleOptions options, List<Circle> map) {
        center = options.getCenter();
        radius = options.getRadius();
        this.map = map;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        map.remove(this);
    }
}
