package com.obvitia.physics;

/** Line segment between two points {@code a} and {@code b}. */
public class Segment {
    public final Vector2D a;
    public final Vector2D b;

    /**
     * Endpoints are stored as given, without copying.
     */
    public Segment(Vector2D a, Vector2D b) {
        this.a = a;
        this.b = b;
    }

    public Segment(double ax, double ay, double bx, double by) {
        this(new Vector2D(ax, ay), new Vector2D(bx, by));
    }

    /** Normalized direction from a to b. */
    public Vector2D direction() {
        return b.sub(a).normalize();
    }

    /** Normal of the segment: the perpendicular of its direction. */
    public Vector2D normal() {
        // Recomputed on every call. Its side is fixed by the order of a and b, so swapping the
        // endpoints flips it.
        return direction().perpendicular();
    }

    /** Length of the segment. */
    public double length() {
        return Vector2D.distance(a, b);
    }
}
