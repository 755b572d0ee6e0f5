package com.obvitia.physics;

/**
 * Mathematical helpers for detecting collisions between the ball (circle)
 * and the geometric primitives of the table (segments, circles).
 * <p>
 * All functions return a {@link CollisionInfo} describing contact, or
 * {@code null} if there is no collision.
 */
public final class CollisionUtils {

    private CollisionUtils() { }

    /** Collision information between a moving object and a static object. */
    public static final class CollisionInfo {
        /** Collision normal, pointing away from the obstacle toward the moving object. */
        public final Vector2D normal;
        /** Penetration depth (always positive or zero). */
        public final double penetration;
        /** Approximate contact point. */
        public final Vector2D contactPoint;

        public CollisionInfo(Vector2D normal, double penetration, Vector2D contactPoint) {
            this.normal = normal;
            this.penetration = penetration;
            this.contactPoint = contactPoint;
        }
    }

    /** Closest point to {@code p} on segment {@code [a,b]}. */
    public static Vector2D closestPointOnSegment(Vector2D p, Vector2D a, Vector2D b) {
        Vector2D ab = b.sub(a);
        double lengthSq = ab.lengthSquared();
        // A segment whose endpoints nearly coincide has no usable direction, and dividing by its
        // near-zero squared length would blow up t. The closest point is then taken to be a.
        if (lengthSq < 1e-9) {
            return a.copy();
        }
        // t is the projection of p onto ab, with 0 at a and 1 at b. For example, a=(0,0),
        // b=(10,0), p=(4,3) gives t=0.4 and the point (4,0). With p=(15,3), t=1.5 is clamped to 1,
        // giving b.
        double t = p.sub(a).dot(ab) / lengthSq;
        t = clamp(t, 0.0, 1.0);
        return a.add(ab.scale(t));
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : (v > max ? max : v);
    }

    /**
     * Intersection between a circle (center {@code c}, radius {@code r}) and a segment.
     * The returned normal points outward from the segment, toward the circle.
     */
    public static CollisionInfo circleSegment(Vector2D c, double r, Segment seg) {
        Vector2D closest = closestPointOnSegment(c, seg.a, seg.b);
        Vector2D diff = c.sub(closest);
        double dist = diff.length();
        // Exact touching (dist == r) counts as no contact, so any returned penetration is strictly
        // positive.
        if (dist >= r) {
            return null;
        }
        Vector2D normal;
        // With the center on the segment, diff has no direction to normalize. The fallback
        // normal's side is fixed by the segment's endpoint order, not by where the ball came from.
        if (dist < 1e-9) {
            // The center is exactly on the segment: use the normal of the segment.
            normal = seg.normal();
        } else {
            normal = diff.normalize();
        }
        double penetration = r - dist;
        return new CollisionInfo(normal, penetration, closest);
    }

    /**
     * Intersection between two circles. The normal returned points from B toward A
     * (i.e. toward the moving circle), penetration is the overlap depth.
     */
    public static CollisionInfo circleCircle(Vector2D a, double ra, Vector2D b, double rb) {
        Vector2D diff = a.sub(b);
        double dist = diff.length();
        double sum = ra + rb;
        if (dist >= sum) {
            return null;
        }
        Vector2D normal;
        // Coincident centers give a zero diff vector. A fixed unit normal toward negative y is
        // used instead of normalizing it.
        if (dist < 1e-9) {
            normal = new Vector2D(0, -1);
        } else {
            normal = diff.normalize();
        }
        double penetration = sum - dist;
        // The contact point lies on B's surface along the normal. For example, b=(0,0), rb=5,
        // a=(8,0) gives normal (1,0) and contact (5,0).
        return new CollisionInfo(normal, penetration, b.add(normal.scale(rb)));
    }

    /**
     * Resolves a collision by reflecting the ball's velocity off the normal.
     *
     * @param velocity      ball velocity (not modified here)
     * @param normal        normalized collision normal
     * @param restitution   coefficient of restitution
     * @return the new velocity after bounce
     */
    public static Vector2D reflect(Vector2D velocity, Vector2D normal, double restitution) {
        double vDotN = velocity.dot(normal);
        // Velocities that separate or slide (vDotN == 0) are left unchanged, so a resting contact
        // is never pushed back into the obstacle.
        if (vDotN >= 0) {
            // The ball is already moving away from the obstacle.
            return velocity.copy();
        }
        // v' = v - (1+e)(v·n)n reverses the normal component, scales it by e, and keeps the
        // tangential part. This assumes n has unit length. For example, v=(0,10), n=(0,-1), e=0.5
        // gives vDotN=-10 and v'=(0,-5).
        return velocity.sub(normal.scale((1.0 + restitution) * vDotN));
    }
}
