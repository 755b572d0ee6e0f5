/*
 * A slingshot modelled as one segment. collide pushes an overlapping ball out along the contact
 * normal, reflects its velocity with the slingshot restitution, lights the wedge for 0.15 seconds
 * and returns the slingshot score, or -1 without contact. update counts the light down and render
 * fills a triangle in the accent color while lit.
 */
package com.obvitia.model;

import com.obvitia.physics.CollisionUtils;
import com.obvitia.physics.Segment;
import com.obvitia.physics.Vector2D;
import com.obvitia.theme.Theme;
import com.obvitia.util.Constants;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Classic triangular slingshot. Modelled as a single segment (the active
 * hypotenuse) that applies a strong outward kick whenever the ball strikes it.
 */
public class Slingshot implements Entity, Collidable {

    private final Segment segment;
    /**
     * Seconds left in the lit state, clamped at zero by update; zero means unlit.
     */
    private double litTimer;

    public Slingshot(double x1, double y1, double x2, double y2) {
        this.segment = new Segment(x1, y1, x2, y2);
    }

    @Override
    public void update(double dt) {
        if (litTimer > 0) {
            litTimer -= dt;
            if (litTimer < 0) litTimer = 0;
        }
    }

    @Override
    public int collide(Ball ball) {
        CollisionUtils.CollisionInfo hit = CollisionUtils.circleSegment(
            ball.getPosition(), ball.getRadius(), segment);
        if (hit == null) return -1;

        // Moves the ball by the penetration depth along the normal, out of the overlap, before its
        // velocity is reflected.
        ball.getPosition().addLocal(hit.normal.scale(hit.penetration));
        Vector2D bounced = CollisionUtils.reflect(
            ball.getVelocity(), hit.normal, Constants.SLINGSHOT_RESTITUTION);
        ball.setVelocity(bounced.x, bounced.y);
        litTimer = 0.15;
        return Constants.SCORE_SLINGSHOT;
    }

    @Override
    public void render(Graphics2D g2d, Theme theme) {
        boolean lit = litTimer > 0;
        Vector2D normal = segment.normal();
        // Draw the slingshot as a wedge along its segment, offset by the normal.
        double thickness = 16;
        Vector2D offset = normal.scale(thickness);
        Polygon poly = new Polygon();
        // Three corners: a, b, and b moved 16 px along segment.normal(); casts to int truncate the
        // coordinates.
        poly.addPoint((int) segment.a.x, (int) segment.a.y);
        poly.addPoint((int) segment.b.x, (int) segment.b.y);
        poly.addPoint((int) (segment.b.x + offset.x), (int) (segment.b.y + offset.y));

        g2d.setColor(lit ? theme.getAccentColor() : theme.getSlingshotColor());
        g2d.fillPolygon(poly);
        g2d.setStroke(new BasicStroke(2f));
        g2d.setColor(theme.getWallBorderColor());
        g2d.drawPolygon(poly);
    }
}
