package com.obvitia.model;

import com.obvitia.physics.CollisionUtils;
import com.obvitia.physics.Segment;
import com.obvitia.physics.Vector2D;
import com.obvitia.theme.Theme;
import com.obvitia.util.Constants;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A drop-target-style segment: turns a brighter color for a moment when struck
 * and awards points at most once per cooldown (so held contact doesn't spam).
 */
public class Target implements Entity, Collidable {

    private final Segment segment;
    private double cooldown;
    private double flashTimer;

    public Target(double x1, double y1, double x2, double y2) {
        this.segment = new Segment(x1, y1, x2, y2);
    }

    @Override
    public void update(double dt) {
        if (cooldown > 0) {
            cooldown -= dt;
            if (cooldown < 0) cooldown = 0;
        }
        if (flashTimer > 0) {
            flashTimer -= dt;
            if (flashTimer < 0) flashTimer = 0;
        }
    }

    @Override
    public int collide(Ball ball) {
        CollisionUtils.CollisionInfo hit = CollisionUtils.circleSegment(
            ball.getPosition(), ball.getRadius(), segment);
        if (hit == null) return -1;

        ball.getPosition().addLocal(hit.normal.scale(hit.penetration));
        Vector2D bounced = CollisionUtils.reflect(
            ball.getVelocity(), hit.normal, 0.6);
        ball.setVelocity(bounced.x, bounced.y);

        flashTimer = 0.2;
        // The bounce and flash happen on every contact. Only 250 points are awarded, once per 0.6
        // s window.
        if (cooldown <= 0) {
            cooldown = 0.6;  // debounce so a single hit can't be scored repeatedly
            return Constants.SCORE_TARGET;
        }
        // 0 rather than -1, so callers still see that contact happened.
        return 0;  // hit registered but no score during cooldown
    }

    @Override
    public void render(Graphics2D g2d, Theme theme) {
        // Stays lit for the whole cooldown. After a scoring hit, the 0.6 s cooldown outlasts the
        // 0.2 s flash.
        boolean hit = cooldown > 0;
        g2d.setStroke(new BasicStroke(8f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
        g2d.setColor(theme.getTargetColor(hit || flashTimer > 0));
        g2d.draw(new Line2D.Double(
            segment.a.x, segment.a.y, segment.b.x, segment.b.y));
    }
}
