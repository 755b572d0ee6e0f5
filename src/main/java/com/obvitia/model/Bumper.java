package com.obvitia.model;

import com.obvitia.physics.CollisionUtils;
import com.obvitia.physics.Vector2D;
import com.obvitia.theme.Theme;
import com.obvitia.util.Constants;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Round pop bumper. When the ball collides it gives a strong outward kick and
 * awards points. The bumper flashes briefly so players get feedback.
 */
public class Bumper implements Entity, Collidable {

    private final Vector2D center;
    private final double radius;
    private double litTimer;          // > 0 while flashing
    private int scoreValue = Constants.SCORE_BUMPER;

    public Bumper(double x, double y, double radius) {
        this.center = new Vector2D(x, y);
        this.radius = radius;
    }

    @Override
    public void update(double dt) {
        if (litTimer > 0) {
            litTimer -= dt;
            // Clamping at zero keeps the lit test in render a simple > 0.
            if (litTimer < 0) litTimer = 0;
        }
    }

    /** Triggers the visual flash without re-checking collision. */
    public void trigger() {
        // Flash lasts 0.18 s and counts down in update.
        litTimer = 0.18;
    }

    @Override
    public int collide(Ball ball) {
        CollisionUtils.CollisionInfo hit = CollisionUtils.circleCircle(
            ball.getPosition(), ball.getRadius(), center, radius);
        // -1 means no contact. Zero would be a valid score.
        if (hit == null) return -1;

        // Push ball out of the bumper.
        ball.getPosition().addLocal(hit.normal.scale(hit.penetration));

        // Reflect with a strong restitution for the classic bumper kick.
        Vector2D bounced = CollisionUtils.reflect(
            ball.getVelocity(), hit.normal, Constants.BUMPER_RESTITUTION);
        // Guarantee a minimum outward speed so the ball always rebounds.
        double minSpeed = 260;
        // A slow ball reflected even at 1.85 can leave weakly; 100 px/s gives at most 185. Below
        // 260, the direction is discarded too and the ball goes straight out along the normal.
        if (bounced.length() < minSpeed) {
            bounced = hit.normal.scale(minSpeed);
        }
        // Position is corrected first, so the ball leaves from outside the bumper with the new
        // velocity.
        ball.setVelocity(bounced.x, bounced.y);

        trigger();
        return scoreValue;
    }

    @Override
    public void render(Graphics2D g2d, Theme theme) {
        boolean lit = litTimer > 0;
        double r = radius;

        // Bumper body, brighter when lit.
        g2d.setColor(theme.getBumperColor(lit));
        g2d.fill(new Ellipse2D.Double(center.x - r, center.y - r, r * 2, r * 2));

        // Outer ring and inner cap.
        g2d.setStroke(new BasicStroke(3f));
        g2d.setColor(theme.getBumperRingColor());
        g2d.draw(new Ellipse2D.Double(center.x - r, center.y - r, r * 2, r * 2));

        double innerR = r * 0.45;
        g2d.fill(new Ellipse2D.Double(
            center.x - innerR, center.y - innerR, innerR * 2, innerR * 2));
    }

    public Vector2D getCenter() { return center; }
    public double getRadius() { return radius; }
    public int getScoreValue() { return scoreValue; }
}
