package com.obvitia.physics;

/**
 * Mutable 2D vector. Methods ending in {@code Local} change this vector in place; the others
 * return a new vector and leave this one untouched.
 */
public class Vector2D {
    public double x;
    public double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Vector of the given length at {@code angle} radians, measured from +x toward +y (y points
     * down on screen), as the flippers are drawn.
     */
    public static Vector2D fromAngle(double angle, double length) {
        return new Vector2D(Math.cos(angle) * length, Math.sin(angle) * length);
    }

    public static double distance(Vector2D a, Vector2D b) {
        return a.sub(b).length();
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D copy() {
        return new Vector2D(x, y);
    }

    public Vector2D add(Vector2D other) {
        return new Vector2D(x + other.x, y + other.y);
    }

    public Vector2D sub(Vector2D other) {
        return new Vector2D(x - other.x, y - other.y);
    }

    public Vector2D scale(double factor) {
        return new Vector2D(x * factor, y * factor);
    }

    public void addLocal(Vector2D other) {
        x += other.x;
        y += other.y;
    }

    public void scaleLocal(double factor) {
        x *= factor;
        y *= factor;
    }

    public double dot(Vector2D other) {
        return x * other.x + y * other.y;
    }

    public double length() {
        return Math.sqrt(lengthSquared());
    }

    public double lengthSquared() {
        return x * x + y * y;
    }

    /** Unit vector with the same direction; a zero vector stays zero instead of becoming NaN. */
    public Vector2D normalize() {
        double len = length();
        if (len == 0) {
            return new Vector2D(0, 0);
        }
        return new Vector2D(x / len, y / len);
    }

    /** This vector turned a quarter turn: (-y, x). */
    public Vector2D perpendicular() {
        return new Vector2D(-y, x);
    }
}
