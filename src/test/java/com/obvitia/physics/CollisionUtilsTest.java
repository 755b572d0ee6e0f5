/*
 * Pins the results of CollisionUtils' circle-against-segment and circle-against-circle tests and
 * of its reflection, through small cases worked by hand.
 */
package com.obvitia.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CollisionUtilsTest {

    private static void assertVector(double x, double y, Vector2D actual) {
        assertEquals(x, actual.x, 1e-9, "x");
        assertEquals(y, actual.y, 1e-9, "y");
    }

    @Test
    void aCircleHitsASegmentOnlyWhenItOverlapsIt() {
        Segment floor = new Segment(0, 0, 100, 0);

        CollisionUtils.CollisionInfo hit = CollisionUtils.circleSegment(new Vector2D(50, -6), 10, floor);
        // The centre is 6 px from the floor and the radius is 10, so the penetration is 4. The
        // normal runs from the contact (50, 0) to the centre.
        assertVector(0, -1, hit.normal);
        assertEquals(4, hit.penetration, 1e-9);
        assertVector(50, 0, hit.contactPoint);

        // Past the end, the contact is the endpoint and the normal points from it to the centre.
        hit = CollisionUtils.circleSegment(new Vector2D(104, -3), 10, floor);
        // The offset from the endpoint (100, 0) to the centre is (4, -3), of length 5, which gives
        // the normal (0.8, -0.6).
        assertVector(0.8, -0.6, hit.normal);
        assertVector(100, 0, hit.contactPoint);

        // Exactly touching, at a distance equal to the radius, counts as no hit, and so does a
        // centre 12 px past the end.
        assertNull(CollisionUtils.circleSegment(new Vector2D(50, -10), 10, floor));
        assertNull(CollisionUtils.circleSegment(new Vector2D(112, 0), 10, floor));
    }

    @Test
    void circlesHitAlongTheLineOfTheirCentres() {
        CollisionUtils.CollisionInfo hit =
                CollisionUtils.circleCircle(new Vector2D(8, 0), 5, new Vector2D(0, 0), 5);
        // The centres are 8 apart against a radius sum of 10, so the penetration is 2. The normal
        // points from the second circle to the first, and the contact lies on the second's rim at
        // (5, 0).
        assertVector(1, 0, hit.normal);
        assertEquals(2, hit.penetration, 1e-9);
        assertVector(5, 0, hit.contactPoint);

        hit = CollisionUtils.circleCircle(new Vector2D(3, 3), 5, new Vector2D(3, 3), 5);
        // When the centres coincide there is no direction, so the normal falls back to (0, -1) and
        // the penetration is the full 10.
        assertVector(0, -1, hit.normal);
        assertEquals(10, hit.penetration, 1e-9);

        assertNull(CollisionUtils.circleCircle(new Vector2D(10, 0), 5, new Vector2D(0, 0), 5));
    }

    @Test
    void reflectBouncesAnApproachingBallAndLeavesASeparatingOne() {
        Vector2D up = new Vector2D(0, -1);
        // The velocity (3, 10) meets the normal (0, -1) with a dot product of -10. With
        // restitution 0.5, the normal part becomes 5 upward, giving (3, -5); a ball already moving
        // away is left as it is.
        assertVector(3, -5, CollisionUtils.reflect(new Vector2D(3, 10), up, 0.5));
        assertVector(3, -10, CollisionUtils.reflect(new Vector2D(3, -10), up, 0.5));
    }
}
